package com.DorviRa.Cabal;

import android.widget.Button;

/**
 * Pairs the title bar's left and right button resource ids with their Button references.
 */
class TitleBar {
	static final int leftButtonId = R.id.TitleBarLeftButton;
	static final int rightButtonId = R.id.TitleBarRightButton;
	public Button leftButton;
	public Button rightButton;
}
