/*
 * Targets the agent shop bookmark endpoint and turns the XML walked by the given parser into an
 * AgentShopBookMarkResult, with one SetBookMark call per agentshop_bookmark element. The five
 * category attributes and the order attribute are read when the element opens, and text inside a
 * message tag is captured. Everything is flushed and reset when the element closes. Any exception,
 * such as a missing attribute that makes parseInt receive null, becomes a plain WebResultBase
 * carrying the exception text.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.AgentShopBookMarkResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class AgentShopBookMarkRequest extends WebRequestBase{

	public AgentShopBookMarkRequest(Context _context){
		super(_context);
		
	}

	@Override
	WebResultBase GetResult(XmlPullParser _parser) {
		try{
			AgentShopBookMarkResult result = new AgentShopBookMarkResult();

			String name, attr = null;
			String tagName = null;

			int cat1 = 0;
			int cat2 = 0;
			int cat3 = 0;
			int cat4 = 0;
			int cat5 = 0;
			int order = 0;
			
			int eventType = _parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					name = _parser.getName();
					tagName = name;

					if(tagName.equals("agentshop_bookmark")){
						cat1 = Integer.parseInt(_parser.getAttributeValue("", "category1"));
						cat2 = Integer.parseInt(_parser.getAttributeValue("", "category2"));
						cat3 = Integer.parseInt(_parser.getAttributeValue("", "category3"));
						cat4 = Integer.parseInt(_parser.getAttributeValue("", "category4"));
						cat5 = Integer.parseInt(_parser.getAttributeValue("", "category5"));
						order = Integer.parseInt(_parser.getAttributeValue("", "order"));
					}
					break;

				case XmlPullParser.TEXT:
					if(tagName.equals("message")){

						attr = _parser.getText();

					}
					break;

				case XmlPullParser.END_TAG:
					name = _parser.getName();
					if(name.equals("agentshop_bookmark")){
						result.SetBookMark(cat1, cat2, cat3, cat4, cat5, order, attr);
						// Resetting here keeps one bookmark's message or numbers from carrying
						// over into the next element.
						attr = null;
						cat1 = 0;
						cat2 = 0;
						cat3 = 0;
						cat4 = 0;
						cat5 = 0;
						order = 0;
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
		return defaultUrl + "/agentshop/bookmark";
	}

}
