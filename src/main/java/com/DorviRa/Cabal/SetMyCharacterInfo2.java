/*
 * Fills the character-information screen of MyCharacterInfoActivity with data read from the
 * CharacterInfoManager singleton. RunGetCharacterInfoTask starts a background task. That task
 * requests default and detail info for a chosen character, or falls back to a request without
 * indices. On success the task calls SetMyCharInfo on the UI thread. SetMyCharInfo writes the
 * header texts, the portrait, the equipment slot images with their click handlers, and the attack
 * stat tab, while SetDetailStats rebuilds the stat list whenever another tab is chosen. One shared
 * instance and the last Context passed to GetInstance live in static fields, and that Context is
 * cast to Activity and MyCharacterInfoActivity, so it must be that activity.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.CharacterInfoManager;
import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.Data.ItemDefaultInfoData;
import com.DorviRa.Cabal.Nation.NationMgr;
import com.DorviRa.Cabal.WebRequest.CharDefaultInfoRequest;
import com.DorviRa.Cabal.WebRequest.CharDetailInfoRequest;
import com.DorviRa.Cabal.WebResult.DefaultCharInfoResult;
import com.DorviRa.Cabal.WebResult.DetailCharInfoResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

class SetMyCharacterInfo2 {
	/**
	 * Message ids passed to DataManager.GetWordMessage for the attack-power and defence-power
	 * labels; the PVP and PVE sections reuse the same ids behind a "PVP " or "PVE " prefix.
	 */
	static final private int MESSAGE_ID_ATTACK_POWER = 1496;
	static final private int MESSAGE_ID_DEFENCE_POWER = 1497;
	public static final String SavedServerIdx = "ServerIdx";
	public static final String SavedCharacterIdx = "CharacterIdx";
	final int ForActivityResultSetDefaultCharacter = 1;
	/**
	 * Lazily created by GetInstance and then returned to every caller, so all callers share one
	 * object and its fields.
	 */
	static SetMyCharacterInfo2 instance = null;
	/**
	 * Replaced on every GetInstance call; all view lookups, dialogs, toasts and intents in this
	 * class go through it.
	 */
	static Context context = null;
	/**
	 * Assigned at the start of SetMyCharInfo; SetEquipmentListWithBattleStyle, the stat-section
	 * builders and the equipment click handlers all read it, so SetMyCharInfo must have run before
	 * them.
	 */
	CharacterInfoManager charInfoMgr;
	/**** Data Start ****/
	// Default Info
	DefaultCharInfoResult charDefaultInfo;
	// Detail Info
	DetailCharInfoResult charDetailInfo;
	/**** Data End ****/

	int defaultCharServerIdx;
	/**
	 * Together with the server index above, this is what GetCharacterInfoTask requests; a zero in
	 * either one makes the task skip the targeted request and use the fallback request.
	 */
	int defaultCharCharacterIdx;
	/**
	 * Slot keys in display order, built by SetEquipmentListWithBattleStyle; position i selects the
	 * view at position i of itemImageList or itemImageList2, so the list and the chosen array must
	 * have equal lengths (28 and 28, or 27 and 27).
	 */
	ArrayList<Integer> equipmentSlotKey;
	class TitleBar {
		public ImageButton leftButton;
		public ImageButton rightButton;
		final static int leftButtonId = R.id.TitleBarLeftButton;
		final static int rightButtonId = R.id.TitleBarRightButton;
	}
	protected TitleBar titleBar;
	
	/**
	 * Equipment image view ids indexed by display position in equipmentSlotKey, not by slot key;
	 * for example position 10 holds key 17 and maps to the Ring3 view.
	 */
	Integer [] itemImageList = {
			  R.id.CharacterInfo_ImageView_Helmet,			// 0
			  R.id.CharacterInfo_ImageView_Suite,			// 1
			  R.id.CharacterInfo_ImageView_Glove,			// 2
			  R.id.CharacterInfo_ImageView_Boots,			// 3
			  R.id.CharacterInfo_ImageView_Crystal1,		// 4
			  R.id.CharacterInfo_ImageView_Crystal2,		// 5
			  R.id.CharacterInfo_ImageView_Epaulet,			// 6
			  R.id.CharacterInfo_ImageView_Neck,			// 7
			  R.id.CharacterInfo_ImageView_Ring1,			// 8
			  R.id.CharacterInfo_ImageView_Ring2,			// 9
			  R.id.CharacterInfo_ImageView_Ring3,			// 10
			  R.id.CharacterInfo_ImageView_Ring4,			// 11
			  R.id.CharacterInfo_ImageView_Card,			// 12
			  R.id.CharacterInfo_ImageView_Earring1,		// 13
			  R.id.CharacterInfo_ImageView_Earring2,		// 14
			  R.id.CharacterInfo_ImageView_Bracelet1,		// 15
			  R.id.CharacterInfo_ImageView_Bracelet2,		// 16
			  R.id.CharacterInfo_ImageView_Belt,			// 17
			  R.id.CharacterInfo_ImageView_Charm,			// 18
			  R.id.CharacterInfo_ImageView_Effecter1,		// 19
			  R.id.characterInfo_ImageView_Effecter2,		// 20 Effecter2
			  R.id.CharacterInfo_ImageView_Talrisman,		// 21 Talrisman
			  R.id.CharacterInfo_ImageView_Carnelian,		// 22 Carnelian
			  R.id.CharacterInfo_ImageView_DefenseArcana,	// 23
			  R.id.CharacterInfo_ImageView_AttackArcana,	// 24
			  R.id.characterInfo_ImageView_Brooch,			// 25 Brooch
			  R.id.CharacterInfo_ImageView_Effecter3,		// 26 Effecter3
			  R.id.characterInfo_ImageView_Effecter4		// 27 Effecter4
	};
	// Same as itemImageList without Crystal2
	Integer [] itemImageList2 = {
			  R.id.CharacterInfo_ImageView_Helmet,			// 0
			  R.id.CharacterInfo_ImageView_Suite,			// 1
			  R.id.CharacterInfo_ImageView_Glove,			// 2
			  R.id.CharacterInfo_ImageView_Boots,			// 3
			  R.id.CharacterInfo_ImageView_Crystal1,		// 4
			  R.id.CharacterInfo_ImageView_Epaulet,			// 6
			  R.id.CharacterInfo_ImageView_Neck,			// 7
			  R.id.CharacterInfo_ImageView_Ring1,			// 8
			  R.id.CharacterInfo_ImageView_Ring2,			// 9
			  R.id.CharacterInfo_ImageView_Ring3,			// 10
			  R.id.CharacterInfo_ImageView_Ring4,			// 11
			  R.id.CharacterInfo_ImageView_Card,			// 12
			  R.id.CharacterInfo_ImageView_Earring1,		// 13
			  R.id.CharacterInfo_ImageView_Earring2,		// 14
			  R.id.CharacterInfo_ImageView_Bracelet1,		// 15
			  R.id.CharacterInfo_ImageView_Bracelet2,		// 16
			  R.id.CharacterInfo_ImageView_Belt,			// 17
			  R.id.CharacterInfo_ImageView_Charm,			// 18
			  R.id.CharacterInfo_ImageView_Effecter1,		// 19
			  R.id.characterInfo_ImageView_Effecter2,		// 20 Effecter2
			  R.id.CharacterInfo_ImageView_Talrisman,		// 21 Talrisman
			  R.id.CharacterInfo_ImageView_Carnelian,		// 22 Carnelian
			  R.id.CharacterInfo_ImageView_DefenseArcana,	// 23
			  R.id.CharacterInfo_ImageView_AttackArcana,	// 24
			  R.id.characterInfo_ImageView_Brooch,			// 25 Brooch
			  R.id.CharacterInfo_ImageView_Effecter3,		// 26 Effecter3
			  R.id.characterInfo_ImageView_Effecter4		// 27 Effecter4
	};
	
	SetMyCharacterInfo2(){
		titleBar = new TitleBar();
	}
	
	/**
	 * Creates the instance only on the first call, but overwrites the stored Context on every
	 * call, so the activity that called most recently becomes the target of all later UI work.
	 */
	public static SetMyCharacterInfo2 GetInstance(Context ctx){
		if(instance == null){
			instance = new SetMyCharacterInfo2();
		}
		context = ctx;
		return instance;
	}
	
	
	
	/**
	 * Rewrites only the Alz text and the activity title from the current CharacterInfoManager
	 * data, without rebuilding stats or equipment.
	 */
	public void SetAlzRefresh(){
		CharacterInfoManager charInfoMgr = CharacterInfoManager.GetInstance();
		/*Alz */
		TextView charInfoTextViewAlz 	= (TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_Alz);
		// NumberFormat.getNumberInstance uses the default locale's grouping, so an amount of
		// 1234567 shows as "1,234,567 Alz" under an English locale.
		charInfoTextViewAlz.setText(NumberFormat.getNumberInstance().format(charInfoMgr.alz) + " Alz");
		((Activity)context).setTitle(charInfoMgr.name);
	}
	
	
	/* Title Setting */
	private void SetTitle(LinearLayout titleLayout, String string){
		// Each section header gets its own wrapper row appended to the end of titleLayout, so
		// headers and stat rows end up in the order they are added.
		LinearLayout layout = new LinearLayout(context);
		TextView tempTextView = new TextView(context);
		// The dark grey background and the two leading spaces set header rows apart from the plain
		// name/value rows.
		tempTextView.setBackgroundColor(0xFF444444);
		tempTextView.setText("  " + string);
		// MATCH_PARENT width with weight 1 lets the header text stretch across the whole wrapper
		// row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
		tempTextView.setLayoutParams(params);
		layout.addView(tempTextView);	
		titleLayout.addView(layout);
	}
	
	/* Status Setting */
	private void SetDetailStatsInfo(
			LinearLayout statusLayout, LinearLayout.LayoutParams leftParams, LinearLayout.LayoutParams rightParams, 
			DataManager dataManager, 
			int wordIndex, int statValue) {
		String statName = dataManager.GetWordMessage(wordIndex); 	// Message_ID 
		
		if(statValue > -1 && statName != null && !statName.isEmpty()) {
			
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView statusNameTextView  		= new TextView(context);
			TextView statusNameValueTextView	= new TextView(context);
			
			statusNameTextView.setLayoutParams(leftParams);
			statusNameValueTextView.setLayoutParams(rightParams);
			
			statusNameValueTextView.setGravity(Gravity.RIGHT);

			statusNameTextView.setText(statName);
			
			// Attack / defence power show '-' when not positive
			if(wordIndex == MESSAGE_ID_ATTACK_POWER || wordIndex == MESSAGE_ID_DEFENCE_POWER) {
				statusNameValueTextView .setText((statValue > 0) ? ("" + statValue) : "-");
			} else {
				statusNameValueTextView.setText("" + statValue);
			}
			layout.addView(statusNameTextView);
			layout.addView(statusNameValueTextView);
			statusLayout.addView(layout);
		}
	}
	
	/**
	 * Adds one name/value row to statusLayout; the row is skipped when the value is below zero or
	 * the name is null or empty, so a value of 0 still produces a row reading "0".
	 */
	private void SetDetailStatsInfo(
			LinearLayout statusLayout, LinearLayout.LayoutParams leftParams, LinearLayout.LayoutParams rightParams, 
			DataManager dataManager, 
			String statName, int statValue) {
		
		// The dataManager argument is not read in this overload; the caller has already resolved
		// the label text.
		if(statValue > -1 && statName != null && !statName.isEmpty()) {
			
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView statusNameTextView  		= new TextView(context);
			TextView statusNameValueTextView	= new TextView(context);
			
			// The shared params have zero width with weights 60 and 40, so the name takes about
			// 60% of the row and the right-aligned value the remaining 40%.
			statusNameTextView.setLayoutParams(leftParams);
			statusNameValueTextView.setLayoutParams(rightParams);
			
			statusNameValueTextView.setGravity(Gravity.RIGHT);

			statusNameTextView.setText(statName);
			
			
			statusNameValueTextView.setText("" + statValue);

			layout.addView(statusNameTextView);
			layout.addView(statusNameValueTextView);
			statusLayout.addView(layout);
		}
	}
	
	private void SetDetailStatsInfoForceCode(
			LinearLayout statusLayout, LinearLayout.LayoutParams leftParams, LinearLayout.LayoutParams rightParams, 
			DataManager dataManager, 
			int wordCode, int statValue) {
		String statName = dataManager.GetForceCodeName(wordCode);
		
		if(statValue > -1 && statName != null) {
			TextView layoutTitle = new TextView(context);
			layoutTitle.setBackgroundColor(0xFFFF0000);
			layoutTitle.setText("Title");
			layoutTitle.setLayoutParams(leftParams);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView statusNameTextView  		= new TextView(context);
			TextView statusNameValueTextView	= new TextView(context);
			
			statusNameTextView.setLayoutParams(leftParams);
			statusNameValueTextView.setLayoutParams(rightParams);
			
			statusNameValueTextView.setGravity(Gravity.RIGHT);

			statusNameTextView.setText(statName);
			
			layout.addView(statusNameValueTextView);
			layout.addView(layoutTitle);
			statusLayout.addView(layout);
		}
	}

	void SetMyCharInfo(){
		// Must be assigned before SetEquipmentListWithBattleStyle below, which reads the battle
		// style through this field.
		charInfoMgr = CharacterInfoManager.GetInstance();
		// Define Manager
		DataManager dataManager = DataManager.GetInstance();
		ImageManager imageManager = ImageManager.GetInstance(context);
		// Set Server, CharCode to save for Default Info - Start
		defaultCharServerIdx = charInfoMgr.serverIdx;
		defaultCharCharacterIdx = charInfoMgr.characterIdx;
		((MyCharacterInfoActivity) context).SetDefaultCharInfo(defaultCharServerIdx, defaultCharCharacterIdx);

		// Builds equipmentSlotKey for the current battle style; the equipment loop at the end
		// depends on it.
		SetEquipmentListWithBattleStyle();

		/* Title */
		((Activity)context).setTitle(charInfoMgr.name);
		/* Image */
		((ImageView)((Activity)context).findViewById(R.id.CharacterInfo_ImageView_CharacterImage)).setImageResource(imageManager.GetBattleStyleImageIndex(charInfoMgr.battleStyle));
		// For nation 1 or 2 the same ImageView receives the nation image, replacing the battle
		// style image set just before; any other nation value keeps the battle style image.
		if(charInfoMgr.nation == 1 || charInfoMgr.nation == 2){
			((ImageView)((Activity)context).findViewById(R.id.CharacterInfo_ImageView_CharacterImage)).setImageResource(imageManager.GetNationImageIndex(charInfoMgr.nation));
		}
		/* Level, ServerName */	
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_Lv)).setText("Lv. " + charInfoMgr.level + " - " + dataManager.GetServerIdxText(charInfoMgr.serverIdx));
		/* Alz */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_Alz)).setText(NumberFormat.getNumberInstance().format(charInfoMgr.alz) + " Alz");
		/* HP */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_Hp)).setText("HP : " + charInfoMgr.currentHp + " / " + charInfoMgr.maxHp);
		/* MP */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_Mp)).setText("MP : " + charInfoMgr.currentMp + " / " + charInfoMgr.maxMp);
		/* Honor */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_HonorRank)).setText(charInfoMgr.honorRank + "( " + charInfoMgr.honorRate + " %)");
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_HonorPoint)).setText(charInfoMgr.honorPoint + "");
		/* Power */
		int attPower = Integer.parseInt(charInfoMgr.statusMap.get("attackPower"));
		// Both powers go through Integer.parseInt, so statusMap must hold numeric attackPower and
		// defencePower entries; a missing key yields null and parseInt then throws
		// NumberFormatException.
		int defPower = Integer.parseInt(charInfoMgr.statusMap.get("defencePower")); 
		// Html.fromHtml turns this markup into styled text, so attack 1200 and defence 900 show as
		// "1200 / 900" with the first number red and the second cyan.
		String powerString = "<font color='#F51616'>" + attPower + "</font> / <font color='#00D2FF'>" + defPower + "</font>";
		
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_Power)).setText(Html.fromHtml(powerString));
		
		/* WEXP */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_WEXP)).setText(charInfoMgr.warExp + "");
		/* WRank */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_WRank)).setText("( " + charInfoMgr.currentWarRank + " / " + charInfoMgr.prevWarRank + ")" );
		/* Str */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_STR)).setText(charInfoMgr.Str + "");
		/* Int */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_INT)).setText(charInfoMgr.Int + "");
		/* Dex */
		((TextView)((Activity)context).findViewById(R.id.CharacterInfo_TextView_DEX)).setText(charInfoMgr.Dex + "");
		/* Status */
		SetDetailStats(MyCharacterInfoActivity.StatusBtn.AtkBtn, dataManager);
		/***** Equipment *****/
		for(int i=0; i< equipmentSlotKey.size(); i++){
			// i is the display position that selects the view, while key is the slot key used both
			// for the equipment lookup and for the image choice.
			int key = equipmentSlotKey.get(i);
			ItemDefaultInfoData equipmentData = charInfoMgr.equipment.get(key);
			if(key == 24) continue;
			
			ImageView imageView = null;
			
			// Battle style 1 has 27 keys without key 5 and uses itemImageList2, which lacks
			// Crystal2. For it, position 5 is key 6 and the Epaulet view. Other styles map
			// position 5 to key 5 and the Crystal2 view. The Crystal2 view is also set to the
			// blank drawable.
			if(charInfoMgr.battleStyle ==1) {	// Battle style 1 has no Crystal2 slot
				imageView = (ImageView)((Activity)context).findViewById(itemImageList2[i]);
				((ImageView)((Activity)context).findViewById(R.id.CharacterInfo_ImageView_Crystal2)).setImageResource(R.drawable.blank);
			} else {
				imageView = (ImageView)((Activity)context).findViewById(itemImageList[i]);
			}
			if(imageView == null){
				try {
				imageView.setImageResource(imageManager.GetEmptyEquipmentImageIndex(charInfoMgr.battleStyle, key));
				} catch(Exception e) {}
				continue;
			}
			// A null entry means nothing is equipped in that slot: the empty-slot image for this
			// battle style and key is shown, and no click listener is attached.
			if(equipmentData == null){
				// Empty slot image
				try {
					imageView.setImageResource(imageManager.GetEmptyEquipmentImageIndex(charInfoMgr.battleStyle, key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Filled slots show the equipment image for the battle style and slot key, then
				// get a listener that opens the item detail screen.
				imageView.setImageResource(imageManager.GetEquipmentImageIndex(charInfoMgr.battleStyle, key));
				// Copied into a final local so the anonymous listener can capture the display
				// position.
				final int position = i;
				imageView.setOnClickListener(new Button.OnClickListener() {
				    public void onClick(View v) {
				    	// The item is looked up again at click time, so the detail screen shows
				    	// whatever the manager holds for that slot then; if the slot has become
				    	// empty, the click does nothing.
				    	ItemDefaultInfoData itemData = charInfoMgr.equipment.get(equipmentSlotKey.get(position));
				    	if(itemData == null) return;
						String itemKey = itemData.itemKey;

						// Open item detail
						Intent intent = new Intent(context, ItemDetailInfoDialog.class);
						// The caller marker tells ItemDetailInfoDialog it was opened from
						// equipment, and the item key selects which item to show.
						intent.putExtra(ItemDetailInfoDialog.CallerKeyValue, ItemDetailInfoDialog.CallActivity.CallActivityEquipment);
						intent.putExtra(ItemDetailInfoDialog.ItemKeyValue, itemKey);					

						context.startActivity(intent);
		
				    }
				});
			}		
		}
	}
	
	/**
	 * Rebuilds equipmentSlotKey from scratch on every call, so a change of battle style never
	 * leaves stale keys; battle style 1 gets every key except 5 (27 entries), and other styles get
	 * all 28.
	 */
	void SetEquipmentListWithBattleStyle(){
		// Equipment slot keys in display order
		int equipmentKeySource[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
				17, 18,
				10, 13, 14, 15, 16,
				19, 21, 22, 23,
				30, 32, 33, 34,
				44, 45, 46
		};
		int battleStyle = charInfoMgr.battleStyle;
		equipmentSlotKey = new ArrayList<Integer>();
		for(int i=0; i< equipmentKeySource.length;i++){
			if(battleStyle == 1 && equipmentKeySource[i] == 5) { // Crystal2 slot is skipped for battle style 1
			} else {
				equipmentSlotKey.add(equipmentKeySource[i]);
			}
		}
	}
	  
	/**
	 * Stores the indices the task will request, then starts it; passing 0 for either index sends
	 * the task straight to the fallback request.
	 */
	public void RunGetCharacterInfoTask(int serverIdx, int characterIdx){
		defaultCharServerIdx = serverIdx;
		defaultCharCharacterIdx = characterIdx;
		new GetCharacterInfoTask().execute();
	}
	private class GetCharacterInfoTask extends AsyncTask<Void, String, String> 
	{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		ProgressDialog loadingDialog;
	  public GetCharacterInfoTask(){
	  }
	     @Override
	     protected void onPreExecute() {
	        super.onPreExecute();
			// An empty title, the waiting message from resources, and indeterminate set to true,
			// so no progress amount is shown.
			loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.plz_waiting_msg), true);
	     }
		@Override
		protected String doInBackground(Void... params) 
		{
			// When both indices are set, the targeted character is requested first; default info
			// must succeed before detail info is asked for.
			if(defaultCharServerIdx != 0 && defaultCharCharacterIdx != 0) {	// Request the given character first
				WebResultBase result = new CharDefaultInfoRequest(context, defaultCharServerIdx, defaultCharCharacterIdx).Execute();
				// A failure in either targeted request returns no error; control drops through to
				// the fallback requests, so the user only sees an error if the fallback also
				// fails.
				if(result.HasError()) {
					// Error... -> Get DefaultInfo Again
				} else {
					charDefaultInfo = (DefaultCharInfoResult) result;	
					// CharDetailInfoRequest takes no indices, so the detail it returns depends on
					// the default-info request just made.
					result = new CharDetailInfoRequest(context).Execute();
					if(result.HasError()){	// Detail error -> Get DefaultInfo Again
					} else {
						charDetailInfo = (DetailCharInfoResult) result;
						// Returning null tells onPostExecute that loading succeeded.
						return null;
					}					
				}
			}
			// Fall back to the default character
			WebResultBase result = new CharDefaultInfoRequest(context).Execute();
			// Any fallback failure hands its error message to onPostExecute, which closes the
			// screen.
			if(result.HasError()){
				return result.GetErrorMsg();
			}
			
			charDefaultInfo = (DefaultCharInfoResult) result;

			// As in the targeted branch, the detail request runs only after default info has
			// succeeded.
			result = new CharDetailInfoRequest(context).Execute();
			if(result.HasError()){
				return result.GetErrorMsg();
			}
			charDetailInfo = (DetailCharInfoResult) result;
			
			return null;
		}
	
		@Override
		protected void onPostExecute(String str) 
		{
			super.onPostExecute(str);
			// Dismissed before either branch, so the dialog never stays up after the task ends.
			loadingDialog.dismiss();
			// A non-null string is an error message: it is shown as a toast and the activity is
			// finished, without drawing any character data.
			if(str != null ) 
			{
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
				((MyCharacterInfoActivity) context).finish();
				return;
			}
			
			// Runs on the UI thread after both requests succeed, which is where the views may be
			// changed.
			SetMyCharInfo();
	    }
	}
	

	/**
	 * Returns a fresh params object on each call; zero width plus weight 60 against
	 * GetRightParams' 40 splits a row 60:40, with a 10-pixel margin on the outer side.
	 */
	private LinearLayout.LayoutParams GetLeftParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
        		(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 60f;
		params.gravity = Gravity.LEFT;
		params.leftMargin = 10;
		return params;
	}
	/**
	 * The right-hand counterpart of GetLeftParams: weight 40, right gravity and a 10-pixel right
	 * margin.
	 */
	private LinearLayout.LayoutParams GetRightParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
        		(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 40f;
		params.gravity = Gravity.RIGHT;
		params.rightMargin = 10;
		return params;
	}

	/**
	 * True only when NationMgr reports KOR; the PVP and PVE sections add their extra rows only in
	 * that case.
	 */
	private Boolean Is55th() {
		return NationMgr.getNation() == NationMgr.KOR;
	}
	
	/**
	 * Builds three sections, ATK, PVP ATK and PVE ATK, each a header followed by rows in map
	 * insertion order, since LinkedHashMap iterates in the order entries were put.
	 */
	private void SetAttackStatus(DataManager dataManager, LinearLayout statusLayout) {
		LinearLayout.LayoutParams rightParams = GetRightParams();
		LinearLayout.LayoutParams leftParams = GetLeftParams();

        SetTitle(statusLayout, "ATK");
        
        LinkedHashMap<String, String> attParams = new LinkedHashMap<String, String>();
        
        attParams.put("attackPower", 	dataManager.GetWordMessage(MESSAGE_ID_ATTACK_POWER));
        attParams.put("attack", 		dataManager.GetWordMessage(31));
        attParams.put("mattach", 		dataManager.GetWordMessage(32));
        attParams.put("arate", 			dataManager.GetWordMessage(34));
        attParams.put("criRate", 		dataManager.GetWordMessage(947));
        attParams.put("cdmg",	 		dataManager.GetWordMessage(942));
        attParams.put("samp", 			dataManager.GetWordMessage(943));
        attParams.put("mamp", 			dataManager.GetWordMessage(944));
        attParams.put("hit", 			dataManager.GetWordMessage(1382));
        attParams.put("penetration", 	dataManager.GetWordMessage(1383));
        attParams.put("adddmg", 		dataManager.GetWordMessage(277));
        attParams.put("mindmg", 		dataManager.GetWordMessage(276));
        attParams.put("ignoreAvoid", 	dataManager.GetWordMessage(1503));
        attParams.put("finalDamageUp", 	dataManager.GetWordMessage(1527));
        attParams.put("ignoreDamageDrop", 	dataManager.GetWordMessage(1506));
        
        attParams.put("ignoreResistanceCriticalChance", 	dataManager.GetWordMessage(1382));
        attParams.put("ignoreResistanceCriticalDamage", 	dataManager.GetWordMessage(1717));
        attParams.put("ignoreResistanceSkillAmplification", 	dataManager.GetWordMessage(1718));
        attParams.put("normalAttackDamageIncrease", 	"\uc77c\ubc18 \uacf5\uaca9 \ub370\ubbf8\uc9c0 \uc99d\uac00");
        attParams.put("offsetIgnorePenetration", 	"\uad00\ud1b5 \ubb34\uc2dc \uc0c1\uc1c4");
        
        // Keys missing from statusMap are skipped; present values must parse as integers, and
        // values below zero are dropped by SetDetailStatsInfo.
        for (String key : attParams.keySet()) {
        	if(charInfoMgr.statusMap.containsKey(key)) {
        		SetDetailStatsInfo(statusLayout, leftParams, rightParams, dataManager, attParams.get(key), Integer.parseInt(charInfoMgr.statusMap.get(key)));
        	}
        }
        
        // The map is cleared and reused, so rows from the previous section are not repeated under
        // the next header.
        attParams.clear();
        
        SetTitle(statusLayout, "PVP ATK");
        // PVP labels are the general labels with "PVP " prepended, so the attack-power row reads
        // "PVP " followed by the attack-power message.
        attParams.put("pvpAttackPower", 	"PVP " + dataManager.GetWordMessage(MESSAGE_ID_ATTACK_POWER));
        // Outside KOR this section can only show attack power, critical damage and the two
        // amplification rows, and each appears only if its key is in statusMap.
        if(Is55th()){
        	attParams.put("pvpAttacks", 	"PVP " + dataManager.GetWordMessage(31));
        	attParams.put("pvpMagAttVal", 	"PVP " + dataManager.GetWordMessage(32));
        	attParams.put("pvpAttacksR", 	"PVP " + dataManager.GetWordMessage(34));
        	attParams.put("pvpCriticalR", 	"PVP " + dataManager.GetWordMessage(947));
        }
        attParams.put("pvpCriticalDamage", 	"PVP " + dataManager.GetWordMessage(942));
        attParams.put("pvpSwordSkillAmplification", 	"PVP " + dataManager.GetWordMessage(943));
        attParams.put("pvpMagicSkillAmplification", 	"PVP " + dataManager.GetWordMessage(944));
        
        if(Is55th()){
	        attParams.put("pvpHit", 	"PVP " + dataManager.GetWordMessage(1382));
	        attParams.put("pvpPenetration", 	"PVP " + dataManager.GetWordMessage(1383));
	        attParams.put("pvpDamageP", 	"PVP " + dataManager.GetWordMessage(277));
	        attParams.put("pvpIgnoreAvoid", 	"PVP " + dataManager.GetWordMessage(1503));
	        attParams.put("pvpFinalDmgRateUp", 	"PVP " + dataManager.GetWordMessage(1527));
	        attParams.put("pvpIgnoreDamageDrop", 	"PVP " + dataManager.GetWordMessage(1506));
	        
	        attParams.put("pvpIgnoreResistCriRate", 	"PVP " + dataManager.GetWordMessage(1382));
	        attParams.put("pvpIgnoreResistCritDmg", 	"PVP " + dataManager.GetWordMessage(1717));
	        attParams.put("pvpIgnoreResistSkillAmp", 	"PVP " + dataManager.GetWordMessage(1718));
	        attParams.put("pvpNonCriticalM", 	"PVP \uc77c\ubc18 \uacf5\uaca9 \ub370\ubbf8\uc9c0 \uc99d\uac00");
	        
	        attParams.put("pvpOffsetIgnorePenetration", 	"PVP " + dataManager.GetWordMessage(1718));
	        attParams.put("pvpOffsetIgnorePenetration", 	"PVP \uad00\ud1b5 \ubb34\uc2dc \uc0c1\uc1c4");
        }
        
        // Same filtering as the general section: only keys present in statusMap produce rows.
        for (String key : attParams.keySet()) {
        	if(charInfoMgr.statusMap.containsKey(key)) {
        		SetDetailStatsInfo(statusLayout, leftParams, rightParams, dataManager, attParams.get(key), Integer.parseInt(charInfoMgr.statusMap.get(key)));
        	}
        }
        attParams.clear();
        
        SetTitle(statusLayout, "PVE ATK");
        // Mirrors the PVP section with the "PVE " prefix and the same KOR-only rows.
        attParams.put("pveAttackPower", 	"PVE " + dataManager.GetWordMessage(MESSAGE_ID_ATTACK_POWER));
        if(Is55th()){
        	attParams.put("pveAttacks", 	"PVE " + dataManager.GetWordMessage(31));
        	attParams.put("pveMagAttVal", 	"PVE " + dataManager.GetWordMessage(32));
        	attParams.put("pveAttacksR", 	"PVE " + dataManager.GetWordMessage(34));
        	attParams.put("pveCriticalR", 	"PVE " + dataManager.GetWordMessage(947));
        }
        attParams.put("pveCriticalDamage", 	"PVE " + dataManager.GetWordMessage(942));
        attParams.put("pveSwordSkillAmplification", 	"PVE " + dataManager.GetWordMessage(943));
        attParams.put("pveMagicSkillAmplification", 	"PVE " + dataManager.GetWordMessage(944));
        
        if(Is55th()){
	        attParams.put("pveHit", 	"PVE " + dataManager.GetWordMessage(1382));
	        attParams.put("pvePenetration", 	"PVE " + dataManager.GetWordMessage(1383));
	        attParams.put("pveDamageP", 	"PVE " + dataManager.GetWordMessage(277));
	        attParams.put("pveIgnoreAvoid", 	"PVE " + dataManager.GetWordMessage(1503));
	        attParams.put("pveFinalDmgRateUp", 	"PVE " + dataManager.GetWordMessage(1527));
	        attParams.put("pveIgnoreDamageDrop", 	"PVE " + dataManager.GetWordMessage(1506));
	        
	        attParams.put("pveIgnoreResistCriRate", 	"PVE " + dataManager.GetWordMessage(1382));
	        attParams.put("pveIgnoreResistCritDmg", 	"PVE " + dataManager.GetWordMessage(1717));
	        attParams.put("pveIgnoreResistSkillAmp", 	"PVE " + dataManager.GetWordMessage(1718));
	        attParams.put("pveNonCriticalM", 	"PVE \uc77c\ubc18 \uacf5\uaca9 \ub370\ubbf8\uc9c0 \uc99d\uac00");
	        
	        attParams.put("pveOffsetIgnorePenetration", 	"PVE " + dataManager.GetWordMessage(1718));
	        attParams.put("pveOffsetIgnorePenetration", 	"PVE \uad00\ud1b5 \ubb34\uc2dc \uc0c1\uc1c4");
        }
        
        // Only keys present in statusMap produce rows, in insertion order.
        for (String key : attParams.keySet()) {
        	if(charInfoMgr.statusMap.containsKey(key)) {
        		SetDetailStatsInfo(statusLayout, leftParams, rightParams, dataManager, attParams.get(key), Integer.parseInt(charInfoMgr.statusMap.get(key)));
        	}
        }
        attParams.clear();
	}
	/**
	 * Follows the attack tab's layout: general, PVP and PVE defense sections, each a header
	 * followed by the rows whose keys exist in statusMap.
	 */
	private void SetDefenseStatus(DataManager dataManager, LinearLayout statusLayout) {
		LinearLayout.LayoutParams rightParams = GetRightParams();
		LinearLayout.LayoutParams leftParams = GetLeftParams();

        // defense, vital
        LinkedHashMap<String, String> defParams = new LinkedHashMap<String, String>();
        SetTitle(statusLayout, "\ubc29\uc5b4 \ub2a5\ub825\uce58");
        defParams.put("defencePower", dataManager.GetWordMessage(MESSAGE_ID_DEFENCE_POWER));
        defParams.put("defence", dataManager.GetWordMessage(33));
        defParams.put("drate", 	dataManager.GetWordMessage(35));
        defParams.put("avoid", 	dataManager.GetWordMessage(284));
        defParams.put("damagedrop", 	dataManager.GetWordMessage(1381));
        defParams.put("regcrate", 		dataManager.GetWordMessage(554));
        defParams.put("regcdmg", 		dataManager.GetWordMessage(555));

        defParams.put("resistanceSkillAmplification", 	dataManager.GetWordMessage(952));
        defParams.put("ignorePenetration", 	dataManager.GetWordMessage(1505));
        defParams.put("ignoreHit", 	dataManager.GetWordMessage(1504));
        
        defParams.put("offsetIgnoreDamageDrop", 	dataManager.GetWordMessage(1508));
        defParams.put("offsetIgnoreAvoid", 	dataManager.GetWordMessage(1507));
        defParams.put("finalDamageDown", 	dataManager.GetWordMessage(1528));
        defParams.put("IgnoreNormalAttack", 	"\uc77c\ubc18 \ub370\ubbf8\uc9c0 \uac10\uc18c");
        
        // Each present key is parsed with Integer.parseInt and handed to the string-label overload
        // of SetDetailStatsInfo.
        for (String key : defParams.keySet()) {
        	if(charInfoMgr.statusMap.containsKey(key)) {
        		SetDetailStatsInfo(statusLayout, leftParams, rightParams, dataManager, defParams.get(key), Integer.parseInt(charInfoMgr.statusMap.get(key)));
        	}
        }
        
        // Cleared so the PVP section starts with an empty map.
        defParams.clear();
        
        SetTitle(statusLayout, "PVP DEF");
        defParams.put("pvpDefencePower", "PVP " + dataManager.GetWordMessage(MESSAGE_ID_DEFENCE_POWER));
        // Outside KOR only the PVP defence-power row can appear in this section.
        if(Is55th()){
        	defParams.put("pvpDefense", "PVP " + dataManager.GetWordMessage(33));
        	defParams.put("pvpDefenseR", "PVP " + dataManager.GetWordMessage(35));
        	defParams.put("pvpEvasionR","PVP " + dataManager.GetWordMessage(284));
        	defParams.put("pvpDamageDrop", "PVP " + dataManager.GetWordMessage(1381));
        	defParams.put("pvpMagicResistSkillAmp", "PVP \ub9e4\uc9c1 \uc2a4\ud0ac \uc99d\ud3ed \uc800\ud56d");
        	defParams.put("pvpSwordResistSkillAmp", "PVP \uc18c\ub4dc \uc2a4\ud0ac \uc99d\ud3ed \uc800\ud56d");
        	defParams.put("pvpIgnorePenetration", "PVP " + dataManager.GetWordMessage(1505));
        	defParams.put("pvpIgnoreHit", "PVP " + dataManager.GetWordMessage(1504));
        	defParams.put("pvpOffsetIgnoreDamageDrop", "PVP " + dataManager.GetWordMessage(1508));
        	defParams.put("pvpFinalDmgRateDown", "PVP " + dataManager.GetWordMessage(1528));
        }
        
        // Only keys present in statusMap produce rows.
        for (String key : defParams.keySet()) {
        	if(charInfoMgr.statusMap.containsKey(key)) {
        		SetDetailStatsInfo(statusLayout, leftParams, rightParams, dataManager, defParams.get(key), Integer.parseInt(charInfoMgr.statusMap.get(key)));
        	}
        }
        defParams.clear();
        SetTitle(statusLayout, "PVE \ubc29\uc5b4 \ub2a5\ub825\uce58");
        defParams.put("pveDefencePower", "PVE " + dataManager.GetWordMessage(MESSAGE_ID_DEFENCE_POWER));
        // Outside KOR the PVE section likewise shows only the defence-power row.
        if(Is55th()){
        	defParams.put("pveDefense", "PVE " + dataManager.GetWordMessage(33));
        	defParams.put("pveDefenseR", "PVE " + dataManager.GetWordMessage(35));
        	defParams.put("pveEvasionR", "PVE " + dataManager.GetWordMessage(284));
        	defParams.put("pveDamageDrop", "PVE " + dataManager.GetWordMessage(1381));
        	defParams.put("pveIgnorePenetration", "PVE " + dataManager.GetWordMessage(1505));
        	defParams.put("pveIgnoreHit", "PVE " + dataManager.GetWordMessage(1504));
        	defParams.put("pveOffsetIgnoreDamageDrop", "PVE " + dataManager.GetWordMessage(1508));
        	defParams.put("pveFinalDmgRateDown", "PVE " + dataManager.GetWordMessage(1528));
        }
        
        for (String key : defParams.keySet()) {
        	if(charInfoMgr.statusMap.containsKey(key)) {
        		SetDetailStatsInfo(statusLayout, leftParams, rightParams, dataManager, defParams.get(key), Integer.parseInt(charInfoMgr.statusMap.get(key)));
        	}
        }
        defParams.clear();
	}
	/**
	 * Builds a single section without a header, unlike the attack and defense tabs, listing
	 * recovery, speed, duration and resistance stats.
	 */
	private void SetEtcStatus(DataManager dataManager, LinearLayout statusLayout) {
		LinearLayout.LayoutParams rightParams = GetRightParams();
		LinearLayout.LayoutParams leftParams = GetLeftParams();
		
        LinkedHashMap<String, String> etcParams = new LinkedHashMap<String, String>();
        etcParams.put("hpsteal", dataManager.GetWordMessage(948));
        etcParams.put("hpstealmax", dataManager.GetWordMessage(950));
        etcParams.put("hpgen", dataManager.GetWordMessage(282));

    	etcParams.put("mpsteal", dataManager.GetWordMessage(949));
        etcParams.put("mpstealmax", dataManager.GetWordMessage(945));
        etcParams.put("mpgen", dataManager.GetWordMessage(283));
        etcParams.put("speed", dataManager.GetWordMessage(213));
        etcParams.put("battletime", dataManager.GetWordMessage(1360));
        
        etcParams.put("auratime", "\uc624\ub7ec\ubaa8\ub4dc \uc9c0\uc18d\uc2dc\uac04 \uc99d\uac00");
        etcParams.put("hpincrease", "HP \ud3ec\uc158 \ud68c\ubcf5\ub7c9 \uc99d\uac00");
        etcParams.put("bpConsumeDec", "BP \uc18c\ubaa8\ub7c9 \uac10\uc18c");
        
    	etcParams.put("regstun", dataManager.GetWordMessage(560));
        etcParams.put("regdown", "\ub2e4\uc6b4 \uc800\ud56d");
        etcParams.put("regblow", dataManager.GetWordMessage(559));
        
    	etcParams.put("regiiremove", dataManager.GetWordMessage(946));
        etcParams.put("resistanceKnockback", "\uc81c\uc555 \uc800\ud56d");
        etcParams.put("resistanceNotMoving", "\uce68\ubb35 \uc800\ud56d");
        
    	etcParams.put("ignoreRegdown", dataManager.GetWordMessage(1719));
        etcParams.put("ignoreRegblow", dataManager.GetWordMessage(1720));
        etcParams.put("ignoreRegstun", dataManager.GetWordMessage(1721));
        
        
        // As in the other tabs, only keys present in statusMap are shown, in insertion order, and
        // values below zero are dropped.
        for (String key : etcParams.keySet()) {
        	if(charInfoMgr.statusMap.containsKey(key)) {
        		SetDetailStatsInfo(statusLayout, leftParams, rightParams, dataManager, etcParams.get(key), Integer.parseInt(charInfoMgr.statusMap.get(key)));
        	}
        }
        etcParams.clear();
	}
	
	/**
	 * Clears the stat container and fills it with the tab chosen by statusBtn; SetMyCharInfo calls
	 * it with AtkBtn, and other callers pass the tab the user picked.
	 */
	public void SetDetailStats(MyCharacterInfoActivity.StatusBtn statusBtn,DataManager dataManager){
		LinearLayout detailStatusLayout = ((LinearLayout)((Activity)context).findViewById(R.id.CharacterInfo_LinearLayout_StatContent));
		// Clearing first keeps rows from the previously shown tab from piling up under the new
		// one.
		detailStatusLayout.removeAllViews();
		// Disable the button of the selected tab
		LinearLayout parent = (LinearLayout) ((Activity)context).findViewById(R.id.statusBtnLayout);
		Button defBtn = (Button)parent.findViewById(R.id.defBtn);
		Button attackBtn = (Button)parent.findViewById(R.id.attackBtn);
		Button etcBtn = (Button)parent.findViewById(R.id.etcBtn);
		// The chosen tab's button is disabled and the other two are enabled, so the current tab
		// cannot be pressed again.
		defBtn.setEnabled(statusBtn != MyCharacterInfoActivity.StatusBtn.DefBtn);
		attackBtn.setEnabled(statusBtn != MyCharacterInfoActivity.StatusBtn.AtkBtn);
		etcBtn.setEnabled(statusBtn != MyCharacterInfoActivity.StatusBtn.EtcBtn);

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams
        		(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.weight = 60f;
        
        leftParams.gravity = Gravity.LEFT;
        leftParams.leftMargin = 10;

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams
        		(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams.weight = 40f;
        rightParams.gravity = Gravity.RIGHT;
        rightParams.rightMargin = 10;

        // AtkBtn and DefBtn select their tabs; any other value, including EtcBtn, shows the etc
        // tab.
        if(statusBtn == MyCharacterInfoActivity.StatusBtn.AtkBtn){
        	SetAttackStatus(dataManager, detailStatusLayout);
        }else if(statusBtn == MyCharacterInfoActivity.StatusBtn.DefBtn){
        	SetDefenseStatus(dataManager, detailStatusLayout);
        }else {
        	SetEtcStatus(dataManager, detailStatusLayout);
        }
	}
}
