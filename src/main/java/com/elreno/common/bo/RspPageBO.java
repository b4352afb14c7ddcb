/*
 * Carries one page of a query result with its totals and a response code. The catalog service
 * stores one per channel and upper catalog and returns that stored object itself on each lookup.
 */
package com.elreno.common.bo;

import java.util.List;

/**
 * A page of rows with the total number of records and of pages, and the response code.
 */
public class RspPageBO<T> {
	private List<T> rows;
	/**
	 * This counts records across all pages; the test expects 2 for the two children of catalog 1.
	 */
	private int recordsTotal;
	/**
	 * This counts pages, not records: the test expects 1 where recordsTotal is 2.
	 */
	private int total;
	/**
	 * The test expects "0000" after a successful load.
	 */
	private String respCode;
	private String respDesc;

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	public int getRecordsTotal() {
		return recordsTotal;
	}

	public void setRecordsTotal(int recordsTotal) {
		this.recordsTotal = recordsTotal;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	@Override
	public String toString() {
		return "RspPageBO [rows=" + rows + ", recordsTotal=" + recordsTotal + ", total=" + total + ", respCode="
				+ respCode + ", respDesc=" + respDesc + "]";
	}
}
