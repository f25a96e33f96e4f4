package com.cydetra.globalfriend_new;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetra.globalfriend_new.main_2.NewMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The host's part for the tests: a fresh backend stand-in per test, reached through the JVM's http
 * proxy setting, and the app driven from its launcher activity the way Android would: activities the
 * app starts are created in turn, main-thread messages run while background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	/** The member main() signs in as. */
	protected StubServer.User me;
	/** Every activity the app has started so far, in order. */
	protected final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new StubServer(Files.createTempDirectory("stubfiles").toFile()).start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		for (ActivityController<? extends Activity> c : started) {
			try {
				if (!c.get().isDestroyed()) c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		server.close();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A member the server knows, with an AuthKey. */
	protected StubServer.User addUser(String email, String password, String nick) {
		StubServer.User u = new StubServer.User();
		u.seq = String.valueOf(server.nextSeq());
		u.email = email;
		u.signId = email;
		u.password = password;
		u.nick = nick;
		u.authKey = "AK" + u.seq;
		u.sex = "M";
		u.age = "1990";
		u.country = "kor";
		u.lang = "ko";
		u.wantLang = "en";
		server.users.put(u.seq, u);
		return u;
	}

	/** Another member acting through the backend, as their own app would. */
	protected JSONObject as(StubServer.User u, String endpoint, String... kv) {
		try {
			StubServer.Call c = new StubServer.Call();
			c.name = endpoint;
			c.p.put("USERSEQ", u.seq);
			for (int i = 0; i < kv.length; i += 2) c.p.put(kv[i], kv[i + 1]);
			return server.endpoints.get(endpoint).handle(c);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Stores the user's AuthKey as a past login left it, so the next launch signs in with it. */
	protected void rememberLogin(StubServer.User u) {
		app().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
				.putString("AuthKey", u.authKey).commit();
	}

	/** Signs me in (not a first run) and returns the main screen once it has loaded. */
	protected NewMainActivity main() {
		app().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit().putBoolean("isVirgin", false).commit();
		rememberLogin(me);
		launch();
		NewMainActivity m = waitFor(NewMainActivity.class);
		settle(300);
		return m;
	}

	/** Starts the app from the manifest's launcher activity. */
	protected SplashActivity launch() {
		return start(SplashActivity.class, new Intent(app(), SplashActivity.class));
	}

	/** Creates and shows an activity for an intent, as the host does. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	/**
	 * Runs the app until it starts an activity of the given class (creating each activity it starts
	 * on the way) and returns it; fails after the timeout.
	 */
	protected <T extends Activity> T waitFor(Class<T> cls) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T found = startPending(cls);
			if (found != null) return found;
			settle(100);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " was started; started: " + names());
	}

	/** Runs the app until the condition holds (main-thread work and background replies alike). */
	protected void waitUntil(String what, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			settle(100);
		}
	}

	/** Lets background threads run and the main looper advance by the given time. */
	protected void settle(long ms) {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T startPending(Class<T> cls) {
		T found = null;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) continue;
			try {
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				Activity a = start(c, next);
				if (cls.isInstance(a)) found = (T) a;
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return found;
	}

	protected String names() {
		StringBuilder b = new StringBuilder();
		for (ActivityController<? extends Activity> c : started) b.append(c.get().getClass().getSimpleName()).append(' ');
		return b.toString();
	}

	/** The texts a person sees on the activity's window. */
	protected static String screenText(Activity a) {
		StringBuilder b = new StringBuilder();
		collect(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
		}
	}

	/** Clicks a view of the activity by id, as a tap would. */
	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) throw new AssertionError("no view " + id + " on " + a.getClass().getSimpleName());
		v.performClick();
	}

	protected static File tempFile(String name) {
		return new File(System.getProperty("java.io.tmpdir"), name);
	}
}
