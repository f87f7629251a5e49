/*
 * Builds the authorization relay address from auth data, a signature, a locale and the app
 * version; the response body is never read, and each parse just yields a new AuthRelayResult.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;
import android.net.Uri;

import com.DorviRa.Cabal.WebResult.AuthRelayResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class AuthRelayRequest extends WebRequestBase {
	String subUrl;
	public AuthRelayRequest(Context context, String authData, String signature,Locale locale,int appVersion){
		super(context);
		// For Locale en_US this gives "eng_US", because getISO3Language returns the three-letter
		// language code.
		String localeString = locale.getISO3Language()+"_"+locale.getCountry(); 
		subUrl = "/account/authorization_relay?auth_data="+Uri.encode(authData)+"&signature="+Uri.encode(signature)+"&locale="+localeString+"&app_version="+appVersion;
	}
	@Override
	WebResultBase GetResult(XmlPullParser xmlParser) {

		return new AuthRelayResult();
	}

	@Override
	String GetAddress() {
		return defaultUrl+subUrl;
	}

}
