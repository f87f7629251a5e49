package com.DorviRa.Cabal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Before
	public void setUp() throws Exception {
		Host.Server();
	}

	@Test
	public void rightPasswordOpensMainWithCharacter() throws Exception {
		Intent started = Host.SignIn(Host.StartLogin(Host.LauncherIntent()), "tester", "cabal123");
		assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		MainActivity main = Host.StartMain(started);
		assertEquals("Lv. 170 - Mercury", Host.Text(Host.CharacterTab(main), R.id.CharacterInfo_TextView_Lv));
	}
}
