/*
 * Builds a call screen with one button row for each phone number of the hotel that HotelManager
 * reports as checked. Tapping a row dials that row's number through Utils.callNumber, and when no
 * hotel is checked the button list stays empty.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

public class CallFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.screen_call, container, false);

		GAUtils.trackPage("Call Screen");
		setActionBarTitle(R.string.tab_call);
		
		LinearLayout callLayout = (LinearLayout)fragmentView.findViewById(R.id.call_button_list);
		Hotel hotelChecked = HotelManager.instance().getCheckedHotel();
		
		if (hotelChecked != null){
			// Each row is inflated with attachToRoot false and then added explicitly below, so it
			// is attached exactly once. The final phoneNumber is captured by that row's own click
			// listener.
			for (final PhoneNumber phoneNumber : hotelChecked.getPhoneNumbers()){
				LinearLayout buttonCell = (LinearLayout)inflater.inflate(R.layout.call_button, callLayout,false);
				
				Button btn = (Button) buttonCell.findViewById(R.id.call_button);
				btn.setText(phoneNumber.label);
				new String(phoneNumber.number);
				
				buttonCell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getActivity() is read when the tap happens, not when the row is built.
						Utils.callNumber(getActivity(), phoneNumber);										
					}
				});
				
				callLayout.addView(buttonCell);
			}
		}
		
		return fragmentView;
	}
	
	
}
