package com.DorviRa.Cabal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Before
	public void setUp() throws Exception {
		Host.Server();
	}

	@Test
	public void threeTabsUnderTitleBarThatFollowsTheTab() throws Exception {
		MainActivity main = Host.SignInToMain();
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		assertEquals("Valkyr", Host.Text(main, R.id.TitleBarLabel));

		tabHost.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.agentshop_msg), Host.Text(main, R.id.TitleBarLabel));
		tabHost.setCurrentTab(2);
		assertEquals(main.getString(R.string.title_setting), Host.Text(main, R.id.TitleBarLabel));
		tabHost.setCurrentTab(0);
		assertEquals("Valkyr", Host.Text(main, R.id.TitleBarLabel));
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		MainActivity main = Host.SignInToMain();
		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.close_msg), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}
}
