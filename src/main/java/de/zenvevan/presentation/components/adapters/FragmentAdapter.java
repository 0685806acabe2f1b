/*
 * Backs a view pager with one fragment per tab description. Each fragment is created by class name
 * with the tab's arguments, and each page title comes from the tab name.
 */
package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.zenvevan.data.FragmentTabInfo;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

	private Context mContext;
	private ArrayList<FragmentTabInfo> mFragments;

	public FragmentAdapter(FragmentManager fm, Context context, ArrayList<FragmentTabInfo> fragments) {
		super(fm);
		mContext = context;
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a new fragment on each call. FragmentPagerAdapter calls this only when the
		// fragment manager has no fragment for that position yet.
		return Fragment.instantiate(mContext, mFragments.get(position).getFragmentClassName(), mFragments.get(position).getArguments());
	}

	@Override
	public int getCount() {
		return (mFragments != null) ? mFragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragments.get(position).getTabName();
	}

}
