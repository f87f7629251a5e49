/*
 * Shows the first screen of the agent shop tab: a list of the user's bookmarks, plus buttons that
 * open the search screen and the on-sale screen inside the tab. Every screen is started through
 * StartScreen, which runs the activity in the tab group's LocalActivityManager under a string id
 * and pushes its decor view with replaceView, so each call adds one entry to the group's history.
 * The bookmarks load once, in an AsyncTask started from onCreate. Tapping a bookmark starts the
 * search screen with that bookmark's six integer values as extras. Everything here reads the
 * static AgentShopActivityGroup.FirstTabHGroup, so the group's onCreate must have run first.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.Tuple7;
import com.DorviRa.Cabal.WebRequest.AgentShopBookMarkRequest;
import com.DorviRa.Cabal.WebResult.AgentShopBookMarkResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.util.ArrayList;

/*
 * Desc : 에이젼트샵 탭의 첫 화면. 검색, 판매중인 아이템, 북마크
 */
public class AgentShopActivity extends Activity {
	/**
	 * Written by doInBackground on a worker thread and read later in onPostExecute and the item
	 * click listener; it stays null until a request succeeds. In each tuple, t1..t5 are sent as
	 * CategoryValue_1..5, t6 as CategorySortValue, and t7 is the name shown in the list.
	 */
	ArrayList<Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String>> bookMarkList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agentshop);
		
		findViewById(R.id.agentshop_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartScreen("AgentShopSearchActivity", new Intent(AgentShopActivity.this, AgentShopSearchActivity.class));
			}
		});
		
		findViewById(R.id.agentshop_selling_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartScreen("AgentShopSellingActivity", new Intent(AgentShopActivity.this, AgentShopSellingActivity.class));
			}
		});
		
		// The bookmarks load only when the activity is created; onResume does not reload them.
		new AgentShopBookMarkTask().execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set on the group, not on this activity, because the group's window is what
		// is shown. Running this on every resume restores the title whenever back() brings this
		// screen to the top again.
		AgentShopActivityGroup.FirstTabHGroup.setTitle(getString(R.string.agentshop_msg));
	}
	
	@Override
	public void onBackPressed() {
		// This is the bottom screen of the group's history, so back is handed to the main activity
		// rather than to the group's back().
		CabalUtil.mainActivityInstance.onBackPressed();
	}
	
	/**
	 * Under FLAG_ACTIVITY_CLEAR_TOP, LocalActivityManager destroys any activity already running
	 * under the same id and starts a new one, so the new screen always sees this intent's extras.
	 * The id stored as the view's tag is what the group's back() uses to find and destroy the
	 * activity.
	 */
	void StartScreen(String id, Intent intent) {
		View view = AgentShopActivityGroup.FirstTabHGroup.getLocalActivityManager()
				.startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		view.setTag(id);
		AgentShopActivityGroup.FirstTabHGroup.replaceView(view);
	}
	
	private class AgentShopBookMarkTask extends AsyncTask<Void, String, String> {
		ProgressDialog loadingDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog belongs to the group because the group owns the visible window. It is
			// indeterminate and cannot be cancelled, so it stays up until onPostExecute dismisses
			// it.
			loadingDialog = ProgressDialog.show(AgentShopActivityGroup.FirstTabHGroup, "", getString(R.string.plz_waiting_msg), true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// A non-null return value is the error text passed to onPostExecute; null means the
			// list was stored.
			WebResultBase result = new AgentShopBookMarkRequest(AgentShopActivity.this).Execute();
			if(result.HasError())
				return result.GetErrorMsg();
			
			bookMarkList = ((AgentShopBookMarkResult)result).GetBookMark();
			return null;
		}
		
		@Override
		protected void onPostExecute(String errorMessage) {
			super.onPostExecute(errorMessage);
			// The dialog is dismissed before the branch, so it closes on both success and error.
			loadingDialog.dismiss();
			
			// On error only a toast is shown: the list gets no adapter and bookMarkList keeps its
			// old value.
			if(errorMessage != null) {
				Toast.makeText(AgentShopActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			
			ArrayList<String> names = new ArrayList<String>();
			// The names are added in list order, so a ListView position equals the index into
			// bookMarkList, which the click handler depends on.
			for(int i = 0; i < bookMarkList.size(); i++)
				names.add(bookMarkList.get(i).t7);
			
			ListView listView = (ListView)findViewById(R.id.agentshop_bookmark_list);
			listView.setAdapter(new ArrayAdapter<String>(AgentShopActivity.this, android.R.layout.simple_list_item_1, names));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 북마크의 카테고리로 바로 검색한다
					Tuple7<Integer, Integer, Integer, Integer, Integer, Integer, String> bookMark = bookMarkList.get(position);
					// A fresh intent is built on each tap; because StartScreen uses CLEAR_TOP, it
					// replaces any search screen already running with these category values.
					Intent intent = new Intent(AgentShopActivity.this, AgentShopSearchActivity.class);
					intent.putExtra(AgentShopSearchActivity.CategoryValue_1, bookMark.t1);
					intent.putExtra(AgentShopSearchActivity.CategoryValue_2, bookMark.t2);
					intent.putExtra(AgentShopSearchActivity.CategoryValue_3, bookMark.t3);
					intent.putExtra(AgentShopSearchActivity.CategoryValue_4, bookMark.t4);
					intent.putExtra(AgentShopSearchActivity.CategoryValue_5, bookMark.t5);
					intent.putExtra(AgentShopSearchActivity.CategorySortValue, bookMark.t6);
					StartScreen("AgentShopSearchActivity", intent);
				}
			});
		}
	}
}
