/*
 * Hosts the main section screen: a drawer of sections, a left content frame and, when the layout
 * has one, a right details frame inside a sliding pane. Drawer choices and deep links both end in
 * NavigationDrawerFragment navigation. Deep-link detail requests are passed on as intent extras
 * that a section's fragment reads later. While resumed, a receiver handles check-in and check-out
 * broadcasts by finishing this screen and starting the next one.
 */
package de.zenvevan.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MenuItem;

import de.zenvevan.R;
import de.zenvevan.data.Message;
import de.zenvevan.data.Page;
import de.zenvevan.data.Recipe;
import de.zenvevan.managers.DeepLinksManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.ObjectsManager;
import de.zenvevan.presentation.components.views.NavigationItem;
import de.zenvevan.presentation.fragments.NavigationDrawerFragment;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

/**
 * Main screen: the drawer lists the sections, a section shows in content_frame and its details in
 * right_frame. A VIEW intent opens a deep link, e.g. http://links.zenvevan.de/messages/42 or
 * http://links.zenvevan.de/directory (see DeepLinksManager).
 */
public class BaseNavigationActivity extends SlidingPaneActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        DeepLinksManager.LinksDelegate {

    // Drawer titles in the order of DeepLinksManager.TAB_TYPE
    private static final int[] TAB_TITLES = { R.string.tab_activities, R.string.tab_directory, R.string.tab_pinboard, R.string.tab_call,
            R.string.tab_preferences };

    /**
     * Opened and closed from the home button, Back and every drawer selection.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer's fragment is found in the layout, not created here. It performs the actual tab
     * navigation.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer needs a checked hotel; a link can open this screen before any check-in
        if (HotelManager.instance().getCheckedHotel() == null) {
            // The check runs before setContentView, so the screen is never built without a hotel.
            // The return stops the rest of onCreate.
            Utils.startClassActivity(this, StartScreen.class, false);
            finish();
            return;
        }
        setContentView(R.layout.screen_navigation);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // mSlidingPaneLayout is a field that SlidingPaneActivity uses. It must be assigned before
        // setupSlidingPaneLayout.
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        setupSlidingPaneLayout();

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // setUp needs the fragment's own container id.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer);

        // This runs only on a fresh start. After recreation, the restored fragments keep their
        // current section, and the link is not handled again.
        if (savedInstanceState == null) {
            // The first item is shown first, so a link can then move to another tab or add details
            // on top of it.
            mNavigationDrawerFragment.navigateToFirstItem();
            Uri link = getIntent().getData();
            if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && link != null) {
                // The delegate is set only around this call and cleared after it returns. The
                // link's path segments are the only input passed to the manager.
                DeepLinksManager.instance().setDeepLinksDelegate(this);
                DeepLinksManager.instance().selectLinkDelegate(new ArrayList<String>(link.getPathSegments()));
                DeepLinksManager.instance().setDeepLinksDelegate(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both actions share one receiver, created anew on each resume.
        registerBroadcast(new String[] { BroadcastConstants.SERVICE_HOTEL_CHECK_OUT, BroadcastConstants.HOTEL_CHECK_IN }, new NavigationReceiver());
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationItem item) {
        // The drawer closes first for either kind of item.
        closeMenu();
        if (item.getCustomAction() != null) {
            item.getCustomAction().performAction();
        } else {
            // A new section starts without the screens of the previous one
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The fragment is built by class name with the item's arguments and is not added to
            // the back stack.
            changeScreenContent(Fragment.instantiate(this, item.getFragmentClass().getName(), item.getArguments()), false);
        }
    }

    public void changeScreenContent(Fragment fragment, boolean addToBackStack) {
        // The old details are removed first, so a new section never shows the previous section's
        // details.
        removeRightFragment();
        changeLeftContent(fragment, addToBackStack);
        // On a narrow screen the list pane is slid open so the new content is visible.
        openSlidingPaneLayoutWithDelay(false);
    }

    /**
     * Shows details beside the list when the layout has a right frame. Otherwise the details
     * replace the list in the left frame, and addToBackStack decides whether Back returns to the
     * list.
     */
    public void changeRightContentIfExists(Fragment fragment, boolean addToBackStack) {
        if (findViewById(R.id.right_frame) != null) {
            changeRightContent(fragment);
        } else {
            changeLeftContent(fragment, addToBackStack);
        }
    }

    public void checkOutButtonClicked() {
        // The dialog stays until NavigationReceiver gets the check-out result and hides it.
        Utils.showLoadingDialog(this);
        HotelManager.instance().checkOutUserFromHotel();
    }

    public void closeMenu() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        mNavigationDrawerFragment.closeDrawer();
    }

    /**
     * Clears the two extras set by goToBaseTabDetails, so the same details do not open again
     * later.
     */
    public void removeIntentExtras() {
        getIntent().removeExtra("child.id");
        getIntent().removeExtra("child.key");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                closeMenu();
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            Utils.startClassActivity(this, GlobalSearch.class, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeMenu();
        } else if (mSlidingPaneLayout.isSlideable() && !mSlidingPaneLayout.isOpen()) {
            // Details cover the list on a narrow screen: Back shows the list again
            mSlidingPaneLayout.openPane();
        } else {
            super.onBackPressed();
        }
    }

    private void navigateToTab(int titleId) {
        // Items are matched by their displayed title, so the drawer titles and TAB_TITLES must use
        // the same strings.
        mNavigationDrawerFragment.navigateToItemByTitle(getString(titleId));
    }

    @Override
    public void goToBaseTab(DeepLinksManager.TAB_TYPE tab) {
        // Without the pinboard the drawer has no such item
        if (tab != DeepLinksManager.TAB_TYPE.POSTS || HotelManager.instance().getCheckedHotel().isPinboardEnabled()) {
            // TAB_TITLES is indexed by the enum ordinal, so adding or reordering TAB_TYPE values
            // needs the same change in the array.
            navigateToTab(TAB_TITLES[tab.ordinal()]);
        }
    }

    @Override
    public void goToBaseTabDetails(long id, DeepLinksManager.DETAILS_TYPE details) {
        // The section's fragment opens the details once its list is loaded (see removeIntentExtras)
        boolean isMessage = details == DeepLinksManager.DETAILS_TYPE.MESSAGES;
        // MESSAGES maps to Message and the activities tab. PAGES maps to Page, and every other
        // type maps to Recipe; both go to the directory tab.
        Class<?> childClass = isMessage ? Message.class : (details == DeepLinksManager.DETAILS_TYPE.PAGES ? Page.class : Recipe.class);
        getIntent().putExtra("child.id", id);
        getIntent().putExtra("child.key", childClass.getName());
        navigateToTab(isMessage ? R.string.tab_activities : R.string.tab_directory);
    }

    @Override
    public void checkInHotel(String code) {
        // As with check-out, the receiver hides this dialog when the HOTEL_CHECK_IN broadcast
        // arrives.
        Utils.showLoadingDialog(this);
        HotelManager.instance().checkInUser(code);
    }

    @Override
    public void goToParticipatingHotels() {
        Bundle bundle = new Bundle();
        // This screen type makes the hotel list open a hotel's details, unlike the plain list
        // shown after check-out.
        bundle.putString(ParticipatingHotels.SCREEN_TYPE_KEY, ParticipatingHotels.SCREEN_TYPE.ALL_HOTELS_GO_DETAILS.name());
        Utils.startClassActivityWithExtra(this, ParticipatingHotels.class, bundle, false);
    }

    @Override
    public void goToHotelDetail(int hotelId) {
        // The hotel's details open from the list
        goToParticipatingHotels();
    }

    private class NavigationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is hidden before the error check, so a failed request does not leave it
            // showing.
            Utils.hideLoadingDialog();
            if (hasErrors(intent)) {
                return;
            }

            if (intent.getAction().equals(BroadcastConstants.SERVICE_HOTEL_CHECK_OUT)) {
                // Cached data of the old hotel is cleared before leaving.
                ObjectsManager.instance().clearAllCache();
                // A brand resource picks the next screen: the empty convention screen or the full
                // hotel list.
                if (getResources().getBoolean(R.bool.isAnnounceBrand)) {
                    Utils.startClassActivity(BaseNavigationActivity.this, ConventionEmpty.class, false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(ParticipatingHotels.SCREEN_TYPE_KEY, ParticipatingHotels.SCREEN_TYPE.ALL_HOTELS.name());
                    Utils.startClassActivityWithExtra(BaseNavigationActivity.this, ParticipatingHotels.class, bundle, false);
                }
                // The screen finishes because it cannot run without a checked hotel, as onCreate
                // requires.
                finish();
            } else if (intent.getAction().equals(BroadcastConstants.HOTEL_CHECK_IN)) {
                // Checked in to another hotel by a link: the drawer is rebuilt for it
                Utils.startClassActivity(BaseNavigationActivity.this, BaseNavigationActivity.class, false);
                // The old instance finishes after starting the new one, so only the new drawer
                // stays.
                finish();
            }
        }
    }
}
