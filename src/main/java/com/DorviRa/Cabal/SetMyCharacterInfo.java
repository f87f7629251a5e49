/*
 * Loads one character's data from the web and fills a character info screen with it.
 * RunGetCharacterInfoTask records the requested server and character indices and starts
 * GetCharacterInfoTask. That task runs a default-info request and then a detail-info request in
 * the background, falling back to the requests without indices when the indexed ones fail. On
 * success, SetMyCharInfo reads the values from the CharacterInfoManager singleton, writes them
 * into views found through the static context, and reports the shown character to
 * MyCharacterInfoActivity. That static context is shared by all of these steps and is cast to an
 * Activity to find the views.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.CharacterInfoManager;
import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.WebRequest.CharDefaultInfoRequest;
import com.DorviRa.Cabal.WebRequest.CharDetailInfoRequest;
import com.DorviRa.Cabal.WebResult.DefaultCharInfoResult;
import com.DorviRa.Cabal.WebResult.DetailCharInfoResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.text.NumberFormat;

class SetMyCharacterInfo {
	static Context context;
	static SetMyCharacterInfo instance;

	int defaultCharServerIdx;
	int defaultCharCharacterIdx;

	DefaultCharInfoResult charDefaultInfo;
	DetailCharInfoResult charDetailInfo;

	/**
	 * Rebinds the static context on each call. The singleton keeps its indices and results across
	 * calls.
	 */
	public static SetMyCharacterInfo GetInstance(Context context) {
		if (instance == null)
			instance = new SetMyCharacterInfo();
		SetMyCharacterInfo.context = context;
		return instance;
	}

	/**
	 * Rewrites only the Alz line from CharacterInfoManager and leaves the other views as they are.
	 * The number is grouped for the default locale, e.g. 1234567 becomes "1,234,567 Alz" in an
	 * English locale.
	 */
	public void SetAlzRefresh() {
		CharacterInfoManager charMgr = CharacterInfoManager.GetInstance();
		((TextView) ((Activity) context).findViewById(R.id.char_info_alz))
				.setText(NumberFormat.getNumberInstance().format(charMgr.alz)
						+ " Alz");
	}

	void SetMyCharInfo() {
		CharacterInfoManager charMgr = CharacterInfoManager.GetInstance();
		// The indices come from CharacterInfoManager, not from the request arguments, so the
		// activity is told about the character whose data is displayed. The cast below needs the
		// context to be a MyCharacterInfoActivity.
		defaultCharServerIdx = charMgr.serverIdx;
		defaultCharCharacterIdx = charMgr.characterIdx;
		((MyCharacterInfoActivity) context).SetDefaultCharInfo(
				defaultCharServerIdx, defaultCharCharacterIdx);

		DataManager dataMgr = DataManager.GetInstance();
		ImageManager imageMgr = ImageManager.GetInstance(context);

		/* 전투 스타일 */
		ImageView charBattleStyle = ((ImageView) ((Activity) context)
				.findViewById(R.id.char_info_battlestyle_image));
		charBattleStyle.setImageResource(imageMgr
				.GetBattleStyleImageIndex(charMgr.battleStyle));

		/* 캐릭터 이름 */
		TextView charName = ((TextView) ((Activity) context)
				.findViewById(R.id.char_info_name));
		charName.setText(charMgr.name);

		/* 국가 정보 */
		if (charMgr.nation == 1 || charMgr.nation == 2) {
			ImageView charNationIcon = (ImageView) ((Activity) context)
					.findViewById(R.id.char_info_nation_image);
			charNationIcon.setImageResource(imageMgr
					.GetNationImageIndex(charMgr.nation));

		}

		/* Level and Server Group */
		TextView charLevelAndSever = ((TextView) ((Activity) context)
				.findViewById(R.id.char_info_level_server));
		charLevelAndSever.setText("Lv. " + charMgr.level + " - "
				+ dataMgr.GetServerIdxText(charMgr.serverIdx));

		/* ALZ */
		((TextView) ((Activity) context).findViewById(R.id.char_info_alz))
				.setText(NumberFormat.getNumberInstance().format(charMgr.alz)
						+ " Alz");

		/* HP */
		TextView hp = (TextView) ((Activity) context)
				.findViewById(R.id.char_info_hp);
		hp.setText("HP : " + charMgr.currentHp + " / " + charMgr.maxHp);
		/* MP */
		TextView mp = (TextView) ((Activity) context)
				.findViewById(R.id.char_info_mp);
		mp.setText("MP : " + charMgr.currentMp + " / " + charMgr.maxMp);

		/* ETC */
		TextView etc = (TextView) ((Activity) context)
				.findViewById(R.id.char_info_etc);
		// Builds a multi-line summary. Each label is a word message looked up in DataManager by id
		// and is followed by the matching CharacterInfoManager value.
		etc.setText(dataMgr.GetWordMessage(90146)
				+ " : "
				+ charMgr.honorRank
				+ "( "
				+ charMgr.honorRate
				+ " %) \n"
				+ dataMgr.GetWordMessage(90156)
				+ " : "
				+ String.valueOf(charMgr.honorPoint)
				+ "\n"
				+ dataMgr.GetWordMessage(90157)
				+ " : "
				+ charMgr.ap
				+ "\n"
				+ dataMgr.GetWordMessage(90147)
				+ " : "
				+ charMgr.warExp
				+ "\n"
				+ dataMgr.GetWordMessage(90148)
				+ " : ( "
				+ charMgr.currentWarRank
				+ " / "
				+ charMgr.prevWarRank
				+ " )\n"
				+ dataMgr.GetWordMessage(90149)
				+ " : "
				+ charMgr.Str
				+ "\n"
				+ dataMgr.GetWordMessage(90150)
				+ " : "
				+ charMgr.Int
				+ "\n"
				+ dataMgr.GetWordMessage(90151)
				+ " : "
				+ charMgr.Dex
				+ "\n"
				+ "");
	}

	/**
	 * Passing 0 for either index makes the task send its requests without indices.
	 */
	public void RunGetCharacterInfoTask(int ServerIdx, int CharacterIdx) {
		defaultCharServerIdx = ServerIdx;
		defaultCharCharacterIdx = CharacterIdx;
		new GetCharacterInfoTask().execute();
	}

	private class GetCharacterInfoTask extends AsyncTask<Void, String, String> {
		ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, because the four-argument show leaves cancelable false. The user
			// waits until the task finishes.
			loadingDialog = ProgressDialog.show(context, "",
					context.getString(R.string.plz_waiting_msg), true);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebResultBase webResult;
			// Example: (0, 5) takes this branch and never sends the indices, while (3, 7) takes
			// the indexed branch below.
			if (defaultCharServerIdx == 0 || defaultCharCharacterIdx == 0) {
				CharDefaultInfoRequest charDefaultInfoRequest = new CharDefaultInfoRequest(
						context);
				webResult = charDefaultInfoRequest.Execute();
				if (webResult.HasError()) {
					return webResult.GetErrorMsg();
				}
				charDefaultInfo = (DefaultCharInfoResult) webResult;

				// In every branch the detail request is built without indices.
				CharDetailInfoRequest charDetailInfoRequest = new CharDetailInfoRequest(
						context);
				webResult = charDetailInfoRequest.Execute();
				if (webResult.HasError()) {
					return webResult.GetErrorMsg();
				}
				charDetailInfo = (DetailCharInfoResult) webResult;
			} else {

				CharDefaultInfoRequest charDefaultInfoRequest = new CharDefaultInfoRequest(
						context, defaultCharServerIdx, defaultCharCharacterIdx);
				webResult = charDefaultInfoRequest.Execute();
				// On the indexed path, if the indexed default request fails, or it succeeds but
				// the detail request fails, both requests are repeated without indices. Only
				// failures of that retry are reported.
				if (!webResult.HasError()) {
					charDefaultInfo = (DefaultCharInfoResult) webResult;

					CharDetailInfoRequest charDetailInfoRequest = new CharDetailInfoRequest(
							context);
					webResult = charDetailInfoRequest.Execute();
					if (!webResult.HasError()) {
						charDetailInfo = (DetailCharInfoResult) webResult;
						return null;
					} else {
						charDefaultInfoRequest = new CharDefaultInfoRequest(
								context);
						webResult = charDefaultInfoRequest.Execute();
						if (webResult.HasError()) {
							return webResult.GetErrorMsg();
						}
						charDefaultInfo = (DefaultCharInfoResult) webResult;

						charDetailInfoRequest = new CharDetailInfoRequest(
								context);
						webResult = charDetailInfoRequest.Execute();
						if (webResult.HasError()) {
							return webResult.GetErrorMsg();
						}
						charDetailInfo = (DetailCharInfoResult) webResult;
					}
				} else {
					charDefaultInfoRequest = new CharDefaultInfoRequest(
							context);
					webResult = charDefaultInfoRequest.Execute();
					if (webResult.HasError()) {
						return webResult.GetErrorMsg();
					}
					charDefaultInfo = (DefaultCharInfoResult) webResult;

					CharDetailInfoRequest charDetailInfoRequest = new CharDetailInfoRequest(
							context);
					webResult = charDetailInfoRequest.Execute();
					if (webResult.HasError()) {
						return webResult.GetErrorMsg();
					}
					charDetailInfo = (DetailCharInfoResult) webResult;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			loadingDialog.dismiss();

			// On any error the message is toasted and the context is finished as a MainActivity,
			// so the views are not updated.
			if (error != null) {
				Toast toast = Toast.makeText(context, error, Toast.LENGTH_SHORT);
				toast.show();
				((MainActivity) context).finish();
				return;
			}
			SetMyCharInfo();
		}
	}
}
