/*
 * Shows the out-of-range thank-you layout under its own title and ends on the button tap,
 * returning to the screen below it.
 */
package de.zenvevan.presentation;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import de.zenvevan.R;

/* Thank-you screen for an out-of-range area; its button closes the screen. */
public class ThankYouForProposal extends ActionBarActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_out_geo_range_thank_you);

		getSupportActionBar().setTitle(R.string.out_of_range_title);
		findViewById(R.id.showHotelsBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Just finishes; no result or data is passed back.
				finish();
			}
		});
	}	
}
