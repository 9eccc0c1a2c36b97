/*
 * Every helper is static, and the only shared state is the backend process. Waits go through
 * waitFor, which runs the paused main looper's queued work and also gives the network threads real
 * time, so Volley replies get delivered.
 */
package com.selbevel.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// Shared by the tests and the launcher: starts the backend stand-in from stubs/ in its own process
// (unless one listens already), starts MainActivity under Robolectric, and idles the main looper
// until an answer shows.
public class AppRunner {

	/**
	 * Any process already answering on loopback port 443 is reused. A backend started once
	 * therefore serves every later test in the run, and its in-memory data carries over between
	 * tests.
	 */
	static MainActivity start() throws Exception {
		if (!listening()) {
			Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Backend.java")
					.redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
			// The hook kills the backend when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
			// This polls every 100 ms up to 300 times, about 30 s. It fails early if the process
			// has already exited; the process output is in target/backend.log.
			for (int i = 0; !listening(); i++) {
				if (i == 300 || !backend.isAlive())
					throw new IllegalStateException("the backend stand-in did not start");
				Thread.sleep(100);
			}
		}
		// Robolectric creates no manifest <provider>
		Robolectric.setupContentProvider(PicassoProvider.class);
		// setup() runs create, start and resume, so onCreate's transaction to CatAddsHome has
		// already been issued.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static boolean listening() {
		// A plain TCP connect is enough to count as listening; the TLS side is not checked.
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each round advances the main looper by 50 ms, checks the condition, then sleeps 50 ms of
	 * real time. 300 rounds give the 15 s named in the error.
	 */
	static void waitFor(BooleanSupplier shown) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (shown.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("nothing showed in 15 s");
	}

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void tap(GridView grid, int position) {
		// The cell passed is a fresh one from the adapter, not a grid child, and the position also
		// serves as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	static void choose(MainActivity activity, int item) throws InterruptedException {
		Fragment before = shown(activity);
		shadowOf(activity).clickMenuItem(item);
		// Instances are compared, so reopening the same screen also counts, since the menu always
		// puts in a new fragment.
		waitFor(() -> shown(activity) != before);
	}

	static boolean toasted(String text) {
		// Only the latest toast is compared; earlier ones are not seen.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static SharedPreferences prefs(Activity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}
}
