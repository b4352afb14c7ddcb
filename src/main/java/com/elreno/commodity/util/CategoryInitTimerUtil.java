/*
 * Rebuilds a three-level catalog cache every five minutes while the web application runs. On
 * startup the listener fetches the catalog mapper bean through SpringContextUtil, creates a Timer
 * and schedules CategoryTask to run at once and then every 300000 ms. On shutdown it cancels that
 * Timer. Each run reads the top-level catalogs of channels 0, 1 and 2, then each one's children
 * and each child's children. It builds a map keyed by channel and parent id and passes it to a new
 * QryOthLevelCommodityCatalogServiceImpl through setMap.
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
import javax.servlet.annotation.WebListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * The annotation lets a Servlet 3.0 container find and register this listener; the value string is
 * only a description.
 */
@WebListener(value="This is my servlet3.0 listener")
public class CategoryInitTimerUtil implements ServletContextListener{
	private static final Logger logger = LoggerFactory.getLogger(CategoryInitTimerUtil.class);
	private ServletContext servletContext;
	
	/**
	 * Set in contextInitialized before the Timer is created, because every CategoryTask run calls
	 * it.
	 */
	private CommodityGuideCatalogMapper commodityGuideCatalogMapper;
	
	/**
	 * Created on startup and cancelled on shutdown; a plain new Timer() runs on a non-daemon
	 * thread, so only cancel stops it.
	 */
	private Timer timer;
	
	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		// cancel discards all further runs; a run already in progress is not interrupted and
		// finishes on its own.
		timer.cancel();
		System.out.println("servletContext被销毁");
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		servletContext = servletContextEvent.getServletContext();
		// The servlet container, not Spring, creates this listener, so the mapper is looked up by
		// bean name instead of being injected.
		commodityGuideCatalogMapper = (CommodityGuideCatalogMapper) SpringContextUtil.getBean("commodityGuideCatalogMapper");
		timer = new Timer();
		CategoryTask task = new CategoryTask();
		// Timer.schedule with a Date and a period uses fixed delay: the first run starts now, and
		// each next run starts 300000 ms (5 minutes) after the previous run's start time, shifted
		// later if a run is delayed.
		timer.schedule(task,new Date(),300000);
     }
	
     /**
      * Standalone entry point that schedules TimerUtil's Task, not CategoryTask, at the same
      * five-minute period.
      */
     public static void main(String[] args) {
           Timer timer = new Timer();
           TimerUtil.Task task = new TimerUtil().new Task();
           timer.schedule(task,new Date(),300000);
     }
     
     /**
      * The class is inner, not static, so every run reads the mapper held by the enclosing
      * listener. A run that throws is logged, and the Timer still makes the next run.
      */
     public class CategoryTask extends TimerTask
     {
           @Override
           public void run()
           {
        	   try {
        	   logger.debug("加载类目开始");
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel = new ArrayList<CommodityGuideCatalogPO>();
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel0 = new ArrayList<CommodityGuideCatalogPO>();
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel1 = new ArrayList<CommodityGuideCatalogPO>();
        	   List<CommodityGuideCatalogPO> commodityCatalogListChannel2 = new ArrayList<CommodityGuideCatalogPO>();
        	   BusiQryCommodityCatalogReqBO busiQryCommodityCatalogReqBO = new BusiQryCommodityCatalogReqBO();
				// Parent id 0 selects the first catalog level; the page size of 12 set here is not
				// what limits the rows, since each Page below is built with 100.
				busiQryCommodityCatalogReqBO.setUpperCatalogId(0L);
				busiQryCommodityCatalogReqBO.setPageNo(1);
				busiQryCommodityCatalogReqBO.setPageSize(12);
				busiQryCommodityCatalogReqBO.setChannelId(0);
				// A new Page with page number 1 and size 100 is built for each channel query.
				Page<Map<String, Object>> page = new Page<>(busiQryCommodityCatalogReqBO.getPageNo(),100);
				commodityCatalogListChannel0 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO,page);
				busiQryCommodityCatalogReqBO.setChannelId(1);
				page = new Page<>(busiQryCommodityCatalogReqBO.getPageNo(),100);
				commodityCatalogListChannel1 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO,page);
				busiQryCommodityCatalogReqBO.setChannelId(2);
				page = new Page<>(busiQryCommodityCatalogReqBO.getPageNo(),100);
				commodityCatalogListChannel2 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO,page);

				// Top-level catalogs are combined in channel order 0, 1, 2, and the map is filled
				// in that order.
				commodityCatalogListChannel.addAll(commodityCatalogListChannel0);
				commodityCatalogListChannel.addAll(commodityCatalogListChannel1);
				commodityCatalogListChannel.addAll(commodityCatalogListChannel2);
				// Catalog tree cache keyed by "channelId_upperCatalogId"
				Map<String,RspPageBO<QryOthLevelCommodityCatalogRspBO>> map=new HashMap<String,RspPageBO<QryOthLevelCommodityCatalogRspBO>>();
				// Per top-level catalog there is one query for its children, then one query per
				// child. Example: three channels with 2 top-level catalogs each, each having 4
				// children, gives 3 + 6 + 24 = 33 mapper calls per run.
				for (int k = 0; k < commodityCatalogListChannel.size(); k++) {
					List<QryOthLevelCommodityCatalogRspBO> rsp1 = new ArrayList<>();
					RspPageBO<QryOthLevelCommodityCatalogRspBO> rsp = new RspPageBO<>();
					BusiQryCommodityCatalogReqBO reqBo = new BusiQryCommodityCatalogReqBO();
					reqBo.setChannelId(commodityCatalogListChannel.get(k).getChannelId());
					reqBo.setUpperCatalogId(commodityCatalogListChannel.get(k).getGuideCatalogId());
					// Reuses the Page left over from the channel 2 query, so every child query in
					// this loop shares one Page object.
					List<CommodityGuideCatalogPO> commodityCatalogList = commodityGuideCatalogMapper.getListbyBusiCatReqBO(reqBo,page);
					for (int i = 0; i < commodityCatalogList.size(); i++) {
						BusiQryCommodityCatalogReqBO busiQryCommodityCatalogReqBO1 = new BusiQryCommodityCatalogReqBO();
						busiQryCommodityCatalogReqBO1.setChannelId(commodityCatalogList.get(i).getChannelId());
						busiQryCommodityCatalogReqBO1.setUpperCatalogId(commodityCatalogList.get(i).getGuideCatalogId());
						// Each grandchild query gets its own Page of up to 100 rows.
						Page<Map<String, Object>> page1 = new Page<>(1,100);
						List<CommodityGuideCatalogPO> commodityCatalogList1 = commodityGuideCatalogMapper.getListbyBusiCatReqBO(busiQryCommodityCatalogReqBO1,page1);
						List<BusiQryCommodityCatalogRspBO> commodityCatalogBOList = new ArrayList<>();
						for (int j = 0; j < commodityCatalogList1.size(); j++) {
							BusiQryCommodityCatalogRspBO busiQryCommodityCatalogRspBO = new BusiQryCommodityCatalogRspBO();
							// Copies properties that have the same name and a compatible type from
							// the PO into the response BO.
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
						// Rows of each child hold its own children, making the third level of the
						// tree.
						rsp2.setRows(commodityCatalogBOList);
						rsp1.add(rsp2);
					}
					rsp.setRows(rsp1);
					rsp.setRecordsTotal(page.getTotalCount());
					rsp.setTotal(page.getTotalPages());
					rsp.setRespCode("0000");
					rsp.setRespDesc("成功");
					// The key is channel id, an underscore, then the parent catalog id, so channel
					// 1 with catalog 25 gives "1_25"; a repeated key replaces the earlier entry.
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
