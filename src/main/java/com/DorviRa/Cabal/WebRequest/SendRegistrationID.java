/*
 * Sends a push registration id to the server, with a category and an on/off flag, built into the
 * query string by the constructor. GetAddress appends that query to the registration path.
 * GetResult does not read the response and returns a new AuthRelayResult every time.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;
import android.util.Log;

import com.DorviRa.Cabal.WebResult.AuthRelayResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class SendRegistrationID extends WebRequestBase {

	/**
	 * Each constant maps to a lowercase category string: Agent to "agent", Login to "login".
	 */
	public enum RegistrationType {
		Agent, Login
	};

	String subUrl;

	public SendRegistrationID(Context context, String push_id, RegistrationType type, boolean enabled) {
		super(context);

		String type_string = null;
		switch (type) {
			case Agent:
				type_string = "agent";
				break;
			case Login:
				type_string = "login";
				break;
		}
		// The id is URL-encoded so reserved characters survive in the query. enabled becomes "1"
		// or "0"; for example, an Agent request that is enabled ends in
		// "&category=agent&enabled=1".
		subUrl = "?id=" + URLEncoder.encode(push_id) + "&category=" + type_string + "&enabled=" + (enabled == true ? "1" : "0");
		// the registration id itself is kept out of the log
		Log.e("SendRegistrationID", "category=" + type_string + "&enabled=" + (enabled == true ? "1" : "0"));
	}

	@Override
	WebResultBase GetResult(XmlPullParser parser) {

		// The parser is ignored.
		return new AuthRelayResult();
	}

	@Override
	String GetAddress() {
		return defaultUrl + "/configuration/registration_id" + subUrl;
	}

}
