/*
 * Holds one static, initially null MainActivity reference and string constants that name
 * SharedPreferences files and their keys; LoginActivity uses GetLoginSettingData as its file name
 * and the Saved* keys for the ID, password, nation and auto-login flag.
 */
package com.DorviRa.Cabal;

public class CabalUtil {
	public static MainActivity mainActivityInstance = null;

	public static final String GetLoginSettingData = "LoginSet";
	public static final String SavedID = "ID";
	public static final String SavedPW = "Password";
	public static final String SavedNation = "Nation";
	public static final String SavedAutoLogin = "AutoLogin";
	public static final String SavedServerIdx = "ServerIdx";
	public static final String SavedCharacterIdx = "CharacterIdx";

	public static final String LoginPush = "LoginPush";
	public static final String AgentshopPush = "AgentshopPush";
	public static final String RegistrationID = "RegistrationID";

	public static final String SearchInfoSet = "SearchInfo";
	public static final String CharacterInfoSet = "CharacterInfo";

	public static final String GetRegistrationSettingData = "RegistrationSet";
}
