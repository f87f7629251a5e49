/*
 * Holds one item's fields for DataManager to format into a display name. itemKey is read as hex at
 * fixed character positions, and color can be overwritten by DataManager's suffix helpers.
 */
package com.DorviRa.Cabal.Data;

public class ItemDefaultInfoData {
	public int itemKind;
	public int subIdx;
	public int enchant;
	public int epicNameId;
	public int stackableCount;
	public int color;
	/**
	 * Must hold at least 32 hex characters for the item kinds that DataManager decodes from it.
	 */
	public String itemKey;
	
	public int limitEnchant;
	public int limitEnchantMax;
	public boolean limitEnchantExist;
	public int divineUpgrade;
	public int divineUpgradeMax;
	public boolean divineUpgradeExist;
	/**
	 * Both constructors set this to -1, which GetItemName treats as having no force code, because
	 * it only checks values above -1.
	 */
	public int forceCode;
	
	public ItemDefaultInfoData() {
		super();
		forceCode = -1;
	}
	
	public ItemDefaultInfoData(int _itemKind, int _subIdx, int _enchant, int _epicNameId,int _stackableCount, int _color, String _itemKey, 
								int _limitEnchant, int _limitEnchantMax, boolean _limitEnchantExist, 
								int _divineUpgrade, int _divineUpgradeMax, boolean _divineUpgradeExist)
	{
		super();
		itemKind = _itemKind;
		subIdx = _subIdx;
		enchant = _enchant;
		epicNameId = _epicNameId;
		stackableCount = _stackableCount;
		color = _color;
		itemKey = _itemKey;
		
		limitEnchant = _limitEnchant;
		limitEnchantMax = _limitEnchantMax;
		limitEnchantExist = _limitEnchantExist;
		divineUpgrade = _divineUpgrade;
		divineUpgradeMax = _divineUpgradeMax;
		divineUpgradeExist = _divineUpgradeExist;
		forceCode = -1;
	}
}
