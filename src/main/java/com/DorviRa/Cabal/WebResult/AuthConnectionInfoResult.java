/*
 * Carries a URL and a session ID given to the constructor. The class offers only getters, and
 * either value may be null.
 */
package com.DorviRa.Cabal.WebResult;

public class AuthConnectionInfoResult extends WebResultBase{
	public AuthConnectionInfoResult(String url, String sessionID) {
		this.url = url;
		this.sessionID = sessionID;
	}
	
	public String GetUrl()
	{
		return url;
	}
	
	public String GetSessionID()
	{
		return sessionID;
	}
	
	String url;
	String sessionID;
}
