/*
 * Orders messages by the millisecond value of getDateStart(), earliest first; identical start
 * times compare as 0.
 */
package de.zenvevan.utils;

import de.zenvevan.data.Message;

import java.util.Comparator;

public class MessageDateComparator implements Comparator<Message>{

	@Override
	public int compare(Message s1, Message s2) {
		
		if(s1.getDateStart().getTime() > s2.getDateStart().getTime()) {
			return 1;
		} else if(s1.getDateStart().getTime() < s2.getDateStart().getTime()) {
			return -1;
		} else {
			return 0;
		}
	}

}
