/*
 * Loads images into ImageViews in the background. imageLoader wraps the image and view in an
 * ImageStore, which tags the view with the image string. A DownloadThread then fetches the bitmap
 * through FileManager off the UI thread. Back on the UI thread, it shows the bitmap only if the
 * view's tag still matches and hands the bitmap to FileManager for storage. A stack of pending
 * ImageStore entries can also be filled and drained one at a time.
 */
package de.zenvevan.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import de.zenvevan.data.Image;
import de.zenvevan.services.storrage.FileManager;

import java.util.Stack;

public class SimpleImageLoader {

	public static SimpleImageLoader sInstance = null;
	private Stack<ImageStore> mDownloadThreads;
	private Boolean mDownloadInWork;
	
	public static SimpleImageLoader instance() {
		if(sInstance == null) {
			sInstance = new SimpleImageLoader();
		}
		return sInstance;
	}
	
	public SimpleImageLoader() {
		mDownloadThreads = new Stack<ImageStore>();
		mDownloadInWork = Boolean.FALSE;
	}
	
	
	public void imageLoader(ImageView imageView, Image image) {
		// From Honeycomb on, plain execute runs tasks one after another, so the thread-pool
		// executor is named explicitly to let several downloads run in parallel.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
 			new DownloadThread(new ImageStore(image, imageView)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
 		} else {
 			new DownloadThread(new ImageStore(image, imageView)).execute();
 		}

	}
	/**
	 * Queues an entry only if no queued entry has the same image string; a duplicate is dropped,
	 * keeping the view from the first request.
	 */
	private void addDownloadThreads(Image image, ImageView imageView) {
		boolean addToStackImage = true;
		for (ImageStore storedImage : mDownloadThreads) {
			if(storedImage.getImage().getImage().equals(image.getImage())) {
				addToStackImage = false;
				break;
			}
		}
		if(addToStackImage) {
			mDownloadThreads.add(new ImageStore(image, imageView));
		}
	}


	/**
	 * Takes the most recently queued entry first, since a Stack pops last-in-first-out; on an
	 * empty stack pop throws EmptyStackException. Uses plain execute at every API level.
	 */
	public void startDownloadThread() {
		ImageStore image = mDownloadThreads.pop();
		new DownloadThread(image).execute();
	}

	public class ImageStore {
		public Image image;
		public ImageView imageView;

		private ImageStore(Image image, ImageView imageView) {
			super();
			this.image = image;
			this.imageView = imageView;
			// The tag marks which image the view is waiting for. A later request for the same view
			// overwrites it, and onPostExecute compares against it before showing a bitmap.
			this.imageView.setTag(image.getImage());
		}

		public Image getImage() {
			return image;
		}

		public void setImage(Image image) {
			this.image = image;
		}
	}

	public class DownloadThread extends AsyncTask<Void, Void, Integer> {
		Image mImage;
		ImageView mImageView;
		Bitmap mImageBitmap;

		private final static int ERROR = 0;
		private final static int OK = 1;

		public DownloadThread(ImageStore image) {
			this.mImageView = image.imageView;
			this.mImage = image.image;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer status;
			// A missing view or image, or a null or empty image string, fails without calling
			// FileManager.
			if (mImage == null || mImageView == null || mImage.getImage() == null || mImage.getImage().equals("")) {
				status = ERROR;
			} else {
				mImageBitmap = FileManager.instance().downloadImageFile(mImage.getImage());
				status = mImageBitmap == null ? ERROR : OK;
			}

			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The bitmap is stored even when the view has since moved on to
			// another image.
			if (result == OK) {
				// only show the bitmap if the view was not reused for another image
				if(mImage.getImage().equals(mImageView.getTag())) {
					mImageView.setImageBitmap(mImageBitmap);
				}
				// store image
				FileManager.instance().storeImage(mImage, mImageBitmap);
			}
			// Drops references to the view and bitmap once done, so the finished task does not
			// keep them alive.
			mImage = null;
			mImageView = null;
			mImageBitmap = null;
		}

	}



}
