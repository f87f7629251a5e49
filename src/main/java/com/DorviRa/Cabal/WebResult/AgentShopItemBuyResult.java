/*
 * Holds one long amount from a buy reply; it reads as 0 until SetBuyResultAlz is called.
 */
package com.DorviRa.Cabal.WebResult;

public class AgentShopItemBuyResult extends WebResultBase{
	long buyResultAlz;
	
	public void SetBuyResultAlz(long buyResultAlz)
	{
		this.buyResultAlz = buyResultAlz;
	}
	
	public long GetBuyResultAlz()
	{
		return buyResultAlz;
	}
}
