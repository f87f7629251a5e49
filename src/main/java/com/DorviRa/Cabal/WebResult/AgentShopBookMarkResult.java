/*
 * Collects bookmark entries in the order they are added, each stored as a seven-element tuple of
 * five category numbers, an order value and a name.
 */
package com.DorviRa.Cabal.WebResult;

import com.DorviRa.Cabal.Data.Tuple7;

import java.util.ArrayList;

public class AgentShopBookMarkResult extends WebResultBase{
	
	public void SetBookMark(int category1, 
			int category2, 
			int category3, 
			int category4, 
			int category5, 
			int order, String name)
	{
		agentShopBookMarkList.add(
				new Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>
				(category1, 
				 category2, 
				 category3, 
				 category4, 
				 category5, 
				 order, 
				 name));
	}
	
	public ArrayList<Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>> GetBookMark()
	{
		// Returns the list itself, not a copy, so a caller's changes alter this result.
		return agentShopBookMarkList;
	}
	
	ArrayList<Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>> agentShopBookMarkList
		= new ArrayList<Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>>();
}
