/*
 * Requests the average agent-shop price for one item key and reads it from the average tag's price
 * attribute into an ItemAveragePriceResult; a missing or non-numeric price becomes a result
 * holding the exception text.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.ItemAveragePriceResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class ItemAveragePriceRequest extends WebRequestBase {
	String subUrl;
	public ItemAveragePriceRequest(Context context,String itemKey){
		super(context);
		subUrl = "?item_key="+itemKey;
	}
	@Override
	WebResultBase GetResult(XmlPullParser xmlParser) {
		
		try {
			
			ItemAveragePriceResult averagePriceResult = new ItemAveragePriceResult();
			int eventType = xmlParser.getEventType();
			while(eventType!= XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					// If no average tag appears, SetAveragePrice is never called; if several
					// appear, the last price wins.
					if(tag.equals("average")){
						averagePriceResult.SetAveragePrice(Long.parseLong(xmlParser.getAttributeValue("", "price")));	
					}
					break;
				}	
				eventType = xmlParser.next();
			}
			return averagePriceResult;
		} catch (Exception e) {
			return new WebResultBase(e.toString());
		}
	
	}

	@Override
	String GetAddress() {
		return defaultUrl+"/agentshop/average_price"+subUrl;
	}

}
