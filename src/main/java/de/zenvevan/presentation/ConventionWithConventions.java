package de.zenvevan.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.zenvevan.R;
import de.zenvevan.data.Convention;
import de.zenvevan.managers.ConventionManager;
import de.zenvevan.presentation.components.adapters.ConventionsListAdapter;
import de.zenvevan.presentation.fragments.ConventionDetailsFragment;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

/* The user's conventions; a tap shows the details beside the list, a row button signs out, the join button opens ConventionEmpty. */
public class ConventionWithConventions extends SlidingPaneActivity {

    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_conventions);
        setActionBarTitle(R.string.prefs_conventions);
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        setupSlidingPaneLayout();

        mListView = (ListView) findViewById(R.id.conventions_list);
        mListView.setAdapter(new ConventionsListAdapter(this, ConventionManager.instance().getConventions()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConventionManager.instance().setSelectedConvention((Convention) parent.getItemAtPosition(position));
                changeRightContent(new ConventionDetailsFragment());
            }
        });
        findViewById(R.id.convention_join_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startClassActivity(ConventionWithConventions.this, ConventionEmpty.class, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast(new String[] { BroadcastConstants.CONVENTION_CHECK_OUT, BroadcastConstants.CONVENTION_USER },
                new ConventionsReceiver());
    }

    @Override
    public void onBackPressed() {
        if (mSlidingPaneLayout.isSlideable() && !mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.openPane();
        } else {
            super.onBackPressed();
        }
    }

    private class ConventionsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.hideLoadingDialog();
            if (hasErrors(intent)) {
                return;
            }

            if (intent.getAction().equals(BroadcastConstants.CONVENTION_CHECK_OUT)) {
                // Reload the list without the convention just left
                Utils.showLoadingDialog(ConventionWithConventions.this);
                ConventionManager.instance().loadUserConventions();
            } else if (intent.getAction().equals(BroadcastConstants.CONVENTION_USER)) {
                removeRightFragment();
                if (ConventionManager.instance().getConventions() == null || ConventionManager.instance().getConventions().isEmpty()) {
                    Utils.startClassActivity(ConventionWithConventions.this, ConventionEmpty.class, false);
                    finish();
                } else {
                    mListView.setAdapter(new ConventionsListAdapter(ConventionWithConventions.this, ConventionManager.instance().getConventions()));
                }
            }
        }
    }
}
