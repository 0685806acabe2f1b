package de.zenvevan.presentation;

import android.os.Bundle;

import de.zenvevan.R;
import standin.maps.PlainMapView;

/**
 * Shows one point, given by the latitude and longitude extras, on a map.
 */
public class SimpleMapActivity extends BaseBroadcastActivity {

	public static final String LATITUDE_KEY = "simple.map.activity.latitude";
	public static final String LONGITUDE_KEY = "simple.map.activity.longitude";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_simple_map);
		setActionBarTitle(R.string.simple_map_title);

		PlainMapView mapView = (PlainMapView) findViewById(R.id.simple_map);
		mapView.setPoint(getIntent().getDoubleExtra(LATITUDE_KEY, 0), getIntent().getDoubleExtra(LONGITUDE_KEY, 0));
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
