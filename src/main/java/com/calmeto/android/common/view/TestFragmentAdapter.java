/*
 * Feeds a view pager one list page per title. Each page is a new TestFragment built from the
 * matching row of the mode lists, and all pages share one click listener.
 */
package com.calmeto.android.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TestFragmentAdapter extends FragmentPagerAdapter
{
	protected String[] mPayModes = null;
	/**
	 * Parallel to mPayModes: getCount uses only the titles, so this must have at least as many
	 * rows as there are titles.
	 */
	protected String[][] mPayModeLists = null;
	
	private TestFragment.OnItemClickInPagerListener mListener = null;
	
	public TestFragmentAdapter( FragmentManager fm,
								String[] titles, 
								String[][] modeLists,
								TestFragment.OnItemClickInPagerListener innerListener ) 
	{
		super(fm);
		mPayModes = titles;
		mPayModeLists = modeLists;
		mListener = innerListener;
	}

	@Override
	public int getCount() 
	{
		return mPayModes.length;
	}

	@Override
	public Fragment getItem(int position) 
	{
		// The pager calls this only when it holds no fragment for the position, and each call
		// builds a new fragment around that row.
		return new TestFragment(mPayModeLists[position], mListener);
	}

	@Override
	public CharSequence getPageTitle(int position) 
	{
		// Position is always below getCount, so the remainder leaves it unchanged; for example,
		// with 3 titles, position 2 gives title 2.
		return mPayModes[position % mPayModes.length];
	}
}
