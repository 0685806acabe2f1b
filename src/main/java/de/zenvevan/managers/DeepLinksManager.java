/*
 * Turns the path segments of a deep link into one navigation call on a registered delegate.
 * Without a delegate the link is ignored. selectLinkDelegate scans the segments in order, and each
 * segment may match a detail type or a tab by its lowercase enum name. A detail type counts only
 * when the segment after it parses to a nonzero id. A detail match wins over a tab match, and
 * within each kind the last match in the link wins. mBaseObjectDetails is only stored and returned
 * here.
 */
package de.zenvevan.managers;

import de.zenvevan.data.BaseObjects;

import java.util.ArrayList;

public class DeepLinksManager extends BaseManager
{
	private static DeepLinksManager sInstance = null;
	/**
	 * The delegate is held until it is replaced; selectLinkDelegate does nothing while it is null.
	 */
	private LinksDelegate mDelegate;
	private BaseObjects mBaseObjectDetails;

	public enum DETAILS_TYPE
	{
		MESSAGES,
		PAGES,
		RECIPES,
	}

	public enum TAB_TYPE
	{
		MESSAGES,
		DIRECTORY,
		POSTS,
		CALL,
		SETTINGS
	}

	public interface LinksDelegate
	{
		public void goToBaseTab(TAB_TYPE tab);
		public void goToBaseTabDetails(long id, DETAILS_TYPE details);
		public void checkInHotel(String Code);
		public void goToParticipatingHotels();
		public void goToHotelDetail(int hotelId);
	}

	private DeepLinksManager()
	{
	}

	public static DeepLinksManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new DeepLinksManager();
		}
		return sInstance;
	}

	//region DELEGATE

	public void setDeepLinksDelegate (LinksDelegate pDelegate)
	{
		mDelegate = pDelegate;
	}

	//endregion

	//region DEEPLINK METHOD

	public void selectLinkDelegate(ArrayList<String> urlParameters)
	{
		if (mDelegate!= null)
		{
			TAB_TYPE tabSelected = null;
			DETAILS_TYPE detailsSelected = null;
			// Zero doubles as the "no id" value, so a detail link whose id parses to 0 is not
			// treated as a detail.
			long itemIdSelected = 0;
			long detailsIdSelected = 0;

			for (int i = 0, size = urlParameters.size(); i < size; i++)
			{
				// itemIdSelected is taken from the token after the current one and is only updated
				// while such a token exists; a matched detail keeps its own id in detailsIdSelected.
				if((i+1)<urlParameters.size())
				{
					itemIdSelected = getUrlParameterId(getParameterAtIndex(i + 1, urlParameters));
				}

				// A "messages" segment is checked as a detail before it is checked as a tab. For
				// ["messages", "42-title"], the next segment parses to 42, giving
				// goToBaseTabDetails(42, MESSAGES). For ["messages"] alone, the id stays 0, so
				// goToBaseTab(MESSAGES) is called instead.
				if (urlParameters.get(i).equals(DETAILS_TYPE.MESSAGES.name().toLowerCase()) && itemIdSelected != 0)
				{
					detailsSelected = DETAILS_TYPE.MESSAGES;
					detailsIdSelected = itemIdSelected;
				}
				else if (urlParameters.get(i).equals(DETAILS_TYPE.PAGES.name().toLowerCase()) && itemIdSelected != 0)
				{
					detailsSelected = DETAILS_TYPE.PAGES;
					detailsIdSelected = itemIdSelected;
				}
				else if (urlParameters.get(i).equals(DETAILS_TYPE.RECIPES.name().toLowerCase()) && itemIdSelected != 0)
				{
					detailsSelected = DETAILS_TYPE.RECIPES;
					detailsIdSelected = itemIdSelected;
				}
				else if (urlParameters.get(i).equals(TAB_TYPE.MESSAGES.name().toLowerCase()))
				{
					tabSelected = TAB_TYPE.MESSAGES;
				}
				else if (urlParameters.get(i).equals(TAB_TYPE.DIRECTORY.name().toLowerCase()))
				{
					tabSelected = TAB_TYPE.DIRECTORY;
				}
				else if (urlParameters.get(i).equals(TAB_TYPE.POSTS.name().toLowerCase()))
				{
					tabSelected = TAB_TYPE.POSTS;
				}

			}
			if (detailsSelected!= null)
			{
				mDelegate.goToBaseTabDetails(detailsIdSelected, detailsSelected);
			}
			else if (tabSelected != null)
			{
				mDelegate.goToBaseTab(tabSelected);
			}
		}
	}

	public String getParameterAtIndex(int index,ArrayList<String> parameters)
	{
		// Any index past the end gives null instead of an exception.
		if (index < parameters.size())
		{
			return parameters.get(index);
		}
		else
		{
			return null;
		}
	}

	public long getUrlParameterId(String url)
	{
		long result = 0;
		boolean negative = false;
		// A leading minus is removed before the split so that it is not taken as the separator.
		// Then only the text before the first remaining "-" is parsed, and the sign is put back.
		// For example, "-7-x" becomes "7-x", then "7", then -7, and "42-title" gives 42.
		if (url.startsWith("-"))
		{
			negative = true;
			url = url.replaceFirst("-", "");
		}
		String[] resultParam = url.split("-");

		if (resultParam.length > 0)
		{
			try
			{
				result = Long.parseLong(resultParam[0]);
				if (negative)
				{
					result = -result;
				}
			}
			catch (NumberFormatException e)
			{
				// not a numeric id, keep 0
			}
		}
		return result;
	}

	//endregion

	//region GETTERS y SETTERS

	public BaseObjects getBaseObjectDetails()
	{
		return mBaseObjectDetails;
	}

	public void setBaseObjectDetails(BaseObjects pBaseObjectDetails)
	{
		this.mBaseObjectDetails = pBaseObjectDetails;
	}

	//endregion
}
