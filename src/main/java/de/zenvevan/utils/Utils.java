/*
 * Static helpers shared across the app's screens: launching activities and external apps (dialer,
 * browser, mail, PDF viewer, store), showing dialogs, mapping error codes to messages, and small
 * value and device-metric conversions. The dialog helpers share three static fields: one loading
 * dialog, one alert dialog and one custom dialog. Each "show" method first calls hideLoadingDialog
 * and hideDialogs, so a new dialog replaces the one the fields held before. Typefaces are cached
 * in a static table for the life of the process. Application-wide lookups go through
 * ApplicationProvider.context(), so those helpers do not need a caller's Context.
 */
package de.zenvevan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import de.zenvevan.R;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.managers.LocationProvider;
import de.zenvevan.presentation.components.views.CustomDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {
    /**
     * Options offered by displayShareComponent; each constant's name() is the key that maps a
     * clicked row back to its option.
     */
    public enum ShareComponent {
        FACEBOOK, TWITTER, EMAIL, CALENDAR, VIEW_PDF
    }

    /**
     * Callbacks invoked by displayShareComponent after the user picks a row; the chooser dismisses
     * itself before calling them.
     */
    public interface OnShareComponentItemClick {
        void onFacebookPressed();

        void onEmailPressed();

        void onAddToCalendarPressed();

        void onViewPdfPressed();
    }

    /**
     * Maps an asset path to its loaded Typeface, so each font file is read from assets at most
     * once per successful load. All access goes through loadFontFromAssets, which holds the
     * table's lock.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
    /**
     * Activity held so that another screen can finish it later through closeCachedActivity; it
     * stays referenced until a new one is set.
     */
    private static Activity sActivityToCloseLatter;

    /**
     * Only one loading dialog is tracked; showLoadingDialog hides the previous one before
     * replacing this reference.
     */
    private static Dialog sLoadingDialog = null;
    /**
     * Dialog shown by the OK and OK/Cancel alert helpers; hideDialogs dismisses it and clears the
     * reference.
     */
    private static AlertDialog sAlertDialog = null;
    /**
     * Dialog shown by the custom-dialog helpers; their button listeners read this field when
     * clicked, not the instance that was current when they were attached.
     */
    private static CustomDialog sCustomDialog = null;

    private Utils() {
    }

    public static void setActivityToClearLatter(Activity activity) {
        sActivityToCloseLatter = activity;
    }

    /**
     * Finishes the stored activity if one was set. The reference is not cleared, so a later call
     * acts on the same activity again.
     */
    public static void closeCachedActivity() {
        if (sActivityToCloseLatter != null) {
            sActivityToCloseLatter.finish();
        }
    }

    /**
     * Start an Activity with Activity class as input parameter. If hasToClearTop
     * is true, the intent is launched with FLAG_ACTIVITY_CLEAR_TOP
     *
     * @param currentContext Context
     * @param nextClass Class<?>
     * @param hasToClearTop boolean
     */
    public static void startClassActivity(Activity currentContext, Class<?> nextClass, boolean hasToClearTop) {
        Intent intent = new Intent(currentContext, nextClass);

        if (hasToClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        currentContext.startActivity(intent);
    }

    /**
     * Intents are added in list order, so the last one becomes the visible activity and the
     * earlier ones form its back stack. A single startActivities call launches them all as one
     * task stack.
     */
    public static void startActivities(final Activity currentContext, final ArrayList<Intent> intents) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(currentContext);
        for (Intent intent : intents) {
            taskStackBuilder.addNextIntent(intent);
        }

        taskStackBuilder.startActivities();
    }

    /**
     * Start an Activity with Activity class and extra parameters as input. If hasToClearTop
     * is true, the intent is launched with FLAG_ACTIVITY_CLEAR_TOP
     *
     * @param currentContext Activity
     * @param nextClass Class<?>
     * @param extras Bundle extras
     * @param hasToClearTop boolean
     */
    public static void startClassActivityWithExtra(Activity currentContext, Class<?> nextClass, Bundle extras, boolean hasToClearTop) {
        Intent intent = new Intent(currentContext, nextClass);

        intent.putExtras(extras);

        if (hasToClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        currentContext.startActivity(intent);
    }

    /**
     * Start an Activity with Activity class and extra parameters as input. If hasToClearTop
     * is true, the intent is launched with FLAG_ACTIVITY_CLEAR_TOP
     *
     * @param currentContext Activity
     * @param nextClass Class<?>
     * @param extras Bundle extras
     * @param hasToClearTop boolean
     * @param hasNoAnim boolean (Starts the activity with no animation)
     */
    public static void startClassActivityWithExtraAndNoAnimation(Activity currentContext, Class<?> nextClass, Bundle extras, boolean hasToClearTop,
            boolean hasNoAnim) {
        Intent intent = new Intent(currentContext, nextClass);

        intent.putExtras(extras);

        if (hasToClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (hasNoAnim) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        currentContext.startActivity(intent);
    }

    /**
     * To hide all current displayed dialogs
     */
    public static void hideDialogs() {
        // Only the alert and custom dialogs are closed here; the loading dialog has its own
        // hideLoadingDialog. Clearing each field after dismiss keeps a second call from dismissing
        // the same dialog twice.
        if (sAlertDialog != null) {
            sAlertDialog.dismiss();
            sAlertDialog = null;
        }

        if (sCustomDialog != null) {
            sCustomDialog.dismiss();
            sCustomDialog = null;
        }
    }

    /**
     * Create an alert dialog with single ok button
     *
     * @param context Context
     * @param title String
     * @param body String
     */
    public static void showOkAlertDialog(Context context, String title, String body, DialogInterface.OnClickListener action) {

        // Any loading or earlier dialog is closed first, so this alert is the only dialog the
        // shared fields track.
        hideLoadingDialog();
        hideDialogs();

        Resources resources = context.getResources();

        AlertDialog.Builder messageAlert = new AlertDialog.Builder(context);
        messageAlert.setMessage(body);
        messageAlert.setTitle(title);

        // The button label comes from the platform's own "OK" string, so it follows the device
        // language without an app string.
        messageAlert.setPositiveButton(resources.getString(android.R.string.ok), action);

        // show() both builds and displays the dialog; keeping the result lets hideDialogs close it
        // later.
        sAlertDialog = messageAlert.show();

    }

    /**
     * Create an alert dialog with ok and cancel buttons
     *
     * @param context Context
     * @param title String
     * @param body String
     */
    public static void showOkCancelAlertDialog(Context context, String title, String body, DialogInterface.OnClickListener okAction, DialogInterface.OnClickListener cancelAction) {
        hideLoadingDialog();
        hideDialogs();

        Resources resources = context.getResources();

        AlertDialog.Builder messageAlert = new AlertDialog.Builder(context);
        messageAlert.setMessage(body);
        messageAlert.setTitle(title);

        messageAlert.setPositiveButton(resources.getString(android.R.string.ok), okAction);
        // Both buttons use platform strings; a null listener still closes the dialog when its
        // button is pressed.
        messageAlert.setNegativeButton(resources.getString(android.R.string.cancel), cancelAction);

        sAlertDialog = messageAlert.show();

    }

    /**
     * Show a loading dialog. Any previously shown loading dialog is hidden first
     *
     * @param context Context
     */
    public static void showLoadingDialog(Context context) {
        // A null context is ignored, and no loading dialog is shown in that case.
        if (context != null) {
            hideLoadingDialog();

            // The dialog has no title bar and cannot be cancelled with the back key, so it stays
            // up until hideLoadingDialog is called.
            sLoadingDialog = new Dialog(context, R.style.ProgressDialogTheme);
            sLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sLoadingDialog.setContentView(R.layout.loading_dialog_layout);
            sLoadingDialog.setCancelable(false);
            sLoadingDialog.show();
        }
    }

    /**
     * Hide loading dialog if is currently displayed, and destroy loading dialog instance
     */
    public static void hideLoadingDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is not showing
        // keeps its reference until it is shown and then hidden.
        if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
            sLoadingDialog.dismiss();
            sLoadingDialog = null;
        }
    }

    /**
     * Gets the erorr-message corresponding to the given error-code and shows an
     * Alert Dialog if not filtered
     *
     * @param errCode Error Code
     * @param errMessage String
     * @param activity Context
     * @param okListener
     */
    public static void handleError(int errCode, String errMessage, Context activity, DialogInterface.OnClickListener okListener) {
        // The message is chosen by code: fixed strings for 204, 404, time-out, default and
        // no-connectivity codes. Any other code uses the server's text when present, e.g. an
        // unlisted code with errMessage "Bad input" yields default_response_error formatted with
        // "Bad input". Without that text, the unknown-error string is used.
        Resources resources = activity.getResources();
        String errorMessage = "";
        switch (errCode) {

        case 204:
            errorMessage = resources.getString(R.string.no_data_error_message);
            break;
        case 404:
            errorMessage = resources.getString(R.string.not_found_error_message);
            break;
        case Constants.TIME_OUT_ERROR:
            errorMessage = resources.getString(R.string.timed_out_error_message);
            break;
        case Constants.DEFAULT_ERROR:
            errorMessage = resources.getString(R.string.unknown_error_message);
            break;
        case Constants.NO_CONNECTIVITY_ERROR:
            errorMessage = resources.getString(R.string.no_connectivity_error_message);
            break;
        default:
            if (errMessage != null) {
                errorMessage = String.format(resources.getString(R.string.default_response_error), errMessage);
            }
            else {
                errorMessage = resources.getString(R.string.unknown_error_message);
            }

        }

        // No dialog is shown for the no-connectivity and server-unavailable codes; for the
        // no-connectivity code the message is still built but discarded.
        if (errCode != Constants.NO_CONNECTIVITY_ERROR && errCode != Constants.SERVER_UNAVAILABLE) {
            showOkAlertDialog(activity, null, errorMessage, okListener);
        }
    }

    /**
     * Gets the erorr-message corresponding to the given error-code and always shows an Alert Dialog
     *
     * @param errCode Error Code
     * @param errMessage String
     * @param activity Context
     */
    public static void handleErrorAllErrorsEnabled(int errCode, String errMessage, Context activity, DialogInterface.OnClickListener okListener) {
        // Same mapping of codes to messages as handleError, but the dialog is shown for every
        // code, including no connectivity and server unavailable.
        Resources resources = activity.getResources();
        String errorMessage = "";
        switch (errCode) {

        case 204:
            errorMessage = resources.getString(R.string.no_data_error_message);
            break;
        case 404:
            errorMessage = resources.getString(R.string.not_found_error_message);
            break;
        case Constants.TIME_OUT_ERROR:
            errorMessage = resources.getString(R.string.timed_out_error_message);
            break;
        case Constants.DEFAULT_ERROR:
            errorMessage = resources.getString(R.string.unknown_error_message);
            break;
        case Constants.NO_CONNECTIVITY_ERROR:
            errorMessage = resources.getString(R.string.no_connectivity_error_message);
            break;
        default:
            if (errMessage != null) {
                errorMessage = String.format(resources.getString(R.string.default_response_error), errMessage);
            }
            else {
                errorMessage = resources.getString(R.string.unknown_error_message);
            }

        }

        showOkAlertDialog(activity, null, errorMessage, okListener);
    }

    /**
     * Calculate the distance between the current user location and the point
     * represented by the given gps coordinates
     *
     * @param toLatitude double
     * @param toLongitude double
     * @return Distance in meters
     */
    public static double calculateDistance(double toLatitude, double toLongitude) {
        // The provider name passed to Location is empty because only the coordinates are used. The
        // start point is whatever position LocationProvider holds at call time.
        Location fromLocation = new Location("");

        fromLocation.setLatitude(LocationProvider.instance().getLatitude());
        fromLocation.setLongitude(LocationProvider.instance().getLongitude());

        Location toLocation = new Location("");
        toLocation.setLatitude(toLatitude);
        toLocation.setLongitude(toLongitude);

        // distanceTo returns metres as a float, which is widened to the double result.
        return fromLocation.distanceTo(toLocation);
    }

    /**
     * Helper method to format a double value based on formatter pattern
     *
     * @param pattern String
     * @param value double
     *
     * @return double
     */
    public static double formatDouble(String pattern, double value) {
        // The values -1 and 0 are returned unchanged without formatting. For example, pattern
        // "#.##" with 3.14159 formats to "3.14" and parses back to 3.14.
        if ((value != -1) && (value != 0)) {
            // US symbols fix the decimal separator to '.', which Double.parseDouble requires; a
            // locale using ',' would make the parse fail.
            DecimalFormat twoDForm = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));

            try {
                value = Double.parseDouble(twoDForm.format(value));
            }
            catch (Exception e) {
                // The unformatted value is returned if the formatted text cannot be parsed.
            }
        }

        return value;
    }

    /**
     * Helper method for calling a number Context managed class is needed to
     * display a confirmation alert
     *
     * @param context Context
     * @param numberToCall PhoneNumber
     */
    public static void callNumber(final Context context, final PhoneNumber numberToCall) {
        // The dial action only runs after the user confirms in the custom OK/Cancel dialog, which
        // also replaces any dialog shown before.
        displayCustomDialogOkCancelButtons(context, CustomDialog.DIALOG_IMAGE_TYPE.ABOUT, context.getString(R.string.tab_call),
                String.format(context.getString(R.string.alert_call_number), numberToCall.number), context.getString(R.string.ok),
                new CustomDialog.ButtonsDelegate() {

                    @Override
                    public void okButtonClicked() {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call there.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + numberToCall.number));

                        context.startActivity(callIntent);
                        // The event is logged after the dialer is launched, with the number's
                        // label and a value of 0.
                        GAUtils.trackEvent("Phone Book", "Called Number", numberToCall.label, 0L);

                    }
                });
    }

    /**
     * Helper method for viewing a webpage into a web browser
     *
     * @param context Context
     * @param url String
     */
    public static void browseWebPage(Context context, String url) {

        if (!url.toLowerCase(Locale.US).startsWith("http://") && !url.toLowerCase(Locale.US).startsWith("https://")) {
            url = "http://" + url;
        }

        Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));

        context.startActivity(browserIntent);
    }

    /**
     * Escape specific characters for opening a web page from url
     *
     * @param link
     *
     * @return the final link without specific characters
     */
    public static String encodeUrl(String link) {
        // These characters are kept as they are, so the query and path structure and the escapes
        // of segments encoded before survive. Every other reserved character is percent-encoded.
        String charactersNotToEncode = ",.:=&/?%";

        // For example, "a b" becomes "a%20b" and "#" becomes "%23", while "?" and "&" pass through
        // unchanged.
        return Uri.encode(link, charactersNotToEncode);
    }

    /**
     * To send an email
     *
     * @param context Context
     * @param email String
     * @param subject String
     * @param body String
     */
    public static void sendEmail(Context context, String[] email, String subject, String body) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        // This MIME type limits the chooser to apps that handle mail messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // The body is parsed as HTML into styled text, so markup such as <br> becomes formatting
        // instead of literal tags.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (android.content.ActivityNotFoundException ex) {
            // Thrown when no installed app accepts the intent; the user gets a toast instead of a
            // crash.
            Toast.makeText(context, context.getString(R.string.no_email_clients), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Send email with attachments
     *
     * @param context
     * @param attachmentPath
     * @param message
     * @param subject
     *
     */

    public static void sendEmailWithAttachments(Context context, String attachmentPath, String message, String subject) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        // The path is parsed as given, so it must already be a URI string such as a file: or
        // content: URI; a plain file path is not converted.
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(attachmentPath));
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.no_email_clients), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Open the PDF to view it.
     *
     * @param file
     */
    public static void openPdfFile(Context context, File file) {

        // Only an existing file is offered to a viewer; otherwise a toast reports it and no intent
        // is sent.
        if (file.exists()) {

            // fromFile produces a file: URI, and the viewer is matched by the "application/pdf"
            // type set on the intent.
            Uri path = Uri.fromFile(file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                // The toasts use the application context, not the context passed in.
                Toast.makeText(ApplicationProvider.context(), "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(ApplicationProvider.context(), "Invalid PDF file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * To rate the application on Google Play
     *
     * @param context Context
     */
    public static void rateAppOnGooglePlay(Context context) {
        // The market: scheme is handled by the store app and opens this application's listing by
        // package name.
        Uri uri = Uri.parse("market://details?id=" + ApplicationProvider.appPackage());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(myAppLinkToMarket);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(context, ApplicationProvider.context().getString(R.string.rate_app_error), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean searchForText(String text, String content) {
        // quote() makes the search text literal and CASE_INSENSITIVE ignores case. For example,
        // "a.b" matches "xA.By" but not "axb", and find() accepts a match anywhere in content.
        Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }

    public static void displayShareComponent(final OnShareComponentItemClick listItemClickListener, Context context, ShareComponent... components) {

        // Two parallel arrays indexed in the order of the components argument: display labels for
        // the rows and enum names to map a clicked row back to its option.
        final String[] componentNames = new String[components.length];
        final String[] componentKeys = new String[components.length];

        int index = 0;
        for (ShareComponent component : components) {
            switch (component) {
            case FACEBOOK:
                componentNames[index] = context.getString(R.string.facebookBtn);
                componentKeys[index] = ShareComponent.FACEBOOK.name();
                break;
            case TWITTER:
                componentNames[index] = context.getString(R.string.twitterBtn);
                componentKeys[index] = ShareComponent.TWITTER.name();
                break;
            case EMAIL:
                componentNames[index] = context.getString(R.string.emailBtn);
                componentKeys[index] = ShareComponent.EMAIL.name();
                break;
            case CALENDAR:
                componentNames[index] = context.getString(R.string.calendarBtn);
                componentKeys[index] = ShareComponent.CALENDAR.name();
                break;
            case VIEW_PDF:
                componentNames[index] = context.getString(R.string.viewPdfBtn);
                componentKeys[index] = ShareComponent.VIEW_PDF.name();
                break;
            default:
                return;
            }
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(componentNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();

                // The clicked row's position indexes componentKeys, and valueOf turns the stored
                // name back into its enum constant.
                ShareComponent component = ShareComponent.valueOf(componentKeys[item]);

                if (listItemClickListener != null) {
                    // The switch runs only when a listener was given; the dialog is already
                    // dismissed either way.
                    switch (component) {
                    case FACEBOOK:
                        listItemClickListener.onFacebookPressed();
                        break;
                    case EMAIL:
                        listItemClickListener.onEmailPressed();
                        break;
                    case CALENDAR:
                        listItemClickListener.onAddToCalendarPressed();
                        break;
                    case VIEW_PDF:
                        listItemClickListener.onViewPdfPressed();
                        break;
                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret;

        // A null list gives a null array and an empty list gives an empty array. A null element
        // throws NullPointerException from intValue.
        if (integers == null) {
            ret = null;
        }
        else {
            ret = new int[integers.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = integers.get(i).intValue();
            }
        }

        return ret;
    }

    /**
     * Helper method to verify if the device is connected to Internet
     *
     * @return true if network is active
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the presence of an active network is checked. A network that is attached but not
        // yet connected still counts as connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return (networkInfo != null);
    }

    /**
     * Check if a string has no valid text
     *
     * @param text String
     * @return true if String is null, empty or "null"
     */
    public static boolean isNullOrEmpty(String text) {
        // The literal text "null" is treated as empty as well, so values stored as the string
        // "null" count as missing.
        return (text == null) || text.equals("") || text.equals("null");
    }

    /**
     * Create object from a string instance
     *
     * @return Object
     */
    public static Object createObject(String className) {
        Object object = null;
        try {
            // The class must have an accessible no-argument constructor. On the three caught
            // exceptions the error is logged and null is returned.
            Class<?> classDefinition = Class.forName(className);
            object = classDefinition.newInstance();
        }
        catch (InstantiationException e) {
            Log.e("create object.Utils", e.getMessage());
        }
        catch (IllegalAccessException e) {
            Log.e("create object.Utils", e.getMessage());
        }
        catch (ClassNotFoundException e) {
            Log.e("create object.Utils", e.getMessage());
        }
        return object;
    }

    public static void displayCustomInformationDialog(Context activity, String title, CustomDialog.DIALOG_IMAGE_TYPE type, String body,
            DialogInterface.OnDismissListener listener) {
        hideLoadingDialog();
        hideDialogs();

        // The custom dialog is built from a view-stub layout; getInflatedLayout returns the
        // inflated view whose buttons are set up below.
        sCustomDialog = new CustomDialog(activity, title, type, body, R.layout.screen_custom_dialog_view_stub);
        View viewStub = sCustomDialog.getInflatedLayout();


        if (listener != null) {
            sCustomDialog.setOnDismissListener(listener);
        }

        // Only the OK button is configured here, with its label upper-cased in the default locale;
        // the cancel button and separator are left as the layout sets them.
        Button okButton = (Button) viewStub.findViewById(R.id.lblDialogOkButton);
        okButton.setText(ApplicationProvider.context().getString(R.string.ok).toUpperCase());
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener set above, so pressing OK also triggers
                // it.
                sCustomDialog.dismiss();
            }
        });

        sCustomDialog.show();
    }

    public static void displayCustomDialogOkCancelButtons(final Context activity, CustomDialog.DIALOG_IMAGE_TYPE type, String title, String body, String okButtonTitle, final CustomDialog.ButtonsDelegate mOnOkButtonClicked) {
        hideLoadingDialog();
        hideDialogs();

        sCustomDialog = new CustomDialog(activity, title, type, body, R.layout.screen_custom_dialog_view_stub);
        View viewStub = sCustomDialog.getInflatedLayout();

        Button mOkButton = (Button) viewStub.findViewById(R.id.lblDialogOkButton);
        mOkButton.setText(okButtonTitle);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delegate runs, so a delegate that opens a new
                // custom dialog replaces sCustomDialog without it being dismissed afterwards.
                sCustomDialog.dismiss();

                if (mOnOkButtonClicked != null) {
                    sCustomDialog.setButtonsDelegate(mOnOkButtonClicked);
                    mOnOkButtonClicked.okButtonClicked();
                }
            }
        });

        // The separator and cancel button are made visible here, which is the difference from the
        // information-only dialog.
        viewStub.findViewById(R.id.horizontalSeparator).setVisibility(View.VISIBLE);

        Button mCancelButton = (Button) viewStub.findViewById(R.id.lblDialogCancelButton);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setText(activity.getString(R.string.cancel));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the delegate is not called.
                sCustomDialog.dismiss();
            }
        });

        sCustomDialog.show();
    }

    public static boolean isGreaterThanHoneyComb() {
        // True on Honeycomb (API 11) and every later version, despite the "greater" in the name.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static Typeface loadFontFromAssets(final String name) {
        // The lock makes the contains-then-put sequence atomic, so two threads cannot both load
        // and store the same font.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                Typeface t;
                try {
                    t = Typeface.createFromAsset(ApplicationProvider.context().getAssets(), name);
                }
                catch (Exception e) {
                    // A failed load is not cached, so the next call for the same name tries the
                    // asset again. Until then the caller gets the default bold typeface.
                    LogPrinter.print("FONT", "Could not get typeface '" + name + "' because " + e.getMessage());
                    return Typeface.DEFAULT_BOLD;
                }

                cache.put(name, t);
            }
            return cache.get(name);
        }
    }

    public static String getApplicationVersion() {
        String applicationVersion = "";
        try {
            // The package looks itself up, so NameNotFoundException is not expected; if it
            // happens, the empty string is returned.
            PackageInfo pkgInfo = ApplicationProvider.context().getPackageManager().getPackageInfo(ApplicationProvider.context().getPackageName(), 0);
            applicationVersion = pkgInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        return applicationVersion;
    }

     public static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, in which case the
        // height stays 0.
        int resourceId = ApplicationProvider.context().getResources().getIdentifier(
                      "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
          result = ApplicationProvider.context().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getWindowContentVisibleHeight()
     {
          // The window height is read from the default display in pixels.
          WindowManager wm = (WindowManager) ApplicationProvider.context().getSystemService(Context.WINDOW_SERVICE);
          Display display = wm.getDefaultDisplay();
          DisplayMetrics metrics = new DisplayMetrics();
          display.getMetrics(metrics);
          int height = 0;
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
          {
            Point size = new Point();
            display.getSize(size);
             height = size.y;
          }
          else
          {
            height = display.getHeight();
          }

         int actionBarHeight = ApplicationProvider.context().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);

         // The status bar and default action bar heights are both subtracted, e.g. 1920 - (63 +
         // 112) = 1745 pixels. The action bar is subtracted whether or not the current screen
         // shows one.
         height = height - (getStatusBarHeight() + actionBarHeight);
         return height;
     }
}
