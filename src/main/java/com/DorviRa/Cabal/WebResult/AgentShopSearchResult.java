/*
 * Accumulates AgentShopItemData entries in the order added. The getter returns the same list
 * object, so callers see later additions and can modify it.
 */
package com.DorviRa.Cabal.WebResult;

import com.DorviRa.Cabal.Data.AgentShopItemData;

import java.util.ArrayList;

public class AgentShopSearchResult extends WebResultBase{

	public void AddAgentShopItem(AgentShopItemData newData)
	{
		agentShopItemList.add(newData);
	}
	
	public ArrayList<AgentShopItemData> GetAgentShopItemList()
	{
		return agentShopItemList;
	}
	
	ArrayList<AgentShopItemData> agentShopItemList = new ArrayList<AgentShopItemData>();
}
