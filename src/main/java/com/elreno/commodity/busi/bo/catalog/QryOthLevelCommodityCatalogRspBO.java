package com.elreno.commodity.busi.bo.catalog;

import java.util.List;

/**
 * A catalog below the top level, with its own child catalogs as rows.
 */
public class QryOthLevelCommodityCatalogRspBO extends BusiQryCommodityCatalogRspBO {
	private List<BusiQryCommodityCatalogRspBO> rows;

	public List<BusiQryCommodityCatalogRspBO> getRows() {
		return rows;
	}

	public void setRows(List<BusiQryCommodityCatalogRspBO> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "QryOthLevelCommodityCatalogRspBO [" + super.toString() + ", rows=" + rows + "]";
	}
}
