/*
 * Single activity that hosts every screen in R.id.container. It shows CatAddsHome on a fresh start
 * and adds two action-bar items. Those items swap in the user's ads, the profile editor or the
 * login screen, each pushed on the back stack.
 */
package com.selbevel.application;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class MainActivity extends AppCompatActivity {

	/**
	 * These are the menu item ids; the tests choose items by these values.
	 */
	static final int MY_ADS = 1, MY_ACCOUNT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After recreation the fragment manager restores the shown fragment itself, so replacing
		// it here would drop the restored screen.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new CatAddsHome()).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MY_ADS, 0, "My Ads").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, MY_ACCOUNT, 0, "My Account").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment fragment;
		// Any item other than MY_ADS counts as My Account. A stored "id" preference marks a
		// logged-in session and picks the profile editor over login.
		if (item.getItemId() == MY_ADS) {
			// category "000" lists the logged-in user's own ads, which open for editing
			fragment = new MyAddsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("categoryId", "000");
			bundle.putString("editOrshowAdd", "editAdd");
			fragment.setArguments(bundle);
		}
		else if (PreferenceManager.getDefaultSharedPreferences(this).contains("id"))
			fragment = new EditProfileFragment();
		else
			fragment = new LoginFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).addToBackStack(null).commit();
		return true;
	}
}
