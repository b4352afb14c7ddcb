/*
 * Checks that CategoryInitTimerUtil.main leads to TimerUtil's task logging its message within
 * about five seconds, caught by a Logback list appender.
 */
package com.elreno.commodity.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

public class TimerUtilTest {

	@Test
	public void mainRunsTheTask() throws Exception {
		ListAppender<ILoggingEvent> appender = new ListAppender<>();
		// Logback drops events sent to an appender that has not been started.
		appender.start();
		((Logger) LoggerFactory.getLogger(TimerUtil.class)).addAppender(appender);
		CategoryInitTimerUtil.main(new String[0]);
		for (int i = 0; i < 50 && appender.list.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(appender.list.get(0).getFormattedMessage().startsWith("定时任务执行："));
	}
}
