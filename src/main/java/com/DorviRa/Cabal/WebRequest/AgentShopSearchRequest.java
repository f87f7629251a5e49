/*
 * Queries the agent shop search endpoint with five categories and a sort order, and builds an
 * AgentShopSearchResult from the XML. One AgentShopItemData is filled as tags arrive: attributes
 * on start tags set listing and item fields and append epic and force code entries, while text
 * nodes are matched against the most recent tag name. When agentshop_search_item closes, the
 * filled object is added and a fresh one is started. Any exception returns a WebResultBase holding
 * the exception text instead.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;
import android.util.Pair;

import com.DorviRa.Cabal.Data.AgentShopItemData;
import com.DorviRa.Cabal.Data.Tuple3;
import com.DorviRa.Cabal.WebResult.AgentShopSearchResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class AgentShopSearchRequest extends WebRequestBase{
	
	String subUrl;
	
	public AgentShopSearchRequest(Context _context, int cat1, int cat2, int cat3, int cat4, int cat5, int order) {
		super(_context);
		subUrl = "?category1=" + cat1 + "&category2=" + cat2 + "&category3=" + cat3 + "&category4=" + cat4 + "&category5=" + cat5 + "&order=" + order;
	}

	@Override
	WebResultBase GetResult(XmlPullParser _parser) {
		try{

			AgentShopItemData itemData = new AgentShopItemData();
			AgentShopSearchResult result = new AgentShopSearchResult();
			
			String name, attr = null;
			String tagName = null;

			int eventType = _parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					name = _parser.getName();
					tagName = name;

					if(tagName.equals("agentshop_search_item")){
						itemData.userNum = Integer.parseInt(_parser.getAttributeValue("", "usernum"));
						itemData.slotIdx = Integer.parseInt(_parser.getAttributeValue("", "slotnum"));
					}
					else if(tagName.equals("item")){
						itemData.itemKind = Integer.parseInt(_parser.getAttributeValue("", "index"));
						itemData.subIdx = Integer.parseInt(_parser.getAttributeValue("", "sub_index"));
						itemData.enchant = Integer.parseInt(_parser.getAttributeValue("", "enchant"));
						itemData.epicNameId = Integer.parseInt(_parser.getAttributeValue("", "epic_name_id"));
						itemData.stackableCount = Integer.parseInt(_parser.getAttributeValue("", "count"));
						// The value is parsed as a long in base 16 and then narrowed, so
						// eight-digit values above the int range still load. For example,
						// "FF112233" gives 4279312947, which becomes -15654349 as an int, whereas
						// Integer.parseInt would throw.
						itemData.color = (int) Long.parseLong(_parser.getAttributeValue("", "color"), 16);
						itemData.itemKey = _parser.getAttributeValue("", "item_key");
						itemData.forceCode = Integer.parseInt(_parser.getAttributeValue("", "force_code"));
					}
					else if(tagName.equals("force_core")){
						itemData.slotNum = Integer.parseInt(_parser.getAttributeValue("", "slot"));
					}
					else if(tagName.equals("epic")){
						int epicNum = Integer.parseInt(_parser.getAttributeValue("", "id"));
						int epicValue = Integer.parseInt(_parser.getAttributeValue("", "value"));
						// epic and code elements may repeat, and each adds one entry, so the lists
						// grow in document order.
						itemData.epicCore.add(new Pair<Integer, Integer>(epicNum, epicValue));
					}
					else if(tagName.equals("code")){
						int forceCode = Integer.parseInt(_parser.getAttributeValue("", "id"));
						int forceTarget = Integer.parseInt(_parser.getAttributeValue("", "value"));
						int forceCount = Integer.parseInt(_parser.getAttributeValue("", "count"));
						itemData.forceCore.add(new Tuple3<Integer, Integer, Integer>(forceCode, forceTarget, forceCount));
					}	
						break;

				case XmlPullParser.TEXT:
					attr = _parser.getText();
					
					if(tagName.equals("seller_name")){
						itemData.sellerName = attr;
					}
					else if(tagName.equals("selling_count")){
						itemData.sellingCount = Integer.parseInt(attr);
					}
					else if(tagName.equals("price")){
						itemData.price = Long.parseLong(attr);
					}
					break;

				case XmlPullParser.END_TAG:
					name = _parser.getName();
					tagName = name;
					if(name.equals("agentshop_search_item")){
						result.AddAgentShopItem(itemData);
						// Replacing the object rather than clearing it means the one just handed
						// to the result is not touched again. A listing still open when the
						// document ends is never added.
						itemData = new AgentShopItemData();
					}
					break;
				}

				eventType = _parser.next();

			}
			
			return result;

		} catch (Exception e){
			return new WebResultBase(e.toString());
		}
	}

	@Override
	String GetAddress() {
		return defaultUrl + "/agentshop/search" + subUrl;
	}

}
