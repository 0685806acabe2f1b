// Stand-in for the Urban Airship push library's AirshipConfigOptions (com.urbanairship), which no
// registry serves. Reads the fields from assets/airshipconfig.properties when that file exists.
package com.urbanairship;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {

	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;
	public String gcmSender;
	public String transport;
	public boolean inProduction;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		AirshipConfigOptions options = new AirshipConfigOptions();
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("airshipconfig.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.d("UAirship", "no airshipconfig.properties in assets");
		}
		options.developmentAppKey = properties.getProperty("developmentAppKey");
		options.developmentAppSecret = properties.getProperty("developmentAppSecret");
		options.productionAppKey = properties.getProperty("productionAppKey");
		options.productionAppSecret = properties.getProperty("productionAppSecret");
		options.gcmSender = properties.getProperty("gcmSender");
		options.transport = properties.getProperty("transport");
		options.inProduction = Boolean.parseBoolean(properties.getProperty("inProduction"));
		return options;
	}
}
