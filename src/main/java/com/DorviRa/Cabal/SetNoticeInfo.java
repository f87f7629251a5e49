/*
 * Loads notice titles and single notices from the web for MainActivity and shows them.
 * RunGetNoticeTitleTask starts GetNoticeTitleTask, which replaces noticeTitleList and, on success,
 * calls SetNoticeView to set the title bar and attach NoticeTitleListAdapter. Tapping a row starts
 * GetNoticeTask with that row's t1 value. The fetched notice is kept in the notice field, and
 * MainActivity is asked to show its notice dialog, which ReturnSettingNoticeDialog fills from that
 * field. The singleton's list and notice persist across GetInstance calls, while the activity
 * reference is replaced each time.
 */
package com.DorviRa.Cabal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.Data.Tuple4;
import com.DorviRa.Cabal.Data.Tuple5;
import com.DorviRa.Cabal.WebRequest.NoticeContentsRequest;
import com.DorviRa.Cabal.WebRequest.NoticeTitleRequest;
import com.DorviRa.Cabal.WebResult.NoticeContentsResult;
import com.DorviRa.Cabal.WebResult.NoticeTitleResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.util.ArrayList;

public class SetNoticeInfo  {
	static SetNoticeInfo instance = null;
	static MainActivity mainActivity;
	
	/**
	 * Rows for the adapter. The list is cleared and refilled on each successful title load and
	 * left as it was when a load fails.
	 */
	ArrayList<Tuple4<Integer, Integer, String, String>> noticeTitleList = new ArrayList<Tuple4<Integer, Integer, String, String>>();
	/**
	 * The last fetched notice. It is null until GetNoticeTask first succeeds, and
	 * ReturnSettingNoticeDialog reads it.
	 */
	Tuple5<Integer, Integer, String, String, String> notice;
	
	class TitleBar {
		static final int leftButtonId = R.id.TitleBarLeftButton;
		static final int rightButtonId = R.id.TitleBarRightButton;

		public ImageButton leftButton;
		public ImageButton rightButton;
	}

	protected TitleBar titleBar = new TitleBar();
	
	SetNoticeInfo(){
		
	}
	
	/**
	 * Each call replaces the static activity reference that the tasks, views and dialogs use.
	 */
	public static SetNoticeInfo GetInstance(MainActivity mainactivity) {
		if (instance == null)
			instance = new SetNoticeInfo();
		mainActivity = mainactivity;
		return instance;
	}

	public void RunGetNoticeTitleTask() {
		new GetNoticeTitleTask().execute();
	}
	
	void SetNoticeView() {
		mainActivity.setTitle("Notice");
		// Takes effect only if the activity requested FEATURE_CUSTOM_TITLE before setting its
		// content view.
		mainActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		((TextView) mainActivity.findViewById(R.id.TitleBarLabel))
				.setText(mainActivity.getTitle());

		titleBar.leftButton = (ImageButton) mainActivity
				.findViewById(TitleBar.leftButtonId);
		titleBar.rightButton = (ImageButton) mainActivity
				.findViewById(TitleBar.rightButtonId);
		titleBar.leftButton.setVisibility(View.INVISIBLE);
		titleBar.rightButton.setVisibility(View.INVISIBLE);

		// An empty list still gets an adapter, so after the toast the list simply shows no rows.
		if (noticeTitleList.size() == 0) {
			Toast toast = Toast.makeText(mainActivity,
					mainActivity.getString(R.string.not_exists_notice_msg),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
		NoticeTitleListAdapter noticeTitleListAdapter = new NoticeTitleListAdapter(
				mainActivity, R.layout.notice_title_context);
		ListView noticeTitleListview = (ListView) mainActivity
				.findViewById(R.id.notice_title_list);
		noticeTitleListview.setAdapter(noticeTitleListAdapter);
	}
	
	class NoticeTitleListAdapter extends BaseAdapter {
		Context context;
		int layout;
		LayoutInflater inflater;

		public NoticeTitleListAdapter(Context context, int layout) {
			this.context = context;
			this.layout = layout;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return noticeTitleList.size();
		}

		@Override
		public Integer getItem(int position) {
			return noticeTitleList.get(position).t1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			Tuple4<Integer, Integer, String, String> tempNotice = noticeTitleList
					.get(pos);

			if (view == null) {
				view = inflater.inflate(layout, parent, false);
			}

			ImageView imageView = ((ImageView) view
					.findViewById(R.id.notice_title_image));
			// t2 picks both the icon and the text colour. Values 0 and 2 use fixed opaque ARGB
			// colours, while 1 and any other value use gray.
			imageView.setImageResource(ImageManager.GetInstance(mainActivity)
					.GetNoticeImageIndex(tempNotice.t2));

			TextView textView = (TextView) view
					.findViewById(R.id.notice_title_text);
			textView.setText(tempNotice.t4);
			switch (tempNotice.t2) {
			case 0:
				textView.setTextColor(0xfff749a0);
				break;
			case 1:
				textView.setTextColor(Color.GRAY);
				break;
			case 2:
				textView.setTextColor(0xff51acdd);
				break;
			default:
				textView.setTextColor(Color.GRAY);
			}

			// A new listener is set on every call; otherwise a recycled view would keep the
			// position of the row it showed before.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new GetNoticeTask().execute(getItem(pos));
				}
			});
			
			return view;
		}
	}

	private class GetNoticeTitleTask extends
			AsyncTask<Void, String, String> {
		ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the list is refreshed only after the request completes.
			loadingDialog = ProgressDialog.show(mainActivity, "",
					mainActivity.getString(R.string.plz_waiting_msg), true);
		}

		@Override
		protected String doInBackground(Void... params) {
			NoticeTitleRequest noticeTitleRequest = new NoticeTitleRequest(mainActivity);
			WebResultBase webResult = noticeTitleRequest.Execute();

			if (webResult.HasError()) {
				return webResult.GetErrorMsg();
			}

			// The list is replaced rather than appended to, so repeated loads do not duplicate
			// titles.
			noticeTitleList.clear();
			noticeTitleList.addAll(((NoticeTitleResult) webResult)
					.GetNoticeTitleList());
			
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			loadingDialog.dismiss();

			// On failure only a toast is shown, and the list view is not touched.
			if (error != null) {
				Toast toast = Toast.makeText(mainActivity, error, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				SetNoticeView();
			}
		}
	}

	private class GetNoticeTask extends
			AsyncTask<Integer, String, String> {
		ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(mainActivity, "",
					mainActivity.getString(R.string.plz_waiting_msg), true, true);
			// Cancelling the dialog cancels the task. onCancelled then dismisses the dialog and
			// onPostExecute is skipped, so no notice dialog opens.
			loadingDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Integer... index) {
			// Only the first vararg is used; the click handler always passes exactly one index.
			NoticeContentsRequest noticeContentsRequest = new NoticeContentsRequest(mainActivity, index[0]);
			WebResultBase webResult = noticeContentsRequest.Execute();
			
			if (webResult.HasError()) {
				return webResult.GetErrorMsg();
			}

			notice = ((NoticeContentsResult) webResult).GetNotice();
			
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			loadingDialog.dismiss();

			if (error == null) {
				// The notice field is already set by the time the dialog is requested here.
				mainActivity.showDialog(mainActivity.NoticeDialogIndex);
			} else {
				Toast.makeText(mainActivity, error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Needs notice to be loaded and the dialog to be an AlertDialog. It sets t4 as the title and
	 * t5 as the message.
	 */
	public Dialog ReturnSettingNoticeDialog(Dialog dialog){
		dialog.setTitle(notice.t4);
		((AlertDialog) dialog).setMessage(notice.t5);
		return dialog;
	}
}
