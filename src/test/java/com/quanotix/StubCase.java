/*
 * Gives every test a stub HTTP server and helpers for driving Robolectric activities. Before each
 * test the server starts and DataHandler.DOMAIN is pointed at its URL, so the app's requests reach
 * it; after each test it is stopped. Replies arrive off the main thread, so until and settle
 * alternate sleeping with idling the main looper, which lets posted callbacks run. The other
 * helpers find views by text or type, collect visible texts, and read the latest toast, dialog and
 * started intent.
 */
package com.quanotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.StubServer;

/** Runs each test against a fresh stub server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubCase {
	/**
	 * Replaced before every test by startServer.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		// DOMAIN is static, so it must be set before any screen builds a request; a screen opened
		// earlier would send its requests elsewhere.
		DataHandler.DOMAIN = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (at most 5 s). */
	protected static void until(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms sleep make the 5 s limit. The condition is checked right after each
		// idle, so one that already holds costs no sleep, and a null result counts as false.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	/** Lets pending replies arrive and be handled. */
	protected static void settle() throws Exception {
		// Unlike until, this has no condition and always takes about one second: 50 rounds of 20
		// ms, each followed by an idle.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in through the stub's opt 1 and keeps the user as LoginActivity does. */
	protected User login(String name, String password) throws Exception {
		// Builds the same request the app sends for opt 1. The password is encrypted with
		// DataHandler.encrypt3DES and URL-encoded, so characters not allowed in a query string
		// survive.
		String url = DataHandler.DOMAIN + "/app/services?OPT=1&name=" + name + "&pwd="
				+ java.net.URLEncoder.encode(DataHandler.encrypt3DES(password), "UTF-8");
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes Scanner return the whole stream as one token.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		User user = JSON.parseObject(reply, User.class);
		// The reply goes both to the application and to the user_info preference, so screens that
		// read either one see the user. commit writes it before returning.
		BaseApplication.getInstance().setUser(user);
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.edit().putString("user_info", reply).commit();
		return user;
	}

	/**
	 * Runs the activity through create, start and resume. The intent may be null for screens that
	 * need no extras.
	 */
	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the latest dialog while it shows, else "". */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	/** The first view in the tree that shows exactly this text. */
	protected static View withText(View v, String text) {
		// Searches depth-first, checking the parent before its children, and returns null when
		// nothing matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = withText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** The first view in the tree of this type. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Takes the next intent the activity tried to start. Each call consumes one, so a second call
	 * returns the following intent or null.
	 */
	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Every text that is shown in the view tree, one after another. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Invisible and gone views are skipped along with their whole subtree, and empty TextViews
		// add nothing. Each text ends in a newline, so texts A and B give "A\nB\n".
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
