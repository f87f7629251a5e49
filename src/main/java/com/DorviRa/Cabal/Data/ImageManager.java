/*
 * Maps game indexes to Android drawable resource ids by building resource names and looking them
 * up with getIdentifier, which returns 0 when no drawable has that name. The shared instance and
 * the Context it uses are static, and every GetInstance call replaces the Context, so lookups use
 * whichever Context was passed last. Equipment image names are joined from a class-specific prefix
 * or weapon part, a slot type and a suffix.
 */
package com.DorviRa.Cabal.Data;

import android.content.Context;

public class ImageManager {
	static Context context;
	
	//Handle image data========
	static ImageManager instance;
	
	public static ImageManager GetInstance(Context context){
		if( instance == null ){
			instance = new ImageManager();
		}
		
		ImageManager.context = context;
		return instance;
	}
	
	/**
	 * The declaration order matters: battleStyleImage and the battleIdx arguments are indexed by
	 * ordinal, with None at 0.
	 */
	public enum BattleStyle{
		None,
		Warrior,
		Blader,
		Wizard,
		ForceArcher,
		ForceSielder,
		ForceBlader,
		Gladiator,
		ForceGunner,
		DarkMage
	}
	
	//Get image from Nation=========
	String[] nationImage = {
		null, "cha_capella", "cha_procyon", null
	};
	
	/**
	 * Ten entries, one for each BattleStyle ordinal, with no image for None.
	 */
	String[] battleStyleImage = {
			null, "warrior", "blader", "wizard", "forcearcher", "forceshielder", "forceblader", "gladiator", "forcegunner", "darkmage"
	};
	
	/**
	 * Slots 0 to 3 get an armor prefix shared by a group of three classes; slots 4 and 5 get a
	 * full weapon name; every other slot, and None, gets "". For example, Warrior at slot 0 gives
	 * "am_", which later becomes "am_helmet".
	 */
	private String GetEquipDetailByBattleStyle(BattleStyle battle, int slotIdx){
		String str = "";
		
		switch( slotIdx ){
			case 0: case 1: case 2: case 3:
				if( battle == BattleStyle.Warrior ||
					battle == BattleStyle.ForceSielder ||
					battle == BattleStyle.Gladiator ){
					str = "am_";
				}
				else if( battle == BattleStyle.Blader ||
					   battle == BattleStyle.Wizard ||
					   battle == BattleStyle.DarkMage ){
					str = "mt_";
				}
				else if( battle == BattleStyle.ForceArcher ||
					     battle == BattleStyle.ForceBlader ||
					     battle == BattleStyle.ForceGunner ){
					str = "bt_";
				}
				return str;
		}
		
		if( slotIdx == 4 ){
			if( battle == BattleStyle.Warrior ){
				str += "great_sword";
			}
			else if( battle == BattleStyle.Blader ){
				str += "blade";
			}
			else if( battle == BattleStyle.Wizard ){
				str += "orb";
			}
			else if( battle == BattleStyle.ForceArcher ){
				str += "crystal";
			}
			else if( battle == BattleStyle.ForceSielder ){
				str += "blade";
			}
			else if( battle == BattleStyle.ForceBlader ){
				str += "kkatana";
			}
			else if( battle == BattleStyle.Gladiator ){
				str += "chakram";
			}
			else if( battle == BattleStyle.ForceGunner ){
				str += "orb";
			}
			else if( battle == BattleStyle.DarkMage ){
				str += "orb";
			}
			
			return str;
		}
		
		if( slotIdx == 5 ){
			if( battle == BattleStyle.Warrior ){
				str += "great_sword";
			}
			else if( battle == BattleStyle.Blader ){
				str += "blade";
			}
			else if( battle == BattleStyle.Wizard ){
				str += "orb";
			}
			else if( battle == BattleStyle.ForceArcher ){
				str += "crystal";
			}
			else if( battle == BattleStyle.ForceSielder ){
				str += "crystal";
			}
			else if( battle == BattleStyle.ForceBlader ){
				str += "orb_d";
			}
			else if( battle == BattleStyle.Gladiator ){
				str += "chakram";
			}
			else if( battle == BattleStyle.ForceGunner ){
				str += "orb";
			}
			else if( battle == BattleStyle.DarkMage ){
				str += "orb";
			}
		}
		
		return str;
	}
	
	/**
	 * An index outside the array throws and falls to the fallback below, which returns 0 because
	 * entry 0 holds no name.
	 */
	public int GetNationImageIndex(int nationIdx){
		try{
			return context.getResources().getIdentifier(nationImage[nationIdx], "drawable", context.getPackageName());
		}
		catch(Exception e){
		}
		
		if(nationImage[0] == null)
			return 0;	// no image for this nation
		return context.getResources().getIdentifier(nationImage[0], "drawable", context.getPackageName());
	}
	
	public int GetBattleStyleImageIndex(int battleIdx){
		try{
			return context.getResources().getIdentifier(battleStyleImage[battleIdx], "drawable", context.getPackageName());
		}
		catch(Exception e){
			e.printStackTrace();
			// On any exception, including an out-of-range index, entry 6 is used as the fallback
			// image.
			return context.getResources().getIdentifier(battleStyleImage[6], "drawable", context.getPackageName());
		}
	}
	
	/**
	 * The name is prefix, then slot type, then "_e". For example, Warrior at slot 4 gives
	 * "great_sword" + "" + "_e", while slot 8 gives "ring_e". A battleIdx outside the enum throws
	 * inside the try and falls back to "blank".
	 */
	public int GetEquipmentImageIndex( int battleIdx, int slotIdx ){
		String imgName;
		
		try{
			imgName = GetEquipDetailByBattleStyle(BattleStyle.values()[battleIdx], slotIdx);
			imgName += GetEquipTypeBySlot(slotIdx);
			imgName += "_e";
			
			return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
		}
		catch(Exception e){
		}
		
		return context.getResources().getIdentifier("blank", "drawable", context.getPackageName());
	}
	
	/**
	 * Same name building as GetEquipmentImageIndex, differing only in the "_d" suffix.
	 */
	public int GetEmptyEquipmentImageIndex( int battleIdx, int slotIdx ){
		String imgName;
		
		try{
			imgName = GetEquipDetailByBattleStyle(BattleStyle.values()[battleIdx], slotIdx);
			imgName += GetEquipTypeBySlot(slotIdx);
			imgName += "_d";
			
			return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
		}
		catch(Exception e){
		}
		
		return context.getResources().getIdentifier("blank", "drawable", context.getPackageName());
	}
	
	/**
	 * Code 0 maps to "blank"; any other code maps to "forcecode_" plus its decimal value. A
	 * missing drawable returns 0 rather than throwing, so the catch covers only thrown exceptions.
	 */
	public int GetForceCodeImageIndex(int forceCode)
	{
		try{
			if(forceCode == 0) return context.getResources().getIdentifier("blank", "drawable", context.getPackageName());
			else return context.getResources().getIdentifier(String.format("forcecode_%d", forceCode), "drawable", context.getPackageName());
		}
		catch(Exception e){
			return context.getResources().getIdentifier("forcecode_e", "drawable", context.getPackageName());	
		}
	}
	
	/**
	 * Slots 4 and 5, and any slot not listed, return "", which leaves weapon names as just their
	 * prefix part.
	 */
	private String GetEquipTypeBySlot(int slotIdx){
		String str = "";
		
		switch( slotIdx ){
			case 0: return "helmet";
			case 1: return "suite";
			case 2: return "glove";
			case 3: return "boots";
			case 6: return "epaulet";
			case 30: return "talisman";
			case 7: return "neck";
			case 8: case 9: return "ring";
			case 13: case 14: return "earring";
			case 10: return "card";
			case 15: case 16: return "bracelet";
			case 17: case 18: return "ring";
			case 19: return "belt";
			case 21: return "charm";
			case 22: case 23: return "effecter";
			case 32: return "carnelian";
			case 33: return "arcana_defense";
			case 34: return "arcana_attack";
			case 44: return "brooch";
			case 46: case 45: return "effecter";
		}
		
		return str;
	}
	
	/**
	 * Types 0 to 2 each have their own icon; any other type falls back to the basic icon.
	 */
	public int GetNoticeImageIndex(int type){
		
		switch( type ){
			case 0: 
				return context.getResources().getIdentifier("notice_event_icon", "drawable", context.getPackageName());
			case 1: 
				return context.getResources().getIdentifier("notice_basic_icon", "drawable", context.getPackageName());
			case 2: 
				return context.getResources().getIdentifier("notice_notice_icon", "drawable", context.getPackageName());
		}
		
		return context.getResources().getIdentifier("notice_basic_icon", "drawable", context.getPackageName());
	}
}
