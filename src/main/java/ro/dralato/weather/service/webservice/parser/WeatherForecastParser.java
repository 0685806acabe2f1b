/*
 * Turns the weather service's XML reply into a list of Weather objects and broadcasts that list
 * through the application context. parseWeatherForecastResponse builds a DOM, selects the
 * current_condition and weather elements by XPath, and passes each node list to parseWeather,
 * which fills one Weather per node from its child elements. Any failure along the way, from bad
 * XML to a non-numeric temperature, is caught once at the top and turned into the shared error
 * broadcast from BaseParser.
 */
package ro.dralato.weather.service.webservice.parser;

import android.content.Intent;
import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ro.dralato.weather.managers.WeatherManager;
import ro.dralato.weather.service.webservice.model.Weather;
import ro.dralato.weather.utils.DateUtils;

public class WeatherForecastParser extends BaseParser {

	public void parseWeatherForecastResponse(String response) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			Document doc = db.parse(is);

			ArrayList<Weather> weatherData = new ArrayList<Weather>();
			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList weatherNodes = (NodeList) xpath.evaluate(
					"/data/weather", doc, XPathConstants.NODESET);
			NodeList currentWeather = (NodeList) xpath.evaluate(
					"/data/current_condition", doc, XPathConstants.NODESET);

			// Current conditions are added first, so listeners find them at index 0, followed by
			// the forecast days in document order.
			weatherData.addAll(this.parseWeather(currentWeather));
			weatherData.addAll(this.parseWeather(weatherNodes));

			Intent responseMessage = new Intent("ro.dralato.weather.service.weather.forecast");
			responseMessage.putParcelableArrayListExtra("ro.dralato.weather.extras.value", weatherData);
			WeatherManager.instance().getApplicationContext().sendBroadcast(responseMessage);

		} catch (Exception e) {
			Log.e("Error : ", e.getMessage());
			this.sendErrorMessage();
		}
	}

	public ArrayList<Weather> parseWeather(NodeList weatherNodes) {
		ArrayList<Weather> weatherArrayList = new ArrayList<Weather>();
		if (weatherNodes.getLength() > 0) {
			for (int i = 0; i < weatherNodes.getLength(); i++) {
				Node weatherNode = weatherNodes.item(i);
				NodeList weatherChilds = weatherNode.getChildNodes();

				Weather weather = new Weather();
				// Child nodes include whitespace text nodes named #text; they match no key and
				// fall through every check without effect.
				for (int z = 0; z < weatherChilds.getLength(); z++) {

					Node node = weatherChilds.item(z);
					String key = node.getNodeName();
					String value = node.getTextContent();

					// For example, a temp_C of 12 gives maxC 12 and then, in the next check, minC
					// 12, so current conditions show equal max and min.
					if (key.equals(JSONConstants.JSON_TEMP_MAX_C)
							|| key.equals(JSONConstants.JSON_CURRENT_TEMP_C)) {
						weather.setMaxC(new Integer(value));
						// no continue: the current temperature is the lowest too, just below
					}

					if (key.equals(JSONConstants.JSON_TEMP_MIN_C)
							|| key.equals(JSONConstants.JSON_CURRENT_TEMP_C)) {
						weather.setMinC(new Integer(value));
						continue;
					}

					if (key.equals(JSONConstants.JSON_TEMP_MAX_F)
							|| key.equals(JSONConstants.JSON_CURRENT_TEMP_F)) {
						weather.setMaxF(new Integer(value));
						// no continue: the current temperature is the lowest too, just below
					}

					if (key.equals(JSONConstants.JSON_TEMP_MIN_F)
							|| key.equals(JSONConstants.JSON_CURRENT_TEMP_F)) {
						weather.setMinF(new Integer(value));
						continue;
					}

					if (key.equals(JSONConstants.JSON_WEATHER_ICON_URL)) {
						weather.setWeatherIconUrl(value);
						continue;
					}

					if (key.equals(JSONConstants.JSON_WEATHER_CODE)) {
						weather.setWeatherCode(new Integer(value));
						continue;
					}

					if (key.equals(JSONConstants.JSON_DATE)) {
						Date date = DateUtils.parseStringToDate(value);
						weather.setDate(date);
						continue;
					}
					
					// An observation_time child marks the current conditions. The date becomes the
					// moment of parsing rather than the observation text, and the entry is flagged
					// as today.
					if(key.equals(JSONConstants.JSON_OBSERVATION_TIME)) {
						weather.setDate(new Date());
						weather.setIsToday(true);
					}

				}
				weatherArrayList.add(weather);
			}

		}
		return weatherArrayList;
	}

}
