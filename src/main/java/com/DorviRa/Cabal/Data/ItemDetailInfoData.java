/*
 * Holds the detailed description of one item, adding optional groups such as rune, skill book,
 * effecter, force core and upgrade data to the base item fields. Callers fill it through setters
 * of two kinds: single-value setters replace a field or build a new Pair or tuple, and list
 * setters append one entry per call with no duplicate check. No method clears a list, so filling
 * the same instance twice accumulates entries. Pair and tuple fields stay null until their setter
 * runs, while every list starts empty.
 */
package com.DorviRa.Cabal.Data;

import android.util.Pair;

import java.util.ArrayList;

public class ItemDetailInfoData extends ItemDefaultInfoData {

	// 아이템 제한정보 : 정령부여능력치, 정령효과, 마스터리, 스킬북제한, 무기제한
	public Tuple5<Integer, Integer, Integer, Integer, Integer> itemLimit;
	
	//오라실드
	public ArrayList<Tuple3<Integer, Integer, Boolean>> baseOption = new ArrayList<Tuple3<Integer, Integer, Boolean>>();
	
	//포스코어
	public int slotNum; 
	public ArrayList<Tuple3<Integer, Integer, Integer>> forceCore = new ArrayList<Tuple3<Integer, Integer, Integer>>();
	
	//에픽코어
    public ArrayList<Pair<Integer, Integer>> epicCore = new ArrayList<Pair<Integer, Integer>>();
    /**
     * One value type for the whole epicCore list, not one per entry.
     */
    public int epicCoreValuetype;
    
    //쿨타임
    public int coolTime; 
    
    //유통기한
    public int lifeTime;
	
	//룬
	public class Rune {
		/**
		 * Rune fields are package-private and are written directly by SetRuneInfo in the outer
		 * class; the getters below are the read side.
		 */
		boolean isDesc;
		int costAp;
		int rate;
		int target;
		
		/**
		 * Each entry is (item kind, sub index, count), appended by SetRuneCostItem in call order.
		 */
		ArrayList<Tuple3<Integer, Integer, Integer>> costItem = new ArrayList<Tuple3<Integer, Integer, Integer>>();
		
		/**
		 * The package-private constructor means code outside this package reaches a Rune only
		 * through the rune field. As a non-static inner class, each Rune belongs to one
		 * ItemDetailInfoData.
		 */
		Rune(){
		}
		
		public void SetRuneCostItem(int itemKind, int subIdx, int count){
			costItem.add(new Tuple3<Integer, Integer, Integer>(itemKind, subIdx, count));
		}
		
		public boolean HasDesc(){
			return isDesc;
		}
		
		public int GetCostAp(){
			return costAp;
		}
		
		public int GetRate(){
			return rate;
		}
		
		public int GetTarget(){
			return target;
		}
		
		/**
		 * Returns the live list, so changes made by the caller alter this rune's cost items.
		 */
		public ArrayList<Tuple3<Integer, Integer, Integer>> GetCostItem(){
			return costItem;
		}
		
	}
	
	/**
	 * Always allocated, even for items without a rune. Only SetRuneInfo sets hasRune to true, so
	 * check hasRune to tell whether these values mean anything.
	 */
	public Rune rune = new Rune();
	public boolean hasRune;
	
	//duration (기간제)
	public Pair<Integer, String> duration;
	
	//skill 스킬북
	public Pair<Integer, Integer> skillBookLimit;
	public Tuple3<Integer, Integer, Integer> skillBookInfo;
	public ArrayList<Integer> skillBookBattleStyle = new ArrayList<Integer>();
		
	//desc 상세설명
	public Pair<Integer, Integer> desc;
	
	//pc credit 보유상태
	public boolean pcDesc;

	// 바인드여부
	public boolean hasBindDesc;

	// 소유권
	public int ownership;
	
	public int targetSkill;  // 스킬 책 또는 스킬 패치의 대상 스킬의 종류(소드, 블로우 등)
	public int targetWorld;  // 스킬 책 또는 스킬 패치의 대상 월드형태
	
	public boolean isEffecter;
	//이펙터 강화에서 특별 처리
	public Pair<Integer, Integer> effecterInfo;
	public ArrayList<Tuple3<Integer, Integer, Integer>> effecterForcecodeInfo = new ArrayList<Tuple3<Integer, Integer, Integer>>();
	
	//명예의 승급에서 특별 처리
	public Pair<Integer, Integer> honorClassBonus;
	public ArrayList<Tuple3<Integer, Integer, Integer>> honorClassForcecodeBonus = new ArrayList<Tuple3<Integer, Integer, Integer>>();
	
	//카오스 블레싱
	public ArrayList<Tuple3<Integer, Integer, Integer>> chaosUpgradeInfo = new ArrayList<Tuple3<Integer, Integer, Integer>>();
	
	//한계 강화
	public ArrayList<Tuple3<Integer, Integer, Integer>> limitEnchantInfo = new ArrayList<Tuple3<Integer, Integer, Integer>>();
	
	//신의 보석
	public ArrayList<Tuple3<Integer, Integer, Integer>> divineEnchantInfo = new ArrayList<Tuple3<Integer, Integer, Integer>>();
	

	public ItemDetailInfoData(){
		super();
	}
	
	/**
	 * Copies the seven values into the inherited fields of the same names. forceCode keeps its
	 * previous value, unlike in the eight-argument overload below.
	 */
	public void SetItemDefaultInfo(int _itemKind, int _subIdx, int _enchant, int _epicNameId, int _stackableCount,
			int _color, String _itemKey){
		
		itemKind = _itemKind;
		subIdx = _subIdx;
		enchant = _enchant;
		epicNameId = _epicNameId;
		stackableCount = _stackableCount;
		color = _color;
		itemKey = _itemKey;
	}
	
	public void SetItemDefaultInfo(int _itemKind, int _subIdx, int _enchant, int _epicNameId, int _stackableCount,
			int _color, String _itemKey, int _forceCode){
		
		itemKind = _itemKind;
		subIdx = _subIdx;
		enchant = _enchant;
		epicNameId = _epicNameId;
		stackableCount = _stackableCount;
		color = _color;
		itemKey = _itemKey;
		forceCode = _forceCode;
	}
	
	/**
	 * Sets the inherited limitEnchantExist flag whatever the levels are, so a current level of 0
	 * can still be told apart from no data.
	 */
	public void SetLimitEnchantLevel(int _current, int _max){
		limitEnchant = _current;
		limitEnchantMax = _max;
		limitEnchantExist = true;
	}

	/**
	 * Same pattern as SetLimitEnchantLevel for the divine upgrade fields: the Exist flag becomes
	 * true regardless of the levels passed.
	 */
	public void SetDivineUpgradeLevel(int _current, int _max){
		divineUpgrade = _current;
		divineUpgradeMax = _max;
		divineUpgradeExist = true;
	}
	
	public void SetSkillBookInfo(int _type, int _group, int _level){
		skillBookInfo = new Tuple3<Integer, Integer, Integer>(_type, _group, _level);
	}
	
	public void SetOwnerShip(int _ownership){
		ownership = _ownership;
	}
	
	public void SetTargetSkill(int _targetSkill){
		targetSkill = _targetSkill;
	}
	
	public void SetTargetWorld(int _targetWorld){
		targetWorld = _targetWorld;
	}
	
	public void SetEffecterInfo(int _coolTime, int _lifeTime){
		effecterInfo = new Pair<Integer, Integer>(_coolTime, _lifeTime);
	}
	
	/**
	 * Each call appends one (force code, target, parameter) entry. The honor class, chaos, limit
	 * enchant and divine enchant lists below use the same shape.
	 */
	public void SetEffecterForcecodeInfo(int _forceCode, int _target, int _parameter){
		effecterForcecodeInfo.add(new Tuple3<Integer, Integer, Integer>(_forceCode, _target, _parameter));
	}
	
	public void SetHonorClassBonus(int _coolTime, int _lifeTime){
		honorClassBonus = new Pair<Integer, Integer>(_coolTime, _lifeTime);
	}
	
	public void SetHonorClassForcecodeBonus(int _forceCode, int _target, int _parameter){
		honorClassForcecodeBonus.add(new Tuple3<Integer, Integer, Integer>(_forceCode, _target, _parameter));
	}
	
	public void AddChaosUpgradeForcecodeInfo(int _forceCode, int _target, int _parameter){
		chaosUpgradeInfo.add(new Tuple3<Integer, Integer, Integer>(_forceCode, _target, _parameter));
	}
	
	public void AddLimitEnchantInfo(int _forceCode, int _target, int _parameter){
		limitEnchantInfo.add(new Tuple3<Integer, Integer, Integer>(_forceCode, _target, _parameter));
	}
	
	public void AddDivineEnchantInfo(int _forceCode, int _target, int _parameter){
		divineEnchantInfo.add(new Tuple3<Integer, Integer, Integer>(_forceCode, _target, _parameter));
	}
	
	public void SetItemLimit(int _effecter, int _effecterEffect, int _mastery, int _skillBook, int _weaponLimit){
		itemLimit = new Tuple5<Integer, Integer, Integer, Integer, Integer>(_effecter, _effecterEffect, _mastery, _skillBook, _weaponLimit);
	}
	
	public void SetBaseOption(int _forceCode, int _target, boolean _positive){
		baseOption.add(new Tuple3<Integer, Integer, Boolean>(_forceCode, _target, _positive));
	}
	
	public void SetSlotNum(int _slotNum){
		slotNum = _slotNum;
	}
	
	public void SetForceCore(int _forceCode, int _target, int _parameter){
		forceCore.add(new Tuple3<Integer, Integer, Integer>(_forceCode, _target, _parameter));
	}
	
	/**
	 * Appends (force code, parameter) and overwrites epicCoreValuetype; e.g. two calls with value
	 * types 1 then 2 leave 2 applying to both entries.
	 */
	public void SetEpicCore(int _forceCode, int _parameter, int _epicCoreValuetype){
		epicCore.add(new Pair<Integer, Integer>(_forceCode, _parameter));
		this.epicCoreValuetype = _epicCoreValuetype;
	}
	
	public void SetCoolTime(int _cooltime){
		coolTime = _cooltime;
	}

	public void SetLifeTime(int _lifeTime){
		lifeTime = _lifeTime;
	}
	
	/**
	 * Fills the shared rune object in place and sets hasRune. Cost items are added separately and
	 * are not cleared here, so calling this again keeps the earlier ones.
	 */
	public void SetRuneInfo(boolean _hasDesc, int _costAp, int _rate, int _target){
		rune.isDesc = _hasDesc;
		rune.costAp = _costAp;
		rune.rate = _rate;
		rune.target = _target;
		hasRune = true;
	}
	
	/**
	 * Forwards to the rune object and may run before or after SetRuneInfo, but hasRune stays false
	 * until SetRuneInfo is called.
	 */
	public void SetRuneCostItem(int _itemKind, int _subIdx, int _count){
		rune.SetRuneCostItem(_itemKind, _subIdx, _count);
	}
	
	/**
	 * Stores the length in minutes together with the expiration text, kept exactly as passed.
	 */
	public void SetDuration(int _minute, String _expiration){
		duration = new Pair<Integer, String>(_minute, _expiration);
	}
	
	public void SetSkillBookLimit(int _rank, int _point){
		skillBookLimit = new Pair<Integer, Integer>(_rank, _point);
	}
	
	public void SetDesc(int _itemKind, int _subIdx){
		desc = new Pair<Integer, Integer>(_itemKind, _subIdx);
	}
	
	/**
	 * Flag setters: once true, nothing in this class sets hasBindDesc or pcDesc back to false.
	 */
	public void SetBindDesc() {
		hasBindDesc = true;
	}

	public void SetPCDesc(){
		pcDesc = true;
	}
	
	/**
	 * Appends one value per call; repeating a value stores it twice.
	 */
	public void SetSkillBookBattleStyle(int _battleStyle){
		skillBookBattleStyle.add(_battleStyle);
	}
}
