/*
 * Singleton that sets up MainActivity's custom title bar for the agent shop screen. It shows the
 * label AgentShop and hides both title bar buttons.
 */
package com.DorviRa.Cabal;

import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class SetAgentShopInfo {
	static SetAgentShopInfo instance = null;
	static MainActivity mainActivity;

	class TitleBar {
		static final int leftButtonId = R.id.TitleBarLeftButton;
		static final int rightButtonId = R.id.TitleBarRightButton;

		public ImageButton leftButton;
		public ImageButton rightButton;
	}

	protected TitleBar titleBar = new TitleBar();

	/**
	 * Each call rebinds the shared instance to the given activity, so later setTitleBar calls act
	 * on the activity passed most recently.
	 */
	public static SetAgentShopInfo GetInstance(MainActivity mainactivity) {
		if (instance == null)
			instance = new SetAgentShopInfo();
		mainActivity = mainactivity;
		return instance;
	}

	public void setTitleBar() {
		mainActivity.setTitle("AgentShop");
		// setFeatureInt only takes effect if the activity requested FEATURE_CUSTOM_TITLE before
		// setting its content view.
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
	}

	void SetNoticeInfo(MainActivity mainActivity) {
		
	}
}
