/*
 * Robolectric tests of the ad lists and ad screens against the local backend. They cover category
 * paging, an empty category, the read-only ad view, editing the user's own ads, and leaving a
 * screen before its reply arrives. The helpers open a category from the home grid, open My Ads
 * from the menu, or open one own ad. When opening an ad, they wait until its price shows, which
 * marks the details as loaded.
 */
package com.selbevel.application;

import static com.selbevel.application.AppRunner.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * The categories load asynchronously, so the grid is tapped only once its adapter exists. The
	 * returned grid belongs to the newly shown ads fragment.
	 */
	static GridView openCategory(MainActivity activity, int position) throws Exception {
		GridView home = activity.findViewById(R.id.gvCategories);
		waitFor(() -> home.getAdapter() != null);
		tap(home, position);
		waitFor(() -> shown(activity) instanceof MyAddsFragment);
		return activity.findViewById(R.id.MyaddsGrid);
	}

	static GridView openMyAds(MainActivity activity) throws Exception {
		choose(activity, MainActivity.MY_ADS);
		return activity.findViewById(R.id.MyaddsGrid);
	}

	static void openMyAd(MainActivity activity, int position, String price) throws Exception {
		GridView ads = openMyAds(activity);
		// Account 1 owns ads 1 to 3, so a count of 3 means the list has loaded. The exact-class
		// check rules out the subclass ShowAddFragment, which proves the ad opened for editing.
		waitFor(() -> ads.getCount() == 3);
		tap(ads, position);
		waitFor(() -> shown(activity).getClass() == EditMyAddFragment.class
				&& text(activity, R.id.showPrice).equals(price));
	}

	@Test
	public void categoryAdsComeSixteenAPageAndMoreShowsTheNext() throws Exception {
		MainActivity activity = start();
		GridView ads = openCategory(activity, 0);
		// The backend pages by 16: category 1 holds ads 1 to 20. The first page therefore shows
		// ids 1 to 16, and More replaces it with the last 4, starting at 17.
		waitFor(() -> ads.getCount() == 16);
		assertEquals("1", text(ads.getAdapter().getView(0, null, ads), R.id.addid));
		click(activity, R.id.btnMore);
		waitFor(() -> ads.getCount() == 4);
		assertEquals("17", text(ads.getAdapter().getView(0, null, ads), R.id.addid));
	}

	@Test
	public void aCategoryWithNoAdsSaysSo() throws Exception {
		MainActivity activity = start();
		openCategory(activity, 2);
		waitFor(() -> toasted("No add found for this Category"));
		// With no ads the More button must end up hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.btnMore).getVisibility());
	}

	@Test
	public void anOpenedAdShowsTheBackendsFieldsAndCannotBeEdited() throws Exception {
		MainActivity activity = start();
		GridView ads = openCategory(activity, 0);
		waitFor(() -> ads.getCount() == 16);
		tap(ads, 5);
		waitFor(() -> shown(activity) instanceof ShowAddFragment && !text(activity, R.id.showPrice).isEmpty());
		int[] fields = {R.id.showPrice, R.id.showadddesc, R.id.showadddate, R.id.nametv, R.id.addCountrytv,
				R.id.addPhonetv, R.id.showaddloc, R.id.addfulldescc};
		// These are ad 6's seeded values: price 6 × 100 = 600, the second account owning ads 4 and
		// up, and day 10 + 6 = 16.
		String[] expected = {"600", "Item 6", "2026-12-16", "Bilal", "Pakistan", "0300 2222222", "Street 6",
				"Description of item 6"};
		for (int i = 0; i < fields.length; i++)
			assertEquals(expected[i], text(activity, fields[i]));
		// A null key listener is what makes the field read-only.
		assertNull(((EditText) activity.findViewById(R.id.showPrice)).getKeyListener());
		assertEquals(View.GONE, activity.findViewById(R.id.editAdBtn).getVisibility());
	}

	@Test
	public void myAdsOpenForEditingAndTheEditIsStored() throws Exception {
		MainActivity activity = start();
		prefs(activity).edit().putString("id", "1").commit();
		openMyAd(activity, 0, "100");
		type(activity, R.id.showPrice, "150");
		click(activity, R.id.editAdBtn);
		waitFor(() -> shown(activity) instanceof CatAddsHome);
		// Reopening the same ad and expecting the new price shows that the edit reached the
		// backend.
		openMyAd(activity, 0, "150");
	}

	@Test
	public void leavingBeforeTheAnswerArrivesKeepsTheAppRunning() throws Exception {
		MainActivity activity = start();
		prefs(activity).edit().putString("id", "1").commit();
		GridView home = activity.findViewById(R.id.gvCategories);
		waitFor(() -> home.getAdapter() != null);
		// The category is opened and left at once, so its reply arrives after the fragment has
		// gone. The save on ad 2 is left the same way. The test passes if nothing crashes and the
		// edit still lands.
		tap(home, 1);
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.onBackPressed();
		openMyAd(activity, 1, "200");
		type(activity, R.id.showPrice, "250");
		click(activity, R.id.editAdBtn);
		activity.onBackPressed();
		openMyAd(activity, 1, "250");
	}

	@Test
	public void myAdsWithNoAccountSaysThereAreNone() throws Exception {
		MainActivity activity = start();
		openMyAds(activity);
		// With no stored id there is no user to ask for, and the screen must report that there are
		// no ads.
		waitFor(() -> toasted("No Ads available!!"));
	}
}
