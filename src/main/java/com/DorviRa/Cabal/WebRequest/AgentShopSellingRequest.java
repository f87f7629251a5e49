/*
 * Reads the agent shop myitem endpoint and builds an AgentShopSellingResult, with one
 * AgentShopItemData per agentshop_myitem element. Start tags fill the slot, the item fields, the
 * force core slot count, and repeated epic and force code entries. Text nodes fill selling count,
 * sold count, price and expiration, chosen by the name of the latest start tag. Unlike the search
 * parser, it reads no seller number, seller name or force_code attribute. Exceptions come back as
 * a WebResultBase with the exception text.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;
import android.util.Pair;

import com.DorviRa.Cabal.Data.AgentShopItemData;
import com.DorviRa.Cabal.Data.Tuple3;
import com.DorviRa.Cabal.WebResult.AgentShopSellingResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class AgentShopSellingRequest extends WebRequestBase{


	public AgentShopSellingRequest(Context _context){
		super(_context);
	}

	@Override
	WebResultBase GetResult(XmlPullParser _parser) {
		try{
			AgentShopItemData itemData = new AgentShopItemData();
			AgentShopSellingResult result = new AgentShopSellingResult();

			String name, attr = null;
			String tagName = null;

			int eventType = _parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					name = _parser.getName();
					tagName = name;

					if(tagName.equals("agentshop_myitem")){
						itemData.slotIdx = Integer.parseInt(_parser.getAttributeValue("", "slotnum"));
					}
					else if(tagName.equals("item")){
						itemData.itemKind = Integer.parseInt(_parser.getAttributeValue("", "index"));
						itemData.subIdx = Integer.parseInt(_parser.getAttributeValue("", "sub_index"));
						itemData.enchant = Integer.parseInt(_parser.getAttributeValue("", "enchant"));
						itemData.epicNameId = Integer.parseInt(_parser.getAttributeValue("", "epic_name_id"));
						itemData.stackableCount = Integer.parseInt(_parser.getAttributeValue("", "count"));
						// Uses the same base-16 long parse and int cast as the search parser, so
						// colors with the top bit set fit; e.g. "80000000" becomes
						// Integer.MIN_VALUE.
						itemData.color = (int) Long.parseLong(_parser.getAttributeValue("", "color"), 16);
						itemData.itemKey = _parser.getAttributeValue("", "item_key");
					}
					else if(tagName.equals("force_core")){
						itemData.slotNum = Integer.parseInt(_parser.getAttributeValue("", "slot"));
					}
					else if(tagName.equals("epic")){
						int epicNum = Integer.parseInt(_parser.getAttributeValue("", "id"));
						int epicValue = Integer.parseInt(_parser.getAttributeValue("", "value"));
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

					if(tagName.equals("selling_count")){
						itemData.sellingCount = Integer.parseInt(attr);
					}
					else if(tagName.equals("sold_count")){
						itemData.soldCount = Integer.parseInt(attr);
					}
					else if(tagName.equals("price")){
						itemData.price = Long.parseLong(attr);
					}
					else if(tagName.equals("price")){
						itemData.price = Long.parseLong(attr);
					}
					else if(tagName.equals("expiration_time")){
						// expiration_time must be plain decimal int text; anything else throws,
						// and the whole response becomes an error result.
						itemData.expiration = Integer.parseInt(attr);
					}
					break;

				case XmlPullParser.END_TAG:
					name = _parser.getName();
					if(name.equals("agentshop_myitem")){
						result.AddAgentShopItem(itemData);
						// A fresh object per listing keeps the one passed to the result from being
						// overwritten by the next element.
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
		return defaultUrl + "/agentshop/myitem";
	}

}
