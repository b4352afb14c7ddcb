package com.elreno.commodity.busi.bo.catalog;

import com.elreno.commodity.po.CommodityGuideCatalogPO;

/**
 * One catalog as the query service answers it; it has the fields of the catalog row.
 */
public class BusiQryCommodityCatalogRspBO extends CommodityGuideCatalogPO {

	@Override
	public String toString() {
		return "BusiQryCommodityCatalogRspBO [guideCatalogId=" + getGuideCatalogId() + ", catalogName="
				+ getCatalogName() + ", catalogLevel=" + getCatalogLevel() + ", catalogStatus=" + getCatalogStatus()
				+ ", channelId=" + getChannelId() + ", upperCatalogId=" + getUpperCatalogId() + ", upperCatalogName="
				+ getUpperCatalogName() + ", viewOrder=" + getViewOrder() + "]";
	}
}
