package com.DorviRa.Cabal.WebResult;

/**
 * Stores one long average price, which reads as 0 until SetAveragePrice is called.
 */
public class ItemAveragePriceResult extends WebResultBase{
	long averagePrice;
	
	public void SetAveragePrice(long averagePrice)
	{
		this.averagePrice = averagePrice;
	}
	
	public long GetAveragePrice()
	{
		return averagePrice;
	}
}
