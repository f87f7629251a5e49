package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.NoticeTitleResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fetches the list of notice titles. For every notify start tag it adds one title entry through
 * SetNoticeTitle.
 */
public class NoticeTitleRequest extends WebRequestBase {

	public NoticeTitleRequest(Context context) {
		super(context);
	}

	@Override
	WebResultBase GetResult(XmlPullParser parser) {
		NoticeTitleResult result;
		try {
			result = new NoticeTitleResult();

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("notify")) {
						// The second argument is taken from the element's second attribute by
						// position, not by name, so it depends on the server's attribute order.
						result.SetNoticeTitle(
								Integer.parseInt(parser.getAttributeValue("", "index")),
								Integer.parseInt(parser.getAttributeValue(1)),
								parser.getAttributeValue("", "datetime"),
								parser.getAttributeValue("", "title"));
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
		// The index query value is fixed at 0.
		return defaultUrl + "/notify/title?index=0";
	}
}
