/*
 * Runs a two-pane screen whose left pane is the content_frame and whose sliding right pane is the
 * right_frame, swapping fragments into either pane by fragment transactions. Subclasses assign
 * mSlidingPaneLayout and then call setupSlidingPaneLayout, which sets the pane's look and a
 * listener that lets only the fragment of the visible side add options-menu items. Opening and
 * closing the pane are posted to the layout's message queue, mostly after SLIDER_DELAY, so they
 * run after the current work such as a just-committed transaction. changeRightContent commits the
 * new right fragment and then schedules the pane to close.
 */
package de.zenvevan.presentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

import de.zenvevan.R;

public class SlidingPaneActivity extends BaseBroadcastActivity {
    /**
     * Delay in milliseconds (200) used when posting pane open and close requests.
     */
    public static final int SLIDER_DELAY = 200;
    
    /**
     * Set by subclasses; setupSlidingPaneLayout uses it without a null check, while the open and
     * close helpers do nothing when it is null.
     */
    protected SlidingPaneLayout mSlidingPaneLayout;
    
    protected void setupSlidingPaneLayout() {
        mSlidingPaneLayout.setParallaxDistance(300);
        mSlidingPaneLayout.setSliderFadeColor(getResources().getColor(R.color.sliding_pane_content_fade));
        // On open the left content fragment gets the options menu and the right fragment loses it;
        // on close the reverse, so both panes never add menu items at once.
        mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                super.onPanelOpened(panel);
                enableFragmentOptionsMenu(getSupportFragmentManager().findFragmentById(R.id.content_frame), true);
                enableFragmentOptionsMenu(getSupportFragmentManager().findFragmentById(R.id.right_frame), false);
            }

            @Override
            public void onPanelClosed(View panel) {
                super.onPanelClosed(panel);
                enableFragmentOptionsMenu(getSupportFragmentManager().findFragmentById(R.id.content_frame), false);
                enableFragmentOptionsMenu(getSupportFragmentManager().findFragmentById(R.id.right_frame), true);
            }
            
        });
        // Posted after the delay so the layout has measured itself, since isSlideable depends on
        // whether both panes fit side by side.
        mSlidingPaneLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment rightFragment = getSupportFragmentManager().findFragmentById(R.id.right_frame);
                // With a right fragment in an overlapping layout, the menus are set for the closed
                // state and the pane closes to show that fragment; otherwise the pane is opened.
                if ((rightFragment != null) && mSlidingPaneLayout.isSlideable()) {
                    enableFragmentOptionsMenu(getSupportFragmentManager().findFragmentById(R.id.content_frame), false);
                    enableFragmentOptionsMenu(getSupportFragmentManager().findFragmentById(R.id.right_frame), true);
                    mSlidingPaneLayout.closePane();
                } else {
                    mSlidingPaneLayout.openPane();
                }
            }
        }, SLIDER_DELAY);
    }

    /**
     * Null-safe, because either frame may be empty when looked up.
     */
    protected void enableFragmentOptionsMenu(Fragment fragment, boolean enable) {
        if (null != fragment) {
            fragment.setHasOptionsMenu(enable);
        }
    }
    
    protected void closeSlidingPaneLayout() {
        if (null != mSlidingPaneLayout) {
            mSlidingPaneLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSlidingPaneLayout.closePane();
                }
            }, SLIDER_DELAY);
        }
    }
    
    /**
     * With hasDelay false the delay is 0, but the open is still posted and so runs only after the
     * current message finishes.
     */
    protected void openSlidingPaneLayoutWithDelay(boolean hasDelay) {
        if (null != mSlidingPaneLayout) {
            final int delay = hasDelay ? SLIDER_DELAY : 0;
            mSlidingPaneLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSlidingPaneLayout.openPane();
                }
            }, delay);
        }
    }
    
    /**
     * Replaces whatever is in the left frame and tags the fragment with its class name; the
     * back-stack entry, if any, has no name.
     */
    public void changeLeftContent(Fragment fragmentToDisplay, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragmentToDisplay, fragmentToDisplay.getClass().getName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }
    
    /**
     * Unlike changeLeftContent, this stacks the fragment on top of the existing left content
     * without removing it.
     */
    public void addLeftContent(Fragment fragmentToDisplay, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_frame, fragmentToDisplay, fragmentToDisplay.getClass().getName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }
    
    /**
     * Not added to the back stack; the pane closes 200 ms after the commit so the new right
     * content becomes visible.
     */
    public void changeRightContent(Fragment fragmentToDisplay) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.right_frame, fragmentToDisplay, fragmentToDisplay.getClass().getName());
        fragmentTransaction.commit();
        closeSlidingPaneLayout();
    }
    
    /**
     * Does nothing when the right frame is already empty.
     */
    public void removeRightFragment() {
        Fragment rightFragment = getSupportFragmentManager().findFragmentById(R.id.right_frame);
        if (null != rightFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(rightFragment);
            fragmentTransaction.commit();
        }
    }
    
    public boolean isRightFragmentAvailable() {
        Fragment rightFragment = getSupportFragmentManager().findFragmentById(R.id.right_frame);
        return (null != rightFragment); 
    }
}
