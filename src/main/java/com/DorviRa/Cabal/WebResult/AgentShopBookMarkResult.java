package com.DorviRa.Cabal.WebResult;

import com.DorviRa.Cabal.Data.Tuple7;

import java.util.ArrayList;

public class AgentShopBookMarkResult extends WebResultBase{
	
	public void SetBookMark(int agentShopCategoryIndex1, 
			int agentShopCategoryIndex2, 
			int serverGroup, 
			int serverIndex, 
			int itemNameIndex, 
			int hitCount, String userInputName)
	{
		agentShopBookMarkList.add(
				new Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>
				(agentShopCategoryIndex1, 
				 agentShopCategoryIndex2, 
				 serverGroup, 
				 serverIndex, 
				 itemNameIndex, 
				 hitCount, 
				 userInputName));
	}
	
	public ArrayList<Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>> GetBookMark()
	{
		return agentShopBookMarkList;
	}
	
	ArrayList<Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>> agentShopBookMarkList
		= new ArrayList<Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>>();
}
