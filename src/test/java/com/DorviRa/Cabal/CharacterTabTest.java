/*
 * Robolectric tests of the character tab: the default character's texts and stat pages, switching
 * character through MyCharactersActivity with the choice kept across sign-ins, opening an equipped
 * item's detail, and finishing when the character requests fail. Robolectric does not launch
 * activities started by the app, so the tests take the started intent from
 * shadowOf(...).getNextStartedActivity() and build the activity by hand. Data loads
 * asynchronously, so the tests poll with Host.WaitFor.
 */
package com.DorviRa.Cabal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DorviRa.Cabal.WebRequest.WebRequestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CharacterTabTest {
	@Before
	public void setUp() throws Exception {
		Host.Server();
	}

	/**
	 * Each row's first text is followed by "=" and every later text by ";". A header row holding
	 * just "ATK" gives "ATK=", and a row with "Attack" and "1678" gives "Attack=1678;".
	 */
	static String Stats(Activity tab) {
		LinearLayout stats = (LinearLayout) tab.findViewById(R.id.CharacterInfo_LinearLayout_StatContent);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stats.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) stats.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++)
				sb.append(((TextView) row.getChildAt(j)).getText()).append(j == 0 ? "=" : ";");
		}
		return sb.toString();
	}

	@Test
	public void showsDefaultCharacterAndStatButtons() throws Exception {
		MainActivity main = Host.SignInToMain();
		Activity tab = Host.CharacterTab(main);
		assertEquals("Valkyr", Host.Text(main, R.id.TitleBarLabel));
		assertEquals("Lv. 170 - Mercury", Host.Text(tab, R.id.CharacterInfo_TextView_Lv));
		assertEquals("52,000,000 Alz", Host.Text(tab, R.id.CharacterInfo_TextView_Alz));
		assertEquals("HP : 4870 / 5210", Host.Text(tab, R.id.CharacterInfo_TextView_Hp));
		assertEquals("MP : 1930 / 2300", Host.Text(tab, R.id.CharacterInfo_TextView_Mp));
		assertEquals("12( 45.5 %)", Host.Text(tab, R.id.CharacterInfo_TextView_HonorRank));
		assertEquals("345678", Host.Text(tab, R.id.CharacterInfo_TextView_HonorPoint));
		assertEquals("2345 / 1890", Host.Text(tab, R.id.CharacterInfo_TextView_Power));
		assertEquals("98765", Host.Text(tab, R.id.CharacterInfo_TextView_WEXP));
		assertEquals("( 3 / 5)", Host.Text(tab, R.id.CharacterInfo_TextView_WRank));
		assertEquals("812 204 455", Host.Text(tab, R.id.CharacterInfo_TextView_STR) + " "
				+ Host.Text(tab, R.id.CharacterInfo_TextView_INT) + " " + Host.Text(tab, R.id.CharacterInfo_TextView_DEX));

		assertTrue(Stats(tab), Stats(tab).contains("ATK=Attack Power=2345;Attack=1678;Critical Rate=35;Critical Damage=180;"));
		// The button for the page being shown is disabled, and switching pages enables the others
		// again.
		assertFalse(tab.findViewById(R.id.attackBtn).isEnabled());

		tab.findViewById(R.id.defBtn).performClick();
		assertTrue(Stats(tab), Stats(tab).contains("Defence Power=1890;Defence=1320;Defence Rate=2200;"));
		assertFalse(tab.findViewById(R.id.defBtn).isEnabled());
		assertTrue(tab.findViewById(R.id.attackBtn).isEnabled());

		tab.findViewById(R.id.etcBtn).performClick();
		// This uses equals rather than contains, so the etc page must hold exactly these two rows.
		assertEquals("HP Absorb=6;Move Speed=450;", Stats(tab));
		assertFalse(tab.findViewById(R.id.etcBtn).isEnabled());

		// the equipped slots (helmet, weapon) open their item; the empty ones don't
		assertTrue(tab.findViewById(R.id.CharacterInfo_ImageView_Helmet).hasOnClickListeners());
		assertTrue(tab.findViewById(R.id.CharacterInfo_ImageView_Crystal1).hasOnClickListeners());
		assertFalse(tab.findViewById(R.id.CharacterInfo_ImageView_Suite).hasOnClickListeners());
	}

	@Test
	public void switchCharacterReloadsAndIsKept() throws Exception {
		MainActivity main = Host.SignInToMain();
		MyCharacterInfoActivity tab = (MyCharacterInfoActivity) Host.CharacterTab(main);
		main.findViewById(R.id.TitleBarRightButton).performClick();
		// The right title-bar button starts MyCharactersActivity, which the test then builds
		// itself.
		Intent request = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(MyCharactersActivity.class.getName(), request.getComponent().getClassName());

		final MyCharactersActivity chooser = Robolectric.buildActivity(MyCharactersActivity.class, request).setup().get();
		Host.WaitFor(() -> chooser.myCharactersList != null);
		ListView list = chooser.myCharactersList;
		assertEquals(2, list.getCount());
		// The current character is listed first with its box checked.
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.mycharacter_checkbox)).isChecked());
		assertEquals("Venus Mistral Lv.95", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.mycharacter_text)).getText().toString());
		// Tapping a row sets the result and finishes the chooser.
		list.performItemClick(null, 1, 1);
		assertTrue(chooser.isFinishing());

		// The result is delivered by hand with request code 1, because the shadow does not pass it
		// back.
		tab.onActivityResult(1, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Host.WaitFor(() -> "Mistral".equals(Host.Text(main, R.id.TitleBarLabel)));
		assertEquals("Lv. 95 - Venus", Host.Text(tab, R.id.CharacterInfo_TextView_Lv));
		// Choosing Mistral stores server 2 and character 3 in the CharacterInfo preferences.
		assertEquals(2, main.getSharedPreferences("CharacterInfo", 0).getInt("ServerIdx", 0));
		assertEquals(3, main.getSharedPreferences("CharacterInfo", 0).getInt("CharacterIdx", 0));

		MainActivity next = Host.SignInToMain();
		// A fresh sign-in shows the chosen character again, which shows the choice is kept.
		assertEquals("Lv. 95 - Venus", Host.Text(Host.CharacterTab(next), R.id.CharacterInfo_TextView_Lv));
	}

	@Test
	public void equippedItemOpensItsDetail() throws Exception {
		MainActivity main = Host.SignInToMain();
		Host.CharacterTab(main).findViewById(R.id.CharacterInfo_ImageView_Crystal1).performClick();
		Intent request = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(ItemDetailInfoDialog.class.getName(), request.getComponent().getClassName());

		final ItemDetailInfoDialog detail = Robolectric.buildActivity(ItemDetailInfoDialog.class, request).setup().get();
		Host.WaitFor(() -> Host.Text(detail, R.id.detail_item_name).length() > 0);
		assertEquals("Epic Blue Sword + 7", Host.Text(detail, R.id.detail_item_name));
		assertEquals("Attack : +20", Host.Text(detail, R.id.detail_item_force_core));
		assertEquals("Bound to character", Host.Text(detail, R.id.detail_item_owner_ship));
	}

	@Test
	public void characterInfoErrorFinishesWithoutShowingAnything() throws Exception {
		Intent started = Host.SignIn(Host.StartLogin(Host.LauncherIntent()), "tester", "cabal123");
		WebRequestBase.HttpClientClear();	// the session is gone: the character requests fail
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		// On a failed request the tab finishes itself.
		Host.WaitFor(() -> Host.CharacterTab(main) != null && Host.CharacterTab(main).isFinishing());
		assertEquals(main.getString(R.string.failed_msg), ShadowToast.getTextOfLatestToast());
		// The tab finishes without writing any character text, so the level text stays empty.
		assertEquals("", Host.Text(Host.CharacterTab(main), R.id.CharacterInfo_TextView_Lv));
	}
}
