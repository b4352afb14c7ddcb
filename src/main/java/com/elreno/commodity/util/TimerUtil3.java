/*
 * Builds the same three-level catalog cache, refreshed every five minutes, as a servlet context
 * listener. It carries no @WebListener annotation here. When it is initialised it looks up the
 * catalog mapper bean by name, starts a Timer and schedules CategoryTask right away, repeating
 * every 300000 ms. When it is destroyed it cancels the Timer. Each run reads the top-level
 * catalogs of channels 0 to 2, then their children and grandchildren, and passes the keyed map to
 * a new QryOthLevelCommodityCatalogServiceImpl.
 */
package com.elreno.commodity.util;

import com.elreno.commodity.busi.bo.catalog.BusiQryCommodityCatalogReqBO;
import com.elreno.commodity.busi.bo.catalog.BusiQryCommodityCatalogRspBO;
import com.elreno.commodity.busi.bo.catalog.QryOthLevelCommodityCatalogRspBO;
import com.elreno.commodity.busi.impl.QryOthLevelCommodityCatalogServiceImpl;
import com.elreno.commodity.dao.CommodityGuideCatalogMapper;
import com.elreno.commodity.po.CommodityGuideCatalogPO;
import com.elreno.common.bo.RspPageBO;
import com.elreno.feature.orm.mybatis.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class TimerUtil3 implements ServletContextListener{
	private static final Logger logger = LoggerFactory.getLogger(TimerUtil3.class);
	private ServletContext servletContext;
	
	/**
	 * Looked up in contextInitialized and read by each task run, so it is assigned before the
	 * Timer is started.
	 */
	private CommodityGuideCatalogMapper commodityGuideCatalogMapper;
	
	/**
	 * The Timer uses a non-daemon thread, which ends only when contextDestroyed calls cancel.
	 */
	private Timer timer;
	
	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		// Stops all later runs; a run that is already executing still completes.
		timer.cancel();
		System.out.println("servletContext被销毁");
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		servletContext = servletContextEvent.getServletContext();
		// The instance is built by the servlet container, so the mapper comes from a bean-name
		// lookup rather than injection.
		commodityGuideCatalogMapper = (CommodityGuideCatalogMapper) SpringContextUtil.getBean("commodityGuideCatalogMapper");
		 timer = new Timer();
         CategoryTask task = new CategoryTask();
         // Fixed-delay scheduling: the first run starts immediately, and each later run comes
         // 300000 ms, or five minutes, after the previous one started, later still if that run was
         // delayed.
         timer.schedule(task,new Date(),300000);
     }
     /**
      * Separate entry point that runs TimerUtil's Task, not this file's CategoryTask, every five
      * minutes.
      */
     public static void main(String[] args) {
           Timer timer = new Timer();
           TimerUtil.Task task = new TimerUtil().new Task();
           timer.schedule(task,new Date(),300000);
     }
     /**
      * This inner class reads the enclosing listener's mapper, so it is created only after that
      * field is set. If run throws, the error is logged and the Timer still makes the next run.
      */
     public class CategoryTask extends TimerTask
     {
           @Override
           public void run()
           {
        	   try {
        	   // The start message ends in 3, unlike the one CategoryInitTimerUtil logs.
        	   logger.debug("加载类目开始3");
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel = new ArrayList<CommodityGuideCatalogPO>();
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel0 = new ArrayList<CommodityGuideCatalogPO>();
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel1 = new ArrayList<CommodityGuideCatalogPO>();
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel2 = new ArrayList<CommodityGuideCatalogPO>();
        	   BusiQryCommodityCatalogReqBO busiQryCommodityCatalogReqBO = new BusiQryCommodityCatalogReqBO();
				// Parent id 0 selects first-level catalogs; the rows fetched are limited by each
				// Page of 100, not by the page size of 12.
				busiQryCommodityCatalogReqBO.setUpperCatalogId(0L);
				busiQryCommodityCatalogReqBO.setPageNo(1);
				busiQryCommodityCatalogReqBO.setPageSize(12);
				busiQryCommodityCatalogReqBO.setChannelId(0);
				Page<Map<String, Object>> page = new Page<>(busiQryCommodityCatalogReqBO.getPageNo(),100);
				commodityCatalogListChannel0 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO,page);
				busiQryCommodityCatalogReqBO.setChannelId(1);
				page = new Page<>(busiQryCommodityCatalogReqBO.getPageNo(),100);
				commodityCatalogListChannel1 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO,page);
				busiQryCommodityCatalogReqBO.setChannelId(2);
				page = new Page<>(busiQryCommodityCatalogReqBO.getPageNo(),100);
				commodityCatalogListChannel2 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO,page);

				// Channel 0 catalogs come first, then 1, then 2, and the map is built in that
				// order.
				commodityCatalogListChannel.addAll(commodityCatalogListChannel0);
				commodityCatalogListChannel.addAll(commodityCatalogListChannel1);
				commodityCatalogListChannel.addAll(commodityCatalogListChannel2);
				// Catalog tree cache keyed by "channelId_upperCatalogId"
				Map<String,RspPageBO<QryOthLevelCommodityCatalogRspBO>> map=new HashMap<String,RspPageBO<QryOthLevelCommodityCatalogRspBO>>();
				// Each top-level catalog costs one child query plus one query per child. With 5
				// top-level catalogs of 3 children each, a run makes 3 + 5 + 15 = 23 mapper calls.
				for (int k = 0; k < commodityCatalogListChannel.size(); k++) {

					List<QryOthLevelCommodityCatalogRspBO> rsp1 = new ArrayList<>();
					RspPageBO<QryOthLevelCommodityCatalogRspBO> rsp = new RspPageBO<>();
					BusiQryCommodityCatalogReqBO reqBo = new BusiQryCommodityCatalogReqBO();
					reqBo.setChannelId(commodityCatalogListChannel.get(k).getChannelId());
					reqBo.setUpperCatalogId(commodityCatalogListChannel.get(k).getGuideCatalogId());
					// Passes the Page from the channel 2 query, so all child queries in this loop
					// share that one object.
					List<CommodityGuideCatalogPO> commodityCatalogList = commodityGuideCatalogMapper.getListbyBusiCatReqBO(reqBo,page);
					for (int i = 0; i < commodityCatalogList.size(); i++) {
						BusiQryCommodityCatalogReqBO busiQryCommodityCatalogReqBO1 = new BusiQryCommodityCatalogReqBO();
						busiQryCommodityCatalogReqBO1.setChannelId(commodityCatalogList.get(i).getChannelId());
						busiQryCommodityCatalogReqBO1.setUpperCatalogId(commodityCatalogList.get(i).getGuideCatalogId());
						// Each grandchild query uses a fresh Page of up to 100 rows.
						Page<Map<String, Object>> page1 = new Page<>(1,100);
						List<CommodityGuideCatalogPO> commodityCatalogList1 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO1,page1);
						List<BusiQryCommodityCatalogRspBO> commodityCatalogBOList = new ArrayList<>();
						for (int j = 0; j < commodityCatalogList1.size(); j++) {
							BusiQryCommodityCatalogRspBO busiQryCommodityCatalogRspBO = new BusiQryCommodityCatalogRspBO();
							// Copies each property whose name and type match from the PO into the
							// response BO.
							BeanUtils.copyProperties(commodityCatalogList1.get(j), busiQryCommodityCatalogRspBO);
							commodityCatalogBOList.add(busiQryCommodityCatalogRspBO);
						}
						QryOthLevelCommodityCatalogRspBO rsp2 = new QryOthLevelCommodityCatalogRspBO();
						rsp2.setGuideCatalogId(commodityCatalogList.get(i).getGuideCatalogId());
						rsp2.setCatalogLevel(commodityCatalogList.get(i).getCatalogLevel());
						rsp2.setCatalogName(commodityCatalogList.get(i).getCatalogName());
						rsp2.setCatalogStatus(commodityCatalogList.get(i).getCatalogStatus());
						rsp2.setChannelId(commodityCatalogList.get(i).getChannelId());
						rsp2.setUpperCatalogId(commodityCatalogList.get(i).getUpperCatalogId());
						rsp2.setUpperCatalogName(commodityCatalogList.get(i).getUpperCatalogName());
						rsp2.setViewOrder(commodityCatalogList.get(i).getViewOrder());
						// A child's rows are its grandchildren, the third tree level.
						rsp2.setRows(commodityCatalogBOList);
						rsp1.add(rsp2);
					}
					rsp.setRows(rsp1);
					rsp.setRecordsTotal(page.getTotalCount());
					rsp.setTotal(page.getTotalPages());
					rsp.setRespCode("0000");
					rsp.setRespDesc("成功");
					// Key format is channel id + "_" + parent id, for example "2_40"; if a key
					// repeats, the later put replaces the earlier value.
					map.put(reqBo.getChannelId().toString()+"_"+reqBo.getUpperCatalogId().toString(), rsp);
				}
				QryOthLevelCommodityCatalogServiceImpl qryOthLevelCommodityCatalogServiceImpl = new QryOthLevelCommodityCatalogServiceImpl();
				qryOthLevelCommodityCatalogServiceImpl.setMap(map);
				logger.debug("加载类目结束，所有类目信息："+ map.toString());
        	   } catch (Exception e) {
        		   logger.error("加载类目失败", e);
        	   }
           }
     }

}
