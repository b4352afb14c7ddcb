package com.elreno.commodity.busi.bo.catalog;

/**
 * Asks for the catalogs of a channel that sit under one upper catalog (0 for the top level).
 */
public class BusiQryCommodityCatalogReqBO {
	private Integer channelId;
	private Long upperCatalogId;
	private Integer pageNo;
	private Integer pageSize;

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public Long getUpperCatalogId() {
		return upperCatalogId;
	}

	public void setUpperCatalogId(Long upperCatalogId) {
		this.upperCatalogId = upperCatalogId;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
