/*
 * Base result whose error state depends only on errorMsg: HasError is true for any non-empty
 * message, so a null or empty message counts as success.
 */
package com.DorviRa.Cabal.WebResult;

public class WebResultBase {
	WebResultBase(){}
	public WebResultBase(int errorCode, String errorMsg)
	{
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
	
	public WebResultBase(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}
	
	public boolean HasError()
	{
		return errorMsg != null && !errorMsg.equals("");
	}
	
	public String GetErrorMsg()
	{
		return errorMsg;
	}
	
	int errorCode;
	String errorMsg;
}
