/*
 * Loads either the default character's summary or a chosen character's summary into the shared
 * CharacterInfoManager singleton. The no-argument constructor targets the default-character
 * endpoint. The index constructor targets character selection and puts the server and character
 * indices in the query. GetResult walks the XML events and writes fields straight into the
 * manager. It then asks the manager whether the data is valid, returning a DefaultCharInfoResult
 * or a result carrying the failed_msg string resource.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.Data.CharacterInfoManager;
import com.DorviRa.Cabal.R;
import com.DorviRa.Cabal.WebResult.DefaultCharInfoResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class CharDefaultInfoRequest  extends WebRequestBase {
	enum Type{
		DEFAULT,
		SELECTED,
	}
	String subUrl;
	Type type;
	public CharDefaultInfoRequest(Context context) {
		super(context);
		type = Type.DEFAULT;
	}
	public CharDefaultInfoRequest(Context context,int serverIdx,int charIdx){
		super(context);
		type = Type.SELECTED;
		subUrl = "?server_index="+serverIdx+"&character_index="+charIdx;
	}
	

	@Override
	WebResultBase GetResult(XmlPullParser xmlParser) {
		try {
			
			CharacterInfoManager infoManager = CharacterInfoManager.GetInstance();
		
			infoManager.InitDefaultInfo();
			
			WebResultBase result = new DefaultCharInfoResult();
			
			int eventType = xmlParser.getEventType();
			while(eventType!= XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
				{
					String tag = xmlParser.getName();
					if(tag.equals("character")){
						// A missing attribute gives null and parseInt then throws, so the catch
						// returns the exception text as the result; if several character tags
						// appear, the last one wins.
						infoManager.serverIdx = Integer.parseInt(xmlParser.getAttributeValue("", "server_index"));
						infoManager.characterIdx = Integer.parseInt(xmlParser.getAttributeValue("", "character_index"));
						infoManager.level = Integer.parseInt(xmlParser.getAttributeValue("", "level"));
						infoManager.battleStyle = Integer.parseInt(xmlParser.getAttributeValue("", "class"));
						infoManager.nation = Integer.parseInt(xmlParser.getAttributeValue("", "nation"));
						infoManager.alz = Long.parseLong(xmlParser.getAttributeValue("", "alz"));
					}
					break;
				}
				case XmlPullParser.TEXT:
					// Any non-whitespace text anywhere in the document becomes the name, and the
					// last such text wins.
					if(!xmlParser.isWhitespace())
						infoManager.name = xmlParser.getText();
					break;
				}
				eventType = xmlParser.next();
			}
			if(!infoManager.IsValidDefaultInfoResult()){
				result = new WebResultBase(context.getString(R.string.failed_msg));				
			}
			return result;
		} catch (Exception e) {
			return new WebResultBase(e.toString());
		}
	
	}

	@Override
	String GetAddress() {
		if(type==Type.DEFAULT)
			return defaultUrl+"/account/character_default";
		else
			return defaultUrl+"/account/character_select"+subUrl;
	}

}
