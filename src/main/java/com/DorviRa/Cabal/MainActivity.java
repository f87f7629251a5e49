/*
 * Hosts three tabs (character info, agent shop, settings) in an ActivityGroup, but only after game
 * data has been downloaded and loaded in the background. onCreate restores the saved default
 * character into CabalApplication and reads the two push toggles. It then checks Play Services and
 * either reuses a stored GCM registration ID or registers a new one in the background. Next,
 * DataLoadingTask fetches the newest data version, downloads the data and loads it through
 * DataManager, and builds the tab layout only if all of that succeeds. The static registrationID
 * decides how logout runs and whether the settings dialog can send push changes, and child
 * activities set up the custom title bar through onChildTitleChanged.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.WebRequest.AuthLogoutRequest;
import com.DorviRa.Cabal.WebRequest.DataDownLoad;
import com.DorviRa.Cabal.WebRequest.NewestDataVersonRequest;
import com.DorviRa.Cabal.WebRequest.SendRegistrationID;
import com.DorviRa.Cabal.WebResult.DataVersonResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Desc : 캐릭터 정보, 에이젼트샵, 설정 탭을 담는 메인 화면
 */
public class MainActivity extends ActivityGroup {
	////////////////////////////////////////////////////////////////////////////////////////
	// push
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Preference key for the versionCode stored next to the GCM ID; getRegistrationId discards the
	 * ID when this differs from the current versionCode.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code given to the Play Services error dialog when the problem can be fixed by the
	 * user.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * GCM client, set in onCreate when Play Services is available, or lazily inside
	 * registerInBackground.
	 */
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	Context context;

	/**
	 * Current push state for agent shop and login notifications, loaded from
	 * registrationSettingData in onCreate and flipped by SendAgentshopPushTask only after the
	 * server accepts a change.
	 */
	boolean agentshopPush, loginPush;
	
	/**
	 * GCM registration ID; the empty string means none is stored or the stored one belongs to
	 * another app version.
	 */
	String regid;
	
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Sender ID passed to gcm.register in registerInBackground.
	 */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	SharedPreferences prefs;
	/**
	 * Holds the push toggles and the C2DM registration ID; Logout resets both toggles to false.
	 */
	SharedPreferences registrationSettingData;
	////////////////////////////////////////////////////////////////////////////////////////

	
	/**
	 * Tab Specs
	 */
	public SetMyCharacterInfo2 myCharInfo; 
	/**
	 * Tab tags given to newTabSpec; onTabChanged compares the selected tag against these.
	 */
	String charInfoTab = "CharInfoTab"
		 , agentshopTab = "AgentshopTab"
		 , settingTab = "NoticeTab";
	
	
	/**
	 * Data Enviorment
	 */
	private CabalApplication cabalApp;
	/**
	 * Settings preferences holding the saved server and character index, which
	 * MyCharacterInfoActivity writes when the default character changes.
	 */
	SharedPreferences settingData;
	
	
	final int ForActivityResultSetDefaultCharacter = 1;
	/**
	 * Dialog ids shared by showDialog and onCreateDialog; they are constant-initialised finals, so
	 * they can be used as switch case labels.
	 */
	public final int CloseDialogIndex = 1
		           , NoticeDialogIndex = 2
		           , SettingDialogIndex = 3;
	
	/**
	 * Content View Components
	 */
	protected TitleBar titleBar = new TitleBar();
	TabHost tabHost;
	/**
	 * Settings dialog content, inflated once and reused, so onOptionsItemSelected refreshes its
	 * version text and checkboxes before every showDialog.
	 */
	LinearLayout pushSettingLayout;
	
	/**
	 * Inner Components
	 */
	SetAgentShopInfo agentshopInfo;
	SetNoticeInfo noticeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // 타이틀바 삽입
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
		// Static reference that child activities and onChildTitleChanged use to reach this
		// activity.
		CabalUtil.mainActivityInstance = this;
				
        cabalApp = (CabalApplication) getApplicationContext();
        context = cabalApp;
		
		/**
		 * 기본 저장 정보 load
		 * 기본 저장 정보는 캐릭터 변경에서 저장되어있음
		 */
		settingData = cabalApp.getSettingData();	
		// Falls back to index 0 for both when no character has been saved yet.
		cabalApp.setdefaultCharIdx(settingData.getInt(CabalUtil.SavedServerIdx, 0), settingData.getInt(CabalUtil.SavedCharacterIdx, 0));
		
		//////////////////// push
		pushSettingLayout = (LinearLayout)View.inflate(MainActivity.this,R.layout.setting_dialog, null);
		registrationSettingData = getSharedPreferences(CabalUtil.GetRegistrationSettingData, MODE_PRIVATE);
		
		agentshopPush = registrationSettingData.getBoolean(CabalUtil.AgentshopPush, false);
		loginPush = registrationSettingData.getBoolean(CabalUtil.LoginPush, false);

		// Check device for Play Services APK. If check succeeds, proceed with
		//  GCM registration.
		if (checkPlayServices()) {
		    gcm = GoogleCloudMessaging.getInstance(this);
		    // An empty result, meaning nothing is stored or the app version changed, triggers a
		    // fresh registration.
		    regid = getRegistrationId(context);

		    if (regid.isEmpty()) {
		        registerInBackground();
		    } else {
		        // Reuses the stored ID and publishes it through the static field, so logout and
		        // the settings dialog can use it.
		        SetRegistrationID(regid);
		    }
		} else {
		    Log.i("tag", "No valid Google Play Services APK found.");
		}
		////////////////////////////////////////////////////////////////////////////////////////
		
		new DataLoadingTask().execute();
	}
	
	/**
	 * Runs whenever a hosted child sets its title; it installs the custom title layout and
	 * configures the two buttons according to the child's class name. For example, under
	 * AgentShopActivityGroup the buttons are hidden at the root screen, while a deeper screen
	 * shows a BACK button that pops one level.
	 */
	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		// 타이틀을 링크된 클래스 네임에 따른 변경
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		titleBar.leftButton = (Button) CabalUtil.mainActivityInstance.findViewById(R.id.TitleBarLeftButton);			
		titleBar.rightButton = (Button) CabalUtil.mainActivityInstance.findViewById(R.id.TitleBarRightButton);
		TextView label = (TextView) CabalUtil.mainActivityInstance.findViewById(R.id.TitleBarLabel); //MainActivity로 바꿔도 될듯
		label.setText(title);
		// getLocalClassName is relative to the app package, so plain class names of this package
		// match.
		if(childActivity.getLocalClassName().equals("MyCharacterInfoActivity")) {
			titleBar.leftButton.setVisibility(View.INVISIBLE);			
			titleBar.rightButton.setVisibility(View.VISIBLE);
			titleBar.rightButton.setBackgroundResource(R.drawable.navigationbutton_chars);
			((MyCharacterInfoActivity)childActivity).rightBarButtonClickListener(titleBar.rightButton);
		}
		else if(childActivity.getLocalClassName().equals("AgentShopActivityGroup")) {
			ArrayList<View> childs = AgentShopActivityGroup.FirstTabHGroup.getHistory();
			// The last history entry is the view on screen; at the root screen there is nothing to
			// go back to.
			if(childs.get(childs.size() - 1).getTag().equals("AgentShopActivity")) {
				titleBar.leftButton.setVisibility(View.INVISIBLE);			
				titleBar.rightButton.setVisibility(View.INVISIBLE);
			}
			else {
				titleBar.leftButton.setVisibility(View.VISIBLE);			
				titleBar.rightButton.setVisibility(View.INVISIBLE);
				titleBar.leftButton.setBackgroundResource(R.drawable.navigationbutton_back);
				titleBar.leftButton.setText("BACK");
				titleBar.leftButton.setTextColor(Color.WHITE);
				titleBar.leftButton.setTextSize(15.f);
				titleBar.leftButton.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						AgentShopActivityGroup.FirstTabHGroup.back();						
					}
				});
			}			
		}
		else if(childActivity.getLocalClassName().equals("SettingActivity")) {
			titleBar.leftButton.setVisibility(View.INVISIBLE);			
			titleBar.rightButton.setVisibility(View.INVISIBLE);
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 correspond to the cases in onOptionsItemSelected.
        menu.add(0, 1, 0, getString(R.string.logout_msg));
        menu.add(0, 2, 0, getString(R.string.setting_msg));
        return true;
    }
    
    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
        	StartLogout();
            return true;
        case 2:
        	// If the package lookup fails, version stays null and the label ends in "vnull".
        	String version = null;
    		try {
    			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    		} catch (PackageManager.NameNotFoundException e) {		
    			e.printStackTrace();
    		}	
        	((TextView)pushSettingLayout.findViewById(R.id.setting_verson_text)).setText(getString(R.string.app_name) + " v" + version);
        	
        	((CheckBox)pushSettingLayout.findViewById(R.id.push_agentshop_check)).setChecked(agentshopPush);
        	((CheckBox)pushSettingLayout.findViewById(R.id.push_login_check)).setChecked(loginPush);
        	
        	// Below API 8 the toggles are still shown but cannot be clicked.
        	if(!IsValidC2DMVerson())
        	{        		
        		Toast.makeText(MainActivity.this, getString(R.string.push_cannot_msg), Toast.LENGTH_SHORT).show();
        		((CheckBox)pushSettingLayout.findViewById(R.id.push_agentshop_check)).setClickable(false);
        		((CheckBox)pushSettingLayout.findViewById(R.id.push_login_check)).setClickable(false);
        	}
        	
        	// The dialog is created once with pushSettingLayout as its view and reused afterwards,
        	// which is why the checkbox state is set above on every open.
        	showDialog(SettingDialogIndex);
        	
            return true;
        }
        return false;
    }

	/**
	 * Called only after data loading succeeds. setup must receive the local activity manager,
	 * because each tab's content is an Intent that starts a child activity inside this group.
	 */
	void SetMainContentView() {
		setContentView(R.layout.main);
		
		//Get the TabHost object
		tabHost = (TabHost)findViewById(R.id.tabhost);
		//MUST CALL THIS METHOD BEFORE USING TabHost
		tabHost.setup(getLocalActivityManager());
		
		Drawable myCharDrawable = getResources().getDrawable(R.drawable.icon_mychar);
		Intent charInfoIntent = new Intent(this, MyCharacterInfoActivity.class);
		TabHost.TabSpec charInfoSpec = tabHost.newTabSpec(charInfoTab);
		charInfoSpec.setIndicator(getString(R.string.character_msg), myCharDrawable);
		charInfoSpec.setContent(charInfoIntent);
		tabHost.addTab(charInfoSpec);
		
	    Drawable agentDrawable = getResources().getDrawable(R.drawable.icon_auction);
		Intent agentshopIntent = new Intent(this, AgentShopActivityGroup.class);
		TabHost.TabSpec agentshopSpec = tabHost.newTabSpec(agentshopTab);
		agentshopSpec.setIndicator(getString(R.string.agentshop_msg), agentDrawable);
		agentshopSpec.setContent(agentshopIntent);
		tabHost.addTab(agentshopSpec);
		
		Drawable settingDrawable = getResources().getDrawable(R.drawable.icon_settings);
		Intent settingIntent = new Intent(this, SettingActivity.class);
		TabHost.TabSpec settingSpec = tabHost.newTabSpec(settingTab);
		settingSpec.setIndicator(getString(R.string.setting_msg), settingDrawable);
		settingSpec.setContent(settingIntent);
		tabHost.addTab(settingSpec);
		
		// The character tab is shown first.
		tabHost.setCurrentTab(0);
		
		// 탭변경 리스너
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Returning to the character tab refreshes Alz through the instance
				// MyCharacterInfoActivity stored in CabalApplication; that instance is null until
				// that activity has been created.
				if(tabId.equals(charInfoTab)) {					
					myCharInfo = cabalApp.getCharInfo();
					if(myCharInfo != null)
						myCharInfo.SetAlzRefresh();
				}
				else if(tabId.equals(agentshopTab))	{
					
				}
				else if(tabId.equals(settingTab)) {				
					
				}
			}        	
	    }); 
	}
	
	/**
	 * With no registration ID the server logout is skipped and only the local logout runs;
	 * otherwise LogoutTask sends AuthLogoutRequest first and then calls Logout on the UI thread.
	 */
	public void StartLogout() {
		if(registrationID == null)
		{
			Logout();
		}
		else 
			new LogoutTask().execute();
	}
	
	/**
	 * Clears both push flags in preferences, then returns RESULT_OK to the caller and finishes.
	 */
	public void Logout() {
		SharedPreferences.Editor editor = registrationSettingData.edit();
		
		editor.putBoolean(CabalUtil.AgentshopPush, false);
		editor.putBoolean(CabalUtil.LoginPush, false);
			
		editor.commit();
			
		setResult(RESULT_OK);
		finish();
	}
    
	private boolean IsValidC2DMVerson() {
		// Build.VERSION.SDK is the API level as a string and FROYO is 8, so this is true on API 8
		// and later.
		if(Build.VERSION_CODES.FROYO <= Integer.parseInt(Build.VERSION.SDK))
			return true;
		else
			return false;
	}
	
    private void C2dmKeyRegistration()
    {
    	if(!IsValidC2DMVerson())
    		return;
    	
    	registrationID = registrationSettingData.getString(CabalUtil.RegistrationID, null);
    	    	
    	if(registrationID == null)
    	{
	    	Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
	        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); 
	        registrationIntent.putExtra("sender", "push-sender@mail.example"); 
	        startService(registrationIntent);    
    	}
    }
    
    public static String registrationID;
    
    /**
     * Static, so the background registration task can set it without an activity reference.
     */
    public static void SetRegistrationID(String id)
    {
    	registrationID = id;
    }
    
    @Override
    public void onBackPressed() {
    	// Back always asks for confirmation first; MyCharacterInfoActivity forwards its Back press
    	// here.
    	showDialog(CloseDialogIndex);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch(id) {    	
    	case CloseDialogIndex:
		    return new AlertDialog.Builder(MainActivity.this)
			.setTitle(getString(R.string.close_msg))				
			.setPositiveButton(getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					/**
					 * Forward the Back Event To Parent
					 */
					MainActivity.super.onBackPressed();
				}
			})
			.setNegativeButton(getString(R.string.cancel_msg), null)
			.create();
    	case NoticeDialogIndex:     
    		return new AlertDialog.Builder(MainActivity.this)
    		.setPositiveButton(getString(R.string.ok_msg), null)
			.setTitle("title").setMessage("message")    		
			.create();
    	case SettingDialogIndex:
    		return new AlertDialog.Builder(MainActivity.this)
		    .setTitle(getString(R.string.setting_msg))	
		    .setView(pushSettingLayout)
			.setPositiveButton(getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Changing push settings requires a registration ID; without one nothing is
					// sent.
					if(registrationID == null)
					{
						Toast.makeText(MainActivity.this, getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
					}
					else
					{
						// Index 0 is the agent shop flag and index 1 the login flag; true means
						// the checkbox differs from the current state, so only changed settings
						// are sent.
						Boolean[] pushChanged = {false, false};
						
						if(((CheckBox)pushSettingLayout.findViewById(R.id.push_agentshop_check)).isChecked() != agentshopPush)
							pushChanged[0] = true;				
						
						if(((CheckBox)pushSettingLayout.findViewById(R.id.push_login_check)).isChecked() != loginPush)
							pushChanged[1] = true;
						
						
						new SendAgentshopPushTask().execute(pushChanged);
					}
				}
			})
			.setNegativeButton(getString(R.string.cancel_msg), null)
			.create();    			

    	}		
	    return null;
	}
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	if(id == NoticeDialogIndex)
    		noticeInfo.ReturnSettingNoticeDialog(dialog);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume: a recoverable problem shows the error dialog again, and an
		// unsupported device finishes the activity.
		checkPlayServices();
	}
	
	
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        	GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i("tag", "This device is not supported.");
	            finish();
	        }
	        // Any result other than SUCCESS returns false, even when a resolution dialog was
	        // shown.
	        return false;
	    }
	    return true;
	}

	
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        Log.i("tag", "Registration not found.");
	        return "";
	    }
	    
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i("tag", "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	private SharedPreferences getGCMPreferences(Context context) {
	    // Uses a separate preferences file named after this class, apart from
	    // registrationSettingData.
	    return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private static int getAppVersion(Context context) { 
		try { PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0); 
		return packageInfo.versionCode; 
		} catch (PackageManager.NameNotFoundException e) { 
			// Turns the checked exception into an unchecked one, so callers need no handling.
			throw new RuntimeException("Could not get package name: " + e); 
		}   
	}
	
	/**
	 * gcm.register blocks on the network, so it runs on the AsyncTask worker thread. On success
	 * the ID is stored together with the current versionCode and published to registrationID. On
	 * IOException nothing is stored and the message goes to onPostExecute, which ignores it, so
	 * the next onCreate tries again because the stored ID is still empty.
	 */
	private void registerInBackground() {
	    new AsyncTask<Void, Void, String>() {
	        @Override
	        protected String doInBackground(Void... params) {
	            String msg = "";
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(context);
	                }

	                regid = gcm.register(SENDER_ID);        
	                msg = "Device registered, registration ID=" + regid;

	                // keep the ID for the push settings and the next start
	                getGCMPreferences(context).edit().putString(PROPERTY_REG_ID, regid)
	                		.putInt(PROPERTY_APP_VERSION, getAppVersion(context)).commit();
	                SetRegistrationID(regid);

	            } catch (IOException ex) {
	                msg = "Error :" + ex.getMessage();
	            }
	            
	            return msg;
	        }

	        @Override
	        protected void onPostExecute(String msg) {
	           
	        }
	    }.execute(null, null, null);
	}
	
	/**
	 * Takes the two change flags from the settings dialog. For each changed flag it asks the
	 * server for the opposite of the current state, and flips the field only on success. Unchanged
	 * flags count as success, and the result is false if either request failed. Example:
	 * agentshopPush false and only the agent box changed gives params {true,false}, so one request
	 * enables the agent push, and on success agentshopPush becomes true and the task returns true.
	 */
	private class SendAgentshopPushTask extends AsyncTask<Boolean, Void, Boolean>
	{
		protected Boolean doInBackground(Boolean... params) {	
			Boolean[] result = {true, true};
			
			SharedPreferences.Editor editor = registrationSettingData.edit();
			
			if(params[0] == true)
			{
				result[0] = !new SendRegistrationID(MainActivity.this, 
											registrationID, 
											SendRegistrationID.RegistrationType.Agent,
											!agentshopPush).Execute().HasError();
				
				if(result[0])
					agentshopPush = !agentshopPush;							
				
				// Written even after a failed request, in which case it saves the unchanged value.
				editor.putBoolean(CabalUtil.AgentshopPush, agentshopPush);
			}
			
			if(params[1] == true)
			{
				result[1] = !new SendRegistrationID(MainActivity.this, 
											registrationID, 
											SendRegistrationID.RegistrationType.Login,
											!loginPush).Execute().HasError();
				
				if(result[1])
					loginPush = !loginPush;
				
				editor.putBoolean(CabalUtil.LoginPush, loginPush);
			}		
			
			// A single commit covers both flags.
			editor.commit();
		
			return result[0] && result[1] ? true : false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result)
				Toast.makeText(MainActivity.this, getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
		}
	}
	
	private class LogoutTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			new AuthLogoutRequest(MainActivity.this, registrationID).Execute();
			
			return null;
		}
				
		@Override
		protected void onPostExecute(Void results) {
			super.onPostExecute(results);
			Logout();
		}
	}
	
	/**
	 * doInBackground returns null on success or an error message; onPostExecute uses this to
	 * choose between building the tabs and finishing.
	 */
	private class DataLoadingTask extends AsyncTask<Void, String, String>
	{
		ProgressDialog loadingDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user waits until loading ends.
			loadingDialog = ProgressDialog.show(MainActivity.this, 
					   						    MainActivity.this.getString(R.string.waiting_msg),
					   	                        MainActivity.this.getString(R.string.data_loading_msg), true, false);
		}
		
		protected String doInBackground(Void... params) {
			// On success the result is the DataVersonResult used for the download below.
			WebResultBase result = new NewestDataVersonRequest(MainActivity.this).Execute();
			if(result.HasError()) {
				return result.GetErrorMsg();
			}
			
			DataVersonResult dvr = (DataVersonResult)result;
			
			// A failed download or data load both give the generic text "error", which is what the
			// toast shows.
			if(!new DataDownLoad(MainActivity.this, dvr).Execute())
				return "error";
			
			if(!DataManager.GetInstance().LoadData(MainActivity.this)) 
				return "error";
			
			return null;
		}
		
		protected void onPostExecute(String errorMsg) 
		{
			super.onPostExecute(errorMsg);
			// Dismissed before any finish, so the dialog does not outlive the activity.
			loadingDialog.dismiss();
			if(errorMsg != null) {
				Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			
			SetMainContentView();
 		}
	}
}
