/*
 * One row of the settings list. type selects text or checkbox display in ExpandableListAdapter,
 * tag selects the auto-login or logout behaviour, and checked is updated in place when the box
 * changes.
 */
package com.DorviRa.Cabal.adapter;

public class SettingChildInfo {
	// SettingActivity의 타입, 태그 값
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_CHECKBOX = 2;
	/**
	 * TYPE_CHECKBOX and TAG_AutoLogin share the value 2, but they are compared against different
	 * fields.
	 */
	public static final int TAG_AutoLogin = 2;
	public static final int TAG_Logout = 6;
	
	public int type;
	public int tag;
	public String name;
	public String value;
	public int option;
	public boolean checked;
	
	public SettingChildInfo(int type, int tag, String name, String value, int option, boolean checked) {
		this.type = type;
		this.tag = tag;
		this.name = name;
		this.value = value;
		this.option = option;
		this.checked = checked;
	}
}
