/*
 * Calls the account logout endpoint with the URL-encoded registration id, ignores the response
 * body, and always returns a new AuthRelayResult.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.AuthRelayResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class AuthLogoutRequest extends WebRequestBase {

	String subURL;
	
	public AuthLogoutRequest(Context _context, String _registrationID) {
		super(_context);
		
		// Encoding keeps characters such as & or = in the id from splitting the query string.
		subURL = "?registration_id=" + URLEncoder.encode(_registrationID);
	}

	@Override
	WebResultBase GetResult(XmlPullParser _parser) {
		
		return new AuthRelayResult();
		
	}

	@Override
	String GetAddress() {
		return defaultUrl + "/account/account_logout" + subURL;
	}
	
}
