/*
 * Holds the access key, auth data and signature from a login reply. IsValidResult is true only
 * once all three setters have received non-null values.
 */
package com.DorviRa.Cabal.WebResult;

public class AuthLoginResult extends WebResultBase{
	public void SetAccessKey(String accessKey)
	{
		this.accessKey = accessKey;
	}
	public void SetAuthData(String authData)
	{
		this.authData = authData;
	}
	public void SetSignature(String signature)
	{
		this.signature = signature;
	}
	
	public String GetAccessKey()
	{
		return accessKey;
	}
	public String GetAuthData()
	{
		return authData;
	}
	public String GetSignature()
	{
		return signature;
	}
	
	public boolean IsValidResult()
	{
		return accessKey != null && 
				authData != null && 
				signature != null;
	}
	
	
	String accessKey;
	String authData;
	String signature;
}
