/*
 * Robolectric tests that drive the agent shop tab end to end against StandInServer. Each test
 * signs in, selects tab 1, clicks through screens, and reads list rows, dialogs and the title bar.
 * The helpers find child screens by the id they were started under in the group's
 * LocalActivityManager, and they poll with Host.WaitFor because every screen loads through an
 * AsyncTask. The expected names, counts, prices and Alz values come from the server's data for the
 * accounts used. The buy tests open ItemDetailInfoDialog directly and then check both the client
 * balance and the server's sale records.
 */
package com.DorviRa.Cabal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.DorviRa.Cabal.Data.CharacterInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AgentShopTest {
	/**
	 * The server is kept so tests can read and change sale records directly, such as Sale("2002",
	 * "1").
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.Server();
	}

	// Signs in, opens the agent shop tab and waits for its first screen's bookmarks
	static MainActivity OpenTab(String id, String pw) {
		MainActivity main = Host.StartMain(Host.SignIn(Host.StartLogin(Host.LauncherIntent()), id, pw));
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		// The bookmark list gets an adapter only in onPostExecute on success, so a non-null
		// adapter means the bookmarks have loaded.
		Host.WaitFor(() -> ((ListView) Screen("AgentShopActivity").findViewById(R.id.agentshop_bookmark_list)).getAdapter() != null);
		return main;
	}

	static Activity Screen(String id) {
		// This returns null before a screen is started under the id, and again after back()
		// destroys it.
		return AgentShopActivityGroup.FirstTabHGroup.getLocalActivityManager().getActivity(id);
	}

	// Waits for a list screen's list and returns it
	static ListView List(String screen, int listId) {
		// The null check comes first because the screen is started asynchronously.
		Host.WaitFor(() -> Screen(screen) != null && ((ListView) Screen(screen).findViewById(listId)).getAdapter() != null);
		return (ListView) Screen(screen).findViewById(listId);
	}

	static View Row(ListView list, int position) {
		// The row is built with a null convertView, so its texts can be read without any layout
		// pass.
		return list.getAdapter().getView(position, null, list);
	}

	static String Text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void firstScreenShowsBookmarksAndBackReturnsOneScreen() {
		MainActivity main = OpenTab("tester", "cabal123");
		ListView bookmarks = (ListView) Screen("AgentShopActivity").findViewById(R.id.agentshop_bookmark_list);
		// The account has two bookmarks, and the first entry is the t7 name of the first tuple.
		assertEquals(2, bookmarks.getCount());
		assertEquals("Swords", bookmarks.getAdapter().getItem(0));
		// With one screen in history, the left title button stays hidden; it shows BACK once a
		// second screen is pushed.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.TitleBarLeftButton).getVisibility());
		assertEquals(main.getString(R.string.agentshop_msg), Host.Text(main, R.id.TitleBarLabel));

		Screen("AgentShopActivity").findViewById(R.id.agentshop_selling_button).performClick();
		List("AgentShopSellingActivity", R.id.agentshop_selling_list);
		assertEquals(View.VISIBLE, main.findViewById(R.id.TitleBarLeftButton).getVisibility());
		assertEquals("BACK", Host.Text(main, R.id.TitleBarLeftButton));
		assertEquals(main.getString(R.string.title_agentshop_onsale), Host.Text(main, R.id.TitleBarLabel));

		main.findViewById(R.id.TitleBarLeftButton).performClick();
		// The left title button pops the on-sale screen, taking history from 2 entries to 1 and
		// restoring the first screen's title.
		assertEquals(1, AgentShopActivityGroup.FirstTabHGroup.getHistory().size());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.TitleBarLeftButton).getVisibility());
		assertEquals(main.getString(R.string.agentshop_msg), Host.Text(main, R.id.TitleBarLabel));
	}

	@Test
	public void searchDialogSearchesSavesAndRepeats() {
		MainActivity main = OpenTab("tester", "cabal123");
		Screen("AgentShopActivity").findViewById(R.id.agentshop_search_button).performClick();
		// Starting the search screen without category extras shows the search dialog, read here as
		// the latest AlertDialog.
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The test waits until the last category spinner is filled before reading the others.
		Host.WaitFor(() -> ((Spinner) dialog.findViewById(R.id.agentshop_search_dialog_category_5)).getAdapter() != null);
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.agentshop_search_dialog_category_1)).getCount());
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.agentshop_search_dialog_sort)).getCount());
		Spinner category2 = (Spinner) dialog.findViewById(R.id.agentshop_search_dialog_category_2);
		assertEquals("Sword", category2.getItemAtPosition(1));
		// Choosing "Sword" for category 2 loads the choices for category 3, which the wait expects
		// to be 3 entries.
		category2.setSelection(1);
		Host.WaitFor(() -> ((Spinner) dialog.findViewById(R.id.agentshop_search_dialog_category_3)).getCount() == 3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ListView list = List("AgentShopSearchActivity", R.id.agentshop_search_result_list);
		assertEquals(2, list.getCount());
		View row = Row(list, 0);
		assertEquals("Blue Sword", Text(row, R.id.agentshop_search_item_name_text));
		assertEquals("1,000,000", Text(row, R.id.agentshop_search_item_price_text));
		assertEquals("Count : 1", Text(row, R.id.agentshop_search_item_count_text));
		assertEquals("Seller : Merchant", Text(row, R.id.agentshop_search_item_seller_text));
		assertEquals(View.VISIBLE, row.findViewById(R.id.agentshop_search_item_image_slot3).getVisibility());
		View epic = Row(list, 1);
		assertEquals("Epic Blue Sword + 7", Text(epic, R.id.agentshop_search_item_name_text));
		// An epic item's name is drawn in a different colour and shows no image in slot 3, unlike
		// the plain item in row 0.
		assertEquals(0xFFFF8E56, ((TextView) epic.findViewById(R.id.agentshop_search_item_name_text)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, epic.findViewById(R.id.agentshop_search_item_image_slot3).getVisibility());
		// The search saves the chosen values in the SearchInfo preferences, with "Sword" stored as
		// 11 for CategoryValue_2.
		assertEquals(11, main.getSharedPreferences("SearchInfo", 0).getInt("CategoryValue_2", 0));

		AgentShopActivityGroup.FirstTabHGroup.back();
		Screen("AgentShopActivity").findViewById(R.id.agentshop_search_button).performClick();
		// Opening the search screen again repeats the saved search and gets the same 2 results.
		assertEquals(2, List("AgentShopSearchActivity", R.id.agentshop_search_result_list).getCount());
	}

	@Test
	public void bookmarkSearchesItsCategoriesAndNoMatchIsSaid() {
		OpenTab("tester", "cabal123");
		ListView bookmarks = (ListView) Screen("AgentShopActivity").findViewById(R.id.agentshop_bookmark_list);
		// Position 1 is the second bookmark; its category values lead to the "Armour > Suit"
		// search checked below.
		bookmarks.performItemClick(null, 1, 1);
		ListView list = List("AgentShopSearchActivity", R.id.agentshop_search_result_list);
		assertEquals("Armour > Suit > All > All > All", Host.Text(Screen("AgentShopSearchActivity"), R.id.agentshop_search_result_category_text));
		assertEquals(2, list.getCount());
		assertEquals("2,500,000", Text(Row(list, 0), R.id.agentshop_search_item_price_text));
		assertEquals("700,000", Text(Row(list, 1), R.id.agentshop_search_item_price_text));

		AgentShopActivityGroup.FirstTabHGroup.back();
		// The intent is built by hand with category values that match no item and sent through
		// StartScreen, just as a bookmark tap would be.
		Intent intent = new Intent(Screen("AgentShopActivity"), AgentShopSearchActivity.class)
				.putExtra(AgentShopSearchActivity.CategoryValue_2, 21).putExtra(AgentShopSearchActivity.CategoryValue_3, 202);
		((AgentShopActivity) Screen("AgentShopActivity")).StartScreen("AgentShopSearchActivity", intent);
		assertEquals(0, List("AgentShopSearchActivity", R.id.agentshop_search_result_list).getCount());
		// An empty result is reported with a toast, and the list stays empty.
		assertEquals(Screen("AgentShopActivity").getString(R.string.not_exists_search_result_msg), ShadowToast.getTextOfLatestToast());

		// the first category alone limits the search too
		AgentShopActivityGroup.FirstTabHGroup.back();
		intent = new Intent(Screen("AgentShopActivity"), AgentShopSearchActivity.class).putExtra(AgentShopSearchActivity.CategoryValue_1, 2);
		((AgentShopActivity) Screen("AgentShopActivity")).StartScreen("AgentShopSearchActivity", intent);
		assertEquals(2, List("AgentShopSearchActivity", R.id.agentshop_search_result_list).getCount());
	}

	@Test
	public void itemsOnSaleShowCountAndState() {
		OpenTab("tester", "cabal123");
		Screen("AgentShopActivity").findViewById(R.id.agentshop_selling_button).performClick();
		ListView list = List("AgentShopSellingActivity", R.id.agentshop_selling_list);
		// The three sale rows cover the sold out, time over and on sale states.
		assertEquals(3, list.getCount());
		assertEquals("Healing Potion X 5|Count : 0/2|State : Sold out", Sold(Row(list, 0)));
		assertEquals("Orb of Fire|Count : 1/1|State : Time over", Sold(Row(list, 1)));
		assertEquals("Mithril Suit + 5|Count : 2/3|State : On sale", Sold(Row(list, 2)));
	}

	/**
	 * The name, count and state texts are joined with '|', so one assertion checks a whole row.
	 */
	static String Sold(View row) {
		return Text(row, R.id.agentshop_selling_item_name_text) + "|" + Text(row, R.id.agentshop_selling_item_count_text)
				+ "|" + Text(row, R.id.agentshop_selling_item_state_text);
	}

	@Test
	public void noItemsOnSaleIsSaid() {
		// The "rookie" account has nothing on sale.
		OpenTab("rookie", "new789");
		Screen("AgentShopActivity").findViewById(R.id.agentshop_selling_button).performClick();
		assertEquals(0, List("AgentShopSellingActivity", R.id.agentshop_selling_list).getCount());
		assertEquals(Screen("AgentShopActivity").getString(R.string.not_exists_selling_msg), ShadowToast.getTextOfLatestToast());
	}

	static Activity WaitForDetail() {
		// The detail screen fills its texts asynchronously, so a non-empty name means it has
		// loaded.
		Host.WaitFor(() -> Screen("ItemDetailInfoActivity") != null && Host.Text(Screen("ItemDetailInfoActivity"), R.id.detail_item_name).length() > 0);
		return Screen("ItemDetailInfoActivity");
	}

	@Test
	public void itemDetailFromSearchAndFromSale() {
		MainActivity main = OpenTab("tester", "cabal123");
		((ListView) Screen("AgentShopActivity").findViewById(R.id.agentshop_bookmark_list)).performItemClick(null, 0, 0);
		Row(List("AgentShopSearchActivity", R.id.agentshop_search_result_list), 0).performClick();
		Activity detail = WaitForDetail();
		assertEquals("Blue Sword", Host.Text(detail, R.id.detail_item_name));
		assertEquals("Defence : +30", Host.Text(detail, R.id.detail_item_force_core));
		assertEquals("Price : 1,000,000", Host.Text(detail, R.id.detail_item_sell_price_info));
		assertEquals("Average price : 1,100,000", Host.Text(detail, R.id.detail_item_sell_average_price_info));
		assertEquals("Seller : Merchant", Host.Text(detail, R.id.detail_item_sell_seller_info));
		// In the tab's ItemDetailInfoActivity the buy button stays hidden; buying is tested
		// through ItemDetailInfoDialog below.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.detail_item_buy_button).getVisibility());
		assertEquals(main.getString(R.string.title_item_detailinfo), Host.Text(main, R.id.TitleBarLabel));

		main.findViewById(R.id.TitleBarLeftButton).performClick();
		// After back from the detail screen, the search screen is again on top at index 1 of the
		// two-entry history.
		assertEquals("AgentShopSearchActivity", AgentShopActivityGroup.FirstTabHGroup.getHistory().get(1).getTag());
		assertEquals(2, AgentShopActivityGroup.FirstTabHGroup.getHistory().size());
		assertEquals(main.getString(R.string.title_agentshop_search), Host.Text(main, R.id.TitleBarLabel));

		AgentShopActivityGroup.FirstTabHGroup.back();
		Screen("AgentShopActivity").findViewById(R.id.agentshop_selling_button).performClick();
		Row(List("AgentShopSellingActivity", R.id.agentshop_selling_list), 2).performClick();
		detail = WaitForDetail();
		assertEquals("Mithril Suit + 5", Host.Text(detail, R.id.detail_item_name));
		assertEquals("Count : 2/3", Host.Text(detail, R.id.detail_item_sell_count_info));
		assertTrue(Host.Text(detail, R.id.detail_item_sell_expiration_info).startsWith("State : On sale 1 days 23 h"));
		assertEquals("Average price : 1,600,000", Host.Text(detail, R.id.detail_item_sell_average_price_info));
	}

	// ItemDetailInfoDialog opened for a search result, with the extras AgentShopSearchActivity sends
	static ItemDetailInfoDialog OpenForBuying(String itemKey, int count, long price, int slot) {
		// The seller number 2002 and the slot are the keys that server.Sale uses to look up the
		// sale record later.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.DorviRa.Cabal", ItemDetailInfoDialog.class.getName())
				.putExtra("CallerKey", ItemDetailInfoDialog.CallActivity.CallActivityAgentShopSearch).putExtra("ItemKey", itemKey)
				.putExtra("ItemSellingCountKey", count).putExtra("ItemSellerNameKey", "Merchant").putExtra("ItemPriceKey", price)
				.putExtra("ItemSellerUsernumKey", 2002).putExtra("ItemSlotIndexKey", slot);
		// The dialog activity is built directly with Robolectric, outside the tab group.
		final ItemDetailInfoDialog detail = Robolectric.buildActivity(ItemDetailInfoDialog.class, intent).setup().get();
		Host.WaitFor(() -> Host.Text(detail, R.id.detail_item_name).length() > 0);
		return detail;
	}

	static void Buy(ItemDetailInfoDialog detail) {
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_item_buy_button).getVisibility());
		detail.findViewById(R.id.detail_item_buy_button).performClick();
		// AgentShopBuyDialog's button accepts the default count of 1 and asks for the confirmation
		// dialog, whose positive button starts the purchase.
		detail.itemBuyLayout.findViewById(R.id.agentshop_buy_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void buyingLowersCountAndAlz() {
		MainActivity main = Host.SignInToMain();
		// This sale has count 3 at 1,200,000 in slot 1, and the default purchase count of 1 is
		// used.
		Buy(OpenForBuying("0000000A000000000000000700000001", 3, 1200000, 1));
		// 52,000,000 minus 1 × 1,200,000 gives 50,800,000, which AgentShopBuyTask stores in
		// CharacterInfoManager.
		Host.WaitFor(() -> CharacterInfoManager.GetInstance().alz == 50800000);
		// On the server the sale's selling_count drops from 3 to 2, and sold_count reads 1.
		assertEquals("2", server.Sale("2002", "1").getAttribute("selling_count"));
		assertEquals("1", server.Sale("2002", "1").getAttribute("sold_count"));

		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		// The character tab is left and selected again before its Alz text is read.
		tabs.setCurrentTab(2);
		tabs.setCurrentTab(0);
		assertEquals("50,800,000 Alz", Host.Text(Host.CharacterTab(main), R.id.CharacterInfo_TextView_Alz));
	}

	@Test
	public void buyingWhatSoldOutMeanwhileSaysSoldOut() {
		Host.SignInToMain();
		ItemDetailInfoDialog detail = OpenForBuying("0000000C000000000000000300000003", 1, 800000, 3);
		// The count is emptied on the server after the dialog has read 1, so the client check (1 ≤
		// 1) passes and the server refuses the purchase.
		server.Sale("2002", "3").setAttribute("selling_count", "0");
		Buy(detail);
		Host.WaitFor(() -> detail.getString(R.string.sold_out_msg).equals(ShadowToast.getTextOfLatestToast()));
		// A failed purchase returns before the balance is written, so Alz stays at 52,000,000.
		assertEquals(52000000, CharacterInfoManager.GetInstance().alz);
	}
}
