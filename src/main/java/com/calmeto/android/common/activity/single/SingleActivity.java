/*
 * Hosts every screen of the activity as a swapped content view, each backed by a ViewModule that
 * the subclass builds in creator(page). Pages sit in a 32-slot ring used as a back stack.
 * switchScr destroys the old module, then calls setActivity, setData, createView, setContentView
 * and viewLoaded in that order. onCreate calls showMainPage, which must push the first page with
 * newScr or restartScr.
 */
package com.calmeto.android.common.activity.single;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

public abstract class SingleActivity extends FragmentActivity {
	/**
	 * When more than 32 pages are pushed, the ring overwrites the oldest slots while
	 * pageStackLength keeps counting.
	 */
	private static final int PAGE_STACK_LENGTH = 32;
	private Page[] pageStack = new Page[PAGE_STACK_LENGTH];
	/**
	 * -1 means the stack is empty; the first newScr call moves it to 0.
	 */
	private int pageStackTop = -1;
	private int pageStackLength = 0;
	private ViewModule currentModule;
	private Page currentPage;

	/**
	 * 返回上一个界面
	 * 
	 * @return false:无法再返回
	 */
	private boolean backScr() {
		boolean hasPage = true;
		// Needs both the current page and one to return to; the stepped-back index wraps, so a top
		// of 0 becomes (0 + 31) % 32 = 31.
		if (pageStackLength > 1) {
			pageStackLength--;
			pageStackTop = (pageStackTop + PAGE_STACK_LENGTH - 1)
					% PAGE_STACK_LENGTH;

			switchScr(pageStack[pageStackTop]);
		} else
			hasPage = false;
		return hasPage;
	}

	/**
	 * 显示界面
	 * 
	 * @param view
	 */
	private void showView(View view) {
		setContentView(view);
	}

	private void switchScr(Page page) {
		if (currentModule != null) {
			currentModule.destory();
			currentModule = null;
		}
		try {
			currentModule = creator(page);
			// If creator returns null, currentModule stays null and the previous view stays on
			// screen.
			if (currentModule != null) {
				currentPage = page;
				currentModule.setActivity(this);
				currentModule.setData(currentPage.params);
				currentPage.view = currentModule.createView();
				showView(currentPage.view);
				currentModule.viewLoaded();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract ViewModule creator(Page page);

	/**
	 * 关闭当前界面，无法再返回时结束Activity
	 */
	public void closeScr() {
		if (backScr() == false) {
			finish();
		}
	}

	public void finishActivity() {

	}

	/**
	 * Replaces the top entry without growing the stack, so at least one page must already have
	 * been pushed.
	 */
	public void jumpScr(Page page) {
		switchScr(page);
		pageStack[pageStackTop] = page;
	}

	/**
	 * 启动新的界面并压入界面栈
	 * 
	 * @param page
	 *            新界面
	 */
	public void newScr(Page page) {
		pageStackLength++;
		switchScr(page);
		// The index is advanced after switchScr, so the page is stored even if building its module
		// failed.
		pageStackTop = (pageStackTop + 1) % PAGE_STACK_LENGTH;
		pageStack[pageStackTop] = page;
	}

	/**
	 * 启动新的界面，并在界面栈清除指定View的界面
	 * 
	 * @param m
	 *            新界面
	 * @param viewArray
	 *            要在界面栈删除的指定View
	 * */
	public void newScr(Page m, int[] viewArray) {
		if (viewArray != null) {
			Page[] pStack = new Page[PAGE_STACK_LENGTH];
			int count = 0;
			int live = Math.min(pageStackLength, PAGE_STACK_LENGTH);
			int j = 0;
			// Walks the live entries from oldest to newest; with top 1 and live 3 it reads slots
			// 31, 0 and 1. Pages whose viewId is in viewArray are dropped, and the rest are packed
			// from slot 0 in their original order.
			while (j < live) {
				Page p = pageStack[(pageStackTop - live + 1 + j + PAGE_STACK_LENGTH)
						% PAGE_STACK_LENGTH];
				int hitView = p.viewId;
				int hit = 0;
				for (int view : viewArray) {
					if (hitView == view) {
						hit = 1;
						break;
					}
				}
				if (hit == 0) {
					pStack[count] = p;
					count++;
				}
				j++;
			}

			pageStack = pStack;
			pageStackLength = count;
			// If every page was removed, count 0 gives the empty value -1.
			pageStackTop = count - 1;
		}
		newScr(m);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		currentModule.onResult(requestCode, resultCode, data);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which showMainPage triggers.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		showMainPage();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A module that returns false from back() consumes the key and leaves the stack
			// untouched.
			if (currentModule != null && currentModule.back() == false) {
				return true;
			}
			// With no page left to return to, control falls through to super.onKeyDown and the
			// default back handling.
			if (this.backScr() == false) {
				finishActivity();
			} else
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		currentModule.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * 清空界面栈，跳转新的界面
	 * 
	 * @param m
	 *            跳转目标界面
	 * */
	public void restartScr(Page m) {
		// Old entries stay in the array but lie outside the counted range.
		pageStackLength = 0;
		pageStackTop = -1;
		newScr(m);
	}

	protected abstract void showMainPage();

	protected void viewLoaded() {

	}
}
