/*
 * Signs the user in to one of several regional game services and then opens MainActivity. onCreate
 * builds the server spinner and the parallel static URLPair list, in which spinner position, list
 * index and nation are the same number. It then fills the form either from a URI carrying id, pw
 * and nation, which the user confirms in a dialog, or from saved preferences, logging in at once
 * when auto-login and a valid password were saved. LoginAuth runs LoginTask, which chains three
 * web requests in the background. onPause writes the form back to preferences, and a separate
 * preferences file keeps a GCM registration ID tied to the app version.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Define.CustomDefine;
import com.DorviRa.Cabal.Nation.NationMgr;
import com.DorviRa.Cabal.WebRequest.AuthConnectionInfoRequest;
import com.DorviRa.Cabal.WebRequest.AuthLoginRequest;
import com.DorviRa.Cabal.WebRequest.AuthRelayRequest;
import com.DorviRa.Cabal.WebRequest.WebRequestBase;
import com.DorviRa.Cabal.WebResult.AuthConnectionInfoResult;
import com.DorviRa.Cabal.WebResult.AuthLoginResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivity extends Activity
{
	public static final String		EXTRA_MESSAGE	= "message";
	public static final String		PROPERTY_REG_ID	= "registration_id";
	private static final String		PROPERTY_APP_VERSION	= "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST	= 9000;

	String							id;
	String							pw;
	int								nation;
	boolean							autoLogin;
	boolean							webLogin;

	DataManager						dataMgr;
	SharedPreferences				settingData;

	/**
	 * Label/address pairs rebuilt by GetConnectURL. Index i belongs to spinner position i, so a
	 * nation value picks its server address here.
	 */
	public static ArrayList<Pair<String,String>>		URLPair;
	/**
	 * Address of the server chosen for the current login, set in LoginTask.onPreExecute before any
	 * request is made.
	 */
	public static String			ConnectAddress;

	GoogleCloudMessaging			gcm;
	SharedPreferences				prefs;
	Context							context;

	String							SENDER_ID = "YOUR_GCM_SENDER_ID";

	static final String				TAG = "GCMTest";

	AtomicInteger					msgId = new AtomicInteger();
	/**
	 * Most recent login task, kept so that onDestroy can cancel it.
	 */
	LoginTask						loginTask = null;
	String							regid;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		View RootLayout = this.findViewById(R.id.login);
		Resources res = getResources();
		RootLayout.setBackgroundDrawable(new BitmapDrawable(res.openRawResource(R.drawable.caballoginbg_full)));

		settingData = getSharedPreferences(CabalUtil.GetLoginSettingData, MODE_PRIVATE);
		dataMgr = DataManager.GetInstance();

		// 서버군
		Spinner snNation = (Spinner) findViewById(R.id.user_nation);
		// GetConnectURL must run before checkWebLogin, which bounds the URI's nation by
		// URLPair.size().
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GetConnectURL());
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		snNation.setAdapter(spinnerArrayAdapter);

		// 로그인 버튼 리스너
		Button btnLogin = (Button) findViewById(R.id.login_button);
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				id = ((EditText) findViewById(R.id.user_id)).getText().toString();
				pw = ((EditText) findViewById(R.id.user_pw)).getText().toString();

				// 스피너 저장
				Spinner snNation = (Spinner) findViewById(R.id.user_nation);
				// The spinner position doubles as the nation and as the URLPair index that
				// LoginTask reads later.
				nation = snNation.getSelectedItemPosition();
				NationMgr.setNation(nation);

				if (IsvalidLoginSet() == false)
				{
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle(getString(R.string.warning_msg))
							.setMessage(getString(R.string.check_id_pw_msg))
							.setPositiveButton(getString(R.string.ok_msg), null).show();
					return;
				}
				
				LoginAuth();
			}
		});

		// URL로 전달된 로그인 정보가 있으면 사용자가 확인한 뒤 로그인
		if (checkWebLogin())
		{
			EditText myID = (EditText) findViewById(R.id.user_id);
			myID.setText(id);
			NationMgr.setNation(nation);
			// An unparsable or out-of-range nation from the URI falls back to the device-language
			// choice, and NationMgr is then set to that position.
			if (nation == NationMgr.INVALID_VALUE)
			{
				setLocalSelection(snNation);
				NationMgr.setNation(nation = snNation.getSelectedItemPosition());
			} else
			{
				Spinner myNation = (Spinner) findViewById(R.id.user_nation);
				myNation.setSelection(nation);
			}

			// A URI login is never sent silently: the user must first confirm the shown ID.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.login_msg))
					.setMessage(id)
					.setPositiveButton(getString(R.string.ok_msg), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							LoginAuth();
						}
					})
					.setNegativeButton(getString(R.string.cancel_msg), null).show();
			
		} else
		{
			id = settingData.getString(CabalUtil.SavedID, null);
			EditText myID = (EditText) findViewById(R.id.user_id);
			myID.setText(id);
			NationMgr.setNation(nation = settingData.getInt(CabalUtil.SavedNation, NationMgr.INVALID_VALUE));
			Spinner myNation = (Spinner) findViewById(R.id.user_nation);

			if (nation == NationMgr.INVALID_VALUE)
			{
				setLocalSelection(snNation);
				nation = snNation.getSelectedItemPosition();
			}

			// A saved position may point past the current list. For example, position 7 may have
			// been saved while debug entries existed, but only 5 release entries exist now: 5 <=
			// 7, so position 0 is used. An empty spinner leaves nation unchanged.
			if (myNation.getCount() <= nation)
			{
				if (myNation.getCount() != 0)
				{
					nation = 0;
					myNation.setSelection(0);
				}
			} else
			{
				myNation.setSelection(nation);
			}

			autoLogin = settingData.getBoolean(CabalUtil.SavedAutoLogin, false);
			// Auto-login fires only if a saved password exists and all three fields pass
			// IsvalidLoginSet; otherwise the form is just prefilled.
			if (autoLogin)
			{
				CheckBox checkBox = (CheckBox) findViewById(R.id.user_auto_login_check);
				checkBox.setChecked(autoLogin);
				pw = settingData.getString(CabalUtil.SavedPW, null);
				if (IsvalidLoginSet() == true)
				{
					((EditText) findViewById(R.id.user_pw)).setText(pw);

					LoginAuth();
				}

			}
		}

		// Google Service Code
		context = getApplicationContext();
		// Check device for Play Services APK.
		if (checkPlayServices())
		{
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(context);
		} else
		{
			// With Play Services unavailable, no GCM instance is created and regid stays null.
			// checkPlayServices has already shown a dialog or finished the activity.
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked, so any non-OK result finishes this screen. This covers
		// both MainActivity (request 0) and the Play Services dialog (request 9000).
		if (RESULT_OK != resultCode)
		{
			finish();
		}
	}

    // 기본 설정 언어에 따라 서버가 자동으로 선택되게 나라값 배정.
    void setLocalSelection(Spinner snNation){
        // Matching uses the language only. Korean gives position 0 (login_service_KOR) and
        // Japanese gives 3 (login_service_JP). Any Chinese locale gets 1 (login_service_US),
        // because Locale.TAIWAN's language is zh, and so does every other language.
        String defaultLanguage = getResources().getConfiguration().locale.getLanguage();

        if(Locale.KOREA.getLanguage().equals(defaultLanguage))
        {
            snNation.setSelection(0);
        } else if (Locale.JAPAN.getLanguage().equals(defaultLanguage))
        {
            snNation.setSelection(3);
        } else if (Locale.TAIWAN.getLanguage().equals(defaultLanguage))
        {
            snNation.setSelection(1);
        } else{
            // other languages use the global server.
            snNation.setSelection(1);
        }
    }

	/**
	 * Returns the spinner labels and, as a side effect, replaces URLPair with pairs in the same
	 * order. Release builds list 5 servers; CustomDefine.DEBUG adds 5 test entries, for 10 in all.
	 */
	ArrayList<String> GetConnectURL()
	{
		ArrayList<String> urlList = new ArrayList<String>();

		// URL 생성
		URLPair = new ArrayList<Pair<String,String>>();

		urlList.add(getString(R.string.login_service_KOR));
		URLPair.add(new Pair<String,String>(getString(R.string.login_service_KOR), "https://app.region-a.example/api.svc"));
		urlList.add(getString(R.string.login_service_US));
		URLPair.add(new Pair<String,String>(getString(R.string.login_service_US), "https://app.region-b.example/api.svc"));
		urlList.add(getString(R.string.login_service_PH));
		URLPair.add(new Pair<String,String>(getString(R.string.login_service_PH), "https://app.region-c.example/api.svc"));
		urlList.add(getString(R.string.login_service_JP));
		URLPair.add(new Pair<String,String>(getString(R.string.login_service_JP), "https://app.region-d.example/api.svc"));
		urlList.add(getString(R.string.login_service_GSP));
		URLPair.add(new Pair<String,String>(getString(R.string.login_service_GSP), "https://app.region-e.example/api.svc"));

		if (CustomDefine.DEBUG)
		{
			urlList.add("US TEST");
		    URLPair.add(new Pair<String,String>("US TEST", "https://app.region-b.example/api.svc"));
		        
		    urlList.add("PH TEST");
		    URLPair.add(new Pair<String,String>("PH TEST", "https://app.region-c.example/its/api.svc"));
		    
		    urlList.add("JP TEST");
		    URLPair.add(new Pair<String,String>("JP TEST", "https://app.region-d.example/its/api.svc"));
		    
		    urlList.add("GSP TEST");
		    URLPair.add(new Pair<String,String>("GSP TEST", "https://app.region-e.example/its/api.svc"));
		    
			urlList.add("QA");
		    URLPair.add(new Pair<String,String>("QA", "https://app.region-a.example/dev/api.svc"));
		}

		return urlList;
	}

	/**
	 * ID Set Check
	 */
	boolean IsvalidLoginSet()
	{
		// Empty strings fail just like null, and a nation still at NationMgr.INVALID_VALUE fails
		// too.
		if (id == null || id.length() == 0)
		{
			return false;
		} else if (pw == null || pw.length() == 0)
		{
			return false;
		} else if (nation == NationMgr.INVALID_VALUE)
		{
			return false;
		}

		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		CheckBox checkBox = (CheckBox) findViewById(R.id.user_auto_login_check);
		// The form contents are saved on every pause, including values that were typed but never
		// submitted.
		autoLogin = checkBox.isChecked();
		id = ((EditText) findViewById(R.id.user_id)).getText().toString();
		pw = ((EditText) findViewById(R.id.user_pw)).getText().toString();
		Spinner snNation = (Spinner) findViewById(R.id.user_nation);
		nation = snNation.getSelectedItemPosition();

		// 저장
		SharedPreferences.Editor settingDataEditor = settingData.edit();
		settingDataEditor.putBoolean(CabalUtil.SavedAutoLogin, autoLogin);
		settingDataEditor.putString(CabalUtil.SavedID, id);
		settingDataEditor.putInt(CabalUtil.SavedNation, nation);
		// The password is kept only while auto-login is checked; unchecking the box removes any
		// stored copy at the next pause.
		if (autoLogin)
		{
			settingDataEditor.putString(CabalUtil.SavedPW, pw);
		} else
		{
			settingDataEditor.remove(CabalUtil.SavedPW);
		}
		// commit writes synchronously, so the values are stored before the activity may be
		// stopped.
		settingDataEditor.commit();
	}

	void LoginAuth()
	{
		// Resets the shared HTTP client state before each attempt, then replaces loginTask with a
		// new task.
		WebRequestBase.HttpClientClear();
		loginTask  = new LoginTask();
		loginTask.execute();
	}

	private class LoginTask extends AsyncTask<Void, String, String>
	{
		ProgressDialog		loginDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Runs on the UI thread before doInBackground, so ConnectAddress holds the selected
			// server before the first request. nation must be a valid URLPair index at this point.
			LoginActivity.ConnectAddress = URLPair.get(nation).second;
			// The dialog is indeterminate and cancelable. Cancelling it dismisses it and
			// interrupts the task, after which onPostExecute is skipped.
			loginDialog = ProgressDialog.show(LoginActivity.this, getString(R.string.login_msg), getString(R.string.login_prepare_msg), true, true);
			loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					if (loginDialog != null && loginDialog.isShowing())
					{
						loginDialog.dismiss();
						loginDialog = null;
					}
					LoginTask.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Void... emptyParams)
		{
			WebResultBase result;
			
			// 접속 정보 받기
			result = new AuthConnectionInfoRequest(LoginActivity.this).Execute();
			
			// Each step is checked before the next one starts. The first error message is returned
			// to onPostExecute, and null means all three steps succeeded.
			if (result.HasError())
			{
				return result.GetErrorMsg();
			}

			AuthConnectionInfoResult infoResult = (AuthConnectionInfoResult) result;

			// 인증 결과 받기
			result = new AuthLoginRequest(LoginActivity.this, infoResult.GetUrl()).ExecutePost("id", id, "password", pw, "app_session_id", infoResult.GetSessionID());
			if (result.HasError())
			{
				return result.GetErrorMsg();
			}

			AuthLoginResult loginResult = (AuthLoginResult) result;
			// The access key is stored in DataManager before the relay step, so it stays set even
			// if that step fails.
			dataMgr.SetAccessKey(loginResult.GetAccessKey());

			// 캐릭터 정보 가져 오기
			result = new AuthRelayRequest(LoginActivity.this, loginResult.GetAuthData(), loginResult.GetSignature(), getResources().getConfiguration().locale, 1).Execute();
			if (result.HasError())
			{
				return result.GetErrorMsg();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... txtProgress)
		{
			super.onProgressUpdate(txtProgress);

			if (loginDialog != null)
			{
				loginDialog.setMessage(txtProgress[0]);
			}
		}

		@Override
		protected void onPostExecute(String errorMsg)
		{
			super.onPostExecute(errorMsg);

			if (errorMsg != null)
			{
				Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				
			} else
			{
				// Started for a result so that onActivityResult can close this screen when
				// MainActivity returns anything but RESULT_OK.
				startActivityForResult(new Intent(LoginActivity.this, MainActivity.class),0);
			}

			// The progress dialog is closed after either outcome.
			if (loginDialog != null && loginDialog.isShowing())
			{
				loginDialog.dismiss();
				loginDialog = null;
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Cancelling the pending task keeps a late result from starting MainActivity or showing a
		// toast after this activity is gone.
		if(loginTask != null)
		{
			loginTask.cancel(true);
			loginTask = null;
		}
	}

	@Override
	protected void onRestart()
	{
		 super.onRestart();

		 // Each return to this screen from the stopped state clears the shared HTTP client state
		 // again.
		 WebRequestBase.HttpClientClear();
	}
	
	/////////////////////////////////////
	// Google Service Codes

	private String getRegistrationId(Context context)
	{
		SharedPreferences prefs = getGCMPreferences(context);
		// An empty string means there is no usable registration, so the caller must register
		// again.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty())
	    {
	        Log.i(TAG, "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    // A missing stored version reads as Integer.MIN_VALUE, which differs from any real
	    // versionCode, so an ID saved without a version is treated as stale.
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion)
	    {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
	    return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context)
	{
	    // A separate preferences file, named after this class, keeps GCM data apart from the login
	    // settings.
	    return getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context)
	{
	    try
	    {
	        // The checked NameNotFoundException is rethrown as a RuntimeException, so callers need
	        // no try block.
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}

	// Registers the application with GCM servers asynchronously.
	private void registerInBackground()
	{
		// Registration blocks on the network, so it runs on a background thread. The returned
		// message is not used, because no onPostExecute is defined to receive it.
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				String msg = "";
		    	
					try
					{
						// Created here when onCreate did not create it.
						if (gcm == null)
						{
							gcm = GoogleCloudMessaging.getInstance(context);
						}
						
						regid = gcm.register(SENDER_ID);
				        msg = "Device registered, registration ID=" + regid;
				        
				        // The ID is stored only after register succeeds. An IOException skips both
				        // calls and leaves the previously stored ID in place.
				        sendRegistrationIdToBackend();

				        // Persist the regID - no need to register again.
				        storeRegistrationId(context, regid);
					} catch (IOException ex)
					{
				        msg = "Error :" + ex.getMessage();
					}
					
					return msg;
			}
		}.execute(null, null, null);
	}
	

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId)
	{
		final SharedPreferences prefs = getGCMPreferences(context);
	    // Saving the current versionCode with the ID lets getRegistrationId reject it after an app
	    // update.
	    int appVersion = getAppVersion(context);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	/**
	 * Placeholder for sending the registration ID to the server; does nothing.
	 */
	private void sendRegistrationIdToBackend()
	{
	}
	

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices()
	{
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    // Both failure cases return false. An unrecoverable failure also finishes the activity,
	    // and onCreate then only logs.
	    if (resultCode != ConnectionResult.SUCCESS)
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	        {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST)
	                    .show();
	        }
	        else
	        {
	            Log.i(TAG, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}

	// URL 기반으로 로그인
	private boolean checkWebLogin() {
		
		webLogin = false;
		// Only a data URI carrying all three of id, pw and nation counts as a web login. A
		// non-numeric nation becomes NationMgr.INVALID_VALUE.
		if (getIntent() != null) {
			Uri data = getIntent().getData();
			if (data != null) {
				String entryId = data.getQueryParameter("id");
				String entryPW = data.getQueryParameter("pw");
				String argNation = data.getQueryParameter("nation");

				if (entryId != null && entryPW != null && argNation != null) {
					id = entryId;
					pw = entryPW;
					try
					{
						nation = Integer.parseInt(argNation);
					} catch (NumberFormatException e)
					{
						nation = NationMgr.INVALID_VALUE;
					}
					// With the 5 release servers, nation 5 fails the upper bound and becomes
					// invalid, so onCreate picks the server by device language.
					if (nation < NationMgr.INVALID_VALUE || nation >= URLPair.size())
						nation = NationMgr.INVALID_VALUE;	// no such server: the local choice
					webLogin = true;
				}
			}
		}

		return webLogin;
	}

}
