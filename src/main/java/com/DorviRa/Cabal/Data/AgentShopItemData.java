/*
 * Plain data holder for an agent shop listing: slot, expiration, price, seller and sale counts
 * plus two core lists, added to the inherited item fields; both lists start empty, never null.
 */
package com.DorviRa.Cabal.Data;

import android.util.Pair;

import java.util.ArrayList;

public class AgentShopItemData extends ItemDefaultInfoData{	
	public int slotNum;
	public int slotIdx;
	public int expiration;	
	public int userNum;
	public long price;
	public String sellerName;
	public int sellingCount;
	public int soldCount;
	public ArrayList<Tuple3<Integer, Integer, Integer>> forceCore = new ArrayList<Tuple3<Integer, Integer, Integer>>();
	public ArrayList<Pair<Integer, Integer>> epicCore = new ArrayList<Pair<Integer, Integer>>();
}
