/*
 * Builds the list of the account's characters from an XML response. Each character element's
 * attributes are held in local variables, and the text seen before its closing tag becomes the
 * name. At each closing character tag one entry is committed through SetMyCharacter, and the
 * locals are reset so values do not carry over to the next character.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.MyCharactersResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class MyCharactersRequest extends WebRequestBase {
	
	public MyCharactersRequest(Context context) {
		super(context);
	}

	@Override
	WebResultBase GetResult(XmlPullParser parser) {
		MyCharactersResult result;
		try {
			result = new MyCharactersResult();
			int event = parser.getEventType();
			
			String name = null;
			int server_index = 0;
			int character_index = 0;
			int level = 0;
			int character_class = 0;
			int nation = 0;
			
			while(event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				// Numeric attributes are read on the opening tag, and any missing one throws.
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if(tag.equals("character")) {
						
						server_index = Integer.parseInt(parser.getAttributeValue("", "server_index"));
						character_index = Integer.parseInt(parser.getAttributeValue("", "character_index"));
						level = Integer.parseInt(parser.getAttributeValue("", "level"));
						character_class = Integer.parseInt(parser.getAttributeValue("", "class"));
						nation = Integer.parseInt(parser.getAttributeValue("", "nation"));
					}
					break;
				// Every text event overwrites name. The name committed is therefore the last text
				// seen before the closing tag; for <character ...>Abc</character> that is "Abc".
				case XmlPullParser.TEXT:
					name = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("character")) {
						result.SetMyCharacter(server_index, character_index, level, character_class, nation, name);

						// The reset means a character with no text content is committed with a
						// null name, not the previous character's name.
						name = null;
						server_index = 0;
						character_index = 0;
						level = 0;
						character_class = 0;
						nation = 0;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			return new WebResultBase(e.toString());
		}
		return result;
	}

	@Override
	String GetAddress() {
		return defaultUrl + "/account/character_all";
	}
}
