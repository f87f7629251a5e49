/*
 * Reads the latest version of each downloadable data set, plus the data URL, from an XML list.
 * Each data element's name attribute selects which version setter receives its version value. The
 * text inside data_url becomes the URL. If IsValidResult rejects the filled result, a localised
 * failure message is returned in place of it.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.R;
import com.DorviRa.Cabal.WebResult.DataVersonResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class NewestDataVersonRequest extends WebRequestBase {
	DataDownLoad download;

	public NewestDataVersonRequest(Context context) {
		super(context);
	}

	@Override
	WebResultBase GetResult(XmlPullParser parser) {
		DataVersonResult result;
		try {
			result = new DataVersonResult();
			int event = parser.getEventType();

			// Holds the most recent start tag until an end tag clears it, so that only text
			// directly inside data_url is taken as the URL.
			String tag = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equals("data")) {
						String name = parser.getAttributeValue("", "name");
						int value = Integer.parseInt(parser.getAttributeValue("", "version"));

						// Names not listed here are skipped, but their version attribute has
						// already been parsed, so a non-numeric version still throws.
						if (name.equals("const_msg")) {
							result.SetConstMsgVer(value);
						} else if (name.equals("agentshop")) {
							result.SetAgentShopVer(value);
						} else if (name.equals("item_name")) {
							result.SetItemNameVer(value);
						} else if (name.equals("force_name")) {
							result.SetForceCodeVer(value);
						} else if (name.equals("message")) {
							result.SetMessageVer(value);
						} else if (name.equals("epic_name")) {
							result.SetEpicNameVer(value);
						} else if (name.equals("desc")) {
							result.SetDescVer(value);
						} else if (name.equals("skill_name")) {
							result.SetSkillNameVer(value);
						}
					}
					break;
				case XmlPullParser.TEXT:
					if ("data_url".equals(tag)) {
						result.SetUrl(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					tag = null;
					break;
				}
				event = parser.next();
			}

			if (result.IsValidResult() == false) {
				// Uses the string resource data_loading_failed_msg from the inherited context.
				return new WebResultBase(this.context.getString(R.string.data_loading_failed_msg));
			}
		} catch (Exception e) {
			return new WebResultBase(e.toString());
		}
		return result;
	}

	@Override
	String GetAddress() {
		return defaultUrl + "/data/data_list";
	}
}
