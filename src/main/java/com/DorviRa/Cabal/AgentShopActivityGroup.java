package com.DorviRa.Cabal;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/*
 * Desc : 에이젼트샵 탭. 화면들의 decor view를 히스토리로 쌓아 보여준다
 */
public class AgentShopActivityGroup extends ActivityGroup {
	public static AgentShopActivityGroup FirstTabHGroup;
	
	ArrayList<View> history;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FirstTabHGroup = this;
		history = new ArrayList<View>();
		
		View view = getLocalActivityManager()
				.startActivity("AgentShopActivity", new Intent(this, AgentShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		view.setTag("AgentShopActivity");
		replaceView(view);
	}
	
	public ArrayList<View> getHistory() {
		return history;
	}
	
	public void replaceView(View view) {
		history.add(view);
		setContentView(view);
		// 타이틀바가 새 화면을 따르도록 다시 알린다
		setTitle(getTitle());
	}
	
	public void back() {
		if(history.size() <= 1)
			return;
		
		View top = history.remove(history.size() - 1);
		getLocalActivityManager().destroyActivity((String)top.getTag(), true);
		setContentView(history.get(history.size() - 1));
		
		// 남은 화면들을 다시 resume 하면 맨 위 화면이 그룹의 타이틀을 다시 정한다
		getLocalActivityManager().dispatchPause(false);
		getLocalActivityManager().dispatchResume();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
}
