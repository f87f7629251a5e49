/*
 * Builds a list of notice headers, each an index, a category, a datetime string and a title, in
 * the order SetNoticeTitle is called. The getter hands back the list itself.
 */
package com.DorviRa.Cabal.WebResult;

import com.DorviRa.Cabal.Data.Tuple4;

import java.util.ArrayList;

public class NoticeTitleResult extends WebResultBase{
	
	public void SetNoticeTitle(int index, int category, String datetime, String title)
	{
		noticeTitleList.add(new Tuple4<Integer, Integer, String, String>(index, category, datetime, title));
	}
	
	public ArrayList<Tuple4<Integer, Integer, String, String>> GetNoticeTitleList()
	{
		return noticeTitleList;
	}

	ArrayList<Tuple4<Integer, Integer, String, String>> noticeTitleList = new ArrayList<Tuple4<Integer,Integer,String,String>>();
}
