/*
 * Runs as the first tab's child activity and shows the default character's information. On create
 * it obtains the SetMyCharacterInfo2 instance, stores it in CabalApplication so MainActivity can
 * refresh it on tab change, and starts loading the character chosen at startup. Three buttons
 * switch the detailed stat view. MainActivity wires the title bar's right button through
 * rightBarButtonClickListener, which opens MyCharactersActivity; the chosen character returns in
 * onActivityResult, where it is saved and reloaded, and the agent shop history is rewound to its
 * first screen.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.DorviRa.Cabal.Data.DataManager;

/******************************************************************
 * Desc	: 첫번째 탭에  나의 캐릭터정보를 보여줌					  *
 *******************************************************************/
public class MyCharacterInfoActivity extends Activity {

	/**
	 * Request code for the character picker, checked in onActivityResult.
	 */
	final int ForActivityResultSetDefaultCharacter = 1; 
	public SetMyCharacterInfo2 myCharInfo;
	private CabalApplication cabalApp;
	
	enum StatusBtn { AtkBtn, DefBtn, EtcBtn }
	public StatusBtn curStatusTab = StatusBtn.AtkBtn;
	
	/**
	 * Current default character, taken from CabalApplication, which MainActivity fills from saved
	 * preferences.
	 */
	private int defaultCharServerIdx, defaultCharCharacterIdx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.character_test);
		myCharInfo = SetMyCharacterInfo2.GetInstance(this);
		
		cabalApp = (CabalApplication) getApplicationContext();
		// MainActivity.onTabChanged reads this instance back to refresh Alz.
		cabalApp.setCharInfo(myCharInfo);
		
		defaultCharServerIdx = cabalApp.getdefaultCharServerIdx();
		defaultCharCharacterIdx = cabalApp.getdefaultCharCharacterIdx();
		myCharInfo.RunGetCharacterInfoTask(defaultCharServerIdx, defaultCharCharacterIdx);
				
		LinearLayout statusLayout = (LinearLayout)findViewById(R.id.statusBtnLayout);
		
		Button tempButton = (Button)findViewById(R.id.attackBtn);
		tempButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				DataManager data = DataManager.GetInstance();
				// DataManager was filled by MainActivity's DataLoadingTask before the tabs
				// existed.
				myCharInfo.SetDetailStats(StatusBtn.AtkBtn, data);
			}
		});
		
		tempButton = (Button)findViewById(R.id.defBtn);
		tempButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				DataManager data = DataManager.GetInstance();
				myCharInfo.SetDetailStats(StatusBtn.DefBtn, data);
			}
		});
		
		tempButton = (Button)findViewById(R.id.etcBtn);
		tempButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				DataManager data = DataManager.GetInstance();
				myCharInfo.SetDetailStats(StatusBtn.EtcBtn, data);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tab change 시 call
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ForActivityResultSetDefaultCharacter && resultCode == RESULT_OK) {
			int serverIdx = data.getIntExtra("ServerIdx", -1);
			int characterIdx = data.getIntExtra("CharacterIdx", -1);
			// -1 marks a missing extra; the result is ignored unless both indices are present.
			if(serverIdx != -1 && characterIdx != -1) {
				
				// Picking the same character again skips saving and reloading.
				if(serverIdx == defaultCharServerIdx && characterIdx == defaultCharCharacterIdx)
					return;
				
				defaultCharServerIdx = serverIdx;
				defaultCharCharacterIdx = characterIdx;
				
				// SharedPreferences 저장   
				SharedPreferences.Editor editor = cabalApp.getSettingDataEditor();	
				editor.putInt(CabalUtil.SavedServerIdx, defaultCharServerIdx);
				editor.putInt(CabalUtil.SavedCharacterIdx, defaultCharCharacterIdx);
				editor.commit();
				
				myCharInfo.RunGetCharacterInfoTask(defaultCharServerIdx, defaultCharCharacterIdx);					
				
				// The loop calls back() once per entry above the root; for a history of size 3 it
				// runs with i=2 and i=1, leaving only the first screen.
				if(AgentShopActivityGroup.FirstTabHGroup != null && AgentShopActivityGroup.FirstTabHGroup.getHistory() != null)
					// 에이젼트샵 히스토리의 첫 화면만 남기고 모두 되돌린다
					for(int i = AgentShopActivityGroup.FirstTabHGroup.getHistory().size() - 1; i > 0; --i)
						AgentShopActivityGroup.FirstTabHGroup.back();						
			}
		}
	}
	
	/**
	 * Updates the local copy and the CabalApplication copy, but not the saved preferences.
	 */
	public void SetDefaultCharInfo(int serverIdx, int characterIdx) {
		defaultCharServerIdx = serverIdx;
		defaultCharCharacterIdx = characterIdx;
		cabalApp.setdefaultCharIdx(defaultCharServerIdx, defaultCharCharacterIdx);
	}
	
	
	
	
	
	private boolean useTalisman() {
		return true;
	}

	// 얘가 MainActivity의 타이틀 클릭이벤트를 담당하도록 만들자.
	public void rightBarButtonClickListener(Button button) {	
		button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCharacterInfoActivity.this, MyCharactersActivity.class);
				intent.putExtra("ServerIdx", defaultCharServerIdx);
				intent.putExtra("CharacterIdx", defaultCharCharacterIdx);
				startActivityForResult(intent, ForActivityResultSetDefaultCharacter);				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Delegates to MainActivity so its close confirmation dialog appears.
		CabalUtil.mainActivityInstance.onBackPressed();
	}
}
