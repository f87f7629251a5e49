/*
 * Parses the detailed character sheet into the shared CharacterInfoManager singleton after calling
 * its InitDetailInfo. Known tags fill typed fields, and crate fills two statusMap keys. Equipment
 * and item tags feed InsertItem, and any other start tag is stored in statusMap under its own name
 * with its value attribute. Any parse failure returns a result holding the exception text instead
 * of the DetailCharInfoResult.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.Data.CharacterInfoManager;
import com.DorviRa.Cabal.WebResult.DetailCharInfoResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class CharDetailInfoRequest extends WebRequestBase {
	

	public CharDetailInfoRequest(Context context){
		super(context);
	}

	@Override
	WebResultBase GetResult(XmlPullParser xmlParser) {
		
		try {
			
			CharacterInfoManager infoManager = CharacterInfoManager.GetInstance();
			
			WebResultBase result = new DetailCharInfoResult();
			infoManager.InitDetailInfo();
			
			int eventType = xmlParser.getEventType();
			String tag;
			// Slot type from the latest equipment tag; item tags use it until the next equipment
			// tag, and items that come before any equipment tag get 0.
			int equipIndex=0;
			while(eventType!= XmlPullParser.END_DOCUMENT){
				
				switch(eventType){
				case XmlPullParser.START_TAG:
				{
					tag = xmlParser.getName();
					// Tags not matched in this chain, including container tags, go to statusMap
					// under the tag name; a tag with no value attribute stores null, as
					// getAttributeValue returns null for absent attributes.
					if(tag.equals("hp")){
						infoManager.currentHp = Integer.parseInt(xmlParser.getAttributeValue("", "current"));				
						infoManager.maxHp = Integer.parseInt(xmlParser.getAttributeValue("", "max"));				
					}else if(tag.equals("mp")){
						infoManager.currentMp = Integer.parseInt(xmlParser.getAttributeValue("", "current"));				
						infoManager.maxMp = Integer.parseInt(xmlParser.getAttributeValue("", "max"));
					}else if(tag.equals("honor")){
						infoManager.honorRank = Integer.parseInt(xmlParser.getAttributeValue("", "rank"));
						infoManager.honorPoint = Long.parseLong(xmlParser.getAttributeValue("", "point"));
						infoManager.honorRate = Double.parseDouble(xmlParser.getAttributeValue("", "rate"));						
					}else if(tag.equals("ap")){
						infoManager.ap = Integer.parseInt(xmlParser.getAttributeValue("", "point"));
						
					}else if(tag.equals("war_exp")){
						infoManager.warExp = Integer.parseInt(xmlParser.getAttributeValue("", "point"));
					}else if(tag.equals("war_rank")){
						infoManager.currentWarRank = Integer.parseInt(xmlParser.getAttributeValue("", "current"));
						infoManager.prevWarRank = Integer.parseInt(xmlParser.getAttributeValue("", "prev"));
					}else if(tag.equals("str")){
						infoManager.Str = Integer.parseInt(xmlParser.getAttributeValue("", "value"));
					}else if(tag.equals("int")){
						infoManager.Int = Integer.parseInt(xmlParser.getAttributeValue("", "value"));
					}else if(tag.equals("dex")){
						infoManager.Dex = Integer.parseInt(xmlParser.getAttributeValue("", "value"));
					}else if(tag.equals("crate")){
						// Critical rate and its cap are kept as raw strings, not parsed.
						infoManager.statusMap.put("criRate", xmlParser.getAttributeValue("", "value"));
						infoManager.statusMap.put("criLimit", xmlParser.getAttributeValue("", "max"));
					}else if(tag.equals("equipment")){
						equipIndex = Integer.parseInt(xmlParser.getAttributeValue("", "type"));
					}else if(tag.equals("item")){
						// The color is read as hex into a long and narrowed to int, keeping all 32
						// bits: "FF00FF00" becomes -16711936, whereas Integer.parseInt would throw
						// for any value above 7FFFFFFF.
						infoManager.InsertItem(equipIndex,Integer.parseInt(xmlParser.getAttributeValue("", "index")),Integer.parseInt(xmlParser.getAttributeValue("", "sub_index")),Integer.parseInt(xmlParser.getAttributeValue("", "enchant")),
								Integer.parseInt(xmlParser.getAttributeValue("", "epic_name_id")),Integer.parseInt(xmlParser.getAttributeValue("", "count")),(int) Long.parseLong(xmlParser.getAttributeValue("", "color"), 16),xmlParser.getAttributeValue("", "item_key"));
					}
					else
						infoManager.statusMap.put(tag, xmlParser.getAttributeValue("", "value"));
					break;
				}
				}
				
				eventType = xmlParser.next();
			}
			return result;
		} catch (Exception e) {
			return new WebResultBase(e.toString());
		}
	}

	@Override
	String GetAddress() {
		return defaultUrl+"/account/character_info";
	}
}
