package de.zenvevan.data;

import android.os.Bundle;

/**
 * One ViewPager tab: the fragment class to build, its arguments and the tab title.
 */
public class FragmentTabInfo {

	private Class<?> mFragmentClass;
	private Bundle mArguments;
	private String mTabName;

	public FragmentTabInfo(Class<?> fragmentClass, Bundle args, String tabName) {
		this.mFragmentClass = fragmentClass;
		this.mArguments = args;
		this.mTabName = tabName;
	}

	/**
	 * Returns the class name, the form Fragment.instantiate takes. A null class throws here.
	 */
	public String getFragmentClassName() {
		return mFragmentClass.getName();
	}

	public Bundle getArguments() {
		return mArguments;
	}

	public String getTabName() {
		return mTabName;
	}
}
