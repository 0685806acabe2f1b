/*
 * Shows the recipe that DirectoryManager holds as selected, rendered as HTML, and shares it as a
 * downloaded PDF. onCreateView finds the views, reads the selection and passes it to
 * updateRecipeDetailsScreen. Sharing comes from the action bar share item on most layouts, or from
 * an on-screen button on tablet landscape. A share request shows a progress dialog, hands it to
 * FileManager with the recipe's PDF URL, and opens the share pane only inside the download
 * completion callback.
 */
package de.zenvevan.presentation.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import de.zenvevan.R;
import de.zenvevan.data.Recipe;
import de.zenvevan.managers.DirectoryManager;
import de.zenvevan.presentation.components.adapters.ShareHelper;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.GAUtils;

import java.io.File;

/**
 * Fragment that displays the Directory Recipe Details Fragment.
 */
public class DirectoryRecipeDetailsFragment extends BaseFragment {

    // -------------------------------------------------------------
    // Private Fields
    // -------------------------------------------------------------
	Recipe selectedRecipe;
    
    // -------------------------------------------------------------
    // UI Elements
    // -------------------------------------------------------------
    WebView directoryDescription;
	/**
	 * Made visible and wired to sharing only on tablet landscape.
	 */
	private Button mShareButton;
	/**
	 * Recreated on every share request.
	 */
	private ProgressDialog mProgressDialog;
    
	// -------------------------------------------------------------
	// 1. Activity life cycle
	// -------------------------------------------------------------
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.screen_recipe_details, container, false);
 
        directoryDescription = (WebView) fragmentView.findViewById(R.id.recipe_description);
        mShareButton = (Button)fragmentView.findViewById(R.id.share_btn);
        
        selectedRecipe = DirectoryManager.instance().getSelectedRecipe();
        updateRecipeDetailsScreen(selectedRecipe);
        
        return fragmentView;
    }
  
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The share menu is inflated only when not in tablet landscape, because there the
		// on-screen button takes its place.
		if(!getResources().getBoolean(R.bool.is_tablet_landscape)) {
			inflater.inflate(R.menu.share, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_share:
				shareButtonClicked();
				return true;
			default:
				return super.onOptionsItemSelected(item);		
		}
	}
	
	
	public void shareButtonClicked() {
		if(selectedRecipe != null){
			//Create the progress dialog
			mProgressDialog = new ProgressDialog(getActivity());
			 // The dialog is set up as a determinate horizontal bar with a maximum of 100, then
			 // shown before the download starts.
			 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			 mProgressDialog.setIndeterminate(false);
			 mProgressDialog.setMax(100);
			 mProgressDialog.show(); 
			 
			//Generate and Download the PDF file
			FileManager.instance().downloadPdfFile(getActivity(), selectedRecipe.getPdfUrl(), 
												   mProgressDialog, 
												   new FileManager.OnDownloadFileCompletionListener() {
														@Override
														public void onDownloadFileCompletion(final File pdfFile) {
															// Once completed, process to share
															GAUtils.trackPage("Share Recipe Screen");
															// The share pane gets the recipe title, empty text
															// and the PDF URL, plus the downloaded file as an
															// extra option. The recipe is read from the field at
															// callback time.
															ShareHelper shareHelper = new ShareHelper(getActivity(), 
																											selectedRecipe.getTitle(), "", 
																											selectedRecipe.getPdfUrl());
															shareHelper.addPdfOption(pdfFile);
															shareHelper.displayShareMenuPane();
														}
													});
		}
	}
	
	/**
	 * A null recipe leaves the web view and share button untouched.
	 */
	public void updateRecipeDetailsScreen(Recipe recipe){
		if(recipe != null){
			
			GAUtils.trackPage("Recipe Detail Screen - " + recipe.getTitle());
			
			// The recipe's own HTML becomes the page body, styled with recipe.css from the assets
			// base URL.
			String htmlCode = String.format(getString(R.string.html_page), "recipe.css", recipe.getHtml());
			directoryDescription.loadDataWithBaseURL("file:///android_asset/", htmlCode, "text/html", "UTF-8", null);
			
			//For tablets add the click listener for the share button on the screen
			if(getResources().getBoolean(R.bool.is_tablet_landscape)) {
				mShareButton.setVisibility(View.VISIBLE);
				mShareButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						shareButtonClicked();
					}
				});
			}
			
		}
	}
}
