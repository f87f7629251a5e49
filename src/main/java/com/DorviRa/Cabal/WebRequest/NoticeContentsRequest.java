/*
 * Fetches one notice by index and builds a NoticeContentsResult from it. The notify element's
 * attributes give the index, category, date and title, and the text directly inside it gives the
 * contents. SetNotice is called once, after the whole document is read; if no notify element
 * appears, it is called with 0 and null values.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.NoticeContentsResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class NoticeContentsRequest extends WebRequestBase {

	int index;

	public NoticeContentsRequest(Context context, int index) {
		super(context);
		this.index = index;
	}

	@Override
	WebResultBase GetResult(XmlPullParser parser) {
		NoticeContentsResult result;
		try {
			result = new NoticeContentsResult();

			int event = parser.getEventType();

			// Set on each start tag and cleared on each end tag, so only text directly inside
			// notify counts as contents.
			String notice_tag = null;

			int noti_index = 0;
			int category = 0;
			String datetime = null;
			String title = null;
			String contents = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					notice_tag = parser.getName();
					if (notice_tag.equals("notify")) {
						noti_index = Integer.parseInt(parser.getAttributeValue("", "index"));
						category = Integer.parseInt(parser.getAttributeValue("", "category"));
						datetime = parser.getAttributeValue("", "datetime");
						title = parser.getAttributeValue("", "title");
					}
					break;
				case XmlPullParser.TEXT:
					if ("notify".equals(notice_tag)) {
						contents = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					notice_tag = null;
					break;
				}
				event = parser.next();
			}

			// If several notify elements appear, the last one's values are the ones passed here.
			result.SetNotice(noti_index, category, datetime, title, contents);
		} catch (Exception e) {
			return new WebResultBase(e.toString());
		}
		return result;
	}

	@Override
	String GetAddress() {
		return defaultUrl + "/notify/contents?index=" + index;
	}
}
