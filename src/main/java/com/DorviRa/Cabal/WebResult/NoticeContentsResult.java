package com.DorviRa.Cabal.WebResult;

import com.DorviRa.Cabal.Data.Tuple5;

public class NoticeContentsResult extends WebResultBase{
	public void SetNotice(int index, int option, String title, String contents, String regdate)
	{
		notice = new Tuple5<Integer, Integer, String, String, String>(index, option, title, contents, regdate);
	}
	
	public Tuple5<Integer, Integer, String, String, String> GetNotice()
	{
		return notice;
	}
	
	Tuple5<Integer, Integer, String, String, String> notice;
	
}
