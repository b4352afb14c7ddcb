package com.elreno.feature.orm.mybatis;

/**
 * A page asked of a mapper query. Given as a query parameter, PageInterceptor limits the query to
 * this page and fills the total count of the whole result.
 */
public class Page<T> {
	private int pageNo;
	private int pageSize;
	private int totalCount;

	public Page(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPages() {
		return (totalCount + pageSize - 1) / pageSize;
	}
}
