package com.elreno.commodity.dao;

import com.elreno.commodity.busi.bo.catalog.BusiQryCommodityCatalogReqBO;
import com.elreno.commodity.po.CommodityGuideCatalogPO;
import com.elreno.feature.orm.mybatis.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface CommodityGuideCatalogMapper {

	/**
	 * The catalogs of the request's channel under its upper catalog, in view order, one page of them.
	 */
	List<CommodityGuideCatalogPO> getListbyBusiCatReqBO(@Param("reqBO") BusiQryCommodityCatalogReqBO reqBO,
			@Param("page") Page<Map<String, Object>> page);
}
