/*
 * Reads the account connection info endpoint and returns an AuthConnectionInfoResult built from
 * the url and app_session_id attributes of the first account_connection_info element, stopping the
 * parse there.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.R;
import com.DorviRa.Cabal.WebResult.AuthConnectionInfoResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class AuthConnectionInfoRequest extends WebRequestBase {

	public AuthConnectionInfoRequest(Context _context) {
		super(_context);
	}
	
	@Override
	WebResultBase GetResult(XmlPullParser _parser) {
		try{
			
			String name;
            String url = null;
            String session = null;
            
            int eventType = _parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
            	if (eventType == XmlPullParser.START_TAG) {
            		
                	name = _parser.getName();
                	if(name.equals("account_connection_info")){
                		
                		url = _parser.getAttributeValue("", "url");
                		session = _parser.getAttributeValue("", "app_session_id");
                		
                		// Attributes missing from the element are passed on as null; nothing here
                		// checks them.
                		return new AuthConnectionInfoResult(url, session);

                	}
            	}
            	eventType = _parser.next();
            }
			
            // Reached only when the document ends without that element, in which case the
            // localized login connection error text is returned instead.
            return new WebResultBase(context.getString(R.string.login_connecting_error_msg));

		} catch(Exception e){
			
			return new WebResultBase(e.toString());

		}
	}

	@Override
	String GetAddress() {
		return defaultUrl + "/configuration/account_connection_info";
	}

}
