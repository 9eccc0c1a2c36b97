/*
 * Checks that the app starts on the category home below a visible action bar. It also checks that
 * the home lists the three seeded categories and that a tap opens that category's ads.
 */
package com.selbevel.application;

import static com.selbevel.application.AppRunner.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheHomeUnderTheActionBar() throws Exception {
		MainActivity activity = start();
		assertTrue(shown(activity) instanceof CatAddsHome);
		assertTrue(activity.getSupportActionBar().isShowing());
		int[] content = new int[2];
		activity.findViewById(R.id.container).getLocationInWindow(content);
		int bar = activity.getSupportActionBar().getHeight();
		// The container's top, in window coordinates, must sit at or below the bar's height, so
		// the content is not drawn under the bar.
		assertTrue(bar > 0 && content[1] >= bar);
	}

	@Test
	public void homeShowsTheCategoriesAndATapOpensTheirAds() throws Exception {
		MainActivity activity = start();
		GridView grid = activity.findViewById(R.id.gvCategories);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getCount());
		View phones = grid.getAdapter().getView(1, null, grid);
		assertEquals("Phones", text(phones, R.id.description));
		tap(grid, 1);
		waitFor(() -> shown(activity) instanceof MyAddsFragment);
		// Position 1 is the second category, which the backend seeds with id 2.
		assertEquals("2", shown(activity).getArguments().getString("categoryId"));
		GridView ads = activity.findViewById(R.id.MyaddsGrid);
		waitFor(() -> ads.getCount() == 3);
		// Category 2 holds ads 21 to 23, so the first cell is item 21. The backend title is "Item
		// 21", so the " ..." suffix is added on the app side.
		assertEquals("Item 21 ...", text(ads.getAdapter().getView(0, null, ads), R.id.addDesc));
	}
}
