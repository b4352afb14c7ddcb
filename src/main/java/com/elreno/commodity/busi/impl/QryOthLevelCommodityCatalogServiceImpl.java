package com.elreno.commodity.busi.impl;

import com.elreno.commodity.busi.bo.catalog.BusiQryCommodityCatalogReqBO;
import com.elreno.commodity.busi.bo.catalog.QryOthLevelCommodityCatalogRspBO;
import com.elreno.common.bo.RspPageBO;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers catalog queries from the catalog tree that the timer loads, keyed by
 * "channelId_upperCatalogId". The tree is shared by every instance.
 */
public class QryOthLevelCommodityCatalogServiceImpl {
	private static volatile Map<String, RspPageBO<QryOthLevelCommodityCatalogRspBO>> map = new HashMap<>();

	public void setMap(Map<String, RspPageBO<QryOthLevelCommodityCatalogRspBO>> map) {
		QryOthLevelCommodityCatalogServiceImpl.map = map;
	}

	public RspPageBO<QryOthLevelCommodityCatalogRspBO> qryOthLevelCommodityCatalog(BusiQryCommodityCatalogReqBO reqBO) {
		return map.get(reqBO.getChannelId() + "_" + reqBO.getUpperCatalogId());
	}
}
