/*
 * Runs the agent shop tab as a stack of child activity windows. onCreate publishes the group in
 * the static FirstTabHGroup, which the child screens use to push views, and starts the first
 * screen. replaceView pushes and shows a decor view. back() pops the top view, destroys its
 * activity by the view's tag, then resumes the screen beneath it.
 */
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
	
	/**
	 * The last element is the screen on top; each view's tag is the id its activity was started
	 * under.
	 */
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
		// The first screen is never popped, so back with one screen showing does nothing.
		if(history.size() <= 1)
			return;
		
		View top = history.remove(history.size() - 1);
		getLocalActivityManager().destroyActivity((String)top.getTag(), true);
		
		// 아래 화면으로 전환하면 그 화면의 onResume이 그룹의 타이틀을 다시 정한다
		View view = history.get(history.size() - 1);
		Intent intent = getLocalActivityManager().getActivity((String)view.getTag()).getIntent();
		// The copied intent drops CLEAR_TOP, so LocalActivityManager resumes the running activity,
		// with its loaded state, instead of creating it again. The stored intent itself is left
		// unchanged.
		getLocalActivityManager().startActivity((String)view.getTag(), new Intent(intent).setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP));
		setContentView(view);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
}
