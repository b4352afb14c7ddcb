/*
 * Starts Spring from applicationContext.xml once for the class, creates the catalog table from
 * schema.sql and inserts two small catalog trees. It then checks that both timer listeners fill
 * the service's shared map, that a failed load leaves the timer thread waiting for its next run,
 * and that a mapper query given a Page returns one page along with the whole count.
 */
package com.elreno.commodity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elreno.commodity.busi.bo.catalog.BusiQryCommodityCatalogReqBO;
import com.elreno.commodity.busi.bo.catalog.QryOthLevelCommodityCatalogRspBO;
import com.elreno.commodity.busi.impl.QryOthLevelCommodityCatalogServiceImpl;
import com.elreno.commodity.dao.CommodityGuideCatalogMapper;
import com.elreno.commodity.po.CommodityGuideCatalogPO;
import com.elreno.common.bo.RspPageBO;
import com.elreno.feature.orm.mybatis.Page;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CategoryLoadTest {
	private static WebApplicationContext context;
	/**
	 * Every instance reads the same static map that the listeners fill, so a fresh one here sees
	 * what they load.
	 */
	private final QryOthLevelCommodityCatalogServiceImpl service = new QryOthLevelCommodityCatalogServiceImpl();

	@BeforeClass
	public static void startSpringAndLoadCatalogs() throws Exception {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter("contextConfigLocation", "classpath:applicationContext.xml");
		// The listener is run by hand on a mock servlet context because no web container starts
		// here; the context lives for the whole class.
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		DataSource dataSource = context.getBean(DataSource.class);
		// Schema and rows are made once per class, so all the tests share them; the failed-load
		// test renames the table and must rename it back.
		new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
		// Values go in by column position. Catalog 1 has children 11 and 12, 11 has children 111
		// and 112, and 2 has child 21, whose child is 211; the assertions depend on these parent
		// links.
		new JdbcTemplate(dataSource).update("insert into commodity_guide_catalog values"
				+ " (1, '家电', 1, 1, 0, 0, 1), (11, '电视', 2, 1, 0, 1, 2), (12, '冰箱', 2, 1, 0, 1, 1),"
				+ " (111, '液晶电视', 3, 1, 0, 11, 2), (112, '投影仪', 3, 1, 0, 11, 1),"
				+ " (2, '食品', 1, 1, 1, 0, 1), (21, '零食', 2, 1, 1, 2, 1), (211, '饼干', 3, 1, 1, 21, 1)");
	}

	@Test
	public void categoryInitTimerUtilLoadsTheTree() throws Exception {
		assertTreeLoadedBy(new CategoryInitTimerUtil());
	}

	@Test
	public void timerUtil3LoadsTheTree() throws Exception {
		assertTreeLoadedBy(new TimerUtil3());
	}

	@Test
	public void aFailedLoadKeepsTheTimerForTheNextRun() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		// Renaming the table makes the listener's query fail, and the finally block puts it back
		// so later tests still find it.
		jdbc.execute("alter table commodity_guide_catalog rename to catalog_away");
		CategoryInitTimerUtil listener = new CategoryInitTimerUtil();
		Thread timerThread;
		try {
			timerThread = startTimer(listener);
			// Waits up to about ten seconds for the timer thread to sleep until its next run, and
			// stops early if the thread dies.
			for (int i = 0; i < 100 && timerThread.getState() != Thread.State.TIMED_WAITING && timerThread.isAlive(); i++) {
				Thread.sleep(100);
			}
		} finally {
			jdbc.execute("alter table catalog_away rename to commodity_guide_catalog");
		}
		// TIMED_WAITING shows the Timer thread survived the failed run; an exception escaping a
		// TimerTask would have ended the thread.
		assertEquals(Thread.State.TIMED_WAITING, timerThread.getState());
		listener.contextDestroyed(new ServletContextEvent(new MockServletContext()));
	}

	@Test
	public void pageGivesItsRowsAndTheWholeCount() {
		BusiQryCommodityCatalogReqBO reqBO = request(0, 1L);
		// Page 2 of size 1 under catalog 1: there are two children, so one row comes back, the
		// count is 2 and the page count is (2 + 1 - 1) / 1 = 2.
		Page<Map<String, Object>> page = new Page<>(2, 1);
		List<CommodityGuideCatalogPO> rows = context.getBean(CommodityGuideCatalogMapper.class)
				.getListbyBusiCatReqBO(reqBO, page);
		assertEquals(1, rows.size());
		// Catalog 12 sorts first, so the second page holds 11.
		assertEquals(Long.valueOf(11), rows.get(0).getGuideCatalogId());
		assertEquals(2, page.getTotalCount());
		assertEquals(2, page.getTotalPages());
	}

	private void assertTreeLoadedBy(ServletContextListener listener) throws InterruptedException {
		// Empties the shared map first, so a tree loaded by the other listener's test cannot make
		// this one pass.
		service.setMap(new HashMap<>());
		Thread timerThread = startTimer(listener);
		RspPageBO<QryOthLevelCommodityCatalogRspBO> rsp = null;
		// Polls every 100 ms for up to about ten seconds; rsp stays null until the first load
		// lands in the map.
		for (int i = 0; i < 100 && rsp == null; i++) {
			Thread.sleep(100);
			rsp = service.qryOthLevelCommodityCatalog(request(0, 1L));
		}
		assertEquals("0000", rsp.getRespCode());
		assertEquals(2, rsp.getRecordsTotal());
		assertEquals(1, rsp.getTotal());
		// The children of catalog 1 come back with 12 before 11, each carrying its own children in
		// rows: 12 has none and 11 has two.
		QryOthLevelCommodityCatalogRspBO fridge = rsp.getRows().get(0);
		assertEquals("冰箱", fridge.getCatalogName());
		assertEquals("家电", fridge.getUpperCatalogName());
		assertEquals(0, fridge.getRows().size());
		QryOthLevelCommodityCatalogRspBO tv = rsp.getRows().get(1);
		assertEquals("电视", tv.getCatalogName());
		assertEquals("投影仪", tv.getRows().get(0).getCatalogName());
		assertEquals("液晶电视", tv.getRows().get(1).getCatalogName());

		// Channel 1 has its own tree under catalog 2. Channel 2 has no rows, so its key is absent
		// and the lookup gives null.
		RspPageBO<QryOthLevelCommodityCatalogRspBO> food = service.qryOthLevelCommodityCatalog(request(1, 2L));
		assertEquals(1, food.getRecordsTotal());
		assertEquals("饼干", food.getRows().get(0).getRows().get(0).getCatalogName());
		assertNull(service.qryOthLevelCommodityCatalog(request(2, 1L)));

		listener.contextDestroyed(new ServletContextEvent(new MockServletContext()));
		// Waits at most ten seconds; the thread must then be gone, which shows that
		// contextDestroyed stopped the Timer.
		timerThread.join(10000);
		assertFalse(timerThread.isAlive());
	}

	private static Thread startTimer(ServletContextListener listener) {
		// Snapshots the live threads first so that only a Timer thread created by this listener is
		// picked; java.util.Timer names its threads "Timer-" plus a number.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		listener.contextInitialized(new ServletContextEvent(new MockServletContext()));
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
				return thread;
			}
		}
		throw new AssertionError("no Timer thread started");
	}

	private static BusiQryCommodityCatalogReqBO request(Integer channelId, Long upperCatalogId) {
		BusiQryCommodityCatalogReqBO reqBO = new BusiQryCommodityCatalogReqBO();
		reqBO.setChannelId(channelId);
		reqBO.setUpperCatalogId(upperCatalogId);
		return reqBO;
	}
}
