/*
 * Hosts a single MyInterestsFragment in a frame layout. The SCREEN_TYPE_KEY string extra picks the
 * screen type, and the fragment receives a boolean, keyed by the SHOW_NEXT_BUTTON name, saying
 * whether that type was requested.
 */
package de.zenvevan.presentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import de.zenvevan.R;
import de.zenvevan.presentation.fragments.MyInterestsFragment;

public class MyInterests extends BaseBroadcastActivity {

  
	
	public static final String SCREEN_TYPE_KEY = "screen.type.key"; 
	private SCREEN_TYPE mScreenType = SCREEN_TYPE.NORMAL;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_frame_layout);
        
        if(getIntent().hasExtra(SCREEN_TYPE_KEY)){
			// valueOf throws IllegalArgumentException if the extra is not an enum constant name;
			// without the extra the type stays NORMAL.
			mScreenType = SCREEN_TYPE.valueOf(getIntent().getStringExtra(SCREEN_TYPE_KEY));
		}


         // Only on first creation; after recreation the fragment manager restores the existing
         // fragment, and adding it again would stack a duplicate.
         if (savedInstanceState == null) {
            MyInterestsFragment myInterestsFragment = new MyInterestsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(SCREEN_TYPE.SHOW_NEXT_BUTTON.name(), mScreenType == SCREEN_TYPE.SHOW_NEXT_BUTTON);
            myInterestsFragment.setArguments(bundle);
            addFragmentView(getSupportFragmentManager().beginTransaction(), myInterestsFragment);
        }
    }


    public void addFragmentView(FragmentTransaction ft, Fragment fragmentToDisplay) {
        // The fragment's class name is used as its tag.
        ft.add(R.id.frame_layout, fragmentToDisplay, fragmentToDisplay.getClass().getName());
        ft.commit();
    }
    
    
    public enum SCREEN_TYPE{
       NORMAL,
       SHOW_NEXT_BUTTON;
    }
}
