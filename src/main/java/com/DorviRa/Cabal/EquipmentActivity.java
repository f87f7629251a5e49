/*
 * Shows the current character's equipped items as a list, one row per equipment slot. onCreate
 * takes the shared CharacterInfoManager, DataManager and ImageManager instances, builds the
 * ordered slot keys with SetEquipmentListWithBattleStyle, and only then attaches the adapter,
 * whose getCount and getView read those keys. Each row looks up its slot in charInfoMgr.equipment.
 * A missing entry shows an empty-slot image; otherwise the row shows the item's image, name and
 * colour. Tapping a filled row opens ItemDetailInfoActivity with the item's key.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DorviRa.Cabal.Data.CharacterInfoManager;
import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.Data.ItemDefaultInfoData;

import java.util.ArrayList;

public class EquipmentActivity extends Activity
{
	/**
	 * Slot keys in display order, and list positions index into it. It stays null until
	 * SetEquipmentListWithBattleStyle runs, so the adapter must not be attached before then.
	 */
	ArrayList<Integer>					equipmentSlotKey;

	DataManager							dataMgr;
	CharacterInfoManager				charInfoMgr;
	ImageManager						imageMgr;

	// View
	ListView							myList;
	Context								context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipments);
		View RootLayout = this.findViewById(R.id.equipments);
		Resources res = getResources();
		RootLayout.setBackgroundDrawable(new BitmapDrawable(res.openRawResource(R.drawable.full_bg)));

		charInfoMgr = CharacterInfoManager.GetInstance();
		dataMgr = DataManager.GetInstance();
		imageMgr = ImageManager.GetInstance(this);

		context = this;

		// Must run before the adapter is created, because getCount would otherwise read a null
		// slot list. The slot choice also depends on charInfoMgr, which is assigned above.
		SetEquipmentListWithBattleStyle();

		EquipmentListAdapter adt = new EquipmentListAdapter(this, R.layout.equipment_context);
		ListView listview = (ListView) findViewById(R.id.equipment_list);
		listview.setAdapter(adt);
	}

	/**
	 * Rebuilds equipmentSlotKey from the fixed 21-entry order. For battle style 1, slot 5 is
	 * skipped, giving 20 rows; any other style keeps all 21.
	 */
	void SetEquipmentListWithBattleStyle()
	{
		// 표시할 장비 슬롯 순서
		int equipmentEnum[] = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 18, 10, 13, 14, 15, 16, 19, 22, 23, 24 };

		int battleStyle = charInfoMgr.battleStyle;

		equipmentSlotKey = new ArrayList<Integer>();

		for (int i = 0; i < equipmentEnum.length; ++i)
		{
			// 배틀 스타일 1에서는 5번 슬롯 제외
			if (battleStyle == 1 && equipmentEnum[i] == 5)
			{
				continue;
			}
			else
			{
			equipmentSlotKey.add( Integer.valueOf(equipmentEnum[i]));
			}

		}
	}

	class EquipmentListAdapter extends BaseAdapter
	{
		Context context;
		LayoutInflater inflater;
		int layout;

		public EquipmentListAdapter(Context context, int layout)
		{
			this.context = context;
			this.layout = layout;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return equipmentSlotKey.size();
		}
 
		@Override
		public Integer getItem(int iPosition)
		{
			return equipmentSlotKey.get(iPosition);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int iPosition, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so both branches below reset the image and the text instead of
			// relying on the inflated defaults.
			if (convertView == null)
			{
				convertView = inflater.inflate(layout, parent, false);
			}

			int key = equipmentSlotKey.get(iPosition).intValue();
			ItemDefaultInfoData itemInfo = charInfoMgr.equipment.get(key);

			// 빈 슬롯
			if (itemInfo == null)
			{
				ImageView equipImage = (ImageView) convertView.findViewById(R.id.equipment_image);
				int imageResID = imageMgr.GetEmptyEquipmentImageIndex(charInfoMgr.battleStyle, key); 
				equipImage.setImageResource(imageResID);
				TextView tv = (TextView) convertView.findViewById(R.id.equipment_text);
				// Clears any item name left over from a recycled row.
				tv.setText(null);
			} else
			{
				// 이미지
				ImageView equipImage = (ImageView) convertView.findViewById(R.id.equipment_image);
				int imageResID = imageMgr.GetEquipmentImageIndex(charInfoMgr.battleStyle, key); 
				equipImage.setImageResource(imageResID);

				// 텍스트
				TextView tv = (TextView) convertView.findViewById(R.id.equipment_text);
				tv.setText(dataMgr.GetItemName(itemInfo,context));
				tv.setTextColor(itemInfo.color);
			}

			// A new listener replaces the recycled row's old one. It looks the slot up again at
			// click time, so clicking an empty slot does nothing.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ItemDefaultInfoData itemInfo = charInfoMgr.equipment.get(getItem(iPosition));
					if (itemInfo == null)
					{
						return;
					}

					String ItemKey = itemInfo.itemKey;
					Intent intent = new Intent(EquipmentActivity.this, ItemDetailInfoActivity.class);
					intent.putExtra(ItemDetailInfoActivity.CallerKeyValue, ItemDetailInfoActivity.CallActivity.CallActivityEquipment);
					intent.putExtra(ItemDetailInfoActivity.ItemKeyValue, ItemKey);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
