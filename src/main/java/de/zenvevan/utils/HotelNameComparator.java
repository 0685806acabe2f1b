/*
 * Orders hotels alphabetically by name, ignoring letter case.
 */
package de.zenvevan.utils;

import de.zenvevan.data.Hotel;

import java.util.Comparator;

public class HotelNameComparator implements Comparator<Hotel> {

	@Override
	public int compare(Hotel s1, Hotel s2) {
		
		return s1.getName().compareToIgnoreCase(s2.getName());
	}
}
