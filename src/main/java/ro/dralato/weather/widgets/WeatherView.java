/*
 * Shows up to three forecast slots from weather_view. loadDataOnUIComponents rebuilds the layout
 * and fills one slot per Weather entry, in list order. Today's entry gets the current-time title
 * and no lowest temperature. Other entries get DateUtils' today or weekday label.
 */
package ro.dralato.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import ro.dralato.weather.R;
import ro.dralato.weather.service.webservice.model.Weather;
import ro.dralato.weather.utils.DateUtils;

public class WeatherView extends LinearLayout {

    private ArrayList<WeatherItemView> mWeatherItems;

    public WeatherView(Context context) {
        super(context);
        init();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.weather_view, this, true);
        // The order of this list decides the slots: the first entry fills weatherItem1, the second
        // weatherItem2, and so on.
        mWeatherItems = new ArrayList<WeatherItemView>();
        mWeatherItems.add((WeatherItemView) findViewById(R.id.weatherItem1));
        mWeatherItems.add((WeatherItemView) findViewById(R.id.weatherItem2));
        mWeatherItems.add((WeatherItemView) findViewById(R.id.weatherItem3));
    }

    /**
     * Data must hold no more than three entries, or itr.next() throws. Slots beyond the data stay
     * hidden.
     */
    public void loadDataOnUIComponents(ArrayList<Weather> data) {

        // Drops the last load's slots, then re-inflates the layout and re-finds the items.
        removeAllViews();
        init();
        Iterator<WeatherItemView> itr = mWeatherItems.iterator();
        for (Weather w : data) {
            WeatherItemView view = itr.next();
            // A today entry never calls setLowestTemperature, so that slot keeps whatever
            // lowest-temperature text the layout defines.
            if (w.isIsToday()) {
                view.setTitle(getResources().getString(R.string.current_time));
            } else {
                view.setTitle(DateUtils.getDayStringFromDate(w.getDate()));
                view.setLowestTemperature(w.getMinC());
            }
            view.setHighestTemperature(w.getMaxC());
            view.setIconResourceImage(w.getWeatherCode());
            // Only slots that receive data are made visible.
            view.setVisibility(View.VISIBLE);
        }
    }
}
