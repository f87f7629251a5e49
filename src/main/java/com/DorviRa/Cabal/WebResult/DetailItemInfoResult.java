package com.DorviRa.Cabal.WebResult;

import com.DorviRa.Cabal.Data.ItemDetailInfoData;

/**
 * Exposes one public ItemDetailInfoData, created eagerly so it can be filled in directly.
 */
public class DetailItemInfoResult extends WebResultBase{
	public ItemDetailInfoData detailItemInfo = new ItemDetailInfoData();
}
