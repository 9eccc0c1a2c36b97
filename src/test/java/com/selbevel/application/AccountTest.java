/*
 * Robolectric tests of the account flows: login, the answer to the permission request, sign-up,
 * profile update and logout. Each test starts MainActivity against the local backend that
 * AppRunner launches and drives the screens through AppRunner's helpers. It waits for a toast or a
 * fragment change, then checks the default shared preferences, which hold the session.
 */
package com.selbevel.application;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.selbevel.application.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The ids belong to the login layout, so the login screen must already be showing.
	 */
	static void logIn(MainActivity activity, String email, String password) {
		type(activity, R.id.eml, email);
		type(activity, R.id.pas, password);
		click(activity, R.id.button2);
	}

	@Test
	public void logInStoresTheAccountOnlyForTheRightPair() throws Exception {
		MainActivity activity = start();
		choose(activity, MainActivity.MY_ACCOUNT);
		logIn(activity, "amina@example.com", "wrong");
		// The waitFor comes first, so the check runs only after the reply has been handled.
		waitFor(() -> toasted("Wrong Email or password"));
		assertFalse(prefs(activity).contains("id"));
		logIn(activity, "amina@example.com", "amina123");
		waitFor(() -> shown(activity) instanceof CatAddsHome);
		assertEquals("1", prefs(activity).getString("id", null));
		assertEquals("Amina", prefs(activity).getString("name", null));
		assertEquals("amina@example.com", prefs(activity).getString("email", null));
		// The session keeps the account's id, name and email, but never the password.
		assertFalse(prefs(activity).contains("password"));
	}

	@Test
	public void theLocationPermissionAnswerReachesTheLoginScreen() throws Exception {
		MainActivity activity = start();
		// Both answers run on one activity. Each round opens My Account again before answering the
		// last permission request.
		for (int answer : new int[] {PERMISSION_GRANTED, PERMISSION_DENIED}) {
			choose(activity, MainActivity.MY_ACCOUNT);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
			waitFor(() -> toasted(answer == PERMISSION_GRANTED ? "Permission granted now you can read the storage"
					: "Oops you just denied the permission"));
		}
	}

	@Test
	public void signUpNeedsEveryFieldAndTheNewAccountLogsIn() throws Exception {
		MainActivity activity = start();
		choose(activity, MainActivity.MY_ACCOUNT);
		click(activity, R.id.signtext);
		waitFor(() -> shown(activity) instanceof SignUpFragment);
		// The backend keeps accounts in memory for as long as its process lives, and AppRunner
		// reuses a running process. The nanoTime part therefore keeps the address new on every
		// run.
		String email = "nadia" + System.nanoTime() + "@example.com";
		type(activity, R.id.signName, "Nadia");
		type(activity, R.id.signEmail, email);
		type(activity, R.id.signPassword, "nadia123");
		click(activity, R.id.signUpBtn);
		// The phone is left empty on purpose: the backend refuses, and the screen must stay on
		// sign-up.
		waitFor(() -> toasted("Please fill in every field"));
		assertTrue(shown(activity) instanceof SignUpFragment);
		type(activity, R.id.signPhone, "0300 3333333");
		click(activity, R.id.signUpBtn);
		waitFor(() -> shown(activity) instanceof LoginFragment);
		logIn(activity, email, "nadia123");
		waitFor(() -> "Nadia".equals(prefs(activity).getString("name", null)));
	}

	@Test
	public void profileUpdateNeedsTheOldPasswordAndEndsTheSession() throws Exception {
		MainActivity activity = start();
		SharedPreferences sp = prefs(activity);
		// The session of the second seeded account is written directly, skipping the login screen.
		sp.edit().putString("id", "2").putString("name", "Bilal").putString("email", "bilal@example.com").commit();
		choose(activity, MainActivity.MY_ACCOUNT);
		assertEquals("Bilal", text(activity, R.id.username));
		assertEquals("bilal@example.com", text(activity, R.id.emailEt));
		type(activity, R.id.passEt, "wrong");
		type(activity, R.id.newpassEt, "bilal456");
		click(activity, R.id.Update);
		waitFor(() -> toasted("Old password is wrong"));
		// A wrong old password must keep the session.
		assertEquals("2", sp.getString("id", null));
		type(activity, R.id.passEt, "bilal123");
		click(activity, R.id.Update);
		waitFor(() -> shown(activity) instanceof CatAddsHome);
		// A successful update opens the home and clears the session. The login with the new
		// password then shows that the backend stored it.
		assertFalse(sp.contains("id"));
		choose(activity, MainActivity.MY_ACCOUNT);
		logIn(activity, "bilal@example.com", "bilal456");
		waitFor(() -> "2".equals(sp.getString("id", null)));
	}

	@Test
	public void logoutEndsTheSessionAndOpensTheHome() throws Exception {
		MainActivity activity = start();
		prefs(activity).edit().putString("id", "1").commit();
		choose(activity, MainActivity.MY_ACCOUNT);
		click(activity, R.id.logoutbtn);
		waitFor(() -> shown(activity) instanceof CatAddsHome);
		// Logout must clear every preference, not just the id.
		assertTrue(prefs(activity).getAll().isEmpty());
	}
}
