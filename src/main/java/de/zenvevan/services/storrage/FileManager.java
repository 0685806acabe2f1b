/*
 * Downloads remote images, stores them as PNG files in the app's private file storage, and writes
 * each cached file name into the database table that matches the image's type. Callers also get a
 * PDF downloader that saves into a "pdf" folder under the public downloads directory and reports
 * progress to a dialog. One shared instance carries a volatile stop flag that image downloads
 * check between images. The flag stays set after stopDownloadingImages until
 * startDownloadingImages clears it. downloadImages builds a file name for each image, skips it if
 * the table already lists it as cached, reuses a file already on disk or else downloads and saves
 * one, and then updates the table.
 */
package de.zenvevan.services.storrage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import de.zenvevan.data.Image;
import de.zenvevan.services.database.managers.DBActivities;
import de.zenvevan.services.database.managers.DBActivityImages;
import de.zenvevan.services.database.managers.DBBaseManager;
import de.zenvevan.services.database.managers.DBConvention;
import de.zenvevan.services.database.managers.DBHotelImages;
import de.zenvevan.services.database.managers.DBHotels;
import de.zenvevan.services.database.managers.DBPage;
import de.zenvevan.services.database.managers.DBPageImages;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FileManager {
    /**
     * Volatile so that a stop requested from another thread is seen by a download loop already
     * running on its own worker thread.
     */
    private volatile boolean mStopDownloading = false;

    public enum ImageType {
        NONE, ACTIVITY_THUMB, ACTIVITY_IMAGE, ACTIVITY_IMAGES,
        HOTEL_IMAGE, HOTEL_THUMB, HOTEL_IMAGES,
        PAGE_IMAGE, PAGE_THUMB, PAGE_IMAGES,
        CONVENTION_IMAGE, CONVENTION_THUMB,
        FOLDER_THUMB,RECIPE_THUMB,POST_IMAGE
    }

    public final static String sSyncKey = "file.manager.sync.key";
    private static FileManager sInstance = null;
    /**
     * Extension given to every cached image file. buildFileName appends it after the type prefix
     * and the base name taken from the URL.
     */
    public static final String IMAGE_TYPE = ".png";
    public static final String PDF_TYPE = ".pdf";

    /**
     * Lazily created under the class lock, so concurrent first calls still end up sharing one
     * instance and one stop flag.
     */
    public static synchronized FileManager instance() {
        if (sInstance == null) {
            sInstance = new FileManager();
        }
        return sInstance;
    }

    private FileManager() {
    }

    /**
     * Called once when a whole image list has been handled, or at once for a null or empty list.
     * It is not called when the stop flag cuts a run short.
     */
    public interface OnDownloadFinishedListener {
        public void onDownloadFinished();
    }

    /**
     * Runs downloadImages on a new thread per call. Two overlapping calls can therefore work on
     * the same files and rows at once.
     */
    public void saveImages(final ArrayList<Image> imagesList, final OnDownloadFinishedListener downloadListener, final boolean notify) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadImages(imagesList, downloadListener, notify);
            }
        }).start();
    }

    public void stopDownloadingImages() {
        mStopDownloading = true;
    }

    public void startDownloadingImages() {
        mStopDownloading = false;
    }


    /**
     * Synchronous worker: it blocks on the network and file I/O, so it is meant for a background
     * thread, as saveImages uses it.
     */
    public void downloadImages(ArrayList<Image> imagesList, OnDownloadFinishedListener downloadListener, boolean notify) {

        if (imagesList == null || imagesList.size() < 1) {
            if (downloadListener != null)
                downloadListener.onDownloadFinished();
            return;
        }
        Intent intent = null;

        // The stop flag is read before each image, so a stop lets the current image finish and
        // then ends the loop at the next one.
        for (Image image : imagesList) {
            if (!mStopDownloading) {

                // The name depends only on the type and the last two URL segments, so it doubles
                // as the cache key checked on disk below.
                String fileName = FileManager.buildFileName(image.getImageType().name(), image.getImage(), IMAGE_TYPE);
                // Images with an empty URL are skipped, and so are images that the table for their
                // type already lists as cached.
                if (!image.getImage().equals("") && !(new DBBaseManager().existCachedImage(image, getTableNameFromImageType(image.getImageType())))) {

                    // A file left on disk without a database entry is reused as is, and only the
                    // table is updated.
                    if (!checkFileIfExist(fileName)) {

                        Bitmap bitmap = downloadImageFile(image.getImage());
                        if (bitmap != null) {
                            image.setCachedImage(fileName);
                            if (saveImage(fileName, bitmap)) {
                                intent = updateImageToDatabase(image, fileName);
                            }
                        }

                    } else {

                        image.setCachedImage(fileName);
                        intent = updateImageToDatabase(image, fileName);
                    }
                }
                // intent is not reset between images. Once one update has produced an intent,
                // every later image in the list sends the latest one again when notify is true.
                if (notify && intent != null) {
                    ApplicationProvider.context().sendBroadcast(intent);
                }

            } else {
                // stopped: the listener is not notified
                return;
            }
        }

        if (downloadListener != null)
            downloadListener.onDownloadFinished();
    }

    /**
     * Each type writes an Image pairing the remote URL with the local file name through its own DB
     * manager and yields a broadcast for its area. NONE, CONVENTION_THUMB, FOLDER_THUMB,
     * RECIPE_THUMB and POST_IMAGE match no case, so they update nothing and return null.
     */
    public Intent updateImageToDatabase(Image image, String fileName) {
        Intent intent = null;
        switch (image.getImageType()) {

            case ACTIVITY_THUMB:
                new DBActivities().updateCachedActivityThumb(new Image(image.getImage(), fileName));
                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES);
                break;

            case ACTIVITY_IMAGE:

                new DBActivities().updateCachedActivityImage(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES);
                break;

            case ACTIVITY_IMAGES:

                new DBActivityImages().updateActivityCacheImage(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES);
                break;

            case HOTEL_IMAGE:

                new DBHotels().updateCachedImage(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_HOTEL);
                break;

            case HOTEL_THUMB:

                new DBHotels().updateCachedThumb(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_HOTEL);
                break;

            case HOTEL_IMAGES:

                new DBHotelImages().updateHotelCacheImage(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_HOTEL);
                break;

            case PAGE_IMAGE:

                new DBPage().updateCachedPageImage(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_PAGE);
                break;

            case PAGE_THUMB:

                new DBPage().updateCachedPageThumb(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_PAGE);
                break;

            case PAGE_IMAGES:

                new DBPageImages().updatePageCacheImage(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_PAGE);
                break;

            case CONVENTION_IMAGE:

                new DBConvention().updateCachedConventionImage(new Image(image.getImage(), fileName));

                intent = new Intent(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_CONVENTION);
                break;

        }
        return intent;
    }

    /**
     * Tests existence by opening the file in the app's private files directory. Any I/O failure,
     * not only a missing file, counts as absent.
     */
    public boolean checkFileIfExist(String fileName) {

        boolean fileExist = false;
        try {
            FileInputStream inputStream = ApplicationProvider.context().openFileInput(fileName);
            inputStream.close();
            fileExist = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return fileExist;
    }

    public static String buildFileName(String pic_type, String url, String pic_format) {

        String fileName = null;
        String[] splited = url.split("/");

        if (splited != null && splited.length > 2) {
            String[] imageName = (splited[splited.length - 2] + splited[splited.length - 1]).split("\\.");

            if (imageName != null && imageName.length >= 1)
                fileName = pic_type + imageName[0] + pic_format;
        }
        return fileName;
    }

    public String[] getCachedFiles() {
        return ApplicationProvider.context().fileList();
    }

    /**
     * Deletes on a new thread every private file whose name contains the type name. This is a
     * substring match, so ACTIVITY_IMAGE also removes "ACTIVITY_IMAGES…" files, and the same holds
     * for the HOTEL and PAGE pairs.
     */
    public void deleteCacheFor(final ImageType imageType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] images = getCachedFiles();

                if (images != null && images.length > 0) {

                    for (String file : images) {
                        if (file.contains(imageType.name()))
                            ApplicationProvider.context().deleteFile(file);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null for a malformed URL or an I/O error. It also returns null when BitmapFactory
     * cannot decode the data.
     */
    public Bitmap downloadImageFile(String imageUrl) {

        URL url;
        Bitmap bitmap = null;

        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            return bitmap;
        }

        try {
            InputStream input = url.openConnection().getInputStream();
            try {
                // The stream is wrapped so that a short skip during decoding does not end the
                // image early.
                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(input));
            } finally {
                input.close();
            }
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Only direct entries are deleted. File.delete removes only empty directories, so the folder
     * goes only if every entry inside it could be deleted.
     */
    public void deletePdfFolder() {

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pdf");
        if (folder.exists()) {
            File[] pdfs = folder.listFiles();
            for (int i = 0; pdfs != null && i < pdfs.length; i++) {
                pdfs[i].delete();
            }
            folder.delete();
        }
    }

    /**
     * MODE_PRIVATE replaces any file of the same name. Any exception, including a failed compress
     * or close, makes the method return false.
     */
    public boolean saveImage(String f, Bitmap bmp) {

        boolean saved = false;
        try {
            FileOutputStream fos = ApplicationProvider.context().openFileOutput(f, Context.MODE_PRIVATE);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            saved = true;
        } catch (Exception e) {
        }
        return saved;
    }

    /**
     * Null, empty or any value containing "http" is rejected before the file is opened. A remote
     * URL stored where a cached name belongs therefore yields null instead of a file lookup.
     */
    public Bitmap loadImage(String f) {

        Bitmap bmp = null;
        if (f != null && !f.contains("http") && !f.equals("")) {
            try {
                FileInputStream fis = ApplicationProvider.context().openFileInput(f);

                bmp = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
            }
        }
        return bmp;
    }

    /**
     * Same caching steps as one pass of downloadImages, but with a bitmap the caller already has.
     * It runs on its own thread, ignores the stop flag and sends no broadcast.
     */
    public void storeImage(final Image image, final Bitmap bmp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = buildFileName(image.getImageType().name(), image.getImage(), IMAGE_TYPE);
                if (!checkFileIfExist(fileName)) {
                    image.setCachedImage(fileName);
                    if (saveImage(fileName, bmp)) {
                        updateImageToDatabase(image, fileName);
                    }
                } else {
                    image.setCachedImage(fileName);
                    updateImageToDatabase(image, fileName);
                }
            }
        }).start();
    }

    /**
     * Gives the table that existCachedImage checks for the type. Types without a case, for example
     * NONE, get the empty string.
     */
    public String getTableNameFromImageType(ImageType imageType) {
        String tableName = "";
        switch (imageType) {

            case ACTIVITY_THUMB:
                tableName = "Activities";
                break;
            case ACTIVITY_IMAGE:
                tableName = "Activities";
                break;
            case ACTIVITY_IMAGES:
                tableName = "ActivityImages";
                break;

            case HOTEL_IMAGE:
                tableName = "Hotels";
                break;
            case HOTEL_THUMB:
                tableName = "Hotels";
                break;
            case HOTEL_IMAGES:
                tableName = "HotelImages";
                break;

            case PAGE_IMAGE:
                tableName = "Page";
                break;
            case PAGE_THUMB:
                tableName = "Page";
                break;
            case PAGE_IMAGES:
                tableName = "PageImages";
                break;
            case CONVENTION_IMAGE:
                tableName = "Convention";
                break;
        }
        return tableName;
    }

    /**
     * Starts the AsyncTask with execute(), so the call belongs on the main thread, where the
     * dialog is updated and dismissed. The progress dialog must not be null.
     */
    public void downloadPdfFile(Context context, String fileURL, ProgressDialog progressDialog, OnDownloadFileCompletionListener downloadFileCompletionListener) {
        new DownloadFile(context, fileURL, progressDialog, downloadFileCompletionListener).execute();
    }

    /**
     * A FilterInputStream whose skip keeps going until n bytes are skipped or the end of the
     * stream is reached.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        /**
         * When the wrapped skip returns 0, one read() either advances a byte or shows the end of
         * the stream. For example, with n=10, a skip of 4, then 0 with a byte read, then 5, the
         * total is 10. The result is less than n only at the end of the stream.
         */
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int bite = read();
                    if (bite < 0) {
                        break;  // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    /**
     * Async task class to download pdf file
     */
    public class DownloadFile extends AsyncTask<Void, Integer, Integer> {

        private Context mContext;
        private String mFileUrl;
        /**
         * Stays null if the URL is empty or malformed, and the listener then receives null.
         */
        private File mFile;
        private OnDownloadFileCompletionListener mDownloadFileCompletionListener;
        private ProgressDialog mProgressDialog;

        /**
         * Result codes used only inside the task. The listener gets the file, not this code.
         */
        private static final int ERROR = 0;
        private static final int OK = 1;

        public DownloadFile(Context context, String fileUrl, ProgressDialog progressDialog, OnDownloadFileCompletionListener downloadFileCompletionListener) {
            mContext = context;
            mFileUrl = fileUrl;
            mDownloadFileCompletionListener = downloadFileCompletionListener;
            mProgressDialog = progressDialog;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result = ERROR;
            if (mFileUrl != null && !mFileUrl.equals("")) {
                URL url = null;
                try {
                    url = new URL(mFileUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return ERROR;
                }

                try {
                    // An empty type prefix gives, for example, ".../b/doc.pdf" → "bdoc.pdf". PDFs
                    // that share their last two URL segments therefore map to the same file.
                    String fileName = FileManager.buildFileName("", mFileUrl, PDF_TYPE);
                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pdf");

                    // The mkdir result is ignored. If the folder cannot be made, opening the
                    // output stream later throws an IOException, which is handled as an error.
                    folder.mkdir();
                    mFile = new File(folder, fileName);
                    // An existing file is reused without any network access and reported as fully
                    // done. A zero-length leftover is still reported as done.
                    if (!mFile.exists()) {

                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.connect();

                        int lengthOfFile = httpURLConnection.getContentLength();

                        InputStream input = httpURLConnection.getInputStream();

                        FileOutputStream output = new FileOutputStream(mFile);
                        byte data[] = new byte[1024];
                        int count;
                        long total = 0;
                        try {
                            // read returns -1 at the end of the stream. Reads of 0 bytes would
                            // also end the loop.
                            while ((count = input.read(data)) > 0) {

                                total += count;
                                // Progress is a percentage of the reported Content-Length. For
                                // example, 512 of 2048 bytes gives 25. The multiplication is done
                                // before the division so integer math keeps the precision; with
                                // no Content-Length (-1) it stays at 0.
                                publishProgress(lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0);

                                output.write(data, 0, count);
                            }
                        } finally {
                            output.close();
                            input.close();
                            httpURLConnection.disconnect();
                        }

                    } else {
                        publishProgress(100);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A download that broke off leaves no partial file for the next one to reuse.
                    if (mFile != null) mFile.delete();
                    return ERROR;
                }
                // Success needs a non-empty file. An empty download leaves a zero-length file and
                // counts as ERROR.
                result = mFile != null && mFile.length() != 0 ? OK : ERROR;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread and forwards the single percentage passed to
            // publishProgress.
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (mDownloadFileCompletionListener != null)
                mDownloadFileCompletionListener.onDownloadFileCompletion(mFile);
        }
    }

    public interface OnDownloadFileCompletionListener {

        /**
         * Pdf file download completion listener callback
         *
         * @param pdfFile the file in the downloads "pdf" folder. May be null if the
         *                download failed before the file was created.
         */
        public void onDownloadFileCompletion(File pdfFile);

    }
}
