/*
 * Hands pinboard data and single posts to listeners as broadcasts; neither method writes to the
 * database.
 */
package de.zenvevan.services.database.managers;

import android.content.Intent;

import de.zenvevan.data.Pinboard;
import de.zenvevan.data.Post;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

public class DBPinboard extends DBBaseManager
{
	public void saveAndSend(Pinboard pinboard, Pinboard.Tab tab)
	{
		Intent i;
		// Only Tab.MINE goes to PINBOARD_MY_POSTS; any other value, null included, goes to
		// PINBOARD_ALL_POSTS.
		if(tab == Pinboard.Tab.MINE)
			i = new Intent(BroadcastConstants.PINBOARD_MY_POSTS);
		else
			i = new Intent(BroadcastConstants.PINBOARD_ALL_POSTS);

		i.putExtra(BroadcastConstants.EXTRA_VALUE, pinboard);
		ApplicationProvider.context().sendBroadcast(i);
	}
	
	public void saveAndSend(Post post)
	{
		Intent i = new Intent(BroadcastConstants.PINBOARD_SHOW_POST);
		i.putExtra(BroadcastConstants.EXTRA_VALUE, post);
		ApplicationProvider.context().sendBroadcast(i);
	}
}
