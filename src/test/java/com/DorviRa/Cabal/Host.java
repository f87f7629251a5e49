package com.DorviRa.Cabal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

// Test helpers: the stand-in server, waiting on the app's background tasks, and the launcher's and system's part
public class Host {
	public static StandInServer Server() throws Exception {
		StandInServer server = StandInServer.Start();
		server.Reset();
		MainActivity.registrationID = null;
		return server;
	}

	public static void WaitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActivityController<LoginActivity> login;

	public static LoginActivity StartLogin(Intent intent) {
		login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		return login.get();
	}

	public static Intent LauncherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	// Types the ID and password, taps login and returns the activity the app starts (null when none)
	public static Intent SignIn(LoginActivity login, String id, String pw) {
		((EditText) login.findViewById(R.id.user_id)).setText(id);
		((EditText) login.findViewById(R.id.user_pw)).setText(pw);
		login.findViewById(R.id.login_button).performClick();
		return WaitForStart(login);
	}

	// Waits for the login task to end and returns the activity it started (null when none); the system then
	// pauses the login screen
	public static Intent WaitForStart(final LoginActivity activity) {
		WaitFor(() -> ((AsyncTask<?, ?, ?>) activity.loginTask).getStatus() == AsyncTask.Status.FINISHED);
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null && login != null && login.get() == activity)
			login.pause().stop();
		return started;
	}

	// Starts MainActivity as the system would and waits until the character tab shows its character
	public static MainActivity StartMain(Intent intent) {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		WaitFor(() -> main.isFinishing() || (main.findViewById(R.id.tabhost) != null && CharacterTab(main) != null
				&& ((TextView) CharacterTab(main).findViewById(R.id.CharacterInfo_TextView_Lv)).length() > 0));
		return main;
	}

	public static MainActivity SignInToMain() {
		return StartMain(SignIn(StartLogin(LauncherIntent()), "tester", "cabal123"));
	}

	public static Activity CharacterTab(MainActivity main) {
		return main.getLocalActivityManager().getActivity("CharInfoTab");
	}

	public static String Text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
