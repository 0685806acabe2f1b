package de.zenvevan.presentation;

import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;

import de.zenvevan.R;
import de.zenvevan.presentation.fragments.GlobalSearchFragment;
import de.zenvevan.utils.GAUtils;

/* Search over activities and directory: results in content_frame, details in right_frame. */
public class GlobalSearch extends SlidingPaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_global_search_sliding);
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        setupSlidingPaneLayout();

        if (savedInstanceState == null) {
            changeLeftContent(new GlobalSearchFragment(), false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GAUtils.trackPage(GAUtils.SEARCH_SCREEN);
    }
}
