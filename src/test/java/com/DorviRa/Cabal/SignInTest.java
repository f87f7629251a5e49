package com.DorviRa.Cabal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Before
	public void setUp() throws Exception {
		Host.Server();
	}

	@Test
	public void loginWithEmptyIdShowsWarning() {
		LoginActivity login = Host.StartLogin(Host.LauncherIntent());
		login.findViewById(R.id.login_button).performClick();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(login.getString(R.string.check_id_pw_msg),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void rightPasswordOpensMainWithCharacter() throws Exception {
		Intent started = Host.SignIn(Host.StartLogin(Host.LauncherIntent()), "tester", "cabal123");
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		MainActivity main = Host.StartMain(started);
		assertEquals("Lv. 170 - Mercury", Host.Text(Host.CharacterTab(main), R.id.CharacterInfo_TextView_Lv));
	}

	@Test
	public void wrongPasswordToastsAndStays() {
		LoginActivity login = Host.StartLogin(Host.LauncherIntent());
		assertNull(Host.SignIn(login, "tester", "wrong"));
		assertEquals(login.getString(R.string.fail_id_pw_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void savedIdServerAndAutoLoginSignInAtNextStart() {
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class, Host.LauncherIntent()).setup();
		LoginActivity login = first.get();
		((Spinner) login.findViewById(R.id.user_nation)).setSelection(3);
		((CheckBox) login.findViewById(R.id.user_auto_login_check)).setChecked(true);
		assertNotNull(Host.SignIn(login, "tester", "cabal123"));
		first.pause().stop().destroy();

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class, Host.LauncherIntent()).setup().get();
		assertEquals("tester", ((EditText) next.findViewById(R.id.user_id)).getText().toString());
		assertEquals(3, ((Spinner) next.findViewById(R.id.user_nation)).getSelectedItemPosition());
		Intent started = Host.WaitForStart(next);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void webLoginIntentSignsInOnceConfirmed() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cabalmobile://login?id=tester&pw=cabal123&nation=2"));
		LoginActivity login = Host.StartLogin(intent);
		assertNull(login.loginTask);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("tester", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent started = Host.WaitForStart(login);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("tester", ((EditText) login.findViewById(R.id.user_id)).getText().toString());
		assertEquals("https://app.region-c.example/api.svc", LoginActivity.ConnectAddress);
	}

	@Test
	public void webLoginWithoutUsableNationTakesLocalServer() {
		for (String nation : new String[] { "-1", "abc", "99" }) {
			LoginActivity login = Host.StartLogin(new Intent(Intent.ACTION_VIEW,
					Uri.parse("cabalmobile://login?id=tester&pw=cabal123&nation=" + nation)));
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertNotNull(nation, Host.WaitForStart(login));
			assertEquals(nation, "https://app.region-b.example/api.svc", LoginActivity.ConnectAddress);
		}
	}

	@Test
	public void firstStartSelectsLocalServer() {
		LoginActivity login = Host.StartLogin(Host.LauncherIntent());
		assertEquals(1, ((Spinner) login.findViewById(R.id.user_nation)).getSelectedItemPosition());
	}

	@Test
	public void autoLoginOffForgetsPassword() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, Host.LauncherIntent()).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.user_id)).setText("tester");
		((EditText) login.findViewById(R.id.user_pw)).setText("cabal123");
		CheckBox autoLogin = (CheckBox) login.findViewById(R.id.user_auto_login_check);
		autoLogin.setChecked(true);
		controller.pause();
		SharedPreferences saved = login.getSharedPreferences(CabalUtil.GetLoginSettingData, 0);
		assertEquals("cabal123", saved.getString(CabalUtil.SavedPW, null));

		controller.resume();
		autoLogin.setChecked(false);
		controller.pause();
		assertNull(saved.getString(CabalUtil.SavedPW, null));
	}
}
