/*
 * Drives push handling through the app under Robolectric: a JPush registration broadcast, opened
 * and received JPush pushes, an FCM message handed straight to the messaging service, the popup
 * shown while the screen is off, and several screens the host starts by intent. Most tests first
 * call loggedIn, which seeds an account, stores its login, launches and waits for the main screen.
 * Pushes are then faked with jpush, which builds the extra JSON that carries a type and a seq.
 * Routing depends on static state in NewMainActivity and Const, so the @Before step resets it for
 * each test.
 */
package com.cydetra.globalfriend_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import Dialog.DeadAppDialog;
import cn.jpush.android.api.JPushInterface;

import com.cydetra.globalfriend_new.activity.MobileCertificationActivity;
import com.cydetra.globalfriend_new.activity.Notice_privacy;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.menu.Help_Notice;
import com.cydetra.globalfriend_new.activity.menu.Propose_ProfileLocation_history_new;
import com.cydetra.globalfriend_new.fcm.FirebaseInstanceIDService;
import com.cydetra.globalfriend_new.intro.JoinActivity_first;
import com.cydetra.globalfriend_new.intro.JoinActivity_zeroth_agreement;
import com.cydetra.globalfriend_new.intro.PrivatyActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.AccountApi;
import server.StubServer.User;

/** Push jobs: JPush and FCM pushes, the push popup, and the screens the host opens. */
public class PushJobsTest extends AppTestBase {

	/**
	 * Runs before each test; routing differs depending on whether a main screen instance exists,
	 * so starting each test with none keeps the routing checks predictable.
	 */
	@Before
	public void noMainScreenYet() {
		// Statics outlive a test in the shared sandbox: no main screen and no pending push yet.
		NewMainActivity.instance = null;
		Const.pushType = "";
	}

	/**
	 * Seeds one account and remembers its login, so the launch goes to the main screen rather than
	 * the login screen. Blocks until NewMainActivity is up and returns the user, so tests can read
	 * its seq and pushKey.
	 */
	private User loggedIn() {
		User me = addUser("me@example.com", "pw", "Me");
		rememberLogin(me);
		launch();
		waitFor(NewMainActivity.class);
		return me;
	}

	/** The JPush client's broadcast for a push whose extra names type T and seq R. */
	private void jpush(String action, String type, String seq, String alert) {
		// The extra is JSON built by concatenation: type "L" and seq "7" give {"T":"L","R":"7"}.
		// type and seq are spliced in unescaped, so they must not contain quotes or backslashes.
		app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_ALERT, alert)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"T\":\"" + type + "\",\"R\":\"" + seq + "\"}"));
		// Gives the app time to handle the broadcast before the caller checks the outcome.
		settle(100);
	}

	/** The registration id reaches the server; an opened notification opens its page. */
	@Test
	public void jpushRegistrationIsSentAndAnOpenedPushOpensTheProfile() {
		User me = loggedIn();
		User other = addUser("ann@example.com", "pw", "Ann");
		// The registration id broadcast carries the device id the app is expected to send to the
		// server. The wait polls the stub user's pushKey until that upload has arrived.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "jp-reg-1"));
		waitUntil("push key on the server", () -> "jp-reg-1".equals(me.pushKey));
		// Push type "L" with Ann's seq should open her profile. The assertion checks that her seq
		// reaches the profile screen as the BOWN_SEQ extra.
		jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "L", other.seq, "Ann wrote a story");
		ProfileInfoNew profile = waitFor(ProfileInfoNew.class);
		assertEquals(other.seq, profile.getIntent().getStringExtra("BOWN_SEQ"));
	}

	/** An FCM message posts a notification whose tap routes through NotificationMessage. */
	@Test
	public void fcmMessageNotificationOpensTheNotices() throws Exception {
		loggedIn();
		// setupService creates the service, so onMessageReceived can be called directly without
		// Firebase delivering anything.
		FirebaseInstanceIDService fcm = Robolectric.setupService(FirebaseInstanceIDService.class);
		// The pushmsg value is a type and a text joined by '^'. Only the part after '^' is
		// expected as the notification's content text.
		fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("pushmsg", "G^A new notice")));
		settle(100);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under NotificationMessage.notificationId, so the service
		// must post it with that id for this lookup to succeed.
		Notification n = shadowOf(nm).getNotification(NotificationMessage.notificationId);
		assertEquals("A new notice", shadowOf(n).getContentText().toString());
		// Sending the content intent simulates a tap. The names() check requires
		// NotificationMessage to be started immediately before Help_Notice, not to be bypassed.
		n.contentIntent.send();
		waitFor(Help_Notice.class);
		assertTrue(names(), names().contains("NotificationMessage Help_Notice"));
	}

	/** With the screen off a push shows the popup; "Show" opens its page. */
	@Test
	public void pushPopupShowsTheMessageAndOpensTheMailbox() {
		loggedIn();
		// Marking the device non-interactive is what this test relies on to get the
		// PushDialogActivity popup, rather than only a notification.
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		// Type "P" is sent with an empty seq; the popup is expected to show the alert text
		// unchanged.
		jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "P", "", "Bob sent you a penpal request");
		waitFor(PushDialogActivity.class);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bob sent you a penpal request", shadowOf(popup).getMessage().toString());
		// Per the test's description, the negative button is "Show", and it must lead to
		// Propose_ProfileLocation_history_new.
		popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(Propose_ProfileLocation_history_new.class);
	}

	/** Phone certification sends an SMS code and closes once the typed code matches. */
	@Test
	public void phoneCertificationConfirmsTheSmsCode() {
		MobileCertificationActivity cert = start(MobileCertificationActivity.class,
				new Intent(app(), MobileCertificationActivity.class));
		// Opening certification first brings up Notice_privacy, and its btn_noti must be clicked
		// before the phone field is used.
		click(waitFor(Notice_privacy.class), R.id.btn_noti);
		((EditText) cert.findViewById(R.id.edit_phone)).setText("01012345678");
		click(cert, R.id.lay_callAuth);
		// Waits for the exact toast the screen shows once the code is sent. The code is then read
		// from the stub's smsCodes map for that phone number, so the typed code is the one the
		// stub issued.
		waitUntil("code sent", () -> "인증번호가 전송 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) cert.findViewById(R.id.edit_authNm)).setText(AccountApi.of(server).smsCodes.get("01012345678"));
		click(cert, R.id.layCommitSMS);
		waitUntil("certified", cert::isFinishing);
		// The default of true makes this check fail unless the screen explicitly wrote false to
		// isSMSPopup after certifying.
		assertFalse(app().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getBoolean("isSMSPopup", true));
	}

	/** The other screens the host opens do their work. */
	@Test
	public void hostScreensDoTheirWork() {
		RatePopupActivity rate = start(RatePopupActivity.class, new Intent(app(), RatePopupActivity.class));
		// Choosing "later" is expected to raise RATE_INFO's COUNT from the default 0 to 1.
		click(rate, R.id.rat_later);
		assertEquals(1, app().getSharedPreferences("RATE_INFO", Context.MODE_PRIVATE).getInt("COUNT", 0));

		// server.page serves the HTML and returns its URL. The URL is passed as CONTENT, and the
		// web view's last loaded URL must equal it exactly.
		String url = server.page("privacy.html", "<h2>Privacy Policy</h2>");
		PrivatyActivity privacy = start(PrivatyActivity.class, new Intent(app(), PrivatyActivity.class).putExtra("CONTENT", url));
		assertEquals(url, shadowOf((WebView) privacy.findViewById(R.id.web_Tab1)).getLastLoadedUrl());

		// With "no_url", the dialog's button reads Exit, closes the dialog and starts nothing.
		// With a real URL it reads Download and starts an activity whose data is that URL.
		DeadAppDialog exit = new DeadAppDialog(privacy, "no_url");
		exit.show();
		assertEquals(privacy.getString(R.string.app_dead_info_text), ((TextView) exit.findViewById(R.id.download_link_info)).getText().toString());
		assertEquals("Exit", ((TextView) exit.findViewById(R.id.go_to_download_link)).getText().toString());
		exit.findViewById(R.id.go_to_download_link).performClick();
		assertFalse(exit.isShowing());
		assertNull(shadowOf(privacy).getNextStartedActivity());
		DeadAppDialog download = new DeadAppDialog(privacy, "http://example.com/app.apk");
		download.show();
		assertEquals("Download", ((TextView) download.findViewById(R.id.go_to_download_link)).getText().toString());
		download.findViewById(R.id.go_to_download_link).performClick();
		assertFalse(download.isShowing());
		assertEquals("http://example.com/app.apk", shadowOf(privacy).getNextStartedActivity().getDataString());

		JoinActivity_zeroth_agreement agree = start(JoinActivity_zeroth_agreement.class, new Intent(app(), JoinActivity_zeroth_agreement.class));
		WebView p = agree.findViewById(R.id.join_1_agreement_personalinfo_webview);
		// Waits for the personal-info page only. Pressing OK before either box is ticked must
		// raise an alert instead of moving on.
		waitUntil("both pages", () -> shadowOf(p).getLastLoadedUrl() != null);
		click(agree, R.id.btn_layout_agreement_OK);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Ticking both agreement boxes and pressing OK again leads to JoinActivity_first.
		click(agree, R.id.id_agreement_check_first);
		click(agree, R.id.id_agreement_check_second);
		click(agree, R.id.btn_layout_agreement_OK);
		waitFor(JoinActivity_first.class);
	}

	// Routing rules.

	@Test
	public void pushOpenedWithoutMainScreenSignsInFirstThenRoutes() {
		User me = addUser("me@example.com", "pw", "Me");
		rememberLogin(me);
		// A stored gcmMSG is the pending push that NotificationMessage routes; here it is type G
		// with text "Notice".
		app().getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("gcmMSG", "G^Notice").commit();
		start(NotificationMessage.class, new Intent(app(), NotificationMessage.class));
		waitFor(Help_Notice.class);
		// With no NewMainActivity instance, the route must pass through SplashActivity and
		// NewMainActivity first and only then reach Help_Notice.
		assertTrue(names(), names().startsWith("NotificationMessage SplashActivity NewMainActivity"));
		// Once the pending push has been routed, pushType is back to empty.
		assertEquals("", Const.pushType);
	}

	@Test
	public void chatPushIsDroppedWhenChatPushIsOff() {
		loggedIn();
		app().getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("chat", "N").commit();
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		// A chat push, type "C" with seq "12", arrives while the chat preference is "N" and the
		// screen is off.
		jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "C", "12", "hello");
		settle(500);
		// Drains every recorded activity start; none of them may be the popup.
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			assertFalse(String.valueOf(next.getComponent()).contains("PushDialogActivity"));
		// The push is still stored as type, seq, '^', alert, giving "C12^hello", even though no
		// popup appears.
		assertEquals("C12^hello", app().getSharedPreferences("preference", Context.MODE_PRIVATE).getString("gcmMSG", ""));
	}
}
