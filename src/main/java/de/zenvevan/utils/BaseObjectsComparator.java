/*
 * Orders BaseObjects by longitude, then latitude, both ascending. When both coordinates match it
 * returns 0 and also marks both objects as representing a group, so sorting flags co-located items
 * as a side effect.
 */
package de.zenvevan.utils;

import de.zenvevan.data.BaseObjects;

import java.util.Comparator;

public class BaseObjectsComparator implements Comparator<BaseObjects> {

	@Override
	public int compare(BaseObjects objBase1, BaseObjects objBase2) {
		return compareTo(objBase1, objBase2);
	}
	
	public int compareTo(BaseObjects objBase1, BaseObjects objBase2) {
		
		if (objBase1.getLongitude() > objBase2.getLongitude()) {
			return 1;
		} else if (objBase1.getLongitude() < objBase2.getLongitude()) {
			return -1;
		} else if (objBase1.getLatitude() > objBase2.getLatitude()) {
			return 1;
		} else if (objBase1.getLatitude() < objBase2.getLatitude()) {
			return -1;
		} else {
			objBase1.representsGroup(true);
			objBase2.representsGroup(true);
			return 0;
		}
	}

}
