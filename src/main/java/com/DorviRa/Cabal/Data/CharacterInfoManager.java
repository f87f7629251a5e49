/*
 * Holds the selected character's summary and detailed stats as one shared instance obtained
 * through GetInstance. Summary fields use -1 (name null) as an unset marker, so a caller resets
 * them with InitDefaultInfo, fills them, then checks IsValidDefaultInfoResult. Detailed stats and
 * the equipment map are reset together by InitDetailInfo.
 */
package com.DorviRa.Cabal.Data;

import java.util.HashMap;

public class CharacterInfoManager {
	public int serverIdx;
	public int characterIdx;
	public int nation; 
	public String name;
	public int battleStyle;
	public long alz;
	public int level;
	
	public int currentHp = 0;
	public int maxHp = 0;
	public int currentMp = 0;
	public int maxMp = 0;
	public int honorRank = 0;
	public long honorPoint = 0;
	public double honorRate = 0;
	public int ap = 0;
	public int warExp = 0;
	public int currentWarRank = 0;
	public int prevWarRank = 0;
	public int Str = 0;
	public int Int = 0;
	public int Dex = 0;
	/**
	 * Keyed and valued by strings; none of the methods here touch it, so InitDetailInfo leaves it
	 * as is.
	 */
	public HashMap<String,String> statusMap = new HashMap<String, String>();
	
	/**
	 * Keyed by the equipMode passed to InsertItem, so each equip slot holds at most one item.
	 */
	public HashMap<Integer, ItemDefaultInfoData> equipment = new HashMap<Integer, ItemDefaultInfoData>();
	
	static CharacterInfoManager instance;
	
	public void InitDefaultInfo()
	{
		this.serverIdx = -1;
		this.characterIdx = -1;
		this.level = -1;
		this.battleStyle = -1;
		this.nation = -1;
		this.alz = -1;
		this.name = null;
	}
	
	public boolean IsValidDefaultInfoResult()
	{
		return serverIdx != -1 && characterIdx != -1 && level != -1
				&& battleStyle != -1 && nation != -1 && alz != -1 && name != null;
	}
	
	/**
	 * Created lazily on the first call; later calls return that same object, so all callers share
	 * its state.
	 */
	public static CharacterInfoManager GetInstance()
	{
		if(instance == null) {
			instance = new CharacterInfoManager();
		}
		return instance;
	}
	
	public void InsertItem(int equipMode, int itemKind, int subIdx, int enchant, int epicNameId, int stackableCount, int color, String itemKey)
	{
		// put replaces any item already stored under the same equipMode; the trailing constructor
		// arguments are fixed to zero or false.
		equipment.put(equipMode, new ItemDefaultInfoData(itemKind, subIdx, enchant, epicNameId, stackableCount, color, itemKey, 0, 0, false, 0, 0, false));
	}
	
	public void InitDetailInfo()
	{
		this.currentHp = 0;
		this.maxHp = 0;
		this.currentMp = 0;
		this.maxMp = 0;
		this.honorRank = 0;
		this.honorPoint = 0;
		this.honorRate = 0;
		this.ap = 0;
		this.warExp = 0;
		this.currentWarRank = 0;
		this.prevWarRank = 0;
		this.Str = 0;
		this.Int = 0;
		this.Dex = 0;
		
		equipment.clear();
	}
}
