/*
 * Splits a weather list into pager pages of three entries, each shown in a new WeatherView.
 */
package ro.dralato.weather.widgets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ro.dralato.weather.service.webservice.model.Weather;
import ro.dralato.weather.widgets.WeatherView;

public class WeatherPagesAdapter extends PagerAdapter {

	private static int PAGE_ITEMS = 3;
	private ArrayList<Weather> mWeathers;
	private Context mContext;
	private int PAGES_SIZE = 0;
	private LayoutInflater mInflater;

	public WeatherPagesAdapter(Context context, ArrayList<Weather> weathers) {
		mInflater = LayoutInflater.from(context);
		this.mWeathers = weathers;
		this.mContext = context;
		// Ceiling division, fixed at construction: 7 entries give 7/3 = 2 plus one for the
		// remainder, so 3 pages.
		PAGES_SIZE = weathers.size() / PAGE_ITEMS;
		if (weathers.size() % PAGE_ITEMS != 0) {
			PAGES_SIZE++;
		}
	}

	@Override
	public int getCount() {
		return PAGES_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WeatherView weatherView = new WeatherView(mContext);
		ArrayList<Weather> weatherPage = new ArrayList<Weather>();
		for (int i = 0; i < PAGE_ITEMS; i++) {
			// Page 2 takes indices 6 to 8; with 7 entries only index 6 exists, so the last page
			// may hold fewer.
			int nr = i + PAGE_ITEMS * position;
			if (nr < mWeathers.size()) {
				weatherPage.add(mWeathers.get(nr));
			}
		}
		weatherView.loadDataOnUIComponents(weatherPage);
		container
				.addView(weatherView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		return weatherView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((WeatherView) object);
	}

}
