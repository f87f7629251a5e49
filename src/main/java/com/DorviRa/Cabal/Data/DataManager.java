/*
 * Turns numeric game ids into display text, using lookup tables inherited from DataLoader, and
 * offers one shared instance through GetInstance. Item names are built in layers: a base name from
 * kind and sub index, an epic word placed before or after it, an enchant level, a suffix read from
 * fixed hex positions of the item key for some kinds, a force code name and a stack count. Some
 * suffix helpers also write a display color back into the ItemDefaultInfoData they are given. The
 * agent shop methods walk five category levels; levels 2 to 5 return lists that start with a 0
 * entry, and levels 3 to 5 resolve ids through set tables.
 */
package com.DorviRa.Cabal.Data;

import android.content.Context;
import android.util.Pair;

import com.DorviRa.Cabal.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class DataManager extends DataLoader {
	//==========Handle txt data=================
	static DataManager instance;
	String accessKey;
	/**
	 * Created on the first call and reused afterwards, so every caller shares the same tables and
	 * access key.
	 */
	public static DataManager GetInstance(){
		if( instance == null){
			instance = new DataManager();
		}
		
		return instance;
	}
	
	//==========String format for android===========
	public static String format(String format, Object ...args)
	{
		// useFmt is inherited; when set, templates use MessageFormat placeholders such as {0},
		// otherwise String.format placeholders such as %d.
		if( useFmt )
			return MessageFormat.format(format, args);
		else
			return String.format(format, args);
	}
	
	//==========Get data from txt===========
	public void SetAccessKey(String accessKey){
		this.accessKey = accessKey;
	}
	
	public String GetAccessKey(){
		return accessKey;
	}
	
	/**
	 * Any exception during the lookup is swallowed and turned into an empty string; the same
	 * pattern is used for battle style, skill rank and item name lookups below.
	 */
	public String GetServerIdxText(int idx){
		try{
			return serverMap.get(idx);
		}
		catch(Exception e){
			
		}
		
		return "";
	}

	public String GetBattleStyleText(int battle){
		try{
			return battleStyleMap.get(battle);
		}
		catch(Exception e){
			
		}
		
		return "";
	}

	public String GetSkillRankText(int rank){
		try{
			return skillRankMap.get(rank);
		}
		catch(Exception e){
			
		}
		
		return "";
	}
	
	public String GetItemName(int itemKind, int subIdx ){
		try{
			return itemNameMap.get(new Pair<Integer, Integer>(itemKind, subIdx));
		}
		catch(Exception e){
			
		}
		
		return "";
	}
	
	/**
	 * isEpicPostfix, which is inherited, decides where the epic word goes, and an enchant above 0
	 * adds " + n". For example, base "Sword", epic word "Fine" and enchant 3 give "Sword Fine + 3"
	 * in postfix mode and "Fine Sword + 3" otherwise; enchant 0 adds nothing. Any exception yields
	 * "".
	 */
	public String GetItemName(int itemKind, int subIdx, int epicName, int enchant )
	{
		try
		{
			String epicNamePrefix = epicNameMap.get(epicName);
			
			//default postfix epic name
			if(isEpicPostfix)
			{
				return 
						GetItemName(itemKind, subIdx)  + 
						(epicNamePrefix != null ? (" " + epicNamePrefix) : "" ) + 
						(enchant > 0 ? (" + " + enchant) : "")
						;			
			}
			else
			{
				return 
						(epicNamePrefix != null ? (epicNamePrefix + " ") : "" ) +
						GetItemName(itemKind, subIdx)  + 
						(enchant > 0 ? (" + " + enchant) : "") 
						;
			}
			
		}
		catch(Exception e)
		{
		}
		
		return "";
	}
	
	/**
	 * Reads hex fields from itemKey, so the key must hold at least 32 hex characters; otherwise
	 * substring or parseInt throws, and no caller in this class catches it. Characters 24 to 28
	 * choose a word in groups of three values (5 to 7, 8 to 10, 11 to 13, 14 to 16), and every
	 * other value uses word 407.
	 */
	private String GetDivineSubName( String itemKey)
	{
		String temp = "";
		
		switch(Integer.parseInt(itemKey.substring(24, 28)  ,16))
		{
			case 5:
			case 6:
			case 7:
				temp += " :" + GetWordMessage(408);	
				break;
			case 8:
			case 9:
			case 10:
				temp += " :" + GetWordMessage(409);
				break;
			case 11:
			case 12:
			case 13:
				temp += " :" + GetWordMessage(410);
				break;
			case 14:
			case 15:
			case 16:
				temp += " :" + GetWordMessage(1841);
				break;
			default:
				temp += " :" + GetWordMessage(407);
				break;	
		}
		
		// A value of 0 at characters 20 to 24 returns early, so the "(n/15)" counter is left off.
		// Values with no case here add nothing but still get the counter.
		switch(Integer.parseInt(itemKey.substring(20, 24)  ,16) )
		{
			case 0: return temp; 
				
			case 22:
				temp += " " + GetWordMessage(49); 
				break;
			case 131:
			case 2:
			case 1:
				temp += " "+ GetWordMessage(1673);
				break;
			case 4:
				temp += GetWordMessage(1149); 
				break;
			case 5:
				temp += GetWordMessage(1150);
				break;
			case 6:
				temp += GetWordMessage(1151);
				break;
			case 7:
				temp += GetWordMessage(1152);
				break;
			case 3:
				temp += " " +  GetWordMessage(1674);
				break;
		}
		
		// The counter is read from characters 28 to 32 against a fixed maximum of 15; for example,
		// "000A" becomes " (10/15)".
		temp += " (" + Integer.parseInt(itemKey.substring(28, 32)  ,16) + "/";
			
		temp += "15" ; 
		
		temp += ")"; 
		
		return temp;
	}
	
	/**
	 * Characters 28 to 30 pick the word, and 0 returns an empty suffix. Otherwise the two hex
	 * digits at 30 to 32 are appended as a level; for example, "0C" becomes " + 12".
	 */
	private String GetLimitSealSubName(String itemKey)
	{
		String temp = "";
		
		switch(Integer.parseInt(itemKey.substring(28, 30)  ,16) )
		{
			case 0: return temp; 
			case 22: temp += " : " + GetWordMessage(49); break;
			case 131:
			case 2:
			case 1: temp += " : "+ GetWordMessage(1673); break;
			case 3: temp += " : " +  GetWordMessage(1674); break;
			case 4: 
			case 5: 
			case 6: 
			case 7: temp += " :" +  GetWordMessage(1716); break;
			default: 
				temp += " :";
				break;
		}
		
		temp += " + " + Integer.parseInt( itemKey.substring(30, 32)  ,16);
		
		return temp;
	}
	
	/**
	 * The count at characters 30 to 32 is capped at 4, so "07" shows " - (4/4)". As a side effect,
	 * data.color is set to -1 for a count of 0, to one color for counts 1 to 3, and to another at
	 * 4.
	 */
	private String GetCostumeEpicSealSubName(ItemDefaultInfoData data)
	{
		String temp = "";
		
		int cnt = Math.min( Integer.parseInt( data.itemKey.substring(30, 32)  ,16) , 4);
		
		temp += " - (" + cnt + "/4)";
		
		switch(cnt)
		{
			case 0: data.color = -1; break;
			case 1:
			case 2:
			case 3: data.color = 0xFF2FC800; break;
			default: data.color = 0xFF9D00FE; break;
		}
		
		return temp;
	}
	
	/**
	 * The single hex digit at position 16 selects one of four string resources and overwrites
	 * data.color; any other value returns "" and leaves color unchanged.
	 */
	private String GetHonorMedalSaver(ItemDefaultInfoData data, Context context)
	{
		String temp = "";
		
		int medalType = Integer.parseInt(data.itemKey.substring(16, 17), 16);
		
		switch(medalType)
		{
			case 1:
				temp += ":";
				temp += context.getString(R.string.honor_captain);
				data.color = 0xFF00C0FF;
				break;
			case 2:
				temp += ":";
				temp += context.getString(R.string.honor_general);
				data.color = 0xFF63FFA1;
				break;
			case 3:
				temp += ":";
				temp += context.getString(R.string.honor_commander);
				data.color = 0xFFFE00C1;
				break;
			case 4:
				temp += ":";
				temp += context.getString(R.string.honor_hero);
				data.color = 0xFFFEAC2C;
				break;
		}
		
		return temp;
	}
	
	/**
	 * Builds the full display name in this order: base name with epic word and enchant, then the
	 * kind-specific key suffix, then the force code name, then the stack count. The three kinds in
	 * the first case read two fields of the key as " (a/b)"; for example, "0003" at 24 to 28 and
	 * "0005" at 28 to 32 give " (3/5)".
	 */
	public String GetItemName(ItemDefaultInfoData data, Context context)
	{
		String itemName = GetItemName(data.itemKind, data.subIdx, data.epicNameId, data.enchant);
		
		switch(data.itemKind)
		{
			case 3191:
			case 3192:
			case 0x0200060B:
				itemName += (" (" + Integer.parseInt(data.itemKey.substring(24, 28 ), 16) + "/"+  Integer.parseInt(data.itemKey.substring(28, 32 ), 16 )) + ")";
				break;
			case 0x02000618:
				itemName += GetDivineSubName(data.itemKey);
				break;
			case 0x0200065B:
			case 0x0200065F:
				itemName += GetLimitSealSubName(data.itemKey);
				break;
			case 0x02000664:
				itemName += GetHonorMedalSaver(data, context);
				break;
			case 0x02000695:
				itemName += GetCostumeEpicSealSubName(data);
				break;
		}
		
		// forceCode 부분 처리
		if(data.forceCode > -1 )
		{
			String temp = GetForceCodeName(data.forceCode);
			if(temp != null)
				itemName += "-" +temp;
		}
		
		// A stackable count of 0 means no " X n" part is added.
		if(data.stackableCount != 0 )
			itemName = itemName + " X " + data.stackableCount;
		
		return itemName;
	}
	
	/**
	 * Returns a format template, not finished text: the caller must fill %d. The "%%" suffix then
	 * prints as a single percent sign. An unknown code still yields a usable template that starts
	 * with "unknown force: ".
	 */
	public String GetForceCodeText(int forceCode, boolean isPlus){
		String strPlus = "";
		if( isPlus )
			strPlus = "+";
		
		Pair<String, String> m = forceNameMap.get(forceCode);
		if(m == null )
			return "unknown force: " + strPlus + "%d";
		else
			return m.first + " : " + strPlus + "%d" + GetForceCodeSuffix(forceCode);
	
	}
	
	public String GetForceCodeName(int forceCode){
		String temp;
		
		Pair<String, String> m = forceNameMap.get(forceCode);
		if( m == null )
			temp = null;
		else
			temp = m.first;
		
		return temp;
	}

	/**
	 * Every returned tag is meant to be placed inside a String.format template, which is why the
	 * percent sign is doubled.
	 */
	public String GetForceCodeSuffix(int forceCode)
	{
		String tag = "";
		
		switch(forceCode)
		{
			case 8: 
			case 9: 
			case 43: 
			case 44: 
			case 56: 
			case 57: 
			case 124: 
			case 125:
				tag = "%%"; 
				break;
				
			case 70: 
				tag = GetWordMessage(39); 
				break;
				
			case 28:
			case 29: 
			case 30: 
			case 31: 
			case 32: 
			case 33: 
			case 34: 
			case 35: 
			case 36: 
			case 77: 
			case 83: 
			case 85: 
			case 114: 
			case 116: 
			case 25:
			case 97: 
			case 98: 
			case 99: 
			case 101: 
			case 102: 
			case 103: 
			case 49: 
			case 50: 
			case 51: 
			case 52: 
			case 127: 
			case 128: 
			case 129: 
			case 130: 
			case 131: 
			case 106: 
			case 107: 
			case 108: 
			case 109: 
			case 110: 
			case 111: 
			case 112: 				
				tag = "%%";
				break;
			default:
				tag = "";
				break;
		}
			
		return tag;
	}
		
	/**
	 * A missing entry becomes "", so the many concatenations in this class never insert the text
	 * "null".
	 */
	public String GetWordMessage(int idx){
		String wordTxt = wordMap.get(idx);
		if( wordTxt == null )
			wordTxt = "";
		return wordTxt;
	}
	
	public String GetVarMessage(int idx){
		String varTxt = varMsgMap.get(idx);
		if( varTxt == null )
			varTxt = "";
		return varTxt;
	}
	
	/**
	 * Underscores in the stored description become line breaks. Unlike the other text lookups, a
	 * missing description returns null.
	 */
	public String GetDesc(int itemKind, int subIdx){
		String desc = descMap.get(new Pair<Integer, Integer>(itemKind, subIdx));
		
		if( desc == null )
			return null;
		return desc.replace("_", "\n");
	}
	
	//=========Shop category===========
	public ArrayList<Integer> GetAgentShopCategory_1(){
		// Copying into a new list means the caller can change the result without touching
		// categoryDisplay1.
		ArrayList<Integer> nList = new ArrayList<Integer>();
		nList.addAll(categoryDisplay1);
		return nList;
	}
	
	public String GetAgentShopCategoryName_1(int idx)
	{
		return categoryNameMap1.get(idx);
	}
	
	/**
	 * Index 0 is always put first, followed by the children of idx if any exist, so the result is
	 * never empty.
	 */
	public ArrayList<Integer> GetAgentShopCategory_2(int idx){
		ArrayList<Integer> nList = new ArrayList<Integer>();
		
		nList.add(0);
		
		if( categoryDisplay2.containsKey(idx) )
			nList.addAll(categoryDisplay2.get(idx));
		
		return nList;
	}
	
	public String GetAgentShopCategoryName_2(int idx)
	{
		return categoryNameMap2.get(idx);
	}
	
	/**
	 * categoryDisplay3 maps idx to set ids, and each set id found in categoryDisplaySet3 adds its
	 * members to one flat list, in order, after the leading 0.
	 */
	public ArrayList<Integer> GetAgentShopCategory_3(int idx){
		ArrayList<Integer> nList = categoryDisplay3.get(idx);
		ArrayList<Integer> restList = new ArrayList<Integer>();
		
		if( nList == null ){
			nList = new ArrayList<Integer>();
		}
		
		restList.add(0);
		for( int i=0; i<nList.size(); i++ )
		{ 
			if( categoryDisplaySet3.containsKey(nList.get(i)) == true )
				restList.addAll(categoryDisplaySet3.get(nList.get(i)));
		}
		
		return restList;
	}
	
	public String GetAgentShopCategoryName_3(int idx)
	{
		return categoryNameMap3.get(idx);
	}
	
	// category4 조건에 쓰이는 category3 값을 item으로 찾는다
	public int GetAgentShopCategory_3FromItem( int idx, int item){
		// Scanning the keys only matches idx itself, so this acts as a direct lookup. It returns
		// the first set id under idx whose member list contains item, or 0 when idx is unknown or
		// no set holds item.
		for( int key : categoryDisplay3.keySet())
		{
			if(key == idx)
			{
				ArrayList<Integer> nList =  categoryDisplay3.get(key);
				
				for(int i =0; i <  nList.size() ; i++ )
				{
					if( categoryDisplaySet3.containsKey(nList.get(i)) == true 
						&& categoryDisplaySet3.get(nList.get(i)).contains(item) )
					{
						return nList.get(i);						
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * An unknown idx3 returns just the 0 entry. When idx3 has exactly one set, that set id forms
	 * the key and idx2 is ignored.
	 */
	public ArrayList<Integer> GetAgentShopCategory_4(int idx3, int idx2){
		ArrayList<Integer> nList = new ArrayList<Integer>();
		nList.add(0);
		
		ArrayList<Integer> cList3 = categoryDisplay3.get(idx3);
		
		if( cList3 == null ) return nList;
		if( cList3.size() == 1 )
		{	
			Pair<Integer, Integer> key = new Pair<Integer, Integer>(idx3, cList3.get(0));
			if( categoryDisplay4.containsKey(key) )
			{		
				int setIdx = categoryDisplay4.get(key);
				nList.addAll(categoryDisplaySet4.get(setIdx));
			}
		}
		else 
		{
			// With several sets, idx2 is treated as an item and replaced by the id of the set that
			// contains it; 0 results when none does, and the key is then usually absent.
			idx2 = GetAgentShopCategory_3FromItem(idx3, idx2);
			
			Pair<Integer, Integer> key = new Pair<Integer, Integer>(idx3, idx2);
			if( categoryDisplay4.containsKey(key) )
			{		
				int setIdx = categoryDisplay4.get(key);
				nList.addAll(categoryDisplaySet4.get(setIdx));
			}
		}
		
		
		
		return nList;
	}
	
	public String GetAgentShopCategoryName_4(int idx)
	{
		return categoryNameMap4.get(idx);
	}
	
	public ArrayList<Integer> GetAgentShopCategory_5(int idx){
		ArrayList<Integer> nList = new ArrayList<Integer>();
		nList.add(0);
		
		if( categoryDisplay5.containsKey(idx) )
		{
			int setIdx = categoryDisplay5.get(idx);
			nList.addAll(categoryDisplaySet5.get(setIdx));
		}
		
		return nList;
	}
	
	public String GetAgentShopCategoryName_5(int idx)
	{
		return categoryNameMap5.get(idx);
	}
	
	/**
	 * Each "%%" in format is reduced to "%", so a template such as "%%s > %%s" becomes "%s > %s"
	 * before the five level names are filled in. A missing name prints as "null".
	 */
	public String GetAgentShopCategoryNameAll(String format, int idx1, int idx2, int idx3, int idx4, int idx5)
	{
		String categoryName = 
				String.format(format.replace("%%", "%"),
						categoryNameMap1.get(idx1),
						categoryNameMap2.get(idx2),
						categoryNameMap3.get(idx3),
						categoryNameMap4.get(idx4),
						categoryNameMap5.get(idx5));
		
		return categoryName;
	}
	
	public String GetSkillName(int idx){
		return skillNameMap.get(idx);
	}

	/**
	 * The thresholds are powers of ten from 100,000 to 10,000,000,000; for example, 250,000,000
	 * fails the two higher tests and matches the 100,000,000 branch. Anything below 100,000 gets
	 * opaque white.
	 */
	public int GetAlzColor(long alz)
	{
		if(alz >= 10000000000L)
			return 0xff63ffa1;
		else if(alz >= 1000000000L)
			return 0xff829cff;
		else if(alz >= 100000000L)
			return 0xffff8e56;
		else if(alz >= 10000000L)
			return 0xff2fc800;
		else if(alz >= 1000000L)
			return 0xff4bf0ff;
		else if(alz >= 100000L)
			return 0xffffea8a;
		else
			return 0xFFFFFFFF;
	}

}
