package de.zenvevan.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The images, title and start position handed to the full-screen gallery.
 */
public class ImageGallery implements Serializable {

	/**
	 * Serializing the gallery also serializes every Image in the list.
	 */
	private ArrayList<Image> mImages;
	private String mName;
	private int mPosition;

	public ImageGallery(ArrayList<Image> images, String name, int position) {
		this.mImages = images;
		this.mName = name;
		this.mPosition = position;
	}

	public ArrayList<Image> getImages() {
		return mImages;
	}

	public String getName() {
		return mName;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * The image URL at the position, or null when the position is out of range.
	 */
	public String getImageAtPosition(int position) {
		// With 3 images, positions 0 to 2 return a URL. Position 3, position -1 and a null list
		// give null.
		return (mImages != null && position < mImages.size() && position > -1) ? mImages.get(position).getImage() : null;
	}
}
