/*
 * Supplies the expandable settings list. Group titles come from a list of strings, and child rows
 * come from a parallel list of SettingChildInfo lists indexed by the same group position. Both
 * lists are held by reference. Each child row shows either a value text or a checkbox, depending
 * on its type. A checkbox change is written back into its SettingChildInfo and, for the auto-login
 * row, into the login preferences. The logout row gets a click handler that starts logout in the
 * main activity.
 */
package com.DorviRa.Cabal.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.DorviRa.Cabal.CabalUtil;
import com.DorviRa.Cabal.R;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<String> groups;
	/**
	 * There must be one inner list for each entry in groups, or getChildrenCount and getChild
	 * throw IndexOutOfBoundsException.
	 */
	ArrayList<ArrayList<SettingChildInfo>> childs;
	
	public ExpandableListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<SettingChildInfo>> childs) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
		this.childs = childs;
	}
	
	public int getGroupCount() {
		return groups.size();
	}
	
	public int getChildrenCount(int groupPosition) {
		return childs.get(groupPosition).size();
	}
	
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}
	
	public SettingChildInfo getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}
	
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return groupPosition;
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public boolean hasStableIds() {
		return false;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled group view is reused, and only its text is replaced.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.setting_group, parent, false);
		((TextView)convertView.findViewById(R.id.setting_group_text)).setText(groups.get(groupPosition));
		return convertView;
	}
	
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(R.layout.setting_child, parent, false);
		
		final SettingChildInfo info = getChild(groupPosition, childPosition);
		((TextView)convertView.findViewById(R.id.setting_child_name)).setText(info.name);
		
		TextView valueText = (TextView)convertView.findViewById(R.id.setting_child_value);
		// Only TYPE_TEXT shows the value text and only TYPE_CHECKBOX shows the checkbox, so any
		// other type shows just the name.
		valueText.setVisibility(info.type == SettingChildInfo.TYPE_TEXT ? View.VISIBLE : View.GONE);
		valueText.setText(info.value);
		
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.setting_child_check);
		// The old listener is removed before setChecked. On a recycled view, that listener would
		// otherwise fire for the previous row and write this row's state into that row's info and,
		// for auto-login, into the preferences.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setVisibility(info.type == SettingChildInfo.TYPE_CHECKBOX ? View.VISIBLE : View.GONE);
		checkBox.setChecked(info.checked);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.checked = isChecked;
				if(info.tag == SettingChildInfo.TAG_AutoLogin) {
					SharedPreferences.Editor editor = context.getSharedPreferences(CabalUtil.GetLoginSettingData, Context.MODE_PRIVATE).edit()
						.putBoolean(CabalUtil.SavedAutoLogin, isChecked);
					// Turning auto-login off also removes the saved password; turning it on keeps
					// whatever is stored. commit writes the change synchronously.
					if(!isChecked)
						editor.remove(CabalUtil.SavedPW);
					editor.commit();
				}
			}
		});
		
		// The listener is set or cleared on every bind, because a recycled view that once showed
		// the logout row would otherwise keep its logout handler.
		convertView.setOnClickListener(info.tag != SettingChildInfo.TAG_Logout ? null : new View.OnClickListener() {
			public void onClick(View v) {
				CabalUtil.mainActivityInstance.StartLogout();
			}
		});
		return convertView;
	}
}
