/*
 * Shows a list of characters fetched by MyCharactersRequest in a single-choice list and returns
 * the picked one to the caller. onCreate reads the caller's current server and character indices
 * from the intent, wires the OK button and starts GetMyCharactersTask. The task fetches a map
 * keyed by (server index, character index) pairs, copies its keys into myCharactersKeyList in map
 * order, and only then attaches the adapter. Row position is the link between the adapter, the OK
 * button and the item click handler, because each one looks up myCharactersKeyList at that
 * position. A pick ends the activity with RESULT_OK and the pair as the ServerIdx and CharacterIdx
 * extras.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.Data.Tuple4;
import com.DorviRa.Cabal.WebRequest.MyCharactersRequest;
import com.DorviRa.Cabal.WebResult.MyCharactersResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MyCharactersActivity extends Activity {
	DataManager dataMgr;
	ImageManager imageMgr;
	ListView myCharactersList;
	/**
	 * Filled on the background thread by the task. Its iteration order decides the row order,
	 * because the key list is copied from it.
	 */
	LinkedHashMap<Pair<Integer, Integer>, Tuple4<Integer, Integer, Integer, String>> myCharacters;
	/**
	 * Maps each list position to its key. The rows, the OK button and item clicks all resolve a
	 * position through it, so it must stay in the same order as the adapter rows.
	 */
	ArrayList<Pair<Integer, Integer>> myCharactersKeyList;
	
	/**
	 * The character the caller has now, taken from the intent extras. Both values are -1 when the
	 * extra is absent.
	 */
	int defaultCharServerIdx;
	int defaultCharCharacterIdx;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycharacters);

		/* 배경설정 */
		findViewById(R.id.mycharacters).setBackgroundDrawable(
				new BitmapDrawable(getResources().openRawResource(
						R.drawable.full_bg)));
		defaultCharServerIdx = getIntent().getIntExtra("ServerIdx", -1);
		defaultCharCharacterIdx = getIntent().getIntExtra("CharacterIdx", -1);

		((Button) findViewById(R.id.mycharacter_button_ok))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With CHOICE_MODE_SINGLE the list keeps at most one checked row. If none
						// is checked, the activity finishes without setResult, so the caller gets
						// RESULT_CANCELED and no extras.
						int position = myCharactersList
								.getCheckedItemPosition();
						if (position != ListView.INVALID_POSITION) {
							Pair<Integer, Integer> key = myCharactersKeyList
									.get(position);
							Intent intent = new Intent();
							intent.putExtra("ServerIdx", key.first);
							intent.putExtra("CharacterIdx", key.second);
							setResult(RESULT_OK, intent);
						}
						finish();
					}
				});
		
		dataMgr = DataManager.GetInstance();
		imageMgr = ImageManager.GetInstance(this);
		myCharactersKeyList = new ArrayList<Pair<Integer, Integer>>();
		// The list view and its adapter are attached only when this task succeeds.
		new GetMyCharactersTask().execute();
	}
	
	class MyCharacterListAdapter extends BaseAdapter {
		Context context;
		int layout;
		LayoutInflater inflater;

		public MyCharacterListAdapter(Context context, int layout) {
			this.context = context;
			this.layout = layout;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return myCharactersKeyList.size();
		}

		public Pair<Integer, Integer> getItem(int position) {
			return myCharactersKeyList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled. The row view is inflated only when it is null, and every field is
		 * rewritten so nothing from the row's earlier position survives.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			Pair<Integer, Integer> key = myCharactersKeyList.get(position);
			Tuple4<Integer, Integer, Integer, String> myCharacterInfo = myCharacters
					.get(key);

			if (view == null) {
				view = inflater.inflate(layout, parent, false);
			}

			ImageView battleStyle = ((ImageView) view
					.findViewById(R.id.mycharacter_battlestyle_image));
			battleStyle.setImageResource(imageMgr
					.GetBattleStyleImageIndex(myCharacterInfo.t2));

			// A server index with no known name shows as an empty prefix instead of the text null.
			String serverName = dataMgr.GetServerIdxText(key.first);
			if (serverName == null) {
				serverName = "";
			}

			((TextView) view.findViewById(R.id.mycharacter_text))
					.setText(serverName + " " + myCharacterInfo.t4 + " Lv."
							+ myCharacterInfo.t1);

			
			CheckBox myCharacterCheck = (CheckBox) view
					.findViewById(R.id.mycharacter_checkbox);
			// The checkbox mirrors the ListView's own checked state. It is made non-focusable and
			// non-clickable so the row click reaches the ListView, which owns the selection.
			final ListView lv = (ListView) parent;
			boolean isChecked = lv.isItemChecked(position);
			myCharacterCheck.setChecked(isChecked);
			myCharacterCheck.setFocusable(false);
			myCharacterCheck.setClickable(false);
			// Before any row is checked, the caller's current character is shown ticked. Only the
			// checkbox is set, and the list's checked position stays INVALID_POSITION until a row
			// is tapped.
			if(myCharactersList.getCheckedItemPosition() == ListView.INVALID_POSITION && key.first.intValue() == defaultCharServerIdx && key.second.intValue() == defaultCharCharacterIdx)
			{
				myCharacterCheck.setChecked(true);
			}
			return view;
		}
	}

	private class GetMyCharactersTask extends
			AsyncTask<Void, String, String> implements OnItemClickListener {
		ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable. Backing out cancels the task and closes the activity, and
			// onCancelled then dismisses the dialog.
			loadingDialog = ProgressDialog.show(MyCharactersActivity.this, "",
					getString(R.string.plz_waiting_msg), true, true);
			loadingDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					finish();
				}
			});
		}

		@Override
		protected String doInBackground(Void... arg0) {
			MyCharactersRequest webReq = new MyCharactersRequest(
					MyCharactersActivity.this);
			WebResultBase webResult = webReq.Execute();

			// An error message is handed to onPostExecute. A null return there means success.
			if (webResult.HasError()) {
				return webResult.GetErrorMsg();
			}

			myCharacters = ((MyCharactersResult) webResult).GetMyCharacters();
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			loadingDialog.dismiss();

			if (error != null) {
				// On failure the activity just closes: the message is not shown and no result is
				// set.
				finish();
			} else {
				// Keys are copied in the LinkedHashMap's insertion order, so row i is the i-th
				// entry of the result.
				Iterator<Pair<Integer, Integer>> keyIter = myCharacters
						.keySet().iterator();
				while (keyIter.hasNext()) {
					myCharactersKeyList.add(keyIter.next());
				}

				MyCharacterListAdapter myCharactersListAdapter = new MyCharacterListAdapter(
						MyCharactersActivity.this, R.layout.mycharacter_context);
				// Assigned before setAdapter, because getView reads myCharactersList.
				myCharactersList = ((ListView) findViewById(R.id.mycharacter_list));
				myCharactersList.setAdapter(myCharactersListAdapter);
				myCharactersList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				
				myCharactersList.setOnItemClickListener(this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loadingDialog.dismiss();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The ListView updates its checked position before calling this listener. A single tap
			// therefore both selects the row and returns it, just as the OK button does.
			int selectPosition = myCharactersList.getCheckedItemPosition();
			if (selectPosition != ListView.INVALID_POSITION) {
				Pair<Integer, Integer> key = myCharactersKeyList
						.get(selectPosition);
				Intent intent = new Intent();
				intent.putExtra("ServerIdx", key.first);
				intent.putExtra("CharacterIdx", key.second);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}
}
