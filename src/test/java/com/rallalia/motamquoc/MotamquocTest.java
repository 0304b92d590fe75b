/*
 * Robolectric tests for the game activity and its exit, ad, link and pull-notification helpers,
 * run against a local HTTP server that answers every path with body. setUp points both fetch URLs
 * at that server and clears shared static state. Helpers wait for the threads an action starts,
 * call private static methods by reflection, and then drain the main looper, so assertions see
 * finished background and UI work. Swapping reply for a one-count latch stalls the server, so a
 * test can check that the main thread is not held up before releasing it.
 */
package com.rallalia.motamquoc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import dt.util.gameout.DialogExit;
import dt.util.gameout.LoadExit;
import dt.util.gamepu.Constants;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MotamquocTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String body = "1@5#Play more#http://more.test/game";
	/**
	 * A zero-count latch lets the handler reply at once. A test swaps in a one-count latch to hold
	 * the reply until countDown. The field is volatile because the server thread reads it.
	 */
	private volatile CountDownLatch reply = new CountDownLatch(0);

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				// The wait is capped at five seconds, so a latch never counted down cannot stall
				// the server forever; an interrupt just replies early.
				reply.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// A length of 0 selects chunked encoding, so the body size need not be known up front.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		server.start();
		Constants.URL_EXIT = Constants.URL_PULL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// These statics can carry over from an earlier test in the same JVM, so each test starts
		// with them cleared.
		LoadExit.IsCheck = LoadExit.ispa = motamquoc.isstartapp = false;
		LoadExit.MessExit = LoadExit.LinkExit = null;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private motamquoc start() throws Exception {
		// Threads alive before the build are recorded, so only threads the activity starts are
		// waited on.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		motamquoc a = Robolectric.buildActivity(motamquoc.class).setup().get();
		joinNew(before);
		return a;
	}

	// the exit config and the pull messages are fetched off the main thread: wait for those threads
	private static void joinNew(Set<Thread> before) throws InterruptedException {
		// Each join is capped at ten seconds, so a stuck thread slows the test instead of hanging
		// it. Daemon threads are not waited on.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && !t.isDaemon())
				t.join(10000);
	}

	private void regExit() throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		LoadExit.regExit(app);
		joinNew(before);
	}

	/**
	 * Only static no-argument methods work here, since invoke receives null. The looper is drained
	 * so work posted to the UI thread has run.
	 */
	private static void call(String name) throws Exception {
		java.lang.reflect.Method m = motamquoc.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void noNetwork() {
		// With no active network info, UtilTools.isNetworkAvailable returns false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void startSetsTheGameViewAndFetchesTheExitConfig() throws Exception {
		motamquoc a = start();
		ViewGroup content = a.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(a, motamquoc.act);
		assertSame(a, motamquoc.context);
		assertTrue(motamquoc.isstartapp);
		assertEquals("Play more", LoadExit.MessExit);
		assertEquals("http://more.test/game", LoadExit.LinkExit);
	}

	@Test
	public void exitConfigIsFetchedOnceWithANetworkElseFromTheBuiltInList() throws Exception {
		// Four phases follow, each undoing what the last one set: a config that yields no message,
		// a stalled fetch followed by a repeat that must keep the first result, a dead server
		// falling back to a built-in message, and no network at all.
		body = "1@778#Hidden#http://hidden.test";
		regExit();
		assertTrue(motamquoc.isstartapp);
		assertNull(LoadExit.MessExit);

		body = "0@5#Once#http://once.test";
		// The held reply means MessExit is still null when regExit returns, which shows the fetch
		// runs off the caller's thread.
		reply = new CountDownLatch(1);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		LoadExit.regExit(app);
		assertNull(LoadExit.MessExit); // a stalled server does not hold up the main thread
		reply.countDown();
		joinNew(before);
		// IsCheck is left set, so this second fetch must not replace Once.
		body = "0@6#Twice#http://twice.test";
		regExit();
		assertEquals("Once", LoadExit.MessExit);

		// Clearing IsCheck allows another fetch; stopping the server makes that fetch fail.
		LoadExit.IsCheck = motamquoc.isstartapp = false;
		server.stop(0);
		regExit();
		assertFalse(motamquoc.isstartapp);
		assertTrue(LoadExit.MessExit.startsWith("Download game "));
		assertTrue(LoadExit.LinkExit.startsWith("market://details?id="));

		LoadExit.IsCheck = false;
		LoadExit.MessExit = null;
		noNetwork();
		regExit();
		assertNull(LoadExit.MessExit);
	}

	private AlertDialog exitDialog(String title) {
		// The expected title depends on whether MessExit is set.
		motamquoc.addExit();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle());
		return d;
	}

	private static void click(AlertDialog d, int which) {
		// Idling after the click runs any work the button listener posted.
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogFinishesAsItsMessageSays() throws Exception {
		motamquoc a = start();
		LoadExit.MessExit = null;
		click(exitDialog("Exit game"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		click(exitDialog("Exit game"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// A new activity is needed because the previous one is already finishing.
		a = start();
		click(exitDialog("Download game"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		a = start();
		click(exitDialog("Download game"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals("http://more.test/game", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerGoesBottomThenTopAndOffOnlyWithAds() throws Exception {
		motamquoc a = start();
		// With isstartapp false, addAds must leave the game view as the only child.
		motamquoc.isstartapp = false;
		call("addAds");
		ViewGroup content = a.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());

		motamquoc.isstartapp = true;
		call("addAds");
		// The banner sits in a container added as the second content child, and its layout rules
		// live there.
		AdView ad = (AdView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		call("addAds2");
		rules = ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// addAds2 moves the banner within the same container instead of adding another.
		assertSame(content.getChildAt(1), ad.getParent());
		call("removeAds");
		assertNull(ad.getParent());
	}

	@Test
	public void interstitialShowsOnlyWithAds() throws Exception {
		start();
		motamquoc.mInterstitialAd = null;
		motamquoc.isstartapp = true;
		// With mInterstitialAd cleared, this call must cope with no ad and not throw.
		call("showInterstitialAd"); // none made yet
		motamquoc.isstartapp = false;
		call("addInterstitialAd");
		// The stub ad loads at once, so only isstartapp can keep it from showing.
		call("showInterstitialAd");
		assertNull(ShadowDialog.getLatestDialog());
		motamquoc.isstartapp = true;
		call("showInterstitialAd");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void openAllLinks() {
		motamquoc.postRa();
		motamquoc.starGame();
		motamquoc.postMessageToFB();
		motamquoc.postPa();
	}

	@Test
	public void linksOpenOnlyWithANetwork() throws Exception {
		motamquoc a = start();
		openAllLinks();
		// getNextStartedActivity pops intents in start order, so the links are checked in the
		// order openAllLinks calls them.
		for (String link : new String[] { "market://details?id=com.rallalia.motamquoc",
				"fb://page/000000000000000", "http://ext.game.example", "http://home.game.example" })
			assertEquals(link, shadowOf(a).getNextStartedActivity().getDataString());

		Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://www.facebook.com/examplegamepage"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
		shadowOf(app).checkActivities(true);
		motamquoc.postMessageToFB();
		assertEquals(browser.getData(), shadowOf(a).getNextStartedActivity().getData());

		noNetwork();
		openAllLinks();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void cancelFromTheGameFinishesUnlessPa() throws Exception {
		motamquoc a = start();
		// With ispa true, LoadExit.CancelClick must not finish the activity, but
		// DialogExit.CancelClick does.
		LoadExit.ispa = true;
		LoadExit.CancelClick();
		assertFalse(a.isFinishing());
		DialogExit.CancelClick();
		assertTrue(a.isFinishing());

		a = start();
		LoadExit.ispa = false;
		LoadExit.CancelClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pullAlarmPostsTheServedMessage() throws Exception {
		start();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Expects a first delay and an interval of 7200 seconds each: 7200 × 1000 = 7,200,000 ms.
		// The one-second tolerance absorbs clock movement during startup.
		assertEquals(7200000L, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
		assertEquals(7200000L, alarm.getIntervalMs());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// RegPull needs only title#link, with no prefix part.
		body = "New level out#http://news.test/level";
		reply = new CountDownLatch(1);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Sending the alarm's PendingIntent delivers the broadcast to RegPull, and idle runs
		// onReceive on the main looper.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).getAllNotifications().size()); // a stalled server does not hold up the main thread
		reply.countDown();
		joinNew(before);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("New level out", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("http://news.test/level", shadowOf(n.contentIntent).getSavedIntent().getDataString());

		nm.cancelAll();
		// An empty body splits into a single part, so RegPull posts nothing.
		body = "";
		before = Thread.getAllStackTraces().keySet();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		joinNew(before);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
