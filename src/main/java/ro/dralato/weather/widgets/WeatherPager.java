/*
 * Shows a location's forecast as swipeable pages with dot indicators, a progress or "unavailable"
 * message, and a handle for sliding the view away. refreshData stores the url and loads
 * WeatherManager's data for it. A receiver registered only while the window is visible reloads on
 * forecast and error broadcasts. It also follows page and visibility changes held in
 * WeatherManager.sWeatherPage and sHidden. Selecting a page writes the index back to
 * WeatherManager. A one-time global layout callback connects the ViewSlider to this view and the
 * swipe icon.
 */
package ro.dralato.weather.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ro.dralato.weather.R;
import ro.dralato.weather.managers.WeatherManager;
import ro.dralato.weather.service.webservice.model.Weather;
import ro.dralato.weather.utils.WeatherBroadcastConstants;
import ro.dralato.weather.widgets.adapter.ViewSlider;
import ro.dralato.weather.widgets.adapter.WeatherPagesAdapter;

public class WeatherPager extends RelativeLayout implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, ViewPager.OnPageChangeListener {

    private ImageButton[] mIndicatorsButtons;
    private ViewPager mViewPager;
    private int mIndicatorsCount;
    private LayoutInflater mInflater;
    private LinearLayout mIndicatorsLayout;
    private LinearLayout mProgressGroup;
    private ProgressBar mProgressView;
    private TextView mProgressTxt;
    private WeatherReceiver mReceiver;
    private int mWeatherViewMaxHeight;
    private View mSwipeIcon;
    private ViewSlider mViewSlider;
    private String mUrl;
    /**
     * init sets this to true. The first empty load only clears it and leaves the progress display
     * as it is; later empty loads show the unavailable text.
     */
    private boolean mFirstRun = false;

    public WeatherPager(Context context) {
        super(context);
        init();
    }

    public WeatherPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.weather_pager, this, true);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_weather);
        mIndicatorsLayout = (LinearLayout) findViewById(R.id.weather_page_count);
        mProgressGroup = (LinearLayout) findViewById(R.id.progressGroup);
        mProgressTxt = (TextView) findViewById(R.id.progressTxt);
        mProgressView = (ProgressBar) findViewById(R.id.progressView);
        mSwipeIcon = findViewById(R.id.view_slider);
        mFirstRun = true;
        mViewPager.setOnTouchListener(this);
        // This is the item height plus the indicator height in pixels. It is given to ViewSlider
        // and returned by getWeatherViewMaxHeight.
        mWeatherViewMaxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.weather_item_height) +
                getContext().getResources().getDimensionPixelSize(R.dimen.weather_indicator_height);
        mViewSlider = new ViewSlider(mWeatherViewMaxHeight);
        // onGlobalLayout removes this listener on its first call, so the slider setup runs once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    public void setOnSlideActionListener(ViewSlider.OnSlideActionListener slideActionListener) {
        mViewSlider.setOnSlideActionListener(slideActionListener);
    }

    /**
     * mUrl must be set here, because a later WEATHER_FORECAST broadcast reloads data for this same
     * url. Null or empty data goes to the no-data branch of loadWeather.
     */
    public void refreshData(String url) {
        mUrl = url;
        loadWeather(WeatherManager.instance().getWeatherData(url));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            registerReceiver();
        } else {
            unRegisterReceiver();
        }
    }

    public void registerReceiver() {
        mReceiver = new WeatherReceiver();
        IntentFilter filter = new IntentFilter(WeatherBroadcastConstants.RESPONSE_ERROR_CODE_INTENT);
        filter.addAction(WeatherBroadcastConstants.WEATHER_FORECAST);
        filter.addAction(WeatherBroadcastConstants.WEATHER_VISIBILITY_CHANGED);
        filter.addAction(WeatherBroadcastConstants.WEATHER_PAGE_CHANGED);
        filter.addAction(WeatherBroadcastConstants.WEATHER_SWIPE_ACTION_DETECTED);
        // The receiver is registered on the application context, so unregistering must use that
        // same context, as unRegisterReceiver does.
        WeatherManager.instance().getApplicationContext().registerReceiver(mReceiver, filter);
    }

    public void unRegisterReceiver() {
        if (mReceiver != null) {
            WeatherManager.instance().getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public void loadWeather(ArrayList<Weather> dataForLocation) {
        if (dataForLocation != null && !dataForLocation.isEmpty()) {
            mProgressGroup.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mIndicatorsLayout.setVisibility(View.VISIBLE);
            WeatherPagesAdapter weatherAdapter = new WeatherPagesAdapter(getContext(), dataForLocation);
            mViewPager.setAdapter(weatherAdapter);
            // The offscreen limit equals the page count, so every page stays created while
            // swiping.
            mViewPager.setOffscreenPageLimit(weatherAdapter.getCount());
            // This restores the stored page. That index must be below the page count, or
            // createPagerIndicator below goes out of bounds.
            mViewPager.setCurrentItem(WeatherManager.sWeatherPage);
            mIndicatorsCount = weatherAdapter.getCount();
            // One page gets no dots (the last load's are removed), and mIndicatorsButtons keeps
            // whatever it held before.
            if (mIndicatorsCount > 1) {
                createPagerIndicator(WeatherManager.sWeatherPage);
            } else {
                mIndicatorsLayout.removeAllViews();
            }
        } else {
            if (!mFirstRun) {
                mProgressView.setVisibility(View.GONE);
                mProgressTxt.setText(getContext().getString(R.string.weather_unavailable));
            } else {
                mFirstRun=false;
            }
        }
    }

    public void createPagerIndicator(int selectedPage) {

        // Rebuilds one dot per page, all disabled, then enables the selected one. For example,
        // count 3 and page 1 gives off, on, off. selectedPage must be in 0..count-1.
        mIndicatorsButtons = new ImageButton[mIndicatorsCount];
        mIndicatorsLayout.removeAllViews();
        for (int i = 0; i < mIndicatorsCount; ++i) {
            mIndicatorsButtons[i] = (ImageButton) mInflater.inflate(R.layout.weather_page_indicator, mIndicatorsLayout, false);
            mIndicatorsButtons[i].setEnabled(false);
            mIndicatorsLayout.addView(mIndicatorsButtons[i]);
        }
        mIndicatorsButtons[selectedPage].setEnabled(true);
    }

    public void enablePageIndicatorsButtons(int selectedPage) {
        // mIndicatorsButtons is null until the first load with more than one page, so calls before
        // that do nothing.
        if (mIndicatorsButtons != null) {
            for (int i = 0; i < mIndicatorsCount; ++i) {
                mIndicatorsButtons[i].setEnabled(false);
            }
            mIndicatorsButtons[selectedPage].setEnabled(true);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // The index is stored in WeatherManager, so the next loadWeather or WEATHER_PAGE_CHANGED
        // broadcast brings back this page.
        enablePageIndicatorsButtons(i);
        WeatherManager.instance().setWeatherPage(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // This stops parent views from taking over the gesture, so horizontal swipes reach the
        // ViewPager. Returning false lets the pager handle the touch itself.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    public int getWeatherViewMaxHeight() {
        return mWeatherViewMaxHeight;
    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        mViewSlider.setViewToSlide(this);
        mSwipeIcon.setOnTouchListener(mViewSlider);
        // Applies the stored hidden state once the view has been laid out.
        mViewSlider.visibilityChanged(WeatherManager.sHidden);
    }

    private class WeatherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Each action leads to one branch. An error broadcast loads null, which shows the
            // unavailable text unless it is the first empty load.
            if (intent.getAction().equals(WeatherBroadcastConstants.WEATHER_FORECAST)) {
                loadWeather(WeatherManager.instance().getWeatherData(mUrl));
            } else if (intent.getAction().equals(WeatherBroadcastConstants.RESPONSE_ERROR_CODE_INTENT)) {
                loadWeather(null);
            } else if (intent.getAction().equals(WeatherBroadcastConstants.WEATHER_VISIBILITY_CHANGED)) {
                mViewSlider.visibilityChanged(WeatherManager.sHidden);
            } else if (intent.getAction().equals(WeatherBroadcastConstants.WEATHER_PAGE_CHANGED)) {
                // This scrolls with animation to the stored page. If the page differs,
                // onPageSelected runs and writes the same index back.
                mViewPager.setCurrentItem(WeatherManager.sWeatherPage, true);
            } else if (intent.getAction().equals(WeatherBroadcastConstants.WEATHER_SWIPE_ACTION_DETECTED)) {
                mViewSlider.swipeActionDetected();
            }

        }
    }
}
