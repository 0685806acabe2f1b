package de.zenvevan.data;

import java.io.Serializable;

/**
 * A pinboard page as sent by DBPinboard; the tab says which list it belongs to.
 */
public class Pinboard implements Serializable {

	/**
	 * Enum constants serialize by name, so renaming one changes the serialized form.
	 */
	public enum Tab { ALL, MINE }
}
