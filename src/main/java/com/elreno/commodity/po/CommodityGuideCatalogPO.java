/*
 * Holds one catalog row together with the name of its upper catalog. The catalog query's response
 * beans extend this class and so inherit every field, but their toString names each field itself,
 * so a field added here must be added there too.
 */
package com.elreno.commodity.po;

/**
 * A row of commodity_guide_catalog, with the name of its upper catalog.
 */
public class CommodityGuideCatalogPO {
	private Long guideCatalogId;
	private String catalogName;
	private Integer catalogLevel;
	private Integer catalogStatus;
	/**
	 * Together with upperCatalogId this forms the service's lookup key "channelId_upperCatalogId".
	 * For example, channel 1 with upper catalog 2 gives "1_2".
	 */
	private Integer channelId;
	private Long upperCatalogId;
	/**
	 * This is not one of the row's own values. The test expects it to hold the parent's name, such
	 * as catalog 1's name on its children 11 and 12.
	 */
	private String upperCatalogName;
	private Integer viewOrder;

	public Long getGuideCatalogId() {
		return guideCatalogId;
	}

	public void setGuideCatalogId(Long guideCatalogId) {
		this.guideCatalogId = guideCatalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public Integer getCatalogLevel() {
		return catalogLevel;
	}

	public void setCatalogLevel(Integer catalogLevel) {
		this.catalogLevel = catalogLevel;
	}

	public Integer getCatalogStatus() {
		return catalogStatus;
	}

	public void setCatalogStatus(Integer catalogStatus) {
		this.catalogStatus = catalogStatus;
	}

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

	public String getUpperCatalogName() {
		return upperCatalogName;
	}

	public void setUpperCatalogName(String upperCatalogName) {
		this.upperCatalogName = upperCatalogName;
	}

	public Integer getViewOrder() {
		return viewOrder;
	}

	public void setViewOrder(Integer viewOrder) {
		this.viewOrder = viewOrder;
	}
}
