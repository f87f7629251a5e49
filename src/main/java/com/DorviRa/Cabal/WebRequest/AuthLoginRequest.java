/*
 * Targets the /post path under the authentication URL given to the constructor, which replaces the
 * inherited default URL, and sets the request type to FOR_AUTH. The access_key, auth_data and
 * signature texts from the response are collected into an AuthLoginResult. That result is returned
 * only when IsValidResult accepts it; otherwise the localized connection error is returned.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.R;
import com.DorviRa.Cabal.WebResult.AuthLoginResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class AuthLoginRequest extends WebRequestBase{
	//인증
	String subUrl = "/post";
	
	public AuthLoginRequest(Context _context, String _defaultUrl){
		super(_context);
		type = HttpType.FOR_AUTH;
		defaultUrl = _defaultUrl;
	}
	
	@Override
	WebResultBase GetResult(XmlPullParser _parser) {
		try{
			AuthLoginResult result = new AuthLoginResult();
			
			String name = null;
			String tagName = null;
			
			int eventType = _parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch(eventType){
					case XmlPullParser.START_TAG:
						name = _parser.getName();
						tagName = name;
						break;

					case XmlPullParser.TEXT:
						
						if(tagName != null){
						
							String attr = _parser.getText();
							
							if(tagName.equals("access_key")) {
								
								result.SetAccessKey(attr);
							} else if(tagName.equals("auth_data")) {
								result.SetAuthData(attr);
								
							} else if(tagName.equals("signature")) {
								
								result.SetSignature(attr);
							}
						}
						// Clearing tagName after the first text node and at every end tag means
						// only text directly inside a start tag is matched, so whitespace between
						// elements cannot overwrite a value.
						tagName = null;
						break;
					case XmlPullParser.END_TAG:
						name = _parser.getName();
						tagName = null;
						break;
				}
				eventType = _parser.next();
			}

			if(result.IsValidResult()) {
				return result;
			} else {
				return new WebResultBase(context.getString(R.string.login_connecting_error_msg));
			}
			
		} catch(Exception e){
			
			return new WebResultBase(e.toString());

		}
	}

	@Override
	String GetAddress() {
		return defaultUrl + subUrl;
	}

}
