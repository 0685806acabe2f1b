package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.utils.SimpleImageLoader;

import java.util.ArrayList;

/**
 * Adapter for a view pager containing images.
 *
 */
public class ImagesPagesAdapter extends PagerAdapter {

    /**
     * ScaleType used to scale the image.
     */
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;


    /**
     * Used for communication with the view pager image delegate.
     */
    public interface ViewPagerImageDelegate {
        public void imageViewClicked(int position);
    }

    private ViewPagerImageDelegate mImageDelegate;
    private LayoutInflater mInflater;
    private ArrayList<Image> mImagesList;


    /**
     * The constructor to initialize the adapter's data.
     *
     * @param context
     *            the context used to inflate the pages
     * @param images
     *            the images to display
     */
    public ImagesPagesAdapter(Context context, ArrayList<Image> images) {
        mInflater = LayoutInflater.from(context);
        mImagesList = images;
    }


    @Override
    public int getCount() {

        return mImagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Each page gets a fresh view; nothing is recycled between pages.
        ImageView imageView = (ImageView) mInflater.inflate(R.layout.image_page, container, false);

        // Prefers the cached file and falls back to the loader when there is none.
        if (mImagesList.get(position).getCachedImage() != null && !mImagesList.get(position).getCachedImage().equals("")) {
            imageView.setImageBitmap(ActivitiesManager.instance().loadImageFromFile(mImagesList.get(position).getCachedImage()));
        } else {
            SimpleImageLoader.instance().imageLoader(imageView, mImagesList.get(position));
        }

        imageView.setScaleType(mScaleType);
        // The final position is captured so the delegate learns which page was tapped; a missing
        // delegate makes the tap do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mImageDelegate != null)
                    mImageDelegate.imageViewClicked(position);
            }
        });

        // Returned view is the page key, matched by identity in isViewFromObject.
        container.addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        (container).removeView((ImageView) object);
    }

    /**
     * Sets the image delegate.
     *
     * @param imageDelegate
     *            the delegate notified when an image is clicked
     */
    public void setImageDelegate(ViewPagerImageDelegate imageDelegate) {
        this.mImageDelegate = imageDelegate;
    }

    /**
     * Changes the scale type.
     *
     * @param scale
     *            the scale type applied to the images
     */
    public void setScaleType(ImageView.ScaleType scale) {
        this.mScaleType = scale;
    }

    /**
     * Returns the images list.
     *
     * @return the images shown by this adapter
     */
    public ArrayList<Image> getImagesList() {
        return mImagesList;
    }
}
