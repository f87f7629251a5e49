/*
 * Settings screen that reads the saved login ID, auto-login flag and a sort value from shared
 * preferences, then builds an always-expanded list of three groups: account info, logout and app
 * version. onCreate must load the preferences before initUserInterface, because the first group's
 * rows are built from LoginID and autoLogin. Back presses are routed to the main activity instead
 * of closing this screen.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.DorviRa.Cabal.adapter.ExpandableListAdapter;
import com.DorviRa.Cabal.adapter.SettingChildInfo;

import java.util.ArrayList;

public class SettingActivity extends Activity{
	/**
	 * Row type and tag constants are passed as the first two arguments of each SettingChildInfo;
	 * the adapter decides what they mean.
	 */
	final int TYPE_TEXT = 1;
	final int TYPE_CHECKBOX = 2;
	final int TYPE_SORT = 3;
	final int TYPE_NOTEXT = 4;
	
	final int TAG_ID = 1;
	final int TAG_AutoLogin = 2;
	final int TAG_PushAgent = 3;
	final int TAG_PushLogin = 4;
	final int TAG_Sorting = 5;
	final int TAG_Logout = 6;
	final int TAG_Version = 7;
	
	ExpandableListView expandableList;
	ArrayList<String> groups;
	ArrayList<ArrayList<SettingChildInfo>> childs;
	String LoginID;
	boolean autoLogin;
	boolean agentshopPush;
	boolean loginPush;
	
	int sorting;
	SharedPreferences settingData;
	SharedPreferences registrationSettingData;
	SharedPreferences agentshopSearchData;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);

		settingData = getSharedPreferences(CabalUtil.GetLoginSettingData, Activity.MODE_PRIVATE);
		// LoginID stays null when no ID has been saved, and the ID row is built with that null.
		LoginID = settingData.getString(CabalUtil.SavedID, null);
		autoLogin = settingData.getBoolean(CabalUtil.SavedAutoLogin, false);

		registrationSettingData = getSharedPreferences(CabalUtil.GetRegistrationSettingData, Activity.MODE_PRIVATE);
		agentshopSearchData = getSharedPreferences(CabalUtil.SearchInfoSet, Activity.MODE_PRIVATE);
		// Falls back to 1 when no sort value has been stored.
		sorting = agentshopSearchData.getInt("CategorySortValue", 1);

		initUserInterface();
	}

	private void initUserInterface() {
		expandableList = (ExpandableListView) findViewById(R.id.Setting_ExpandableList);
		expandableList.setGroupIndicator(null);
		expandableList.setCacheColorHint(0);
		// 그룹 클릭으로 접히지 않도록 클릭을 소비함
		expandableList.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener(){
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		// version값 불러오기
		PackageInfo packageInfo = null;
		// If the package lookup fails, version stays null and the label becomes the app name
		// followed by " vnull", since string concatenation prints null as that text.
		String version = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
	       e.printStackTrace();
		}

		// 그룹 아이템들(텍스트)
		groups = new ArrayList<String>();
		groups.add(this.getString(R.string.setting_accountinfo));
		groups.add(this.getString(R.string.logout_msg));
		groups.add(this.getString(R.string.setting_version));

		// 1그룹 자식 아이템들
		ArrayList<SettingChildInfo> group1 = new ArrayList<SettingChildInfo>();
		group1.add(new SettingChildInfo(TYPE_TEXT, TAG_ID, this
				.getString(R.string.login_id_msg), LoginID, 1, false));
		group1.add(new SettingChildInfo(TYPE_CHECKBOX, TAG_AutoLogin, this
				.getString(R.string.login_auto_check_msg), null, 1,
				autoLogin));
		
		ArrayList<SettingChildInfo> group2 = new ArrayList<SettingChildInfo>();
		group2.add(new SettingChildInfo(TYPE_NOTEXT, TAG_Logout, this
		.getString(R.string.logout_msg), null,
		1, false));

		ArrayList<SettingChildInfo> group3 = new ArrayList<SettingChildInfo>();
		group3.add(new SettingChildInfo(TYPE_NOTEXT, TAG_Version, this.getString(R.string.app_name) + " v" + version, null, 1, false));
		

		// childs must be added in the same order as groups, because the adapter pairs group i with
		// childs.get(i); here account info, logout, then version.
		childs = new ArrayList<ArrayList<SettingChildInfo>>();
		childs.add(group1);
		childs.add(group2);
		childs.add(group3);
		
		// 그룹과 아이템들을 adapter를 통해 expandablelistview에 보이게 함
		ExpandableListAdapter adapter = new ExpandableListAdapter(this,
				groups, childs);
		expandableList.setAdapter(adapter);
		// Every group is expanded up front; since group clicks are consumed above, they can never
		// be collapsed afterwards.
		for (int i = 0; i < groups.size(); i++)
			expandableList.expandGroup(i);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(this.getString(R.string.title_setting));
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished here; the main activity's handler
		// decides what happens.
		CabalUtil.mainActivityInstance.onBackPressed();
	}
}
