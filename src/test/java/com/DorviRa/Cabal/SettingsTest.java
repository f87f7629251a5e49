package com.DorviRa.Cabal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.Server();
	}

	static View Row(ExpandableListView list, int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	static ExpandableListView SettingsTab(MainActivity main) {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
		return (ExpandableListView) main.getLocalActivityManager().getActivity("NoticeTab").findViewById(R.id.Setting_ExpandableList);
	}

	static SharedPreferences Prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void settingsTabShowsAccountAndSavesAutoLogin() {
		MainActivity main = Host.SignInToMain();
		ExpandableListView list = SettingsTab(main);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertEquals("ID tester", ((TextView) Row(list, 0, 0).findViewById(R.id.setting_child_name)).getText() + " "
				+ ((TextView) Row(list, 0, 0).findViewById(R.id.setting_child_value)).getText());
		CheckBox autoLogin = (CheckBox) Row(list, 0, 1).findViewById(R.id.setting_child_check);
		assertFalse(autoLogin.isChecked());
		assertEquals("Logout", ((TextView) Row(list, 1, 0).findViewById(R.id.setting_child_name)).getText());
		assertEquals("Cabal Mobile v1.0", ((TextView) Row(list, 2, 0).findViewById(R.id.setting_child_name)).getText());

		autoLogin.performClick();
		assertTrue(Prefs("LoginSet").getBoolean("AutoLogin", false));
		Prefs("LoginSet").edit().putString("Password", "cabal123").commit();
		autoLogin.performClick();
		assertFalse(Prefs("LoginSet").contains("Password"));
	}

	@Test
	public void logoutFromSettingsClearsPushAndKeepsLoginScreen() {
		LoginActivity login = Host.StartLogin(Host.LauncherIntent());
		Intent started = Host.SignIn(login, "tester", "cabal123");
		Prefs("RegistrationSet").edit().putBoolean("AgentshopPush", true).putBoolean("LoginPush", true).commit();
		MainActivity main = Host.StartMain(started);

		Row(SettingsTab(main), 1, 0).performClick();
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf((Activity) main).getResultCode());
		assertFalse(Prefs("RegistrationSet").getBoolean("AgentshopPush", true));
		assertFalse(Prefs("RegistrationSet").getBoolean("LoginPush", true));

		shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutFromMenuWithRegistrationIdReachesServer() {
		MainActivity main = Host.SignInToMain();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		assertEquals("Logout", menu.findItem(1).getTitle());
		assertEquals("Settings", menu.findItem(2).getTitle());

		MainActivity.registrationID = "reg-1";
		main.onOptionsItemSelected(menu.findItem(1));
		Host.WaitFor(() -> main.isFinishing());
		assertEquals("[reg-1]", server.logouts.toString());
		assertEquals(Activity.RESULT_OK, shadowOf((Activity) main).getResultCode());
	}

	@Test
	public void pushSettingsDialogSendsChangedCategory() {
		Prefs("RegistrationSet").edit().putBoolean("AgentshopPush", true).commit();
		MainActivity main = Host.SignInToMain();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);

		main.onOptionsItemSelected(menu.findItem(2));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Cabal Mobile v1.0", ((TextView) dialog.findViewById(R.id.setting_verson_text)).getText());
		assertTrue(((CheckBox) dialog.findViewById(R.id.push_agentshop_check)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.push_login_check)).isChecked());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.failed_msg), ShadowToast.getTextOfLatestToast());

		MainActivity.registrationID = "reg-1";
		main.onOptionsItemSelected(menu.findItem(2));
		((CheckBox) dialog.findViewById(R.id.push_login_check)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.WaitFor(() -> Prefs("RegistrationSet").getBoolean("LoginPush", false));
		assertEquals("{reg-1/login=1}", server.pushSettings.toString());
		assertTrue(Prefs("RegistrationSet").getBoolean("AgentshopPush", false));
	}

	@Test
	public void pushBroadcastsStoreIdAndPostNotifications() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-9"));
		ShadowLooper.idleMainLooper();
		assertEquals("reg-9", MainActivity.registrationID);
		assertEquals("reg-9", Prefs("RegistrationSet").getString("RegistrationID", null));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String type : new String[] { "1", "2", "3", null })
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type));
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(notifications).size());
		Notification agentshop = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(R.string.push_agentshop_contents_msg), shadowOf(agentshop).getContentText());
		assertEquals(LoginActivity.class.getName(), shadowOf(agentshop.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(app.getString(R.string.push_login_contents_msg), shadowOf(shadowOf(notifications).getNotification(2)).getContentText());
	}

	@Test
	public void storedRegistrationIdIsUsedAtStart() {
		Prefs("MainActivity").edit().putString(MainActivity.PROPERTY_REG_ID, "reg-5").putInt("appVersion", 1).commit();
		MainActivity main = Host.SignInToMain();
		assertFalse(main.isFinishing());
		assertEquals("reg-5", MainActivity.registrationID);
	}
}
