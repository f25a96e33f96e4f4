/*
 * Robolectric tests that drive the account screens from a fresh launch, using the AppTestBase
 * helpers to start each activity the app asks for and to run the main looper. The navigation
 * helpers build on one another: toLogin launches and waits for the first login screen,
 * toEmailLogin and toSignUp tap through from there, and toSecondStep fills the first sign-up step,
 * picks a photo and waits for the second step. Each test first seeds the server (addUser,
 * AccountApi.of(server)) or the device settings, then acts, then checks the screen, the UserSeq
 * saved in the app's preferences, or the member record the server holds.
 */
package com.cydetra.globalfriend_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydetra.globalfriend_new.activity.GuidePageActivity;
import com.cydetra.globalfriend_new.activity.PopupForcedActivity;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.intro.FindPasswordActivity;
import com.cydetra.globalfriend_new.intro.JoinActivity_first;
import com.cydetra.globalfriend_new.intro.JoinActivity_first_agreement;
import com.cydetra.globalfriend_new.intro.JoinActivity_new_second;
import com.cydetra.globalfriend_new.intro.LogInActivity_first;
import com.cydetra.globalfriend_new.intro.LogInActivity_second;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.AccountApi;
import server.StubServer.User;

/** Account jobs: version check, email and SNS login, sign-up, agreements, password reset, guide. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Every navigation helper starts here, so each one begins with its own launch of the splash
	 * activity.
	 */
	private LogInActivity_first toLogin() {
		launch();
		return waitFor(LogInActivity_first.class);
	}

	private LogInActivity_second toEmailLogin() {
		// On this screen btnLoginOthers opens the email login; on LogInActivity_second the same id
		// is the submit button.
		click(toLogin(), R.id.btnLoginOthers);
		return waitFor(LogInActivity_second.class);
	}

	private JoinActivity_first toSignUp() {
		click(toLogin(), R.id.btnJoinOthers);
		return waitFor(JoinActivity_first.class);
	}

	/**
	 * Sets the text directly, with no key events; the field's text listeners still see the change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The empty default lets a test tell a login that stored this member's seq from one that only
	 * reached the main screen.
	 */
	private String savedUserSeq() {
		return app().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("UserSeq", "");
	}

	private static AlertDialog shownDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog can still return a dialog that was dismissed; the isShowing check
		// turns that into null, so callers tap again.
		return d != null && d.isShowing() ? d : null;
	}

	/** Opens the dialog a tap on the view shows, once its list has rows, and picks the row with this text. */
	private void pick(Activity a, int id, String row) {
		// Each pass taps the view only when no dialog is showing. A dialog whose list is still
		// empty is dismissed, so the next pass taps again and gets a dialog built from data loaded
		// since then. waitUntil gives up after 20 seconds.
		waitUntil("a list to pick " + row, () -> {
			AlertDialog d = shownDialog();
			if (d == null) click(a, id);
			d = shownDialog();
			if (d != null && d.getListView().getAdapter().getCount() > 0) return true;
			if (d != null) d.dismiss();
			return false;
		});
		// Not null here: the condition returns true only for a showing dialog with rows, and
		// waitUntil returns without running the looper again.
		AlertDialog d = shownDialog();
		ListAdapter list = d.getListView().getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItem(i);
			// Country rows are compared by getNAME() and all other items by String.valueOf, so
			// "1995" matches a year row; the comparison is exact and case-sensitive.
			String text = item instanceof ProfileInfoCountryData ? ((ProfileInfoCountryData) item).getNAME() : String.valueOf(item);
			if (text.equals(row)) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		// Reached when no row's text equals the wanted one exactly, e.g. "korea" against "Korea".
		throw new AssertionError("no row " + row);
	}

	/** Profile photo from the album, then the crop screen's result (the host's apps). */
	private void pickPhoto(JoinActivity_first join) throws Exception {
		// The album row's text comes from the app's own string resource, so the match follows the
		// locale the app shows.
		pick(join, R.id.id_my_main_image, app().getString(R.string.dialog_profilepic_album));
		File photo = tempFile("join-photo.jpg");
		writeJpeg(photo);
		// The first result goes straight to onActivityResult with request code 18 and the file's
		// URI; no picker activity runs.
		shadowOf(join).callOnActivityResult(18, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The JPEG is written at the activity's static SaveFilePath before result 19 is delivered,
		// so a file exists there when the activity handles that result, which carries an empty
		// Intent.
		writeJpeg(new File(JoinActivity_first.SaveFilePath));
		shadowOf(join).callOnActivityResult(19, Activity.RESULT_OK, new Intent());
	}

	/** The first step filled in with a photo and sent; the second step once it opens. */
	private JoinActivity_new_second toSecondStep(String name, String email) throws Exception {
		JoinActivity_first join = toSignUp();
		type(join, R.id.edtxt_join_firstname, name);
		type(join, R.id.edtxt_join_email, email);
		// Every sign-up through this helper uses "secret1", the password
		// signUpCreatesTheMemberAndOpensMain expects on the new member.
		type(join, R.id.edtxt_join_password, "secret1");
		pickPhoto(join);
		click(join, R.id.btn_join_next);
		// Returns once the second step has started, before its lists load; pick waits for those.
		return waitFor(JoinActivity_new_second.class);
	}

	private static void writeJpeg(File f) throws Exception {
		// Parent directories are created first, since the directory of SaveFilePath may not exist
		// yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 40x40 ARGB bitmap compressed at quality 90; try-with-resources closes the stream,
			// so the file is complete before a result that points at it is delivered.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** A K reply to the version check opens the forced-update popup with its update button. */
	@Test
	public void forcedUpdateOpensPopupWithUpdateButton() {
		// Set before launch so the splash screen's version check gets the "K" reply; the "Q" reply
		// in noticeReplyShowsMessageWithoutUpdateButton gives the same popup without the button.
		AccountApi.of(server).versionType = "K";
		AccountApi.of(server).versionMessage = "Version 2.0 is out.";
		launch();
		PopupForcedActivity popup = waitFor(PopupForcedActivity.class);
		assertTrue(screenText(popup).contains(popup.getString(R.string.msg_popup_forcedupdate)));
		assertTrue(screenText(popup).contains("Version 2.0 is out."));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.btncedUpdate).getVisibility());
		// names() is the failure message, listing every activity started so far, in order.
		assertFalse(names(), names().contains("LogInActivity_first"));
	}

	/** The empty email field offers the address joined on this device; its password opens the main screen. */
	@Test
	public void emailLoginWithOfferedAddressOpensMain() {
		// addUser gives the member an AuthKey but writes nothing to the app's preferences, so the
		// app starts signed out.
		User u = addUser("ann@example.com", "pw1234", "Ann");
		// Robolectric's Settings.Secure now answers ANDROID_ID with this value, and the member
		// record carries the same deviceId.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a3device");
		u.deviceId = "a3device";
		LogInActivity_first first = toLogin();
		click(first, R.id.btnLoginOthers);
		LogInActivity_second login = waitFor(LogInActivity_second.class);
		// pick taps the empty email field and chooses the offered address from the dialog that
		// opens.
		pick(login, R.id.edttxt_login_email, "ann@example.com");
		assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.edttxt_login_email)).getText().toString());
		type(login, R.id.edttxt_login_password, "pw1234");
		click(login, R.id.btnLoginOthers);
		waitFor(NewMainActivity.class);
		assertEquals(u.seq, savedUserSeq());
	}

	/** A member's Weibo / QQ / WeChat account signs in through the SNS sign-in. */
	@Test
	public void knownSnsAccountLogsIn() {
		// Writes the id under "id_QQ" in that preferences file before launch; the member joined on
		// the next line has the same id.
		app().getSharedPreferences("com.syverio.WNCSDK.standin", Context.MODE_PRIVATE).edit()
				.putString("id_QQ", "4242424242424242").commit();
		// Joining with type "Q" registers the account on the server, so the sign-in finds a member
		// instead of opening sign-up as in unknownSnsAccountOpensSignUpWithItsNickname.
		User u = AccountApi.of(server).join("Q", "4242424242424242", "qq@example.com", "", "QQfriend");
		click(toLogin(), R.id.btnLoginFacebook_2);
		waitFor(NewMainActivity.class);
		assertEquals(u.seq, savedUserSeq());
	}

	/** Sign-up in two steps ends on the main screen, and the server holds the new member. */
	@Test
	public void signUpCreatesTheMemberAndOpensMain() throws Exception {
		JoinActivity_new_second second = toSecondStep("Cathy", "cathy@example.com");
		// The gender row is found by the app's resource text; on the server it becomes "F".
		pick(second, R.id.spinner_join_2_gender, second.getString(R.string.penpal_female));
		pick(second, R.id.spinner_join_2_age, "1995");
		pick(second, R.id.spinner_join_2_country_from, "Korea");
		pick(second, R.id.spinner_join_2_language_interest, "English");
		click(second, R.id.btn_join_next_2);
		waitFor(NewMainActivity.class);
		User u = AccountApi.of(server).member("E", "cathy@example.com");
		assertEquals(u.seq, savedUserSeq());
		// The six fields are joined with "|" so one assertion reports them all; "Korea" is stored
		// as "kor", "English" as "en", and the password is the one toSecondStep typed.
		assertEquals("Cathy|secret1|F|1995|kor|en", u.nick + "|" + u.password + "|" + u.sex + "|" + u.age + "|" + u.country + "|" + u.wantLang);
	}

	/** The interest language the second step preselects is the one the new member gets. */
	@Test
	public void signUpKeepsThePreselectedLanguage() throws Exception {
		// Empties the static language list before the second step opens, so the step starts from
		// an empty list.
		Const.langArray.clear();
		JoinActivity_new_second second = toSecondStep("Dora", "dora@example.com");
		// No pick is made; the field keeps the value the step shows by itself, which must read
		// "English" before the form is sent.
		waitUntil("languages", () -> ((TextView) second.findViewById(R.id.spinner_join_2_language_interest)).getText().toString().equals("English"));
		click(second, R.id.btn_join_next_2);
		waitFor(NewMainActivity.class);
		assertEquals("en", AccountApi.of(server).member("E", "dora@example.com").wantLang);
	}

	/** The agreement link shows the terms and the privacy policy pages. */
	@Test
	public void agreementsShowTermsAndPrivacyPages() {
		click(toSignUp(), R.id.txtAgreePolicy);
		JoinActivity_first_agreement agreement = waitFor(JoinActivity_first_agreement.class);
		WebView terms = agreement.findViewById(R.id.join_1_agreement_agree_webview);
		WebView privacy = agreement.findViewById(R.id.join_1_agreement_personalinfo_webview);
		// Only the privacy view is waited for; the terms view's URL is then read without waiting.
		waitUntil("privacy page", () -> shadowOf(privacy).getLastLoadedUrl() != null);
		// URLs are checked by suffix, so the server's host and port do not matter.
		assertTrue(shadowOf(terms).getLastLoadedUrl().endsWith("/page/terms.html"));
		assertTrue(shadowOf(privacy).getLastLoadedUrl().endsWith("/page/privacy.html"));
		// The page text is checked in the server's pages map, since only the loaded URL is read
		// from the WebView.
		assertTrue(server.pages.get("terms.html").contains("Terms of Use"));
	}

	/** Find password mails a new password and says so. */
	@Test
	public void findPasswordIssuesANewPassword() {
		// addUser stores this same object in server.users, so u.password shows whatever the
		// server's endpoint set.
		User u = addUser("dan@example.com", "old-pw", "Dan");
		LogInActivity_second login = toEmailLogin();
		click(login, R.id.txtFindPassword);
		FindPasswordActivity find = waitFor(FindPasswordActivity.class);
		type(find, R.id.edttxt_email, "dan@example.com");
		click(find, R.id.btnConfirm);
		waitUntil("reply dialog", () -> shownDialog() != null);
		// The expected message is the resource text plus a trailing newline.
		assertEquals(find.getString(R.string.msg_password_changed) + "\n", shadowOf(shownDialog()).getMessage().toString());
		assertNotEquals("old-pw", u.password);
	}

	/** The main screen opens the guide until its last page's bar is tapped. */
	@Test
	public void firstRunGuideIsMarkedSeen() {
		// Only the AuthKey is stored and isVirgin is left unset, unlike in AppTestBase.main(), so
		// the launch takes the first-run path and opens the guide.
		rememberLogin(addUser("eve@example.com", "pw", "Eve"));
		launch();
		GuidePageActivity guide = waitFor(GuidePageActivity.class);
		View finish = guide.findViewById(R.id.layout_finish);
		assertEquals(View.GONE, finish.getVisibility());
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(4);
		// Moving the pager to page index 4 makes the bar visible.
		assertEquals(View.VISIBLE, finish.getVisibility());
		finish.performClick();
		// Checked right after the click, without running the looper.
		assertTrue(guide.isFinishing());
		// The default passed is true, so false here means the app wrote the flag.
		assertFalse(app().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getBoolean("isVirgin", true));
	}

	// Rules the jobs rest on.

	@Test
	public void noticeReplyShowsMessageWithoutUpdateButton() {
		AccountApi.of(server).versionType = "Q";
		AccountApi.of(server).versionMessage = "Maintenance tonight.";
		launch();
		PopupForcedActivity popup = waitFor(PopupForcedActivity.class);
		assertTrue(screenText(popup).contains("Maintenance tonight."));
		assertEquals(View.GONE, popup.findViewById(R.id.btncedUpdate).getVisibility());
	}

	@Test
	public void wrongPasswordShowsTheServerDescription() {
		addUser("bob@example.com", "right", "Bob");
		LogInActivity_second login = toEmailLogin();
		type(login, R.id.edttxt_login_email, "bob@example.com");
		type(login, R.id.edttxt_login_password, "wrong");
		click(login, R.id.btnLoginOthers);
		// The toast must equal the server's error text exactly; waitUntil keeps polling the latest
		// toast.
		waitUntil("error toast", () -> "The email or password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(names().contains("NewMainActivity"));
	}

	@Test
	public void takenNicknameIsRefusedBeforeTheSecondStep() throws Exception {
		addUser("first@example.com", "pw", "Taken");
		JoinActivity_first join = toSignUp();
		// "taken" differs from the existing "Taken" only in case, and the test expects a refusal
		// anyway.
		type(join, R.id.edtxt_join_firstname, "taken");
		type(join, R.id.edtxt_join_email, "new@example.com");
		type(join, R.id.edtxt_join_password, "pw2");
		pickPhoto(join);
		click(join, R.id.btn_join_next);
		waitUntil("refusal toast", () -> "This nickname is already in use.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(names().contains("JoinActivity_new_second"));
	}

	@Test
	public void unknownSnsAccountOpensSignUpWithItsNickname() {
		// No SNS id is stored and no member has joined, so this sign-in finds no account.
		click(toLogin(), R.id.btnLoginFacebook_1);
		JoinActivity_first join = waitFor(JoinActivity_first.class);
		// Only the prefix the app gives the prefilled nickname is checked, not the rest.
		assertTrue(((TextView) join.findViewById(R.id.edtxt_join_firstname)).getText().toString().startsWith("Weibo_"));
		// For a sign-up that comes from an SNS account, the password layout is hidden.
		assertEquals(View.GONE, join.findViewById(R.id.layout_join1_pwd1).getVisibility());
	}
}
