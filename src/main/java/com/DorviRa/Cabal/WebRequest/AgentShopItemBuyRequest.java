/*
 * Builds the agent shop buy address with seller, slot, item key, price, count and access key as
 * query parameters, on an https base. The response parse reads the first attribute of each
 * agentshop_buy start tag as a long into the result. Exceptions come back as a WebResultBase
 * holding the error text.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.AgentShopItemBuyResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class AgentShopItemBuyRequest extends WebRequestBase{

	String subUrl;
	
	
	public AgentShopItemBuyRequest(Context _context, int sellerUserNum, int slotNum, String itemKey, long price, int buyingCount, String accessKey){
		super(_context);
		
		// String.replace swaps every "http:" for "https:". A URL already using https contains no
		// "http:", so it is left unchanged.
		defaultUrl = defaultUrl.replace("http:", "https:");
		subUrl = "?seller_usernum=" + sellerUserNum + "&slotnum="+ slotNum + "&item_key="+ itemKey + "&price=" + price + "&buying_count=" + buyingCount + "&access_key=" + accessKey;
		
	}
	
	@Override
	WebResultBase GetResult(XmlPullParser _parser) {
		try{
			AgentShopItemBuyResult result = new AgentShopItemBuyResult();
			
			String name;
			
			int eventType = _parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					name = _parser.getName();

					if(name.equals("agentshop_buy")){
						result.SetBuyResultAlz(Long.parseLong(_parser.getAttributeValue(0)));
						break;
					}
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
		return defaultUrl + "/agentshop/buy" + subUrl;
	}

}
