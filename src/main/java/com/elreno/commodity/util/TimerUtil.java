/*
 * Its inner Task logs the current time each time it runs, and the tests look for that message's
 * prefix to see that a timer fired.
 */
package com.elreno.commodity.util;

import java.util.Date;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimerUtil {
	private static final Logger logger = LoggerFactory.getLogger(TimerUtil.class);

	public class Task extends TimerTask {
		@Override
		public void run() {
			logger.info("定时任务执行：" + new Date());
		}
	}
}
