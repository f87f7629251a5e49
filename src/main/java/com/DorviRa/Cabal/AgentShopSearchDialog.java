/*
 * Fills a search dialog's chained category spinners and a sort spinner, restoring earlier choices
 * from the SearchInfoSet preferences. Each level's spinner shows names from DataManager, while a
 * parallel categoryIndex list holds the matching ids in the same order, so a spinner position maps
 * straight back to an id. A selection in level 1 rebuilds level 2, level 2 rebuilds levels 3 and
 * 5, and level 3 rebuilds level 4. The shared isInitData flag tells each listener whether the
 * level it rebuilds should restore its saved value. The GetCategory methods then read the final
 * ids.
 */
package com.DorviRa.Cabal;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.DorviRa.Cabal.Data.DataManager;

import java.util.ArrayList;

public class AgentShopSearchDialog {
	/**
	 * Left true by a SetCategory call that restored a saved value, and read by the next listener
	 * in the chain to decide whether the child level restores too. Any call with isReset true, and
	 * every SetCategory_4 call, leaves it false.
	 */
	private boolean isInitData = false;
	LinearLayout linear;
	DataManager dataMgr = DataManager.GetInstance();
	Context linearContext;
	SharedPreferences pref;
	/**
	 * Category ids for each level, kept in the same order as that spinner's names, so position p
	 * in spinner N maps to categoryIndex_N.get(p); each list is replaced whenever its level is
	 * rebuilt.
	 */
	ArrayList<Integer> categoryIndex_1;
	ArrayList<Integer> categoryIndex_2;
	ArrayList<Integer> categoryIndex_3;
	ArrayList<Integer> categoryIndex_4;
	ArrayList<Integer> categoryIndex_5;
	
	public AgentShopSearchDialog(Context context, LinearLayout aLinear) {
		linear = aLinear;
		linearContext = linear.getContext();
		// Saved choices are read from this preference file under the keys CategoryValue_1 to
		// CategoryValue_5.
		pref = context.getSharedPreferences(CabalUtil.SearchInfoSet, Context.MODE_PRIVATE);
		
		// Level 1 must be filled before its listener runs, because SetCategory_2 reads
		// categoryIndex_1 at spinner 1's selected position.
		SetCategory_1(false);
		
		ArrayList<String> sortArrList = new ArrayList<String>();
			sortArrList.add(linearContext.getString(R.string.agentshop_search_desc_msg));			// 1. 순차
			sortArrList.add(linearContext.getString(R.string.agentshop_search_asc_msg));			// 2. 역차
		
		final Spinner sortSpn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_sort);
		ArrayAdapter<String> sortData = 
				new ArrayAdapter<String>(linearContext, android.R.layout.simple_spinner_item, 
						sortArrList);
		
		sortData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpn.setAdapter(sortData);
		
		Spinner categoryItem1Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_1);
		categoryItem1Spn.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// True means SetCategory_1 just restored a saved level 1 value, so level 2
						// restores its saved value as well; otherwise level 2 is rebuilt for the
						// new level 1 id without restoring.
						if(isInitData == true) {
							SetCategory_2(false);
						} else {
							SetCategory_2(true);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				}
		);
		
		Spinner categoryItem2Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_2);
		categoryItem2Spn.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Levels 3 and 5 both follow a level 2 change, though level 5 is keyed by
						// the level 1 id; SetCategory_5 leaves isInitData alone, so level 3's
						// listener sees the flag SetCategory_3 left.
						if(isInitData == true) {
							SetCategory_3(false);
							SetCategory_5(false);
						} else {
							SetCategory_3(true);
							SetCategory_5(true);
						}
						
					}

					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				}
		);
		
		Spinner categoryItem3Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_3);
		categoryItem3Spn.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Level 4 needs both the level 2 and level 3 selections, so it is driven
						// from level 3, which is itself rebuilt after every level 2 change.
						if(isInitData == true) {
							SetCategory_4(false);
						} else {
							SetCategory_4(true);
						}
						
					}

					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				}
		);
		
		// The sort spinner starts on its second entry; GetCategorySort returns this position as
		// is, 0 for the first string added and 1 for the second.
		sortSpn.setSelection(1);
	}
	
	/**
	 * Loads the top-level ids, fills spinner 1 with their names and, unless isReset is true,
	 * selects the saved CategoryValue_1. For example, with ids [10, 20, 30] and a saved value of
	 * 20, indexOf gives 1, position 1 is selected and GetCategory1 later returns 20.
	 */
	void SetCategory_1(boolean isReset) {
		categoryIndex_1 = dataMgr.GetAgentShopCategory_1();
		ArrayList<String> categoryName_1 = new ArrayList<String>();
		
		for(int i = 0; i < categoryIndex_1.size(); i++) {
			categoryName_1.add( dataMgr.GetAgentShopCategoryName_1(categoryIndex_1.get(i)) );
		}
		
		Spinner categoryItem1Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_1);
		ArrayAdapter<String> category_1 = 
				new ArrayAdapter<String>(linear.getContext(), android.R.layout.simple_spinner_item, 
						categoryName_1);
		
		category_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryItem1Spn.setAdapter(category_1);
		
		// Cleared first so the flag is true only when this call really restored a value. A stored
		// 0 counts as nothing saved, since 0 is also what getInt returns for a missing key.
		isInitData = false;
		if(pref.getInt("CategoryValue_1", 0) != 0 && isReset == false) {
			isInitData = true;
			int index = categoryIndex_1.indexOf(pref.getInt("CategoryValue_1", 0));
			categoryItem1Spn.setSelection(index);
		}
	}
	
	/**
	 * Rebuilds level 2 from the id chosen in level 1; categoryIndex_1 must already be filled and
	 * spinner 1 must have a selection.
	 */
	void SetCategory_2(boolean isReset) {
		ArrayList<String> categoryName_2 = new ArrayList<String>();
		Spinner categoryItem1Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_1);
		int itemIndex = categoryItem1Spn.getSelectedItemPosition();
		
		categoryIndex_2 = dataMgr.GetAgentShopCategory_2(categoryIndex_1.get(itemIndex));
		
		for(int i = 0; i < categoryIndex_2.size(); i++) {
			categoryName_2.add( dataMgr.GetAgentShopCategoryName_2(categoryIndex_2.get(i)) );
		}
		
		Spinner categoryItem2Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_2);
		ArrayAdapter<String> category_2 = 
				new ArrayAdapter<String>(linearContext, android.R.layout.simple_spinner_item, 
						categoryName_2);
		
		category_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryItem2Spn.setAdapter(category_2);
		
		isInitData = false;
		if(pref.getInt("CategoryValue_2", 0) != 0 && isReset == false) {
			isInitData = true;
			int index = categoryIndex_2.indexOf(pref.getInt("CategoryValue_2", 0));
			categoryItem2Spn.setSelection(index);
		}
	}
	
	/**
	 * Rebuilds level 3 from the id chosen in level 2, in the same way SetCategory_2 uses level 1.
	 */
	void SetCategory_3(boolean isReset) {
		ArrayList<String> categoryName_3 = new ArrayList<String>();
		Spinner categoryItem2Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_2);
		int itemIndex = categoryItem2Spn.getSelectedItemPosition();
		
		categoryIndex_3 = dataMgr.GetAgentShopCategory_3(categoryIndex_2.get(itemIndex));
		
		for(int i = 0; i < categoryIndex_3.size(); i++) {
			categoryName_3.add( dataMgr.GetAgentShopCategoryName_3(categoryIndex_3.get(i)) );
		}
		
		Spinner categoryItem3Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_3);
		ArrayAdapter<String> category_3 = 
				new ArrayAdapter<String>(linearContext, android.R.layout.simple_spinner_item, 
						categoryName_3);
		
		category_3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryItem3Spn.setAdapter(category_3);
		
		isInitData = false;
		if(pref.getInt("CategoryValue_3", 0) != 0 && isReset == false) {
			isInitData = true;
			int index = categoryIndex_3.indexOf(pref.getInt("CategoryValue_3", 0));
			categoryItem3Spn.setSelection(index);
		}
	}
	
	/**
	 * Rebuilds level 4 from the pair of ids chosen in levels 2 and 3.
	 */
	void SetCategory_4(boolean isReset) {
		ArrayList<String> categoryName_4 = new ArrayList<String>();
		Spinner categoryItem2Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_2);
		int itemIndex2 = categoryItem2Spn.getSelectedItemPosition();
		Spinner categoryItem3Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_3);
		int itemIndex3 = categoryItem3Spn.getSelectedItemPosition();
		
		categoryIndex_4 = dataMgr.GetAgentShopCategory_4(categoryIndex_2.get(itemIndex2), categoryIndex_3.get(itemIndex3));
		
		for(int i = 0; i < categoryIndex_4.size(); i++) {
			categoryName_4.add( dataMgr.GetAgentShopCategoryName_4(categoryIndex_4.get(i)) );
		}
		
		Spinner categoryItem4Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_4);
		ArrayAdapter<String> category_4 = 
				new ArrayAdapter<String>(linearContext, android.R.layout.simple_spinner_item, 
						categoryName_4);
		
		category_4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryItem4Spn.setAdapter(category_4);
		
		// A restore here still leaves the flag false; no listener is registered on spinner 4 to
		// read it.
		isInitData = false;
		if(pref.getInt("CategoryValue_4", 0) != 0 && isReset == false) {
			int index = categoryIndex_4.indexOf(pref.getInt("CategoryValue_4", 0));
			categoryItem4Spn.setSelection(index);
		}
	}
	
	/**
	 * Rebuilds level 5 from the id chosen in level 1, although it is called from level 2's
	 * listener.
	 */
	void SetCategory_5(boolean isReset) {
		ArrayList<String> categoryName_5 = new ArrayList<String>();
		
		Spinner categoryItem1Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_1);
		int itemIndex = categoryItem1Spn.getSelectedItemPosition();
		
		categoryIndex_5 = dataMgr.GetAgentShopCategory_5(categoryIndex_1.get(itemIndex));
		
		for(int i = 0; i < categoryIndex_5.size(); i++) {
			categoryName_5.add( dataMgr.GetAgentShopCategoryName_5(categoryIndex_5.get(i)) );
		}
		
		Spinner categoryItem5Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_5);
		ArrayAdapter<String> category_5 = 
				new ArrayAdapter<String>(linearContext, android.R.layout.simple_spinner_item, 
						categoryName_5);
		
		category_5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryItem5Spn.setAdapter(category_5);
		
		if(pref.getInt("CategoryValue_5", 0) != 0 && isReset == false) {
			int index = categoryIndex_5.indexOf(pref.getInt("CategoryValue_5", 0));
			categoryItem5Spn.setSelection(index);
		}
	}
	
	
	/**
	 * Maps the selected position back to its id through the parallel list; GetCategory2 to
	 * GetCategory5 do the same for their own levels.
	 */
	public int GetCategory1() {
		Spinner categoryItem1Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_1);
		int index = categoryItem1Spn.getSelectedItemPosition();
		
		return categoryIndex_1.get(index);
	}
	
	public int GetCategory2() {
		Spinner categoryItem2Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_2);
		int index = categoryItem2Spn.getSelectedItemPosition();
		
		return categoryIndex_2.get(index);
	}
	
	public int GetCategory3() {
		Spinner categoryItem3Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_3);
		int index = categoryItem3Spn.getSelectedItemPosition();
		
		return categoryIndex_3.get(index);
	}
	
	public int GetCategory4() {
		Spinner categoryItem4Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_4);
		int index = categoryItem4Spn.getSelectedItemPosition();
		
		return categoryIndex_4.get(index);
	}
	
	public int GetCategory5() {
		Spinner categoryItem5Spn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_category_5);
		int index = categoryItem5Spn.getSelectedItemPosition();
		
		return categoryIndex_5.get(index);
	}
	
	/**
	 * Returns a position, not a category id.
	 */
	public int GetCategorySort() {
		Spinner sortSpn = (Spinner)linear.findViewById(R.id.agentshop_search_dialog_sort);
		
		return sortSpn.getSelectedItemPosition();
	}
}
