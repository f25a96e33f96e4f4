/*
 * Checks the two launch outcomes. With no stored login the app ends on a visible
 * LogInActivity_first. With a remembered stub account it reaches NewMainActivity, and the login
 * screen never appears in the names list.
 */
package com.cydetra.globalfriend_new;

import static org.junit.Assert.assertTrue;

import com.cydetra.globalfriend_new.intro.LogInActivity_first;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;

import org.junit.Test;

import server.StubServer;

/** The launch goes to login without a known AuthKey, to the main screen with one. */
public class StartTest extends AppTestBase {

	@Test
	public void launchWithoutStoredKeyEndsOnLogin() {
		launch();
		LogInActivity_first login = waitFor(LogInActivity_first.class);
		assertTrue(login.getWindow().getDecorView().isShown());
	}

	@Test
	public void launchWithKnownKeyEndsOnMain() {
		StubServer.User u = addUser("a1@example.com", "pw1234", "Ann");
		rememberLogin(u);
		launch();
		waitFor(NewMainActivity.class);
		assertTrue(names(), !names().contains("LogInActivity_first"));
	}
}
