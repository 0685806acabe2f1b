package com.google.calendar.manager.presentation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.calendar.manager.R;

public class Utility {

	/**
	 * Holds only the most recent loading dialog; a second show call replaces the reference without
	 * dismissing the first, so hide then closes only the newest one.
	 */
	private static ProgressDialog sLoadingDialog = null;

	/**
	 * Show a Loading dialog
	 * 
	 * @param context
	 *            The Android Context
	 * @param message
	 *            The loading dialog message
	 */
	public static void showLoadingDialog(Context context, String message) {
		sLoadingDialog = new ProgressDialog(context);
		sLoadingDialog.setIndeterminate(true);
		sLoadingDialog.setCancelable(true);

		// A null message falls back to the default loading text from resources.
		if (message != null) {
			sLoadingDialog.setMessage(message);
		} else {
			sLoadingDialog.setMessage(context
					.getString(R.string.loading_dialog_default));
		}

		sLoadingDialog.show();
	}

	/**
	 * Stop the current loading dialog if it is rendering
	 */
	public static void hideLoadingDialog() {
		// The null check makes repeated hide calls harmless, and clearing the field afterwards
		// keeps a later hide from dismissing the same dialog twice.
		if (sLoadingDialog != null) {
			sLoadingDialog.dismiss();
			sLoadingDialog = null;
		}
	}

	/**
	 * Show a toast on the user screen
	 * 
	 * @param context
	 *            The Android Context.
	 * @param string
	 *            the toast message
	 */
	public static void showToast(Context context, String string) {

		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	/**
	 * Display information dialog, with the given strings.
	 * 
	 * @param context
	 *            The Android Context.
	 * @param title
	 *            The dialog title
	 * @param message
	 *            The dialog message
	 */
	public static void showInformationDialog(Context context, String title,
			String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}

		if (message != null) {
			alertDialogBuilder.setMessage(message);
		}

		// Not cancelable, so the dialog closes only through the OK button, whose null listener
		// just dismisses it.
		alertDialogBuilder.setCancelable(false).setPositiveButton(
				context.getString(R.string.ok), null);

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}
}
