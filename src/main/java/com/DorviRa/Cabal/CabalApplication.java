/*
 * Keeps app-wide state for the process: the CharacterInfoSet preferences with one shared editor,
 * an in-memory SetMyCharacterInfo2 object and a default server and character index pair.
 */
package com.DorviRa.Cabal;

import android.app.Application;
import android.content.SharedPreferences;

public class CabalApplication extends Application {
	private SharedPreferences settingData;
	private SharedPreferences.Editor settingDataEditor;
	
	private SetMyCharacterInfo2 myCharInfo;
	
	private int defaultCharServerIdx;
	private int defaultCharCharacterIdx;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		this.settingData = getSharedPreferences(CabalUtil.CharacterInfoSet, MODE_PRIVATE);
		// One editor is shared by every caller of getSettingDataEditor, so pending changes from
		// different callers are written together when any of them commits.
		this.settingDataEditor = settingData.edit();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public SharedPreferences getSettingData() {
		return this.settingData;
	}
	
	public SharedPreferences.Editor getSettingDataEditor() {
		return this.settingDataEditor;
	}
	
	public void setCharInfo(SetMyCharacterInfo2 obj) {
		this.myCharInfo = obj;
	}
	
	public SetMyCharacterInfo2 getCharInfo() {
		return this.myCharInfo;
	}
	
	/**
	 * Kept only in memory here; both values are 0 until set.
	 */
	public void setdefaultCharIdx(int serverIdx, int characterIdx) {
		this.defaultCharServerIdx = serverIdx;
		this.defaultCharCharacterIdx = characterIdx;
	}
	
	public int getdefaultCharServerIdx() {
		return this.defaultCharServerIdx;
	}
	
	public int getdefaultCharCharacterIdx() {
		return this.defaultCharCharacterIdx;
	}
}
