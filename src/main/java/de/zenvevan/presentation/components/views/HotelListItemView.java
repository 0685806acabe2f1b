/*
 * Displays one hotel row, inflated from hotel_list_item, with the name, an address line and an
 * image. updateHotelDetails fills all three from a Hotel. The image comes from a cached file when
 * the Hotel has a cached path, or otherwise from SimpleImageLoader.
 */
package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.Image;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.utils.SimpleImageLoader;

public class HotelListItemView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mDetailsTextView;
    private TextView mNameTextView;

    public HotelListItemView(Context context) {
        super(context);
        init();
    }

    public HotelListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotelListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.hotel_list_item, this, true);

        mImageView = (ImageView) findViewById(R.id.hotel_image);
        mDetailsTextView = (TextView) findViewById(R.id.hotel_description);
        mNameTextView = (TextView) findViewById(R.id.hotel_name);

    }
    
    public void updateHotelDetails(final Hotel hotelDetails){
    	mNameTextView.setText(hotelDetails.getName());
        // The comma is left out when address1 is empty. For example, address1 "A1", zip "Z" and
        // city "C" give "A1, Z C", while an empty address1 gives "Z C". getAddress1 must not be
        // null, because equals is called on it.
        String hotelDetailsString = hotelDetails.getAddress1() + (hotelDetails.getAddress1().equals("") ? "" : ", ") + hotelDetails.getZip() + " " + hotelDetails.getCity();
        mDetailsTextView.setText(hotelDetailsString);
        setImage(hotelDetails.getImage());
    }
    
    public void setImage(final Image image) {

        // A non-empty cached path is decoded from the file through HotelManager. With no cached
        // path, the view is cleared to transparent first so no earlier bitmap stays in view, and
        // then the image is handed to SimpleImageLoader. image must not be null.
        if (image.getCachedImage()!= null && !image.getCachedImage().equals(("")))
        	mImageView.setImageBitmap(HotelManager.instance().loadImageFromFile(image.getCachedImage()));
        else{
            mImageView.setImageResource(android.R.color.transparent);
            SimpleImageLoader.instance().imageLoader(mImageView, image);
        }
    }
}
