/*
 * Build switches held as constants; the three primitive ones are inlined into callers at compile
 * time.
 */
package com.DorviRa.Cabal.Define;

public class CustomDefine {
	public final static Boolean DEBUG = false;

	public final static boolean USEGSP = true;

	public final static boolean XMLTest = false;	// 개발서버 테스트용

	public final static boolean DELTHA = true;		// 안정서버 테스트용

}
