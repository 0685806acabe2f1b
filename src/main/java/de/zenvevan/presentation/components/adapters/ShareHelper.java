/*
 * Builds and shows a share chooser dialog of apps found through PackageManager, then launches the
 * chosen app with the subject, text, calendar data or a PDF. The constructor starts with the
 * DEFAULT plain-text target. addCalendarOption and addPdfOption change which intents are queried
 * and must be called before displayShareMenuPane. displayShareMenuPane gathers the matching
 * activities, fills a grid through the inner ShareIntentAdapter and shows the dialog. onItemClick
 * then builds the intent for the tapped app, fills it according to the app's package or activity
 * name, and dismisses the dialog.
 */
package de.zenvevan.presentation.components.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.calendar.manager.presentation.CreateEventActivity;

import de.zenvevan.R;
import de.zenvevan.presentation.components.views.CustomDialog;
import de.zenvevan.utils.LogPrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareHelper implements AdapterView.OnItemClickListener
{
    private final static String TAG = ShareHelper.class.getSimpleName();

    /**
     * Substrings matched against package names in onItemClick, to give Facebook its own body and
     * Twitter only the subject.
     */
    public final static String FACEBOOK = "facebook";
    public final static String TWITTER = "twitter";

    public enum ShareComponent {
    	CALENDAR,
        VIEW_PDF,
        DEFAULT, 
    }

    private Activity mActivity;
    private LayoutInflater mInflater;
    private GridView mGrid;
    private CustomDialog mDialog;
    private ShareIntentAdapter mAdapter;
    private List<ResolveInfo> mShareActivities;
    
    private int mMaxColumns;
    private File mPdfFile;

    private String mTextBody;
    private String mFacebookBody;
    private String mSubject;

    /**
     * Kinds of targets to query; the list starts as DEFAULT only.
     */
    private ArrayList<ShareComponent> mShareComponents;

    /**
     * Millisecond times passed as the calendar event's begin and end; both stay 0 until
     * addCalendarOption is called.
     */
    private long mCalendarEventStartTime;
    private long mCalendarEventEndTime;
    
    public ShareHelper(Activity activity,String subject, String textBody, String facebookBody)
    {
    	mActivity = activity;
    	mSubject = subject;
    	mTextBody = textBody;
        mFacebookBody = facebookBody;
        mShareComponents = new ArrayList<ShareHelper.ShareComponent>(Arrays.asList(ShareComponent.DEFAULT));
    }

    public void addCalendarOption(long startDateInMillis, long endDateInMillis) {
        mCalendarEventStartTime = startDateInMillis;
        mCalendarEventEndTime = endDateInMillis;
        // Adds calendar apps alongside the targets already set, so plain-text sharing stays.
        mShareComponents.add(ShareComponent.CALENDAR);
    }

    public void addPdfOption(File pdfFile) {
        mPdfFile = pdfFile;
        // Replaces the list rather than adding to it, which drops the plain-text targets and any
        // calendar option added earlier; to include calendar apps as well, call addCalendarOption
        // after this.
        mShareComponents = new ArrayList<ShareHelper.ShareComponent>(Arrays.asList(ShareComponent.VIEW_PDF));
    }

    public Intent getCalendarIntent() {
        // From Ice Cream Sandwich on, this is the platform calendar insert intent; older devices
        // get an intent whose action is the CreateEventActivity class name.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                ? new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                : new Intent(CreateEventActivity.class.getName());
    }

    public Intent getPdfViewIntent() {
        return new Intent(Intent.ACTION_VIEW).setType("application/pdf");
    }

    public Intent getShareIntent(ResolveInfo resolveInfo) {
        // Uses a calendar intent when the activity class name contains "calendar", a PDF view
        // intent when a PDF is shared and its package also handles PDFs, and plain text otherwise.
        return resolveInfo.activityInfo.name.contains(ShareComponent.CALENDAR.name().toLowerCase()) ? getCalendarIntent () :
            mPdfFile != null && isViewPdfTypeApplication(resolveInfo) ? getPdfViewIntent() : new Intent(Intent.ACTION_SEND).setType("text/plain");
    }

    /**
     * Queries each configured component and appends the results in order without removing
     * duplicates, so an app matching more than one query appears once per match. For VIEW_PDF the
     * list holds PDF viewers followed by email apps.
     */
    public ArrayList<ResolveInfo> getAvailableShareActivitiesList() {
        ArrayList<ResolveInfo> activitiesList = new ArrayList<ResolveInfo>();
        for (ShareComponent shareComponent : mShareComponents) {
            switch (shareComponent) {
                case CALENDAR:
                    activitiesList.addAll(mActivity.getPackageManager().queryIntentActivities(getCalendarIntent(), 0));
                    break;

                case VIEW_PDF:
                    activitiesList.addAll(mActivity.getPackageManager().queryIntentActivities(getPdfViewIntent(), 0));
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    activitiesList.addAll(mActivity.getPackageManager().queryIntentActivities(emailIntent, 0));
                    break;

                case DEFAULT:
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    activitiesList.addAll(mActivity.getPackageManager().queryIntentActivities(intent, 0));
                    break;

                default:
                    break;
            }
        }
        return activitiesList;
    }

    public boolean isViewPdfTypeApplication(ResolveInfo resolveInfoApplication) {
        boolean viewPdfTypeApplication = false;
        List<ResolveInfo> viewPdfApplications = mActivity.getPackageManager().queryIntentActivities(getPdfViewIntent(), 0);
        for (ResolveInfo resolveInfo : viewPdfApplications) {
            // Matches by substring: the result is true when a PDF viewer's package name contains
            // the given package name.
            if (resolveInfo.activityInfo.packageName.contains(resolveInfoApplication.activityInfo.packageName)) {
                viewPdfTypeApplication = true;
                break;
            }
        }
        return viewPdfTypeApplication;
    }

    public void displayShareMenuPane()
    {
    	mInflater = LayoutInflater.from(mActivity);

        mShareActivities = getAvailableShareActivitiesList();
    	// An empty result shows a toast and no dialog.
    	if(mShareActivities.size() > 0) {
    		mDialog = new CustomDialog(mActivity, mActivity.getString(R.string.share), CustomDialog.DIALOG_IMAGE_TYPE.NONE, null, R.layout.share_dialog_grid_view);
    		View chooserView = mDialog.getInflatedLayout();

    		// setup our Adapter and set it to the GridView.
    		mAdapter = new ShareIntentAdapter();
    		mGrid = (GridView) chooserView.findViewById(R.id.share_grid_view);
    		mGrid.setAdapter(mAdapter);
    		mGrid.setOnItemClickListener(this);
    		// Tablets get up to four columns and phones two, and fewer apps shrink the grid: 3
    		// apps on a phone give min(3, 2) = 2 columns, and 1 app gives 1.
    		mMaxColumns = mActivity.getResources().getBoolean(R.bool.is_tablet) ? 4 : 2;
    		mGrid.setNumColumns(Math.min(mShareActivities.size(), mMaxColumns));
    		mDialog.show();
    	} else {
    		Toast.makeText(mActivity, "No social applications installed to share!", Toast.LENGTH_LONG).show();
    	}
    }
	
	public void createCalendarEvent(Intent intent)
	{
    	// This uses the same version check as getCalendarIntent, so the extras match the intent
    	// kind: platform extras for the insert intent, CreateEventActivity's own keys otherwise.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mCalendarEventStartTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mCalendarEventEndTime)
                    .putExtra(CalendarContract.Events.TITLE, mSubject)
                    .putExtra(CalendarContract.Events.DESCRIPTION, mTextBody)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
    	}
    	else 
    	{
    		intent.putExtra("com.google.calendar.manager.utils.create.event.date.start", mCalendarEventStartTime)
                    .putExtra("com.google.calendar.manager.utils.create.event.date.end", mCalendarEventEndTime)
                    .putExtra("com.google.calendar.manager.utils.create.event.event.name", mSubject)
                    .putExtra("com.google.calendar.manager.utils.create.event.description", mTextBody);
    	}
	}

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes mShareActivities, the list the grid shows.
        ResolveInfo info = mAdapter.getItem(position);
        Intent intent = getShareIntent(info);

        // Targets the tapped activity directly, so no system chooser appears.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.putExtra(android.content.Intent.EXTRA_TITLE, mSubject);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSubject);

        // The checks run in order and the first match wins: Facebook gets its own body, Twitter
        // only the subject, calendar apps the event extras, PDF viewers the file, and all others
        // the text body, plus the PDF as a stream when one is set.
        if(info.activityInfo.packageName.contains(FACEBOOK)) {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, mFacebookBody);

        } else if (info.activityInfo.packageName.contains(TWITTER)) {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, mSubject);

        } else if (info.activityInfo.name.contains(ShareComponent.CALENDAR.name().toLowerCase())) {
            createCalendarEvent(intent);

        } else if (mPdfFile != null && isViewPdfTypeApplication(info)) {
            // PDF viewers get the file as data with its type and no text.
            intent.setDataAndType(Uri.fromFile(mPdfFile), "application/pdf");

        } else {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, mTextBody);
            if (mPdfFile != null) {
                // Email and other send targets get the PDF as an attached stream alongside the
                // text.
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(mPdfFile));
            }
        }

        LogPrinter.print(TAG, info.activityInfo.packageName);
        mActivity.startActivity(intent);
        // Closes the dialog created by displayShareMenuPane once the target activity has been
        // started.
        mDialog.dismiss();
    }

    public class ShareIntentAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            // Zero rows until displayShareMenuPane has filled mShareActivities.
            return (mShareActivities != null) ? mShareActivities.size() : 0;
        }

        @Override
        public ResolveInfo getItem(int position) {
            return mShareActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is, and its text and icon views are looked up again
            // on each bind.
            View view = (convertView == null) ? mInflater.inflate(R.layout.share_dialog_item, parent, false) : convertView;

            TextView text = (TextView) view.findViewById(android.R.id.text1);
            ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
            ResolveInfo info = mShareActivities.get(position);

            // The bundled CreateEventActivity entry takes its label and icon as resource ids
            // resolved in this app's resources, while other entries load their application's label
            // and icon through PackageManager.
            if(info.activityInfo.name.contains(CreateEventActivity.class.getName())) {
                text.setText(info.activityInfo.labelRes);
                icon.setImageResource(info.activityInfo.icon);
            } else {
                text.setText(info.activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());
                icon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(mActivity.getPackageManager()));
            }
            return view;
        }
    }
}
