/*
 * Holds a single notice as a five-element tuple. Each SetNotice call replaces the previous notice,
 * and GetNotice returns null before the first call.
 */
package com.DorviRa.Cabal.WebResult;

import com.DorviRa.Cabal.Data.Tuple5;

public class NoticeContentsResult extends WebResultBase{
	public void SetNotice(int index, int category, String datetime, String title, String contents)
	{
		notice = new Tuple5<Integer, Integer, String, String, String>(index, category, datetime, title, contents);
	}
	
	public Tuple5<Integer, Integer, String, String, String> GetNotice()
	{
		return notice;
	}
	
	Tuple5<Integer, Integer, String, String, String> notice;
	
}
