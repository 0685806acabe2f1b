/*
 * Orders hotels by getDistance(), nearest first; equal distances compare as 0, so a stable sort
 * keeps their earlier order.
 */
package de.zenvevan.utils;

import de.zenvevan.data.Hotel;

import java.util.Comparator;

public class HotelDistanceComparator implements Comparator<Hotel> {

	@Override
	public int compare(Hotel hotel_1, Hotel hotel_2) {
		
		if(hotel_1.getDistance() > hotel_2.getDistance()) {
			return 1;
		} else if(hotel_1.getDistance() < hotel_2.getDistance()) {
			return -1;
		} else {
			return 0;
		}
	}
}
