/*
 * Keeps the selected nation code in one static field shared across the process. It reads
 * INVALID_VALUE until setNation runs, and setNation accepts any int without checking it against
 * the constants.
 */
package com.DorviRa.Cabal.Nation;

public class NationMgr {
	
	//Nation Define
	static int nation = NationMgr.INVALID_VALUE;
	
	public final static int KOR = 0;

	public final static int US = 1;
	public final static int PH = 2;
	public final static int TH = 3;
	public final static int JP = 4;
	public final static int GSP = 5;
	
	/**
	 * Each test code is its base code plus 7, e.g. US 1 and US_TEST 8, GSP 5 and GSP_TEST 12.
	 */
	public final static int US_TEST = 8;
	public final static int PH_TEST = 9;
	public final static int TH_TEST = 10;
	public final static int JP_TEST = 11;
	public final static int GSP_TEST = 12;
	public final static int QA = 13;
	
	public final static int INVALID_VALUE = -1;
	
	public static int getNation(){
		return nation; 
	}
	
	public static void setNation(int _nation){
		nation = _nation;
	}

}
