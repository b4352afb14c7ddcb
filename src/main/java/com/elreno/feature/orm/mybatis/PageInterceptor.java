/*
 * Hooks MyBatis's Executor.query so that a query whose parameter is a Page, or a map holding one,
 * first runs wrapped in a count whose result goes into the Page, and then runs with RowBounds
 * narrowed to that page. Queries without a Page go straight through.
 */
package com.elreno.feature.orm.mybatis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * Pages the queries that are given a Page: counts the whole result into the page, then returns
 * only the page's rows.
 */
@Intercepts(@Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class,
		RowBounds.class, ResultHandler.class }))
public class PageInterceptor implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		// args[1] is the mapper parameter. With several @Param arguments MyBatis passes a map, so
		// findPage searches its values as well.
		Page<?> page = findPage(args[1]);
		if (page == null) {
			return invocation.proceed();
		}
		MappedStatement ms = (MappedStatement) args[0];
		BoundSql boundSql = ms.getBoundSql(args[1]);
		// Wrapping the statement as a subquery makes the count respect its filters, and reusing
		// the same parameter mappings binds the same values to its placeholders.
		BoundSql countSql = new BoundSql(ms.getConfiguration(), "select count(*) from (" + boundSql.getSql() + ") t",
				boundSql.getParameterMappings(), args[1]);
		// Using the executor's own connection keeps the count in the same transaction; only the
		// statement and result set are closed here.
		Connection connection = ((Executor) invocation.getTarget()).getTransaction().getConnection();
		try (PreparedStatement ps = connection.prepareStatement(countSql.getSql())) {
			new DefaultParameterHandler(ms, args[1], countSql).setParameters(ps);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				page.setTotalCount(rs.getInt(1));
			}
		}
		// The offset comes from a 1-based page number: page 2 of size 1 skips 1 row and takes 1.
		args[2] = new RowBounds((page.getPageNo() - 1) * page.getPageSize(), page.getPageSize());
		return invocation.proceed();
	}

	private Page<?> findPage(Object parameter) {
		if (parameter instanceof Page) {
			return (Page<?>) parameter;
		}
		if (parameter instanceof Map) {
			for (Object value : ((Map<?, ?>) parameter).values()) {
				if (value instanceof Page) {
					return (Page<?>) value;
				}
			}
		}
		return null;
	}
}
