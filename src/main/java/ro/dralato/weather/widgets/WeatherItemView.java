/*
 * One forecast slot that inflates weather_item into itself and holds a title, highest and lowest
 * temperature texts, and an icon. Each setter fills one child view, and each does nothing if the
 * layout lacks that view. setIconResourceImage turns a numeric weather code into a drawable
 * through a fixed switch table and falls back to the sunny icon.
 */
package ro.dralato.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ro.dralato.weather.R;

public class WeatherItemView extends LinearLayout {

    /**
     * The four views are null only if weather_item has no view with the matching id. The setters
     * check for that and skip quietly.
     */
    private TextView mTitleTxt;
    private TextView mHighestTempTxt;
    private TextView mLowestTempTxt;
    private ImageView mImg;

    public WeatherItemView(Context context) {

        super(context);
        init();
    }

    public WeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this. With attachToRoot set to true, the layout's children are added
     * straight into this LinearLayout, so the findViewById calls below find them.
     */
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.weather_item, this, true);
        mImg = (ImageView) findViewById(R.id.weatherImg);
        mTitleTxt = (TextView) findViewById(R.id.titleTxt);
        mHighestTempTxt = (TextView) findViewById(R.id.highestTemperatureTxt);
        mLowestTempTxt = (TextView) findViewById(R.id.lowestTemperatureTxt);
    }

    /**
     * The null check covers only the view; a null title throws at toUpperCase. Upper-casing uses
     * the default locale.
     */
    public void setTitle(String title) {
        if (mTitleTxt != null) {
            mTitleTxt.setText(title.toUpperCase());
        }
    }

    /**
     * The int is put into the R.string.highest format string, so that string's placeholder must
     * accept an int. The text is rebuilt on each call.
     */
    public void setHighestTemperature(int highestTemp) {
        if (mHighestTempTxt != null) {
            mHighestTempTxt.setText(String.format(getContext().getString(R.string.highest), highestTemp));
        }
    }

    /**
     * This works like setHighestTemperature but uses the R.string.lowest format.
     */
    public void setLowestTemperature(int lowestTemp) {
        if (mLowestTempTxt != null) {
            mLowestTempTxt.setText(String.format(getContext().getString(R.string.lowest), lowestTemp));
        }
    }

    /**
     * The switch maps a code to an icon, and several codes share one icon. For example, 182, 185,
     * 281 and 284 all give cloudy-with-sleet.
     */
    public void setIconResourceImage(int weatherCode) {
        if (mImg != null) {
            // This default stays for any code not listed, such as 0, 100 or a negative value, so
            // an unknown code shows the sunny icon instead of none.
            int resImage = R.drawable.wsymbol_0001_sunny;
            switch (weatherCode) {
                // Case 113 sets the same drawable as the default, so removing it would change
                // nothing.
                case 113:
                    resImage = R.drawable.wsymbol_0001_sunny;
                    break;
                case 116:
                    resImage = R.drawable.wsymbol_0002_sunny_intervals;
                    break;
                case 119:
                    resImage = R.drawable.wsymbol_0003_white_cloud;
                    break;
                case 122:
                    resImage = R.drawable.wsymbol_0004_black_low_cloud;
                    break;
                case 143:
                    resImage = R.drawable.wsymbol_0006_mist;
                    break;
                case 176:
                    resImage = R.drawable.wsymbol_0009_light_rain_showers;
                    break;
                case 179:
                    resImage = R.drawable.wsymbol_0013_sleet_showers;
                    break;
                case 182:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 185:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 200:
                    resImage = R.drawable.wsymbol_0016_thundery_showers;
                    break;
                case 227:
                    resImage = R.drawable.wsymbol_0019_cloudy_with_light_snow;
                    break;
                case 230:
                    resImage = R.drawable.wsymbol_0020_cloudy_with_heavy_snow;
                    break;
                // Codes 248 and 260 share the fog icon, while 143 gets the separate mist icon.
                case 248:
                    resImage = R.drawable.wsymbol_0007_fog;
                    break;
                case 260:
                    resImage = R.drawable.wsymbol_0007_fog;
                    break;
                case 263:
                    resImage = R.drawable.wsymbol_0009_light_rain_showers;
                    break;
                case 266:
                    resImage = R.drawable.wsymbol_0017_cloudy_with_light_rain;
                    break;
                case 281:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 284:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 293:
                    resImage = R.drawable.wsymbol_0017_cloudy_with_light_rain;
                    break;
                case 296:
                    resImage = R.drawable.wsymbol_0018_cloudy_with_heavy_rain;
                    break;
                case 299:
                    resImage = R.drawable.wsymbol_0010_heavy_rain_showers;
                    break;
                case 302:
                    resImage = R.drawable.wsymbol_0018_cloudy_with_heavy_rain;
                    break;
                case 305:
                    resImage = R.drawable.wsymbol_0010_heavy_rain_showers;
                    break;
                case 308:
                    resImage = R.drawable.wsymbol_0018_cloudy_with_heavy_rain;
                    break;
                case 311:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 314:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 317:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 320:
                    resImage = R.drawable.wsymbol_0019_cloudy_with_light_snow;
                    break;
                case 323:
                    resImage = R.drawable.wsymbol_0011_light_snow_showers;
                    break;
                case 326:
                    resImage = R.drawable.wsymbol_0011_light_snow_showers;
                    break;
                case 329:
                    resImage = R.drawable.wsymbol_0020_cloudy_with_heavy_snow;
                    break;
                case 332:
                    resImage = R.drawable.wsymbol_0020_cloudy_with_heavy_snow;
                    break;
                case 335:
                    resImage = R.drawable.wsymbol_0012_heavy_snow_showers;
                    break;
                case 338:
                    resImage = R.drawable.wsymbol_0020_cloudy_with_heavy_snow;
                    break;
                case 350:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                case 353:
                    resImage = R.drawable.wsymbol_0009_light_rain_showers;
                    break;
                case 356:
                    resImage = R.drawable.wsymbol_0010_heavy_rain_showers;
                    break;
                case 359:
                    resImage = R.drawable.wsymbol_0018_cloudy_with_heavy_rain;
                    break;
                case 362:
                    resImage = R.drawable.wsymbol_0013_sleet_showers;
                    break;
                case 365:
                    resImage = R.drawable.wsymbol_0013_sleet_showers;
                    break;
                case 368:
                    resImage = R.drawable.wsymbol_0011_light_snow_showers;
                    break;
                case 371:
                    resImage = R.drawable.wsymbol_0012_heavy_snow_showers;
                    break;
                case 374:
                    resImage = R.drawable.wsymbol_0013_sleet_showers;
                    break;
                case 377:
                    resImage = R.drawable.wsymbol_0021_cloudy_with_sleet;
                    break;
                // Codes 386 and 392 give thundery showers; 389 is the only code mapped to the
                // thunderstorms icon.
                case 386:
                    resImage = R.drawable.wsymbol_0016_thundery_showers;
                    break;
                case 389:
                    resImage = R.drawable.wsymbol_0024_thunderstorms;
                    break;
                case 392:
                    resImage = R.drawable.wsymbol_0016_thundery_showers;
                    break;
                case 395:
                    resImage = R.drawable.wsymbol_0012_heavy_snow_showers;
                    break;
            }
            // The image is set once after the switch, so each call replaces the previous icon.
            mImg.setImageResource(resImage);
        }
    }
}
