package com.DorviRa.Cabal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataLoadingTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.Server();
	}

	File AppFile(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Test
	public void downloadsDataAndSecondStartOnlyChangedFiles() throws Exception {
		MainActivity main = Host.SignInToMain();
		assertTrue(AppFile("const_msg.xml").exists());
		assertEquals("Mercury", DataManager().GetServerIdxText(1));
		assertEquals("Lv. 170 - Mercury", Host.Text(Host.CharacterTab(main), R.id.CharacterInfo_TextView_Lv));

		AppFile("const_msg.xml").delete();
		String desc = "<desc><msg index=\"10\" sub_index=\"0\">Reforged.</msg></desc>";
		server.dataFiles.put("desc", desc.getBytes(StandardCharsets.UTF_8));
		Host.SignInToMain();
		assertFalse(AppFile("const_msg.xml").exists());
		assertEquals(desc, new String(Files.readAllBytes(AppFile("desc.xml").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void unusableDataListShowsMessageAndFinishes() throws Exception {
		server.dataFiles.remove("skill_name");
		Intent started = Host.SignIn(Host.StartLogin(Host.LauncherIntent()), "tester", "cabal123");
		MainActivity main = Host.StartMain(started);
		assertTrue(main.isFinishing());
		assertEquals(main.getString(R.string.data_loading_failed_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longMessageHasEveryPlaceholderReduced() throws Exception {
		String padding = new String(new char[120]).replace('\0', '.');
		server.dataFiles.put("message", ("<message><var_msg index=\"7\">{0:N0}" + padding + "{1:N0} and {2:N0}</var_msg></message>")
				.getBytes(StandardCharsets.UTF_8));
		Host.SignInToMain();
		assertEquals("{0}" + padding + "{1} and {2}", DataManager().GetVarMessage(7));
	}

	static com.DorviRa.Cabal.Data.DataManager DataManager() {
		return com.DorviRa.Cabal.Data.DataManager.GetInstance();
	}
}
