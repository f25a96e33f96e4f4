/*
 * Robolectric tests that drive the translator, image translation, speech input, TTS popup and
 * settings screens the way a user would, starting from the main screen after a stored login. Each
 * test reaches its screen through the chain openMain, openSettings and openTranslator, then acts
 * on views and dialogs and checks both the screen and the server state. The helper call() invokes
 * a named StubServer endpoint directly, which lets a test seed data such as translation history
 * and read back results such as push switches or deletions. The app keeps language lists,
 * preferences and the voice player in static fields, so freshApp resets them before every test to
 * keep one test's state out of the next.
 */
package com.cydetra.globalfriend_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.activity.PopupTTSActivity;
import com.cydetra.globalfriend_new.activity.menu.Help_LogoutQuit;
import com.cydetra.globalfriend_new.activity.menu.Help_Notice;
import com.cydetra.globalfriend_new.activity.menu.Help_ServiceGuide;
import com.cydetra.globalfriend_new.activity.menu.Help_VersionServicecenter;
import com.cydetra.globalfriend_new.activity.menu.PushSettingActivity;
import com.cydetra.globalfriend_new.activity.menu.SystemManage_Password;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.activity.translate.AutoTranslateActivity;
import com.cydetra.globalfriend_new.activity.translate.AutoTranslateFragment;
import com.cydetra.globalfriend_new.activity.translate.ImageTranslateActivity;
import com.cydetra.globalfriend_new.intro.LogInActivity_first;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.main_2.SetActivity;
import com.cydetra.globalfriend_new.util.PrefManager;
import com.cydetra.globalfriend_new.util.Voice_new;
import com.cydetra.globalfriend_new.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import server.AccountApi;
import server.StubServer;

/** Translate and settings jobs, each run from the app's start, and the rules they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateJobsTest extends AppTestBase {

	/**
	 * Account added before each test; its seq, email and password are what the server calls and
	 * screen checks compare against.
	 */
	private StubServer.User user;

	@Before
	public void freshApp() {
		// Each test gets its own account, so translation history and push state start empty.
		user = addUser("eve@example.com", "pw1234", "Eve");
		// The app keeps these in statics; a fresh process starts without them.
		AutoTranslateFragment.mCountryList = null;
		AutoTranslateFragment.mAutoTranslateFragment = null;
		AutoTranslateFragment.originalIndex = 0;
		AutoTranslateFragment.translateIndex = 0;
		AutoTranslateFragment.isAttached = false;
		// Cleared by reflection along with the public statics above, so no preferences object
		// carries over from an earlier test.
		ReflectionHelpers.setStaticField(PrefManager.class, "mMyPreferences", null);
		Voice_new.instance = null;
		Const.device_width = 0;
		Const.device_height = 0;
	}

	// SetActivity btn_1 -> translator (copy only), pick the target on the wheel, translate, copy.
	@Test
	public void textTranslateFromSettings() {
		// Opened from settings, the translator only copies results, so the send-back button stays
		// hidden.
		final AutoTranslateActivity t = openTranslator();
		assertEquals(View.GONE, t.findViewById(R.id.iv_trans_send).getVisibility());
		// With no saved choice, the source language starts as English.
		assertEquals("English", text(t, R.id.tv_original_country));
		chooseTarget(t.getWindow().getDecorView(), "ko");
		assertEquals("Korean", text(t, R.id.tv_trans_country));
		translate(t.getWindow().getDecorView(), "good morning");
		// The server's translation puts the target code in brackets before the text, so "good
		// morning" into ko becomes "[ko] good morning".
		waitUntil("translation", () -> text(t, R.id.tv_trans_text).equals("[ko] good morning"));
		// Tapping the result puts it on the clipboard.
		click(t, R.id.tv_trans_text);
		assertEquals("[ko] good morning", clipboard());
	}

	// The history lists the user's translations, newest first; delete removes one on the server.
	@Test
	public void historyListsAndDeletes() throws Exception {
		// History is seeded straight through DEF_00208, with "second" stored after "first", so the
		// list order can be checked.
		call("DEF_00208", "USERSEQ", user.seq, "ORGLNGCD", "zh", "TNSLNGCD", "ko", "ORGTEXT", "first");
		call("DEF_00208", "USERSEQ", user.seq, "ORGLNGCD", "zh", "TNSLNGCD", "ko", "ORGTEXT", "second");
		final AutoTranslateActivity t = openTranslator();
		final ListView lv = (ListView) t.findViewById(R.id.lv_history);
		waitUntil("history rows", () -> row(lv, "[ko] first") != null && row(lv, "[ko] second") != null);
		// Newest first means "second" appears earlier in the screen text than "first".
		assertTrue(screenText(t).indexOf("[ko] second") < screenText(t).indexOf("[ko] first"));
		row(lv, "[ko] second").findViewById(R.id.iv_history_delete).performClick();
		// The server's DEF_00209 list drops from two entries to one once the delete has gone
		// through.
		waitUntil("deleted on the server", () -> history().length() == 1);
		assertEquals("first", history().getJSONObject(0).getString("ORGTEXT"));
	}

	// The speech recognizer's first result fills the box and is translated.
	@Test
	public void speechInputFillsTheBox() {
		final AutoTranslateActivity t = openTranslator();
		chooseTarget(t.getWindow().getDecorView(), "ko");
		click(t, R.id.iv_stt);
		// The translator asks for speech recognition with request code 1001; the prompt's language
		// is the source language's code.
		ShadowActivity.IntentForResult r = request(t, 1001);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, r.intent.getAction());
		assertEquals("en", r.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		// The recognizer returns two candidates; only the first, "nice to meet you", should reach
		// the input box.
		shadowOf(t).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("nice to meet you", "nice to meat you"))));
		assertEquals("nice to meet you", text(t, R.id.et_input_text));
		waitUntil("translation", () -> text(t, R.id.tv_trans_text).equals("[ko] nice to meet you"));
	}

	// Image tab -> album photo -> crop -> OCR_00001 (tesseract) -> recognised and translated text; TTS.
	@Test
	public void imageTranslateReadsThePhoto() throws Exception {
		click(openTranslator(), R.id.rl_tab_image);
		final ImageTranslateActivity it = waitFor(ImageTranslateActivity.class);
		chooseTarget(it.getWindow().getDecorView(), "ko");
		click(it, R.id.btn_camera);
		// Item 1 of the camera dialog picks a photo from the album rather than taking one.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		File photo = textImage("HELLO WORLD");
		// The album answer (request 18) triggers the crop request (19), whose "output" extra names
		// the file the screen reads afterwards.
		shadowOf(it).receiveResult(request(it, 18).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = request(it, 19);
		File out = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		Files.copy(photo.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING); // what the crop screen writes
		shadowOf(it).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitUntil("recognised text", () -> text(it, R.id.tv_original_text).contains("HELLO WORLD"));
		// The translated text is the recognised text with the "[ko] " prefix, whatever the
		// recognition returned.
		assertEquals("[ko] " + text(it, R.id.tv_original_text), text(it, R.id.tv_trans_text));
		assertTrue(it.findViewById(R.id.ll_trans).isShown());
		click(it, R.id.iv_tts);
		// The speech URL carries the translated text URL-encoded: "[ko] HELLO WORLD" becomes
		// %5Bko%5D+HELLO+WORLD, with brackets as %5B and %5D and spaces as +.
		waitUntil("speech", () -> String.valueOf(ttsUrl()).contains("tl=en&q=%5Bko%5D+HELLO+WORLD"));
	}

	// Rule: a picked file that is no picture sends nothing and keeps the screen.
	@Test
	public void aPickedFileThatIsNoPictureSendsNothing() throws Exception {
		click(openTranslator(), R.id.rl_tab_image);
		final ImageTranslateActivity it = waitFor(ImageTranslateActivity.class);
		click(it, R.id.btn_camera);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		File notes = tempFile("notes.txt");
		Files.write(notes.toPath(), "plain words".getBytes());
		// A text file goes through the same album and crop steps a photo would.
		shadowOf(it).receiveResult(request(it, 18).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
		shadowOf(it).receiveResult(request(it, 19).intent, Activity.RESULT_OK, new Intent());
		// Gives any background recognition time to run before checking that nothing changed.
		settle(500);
		assertFalse(it.isFinishing());
		assertEquals("", text(it, R.id.tv_original_text));
	}

	// The settings menu opens each screen, and "invite" shares the invitation text.
	@Test
	public void settingsMenu() {
		SetActivity set = openSettings();
		// The server's newest version has not been raised here, so no new-version badge shows.
		assertEquals(View.GONE, set.findViewById(R.id.img_new_ver).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.btn_9).getVisibility());
		// Rows and screens pair by index; btn_3 is left out because it shares rather than opening
		// a screen.
		int[] rows = {R.id.btn_1, R.id.btn_2, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8};
		Class<?>[] screens = {AutoTranslateActivity.class, PushSettingActivity.class, Help_ServiceGuide.class,
				Help_Notice.class, Help_VersionServicecenter.class, SystemManage_Password.class, Help_LogoutQuit.class};
		for (int i = 0; i < rows.length; i++) {
			click(set, rows[i]);
			Intent next = shadowOf(set).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// From settings the translator gets type 1004; from the write screen it gets 1003,
			// which enables sending back.
			if (i == 0) assertEquals(1004, next.getIntExtra("type", 0));
		}
		click(set, R.id.btn_3);
		// The invitation is wrapped in a chooser; the SEND intent inside it carries the text.
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(set.getString(R.string.msg_main_1_msg_sendfriends_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// Push settings: server switches (setting/push/state, register), local mode and silent hours.
	@Test
	public void pushSettings() throws Exception {
		SetActivity set = openSettings();
		click(set, R.id.btn_2);
		final PushSettingActivity p = waitFor(PushSettingActivity.class);
		// The settings area only shows once the push state has come from the server.
		waitUntil("server state", () -> p.findViewById(R.id.ll_setting).isShown());
		assertTrue(((CheckBox) p.findViewById(R.id.cb_all_push)).isChecked());
		click(p, R.id.cb_chat_push);
		// Turning chat off is saved on the server as CHAT=N, leaves STORY at Y and unchecks the
		// all-push box.
		waitUntil("saved on the server", () -> pushState().optString("CHAT").equals("N"));
		assertEquals("Y", pushState().getString("STORY"));
		assertFalse(((CheckBox) p.findViewById(R.id.cb_all_push)).isChecked());
		// Vibrate mode hides the sound icon.
		click(p, R.id.ll_vibrate_push);
		assertEquals(View.GONE, p.findViewById(R.id.iv_sound_push).getVisibility());
		((View) p.findViewById(R.id.txt_mute_time).getParent()).performClick();
		// Wheel index 22 shows as PM 11:00 and index 7 as AM 08:00, so the hour shown is one above
		// the index.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.start_time_wheel_view)).setCurrentItem(22);
		((WheelView) d.findViewById(R.id.end_time_wheel_view)).setCurrentItem(7);
		// The negative button slot holds the confirming button in this dialog, as in chooseTarget.
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("PM 11:00 - AM 08:00", text(p, R.id.txt_mute_time));
		p.finish();
		click(set, R.id.btn_2);
		// Reopening shows which choices persist: mute time and vibrate are kept on the device, and
		// the chat switch comes back from the server.
		final PushSettingActivity again = waitFor(PushSettingActivity.class);
		assertEquals("PM 11:00 - AM 08:00", text(again, R.id.txt_mute_time));
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_vibrate_push).getVisibility());
		waitUntil("server state", () -> again.findViewById(R.id.ll_setting).isShown());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_chat_push)).isChecked());
	}

	// DEF_00025 changes the password; the new one then signs in.
	@Test
	public void passwordChange() throws Exception {
		click(openSettings(), R.id.btn_7);
		final SystemManage_Password pw = waitFor(SystemManage_Password.class);
		// The screen shows the signed-in account's email.
		assertEquals(user.email, text(pw, R.id.txtEmail));
		changePassword(pw, "pw1234", "newpw99", "newpw99");
		// The screen finishes only when the server accepts the change.
		waitUntil("changed", pw::isFinishing);
		assertEquals(pw.getString(R.string.msg_main_1_msg_password_passchanged), ShadowToast.getTextOfLatestToast());
		// Signing in through DEF_00007 with the new password returns this user's seq.
		assertEquals(user.seq, call("DEF_00007", "SIGNID", user.email, "PASSWORD", "newpw99", "TYPE", "E").getString("USERSEQ"));
	}

	// Notices (DEF_00005 N) and the service guide (U) show the server's pages.
	@Test
	public void noticeAndGuidePages() {
		SetActivity set = openSettings();
		click(set, R.id.btn_5);
		final WebView notice = (WebView) waitFor(Help_Notice.class).findViewById(R.id.webNotice);
		waitUntil("notice page", () -> shadowOf(notice).getLastLoadedUrl() != null);
		// Each page loads from the server host under /page/.
		assertEquals(StubServer.HOST + "/page/notice.html", shadowOf(notice).getLastLoadedUrl());
		assertTrue(server.pages.get("notice.html").contains("Welcome"));
		click(set, R.id.btn_4);
		final WebView guide = (WebView) waitFor(Help_ServiceGuide.class).findViewById(R.id.webview_serviceguide);
		waitUntil("guide page", () -> shadowOf(guide).getLastLoadedUrl() != null);
		assertEquals(StubServer.HOST + "/page/guide.html", shadowOf(guide).getLastLoadedUrl());
	}

	// The version screen compares the installed version with the newest one the server knows.
	@Test
	public void versionAndServiceCentre() {
		// Raising the server's newest version above the installed 1.0.0 makes the badge and the
		// update button appear.
		AccountApi.of(server).latestVersion = "2.0.0";
		SetActivity set = openSettings();
		assertEquals(View.VISIBLE, set.findViewById(R.id.img_new_ver).getVisibility());
		click(set, R.id.btn_6);
		Help_VersionServicecenter v = waitFor(Help_VersionServicecenter.class);
		assertEquals("v 1.0.0", text(v, R.id.txtNowVersion));
		assertEquals("v 2.0.0", text(v, R.id.txtNewVersionRelease));
		assertEquals(View.VISIBLE, v.findViewById(R.id.btnGoUpdate).getVisibility());
		click(v, R.id.btnGoUpdate);
		Intent store = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The update button opens the store page for this package.
		assertEquals("market://details?id=" + v.getPackageName(), store.getDataString());
	}

	// Logout clears the stored key, keeps the email for the next login and returns to login.
	@Test
	public void logout() {
		click(openSettings(), R.id.btn_8);
		Help_LogoutQuit h = waitFor(Help_LogoutQuit.class);
		assertEquals(user.email, text(h, R.id.txtEmail));
		click(h, R.id.btnLogout);
		// The negative button confirms the logout.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		waitFor(LogInActivity_first.class);
		// The "?" default tells a missing key from an empty one: the key must still exist but hold
		// an empty string.
		assertEquals("", prefs("SharedPreferences").getString("AuthKey", "?"));
		assertEquals(user.email, prefs("saved_data").getString("user_email", ""));
		// Logging out leaves the account on the server, unlike quitting.
		assertTrue(server.users.containsKey(user.seq));
	}

	// The TTS popup copies both texts, and speaks the original in its detected language.
	@Test
	public void ttsPopup() {
		// oMessage is the original text and tMessage its translation; the popup's title shows the
		// original.
		Intent i = new Intent(app(), PopupTTSActivity.class).putExtra("oMessage", "안녕하세요").putExtra("tMessage", "[en] hello");
		PopupTTSActivity p = start(PopupTTSActivity.class, i);
		assertEquals("안녕하세요", text(p, R.id.tv_title));
		click(p, R.id.btn_popup_tts_copy);
		// Copying joins the original and the translation with a newline, then closes the popup.
		assertEquals("안녕하세요\n[en] hello", clipboard());
		assertTrue(p.isFinishing());
		click(start(PopupTTSActivity.class, i), R.id.btn_popup_tts_tts);
		// The original is Hangul, so speech uses tl=ko.
		waitUntil("speech", () -> String.valueOf(ttsUrl()).contains("tl=ko&q="));
	}

	// A hosted AutoTranslateFragment loads the shared language list and translates into the
	// history; the translator opened next uses the same list and choice without loading it again.
	@Test
	public void fragmentSharesTheLanguageList() throws Exception {
		// No login screen runs here, so the user seq the fragment sends is set directly.
		Const.user_seq = user.seq;
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AutoTranslateFragment f = new AutoTranslateFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		// The fragment fills the shared static language list; chooseTarget needs it before it can
		// find a code.
		waitUntil("languages", () -> AutoTranslateFragment.mCountryList.size() > 0);
		final View root = f.getView();
		chooseTarget(root, "ja");
		translate(root, "thanks");
		waitUntil("history", () -> row((ListView) root.findViewById(R.id.lv_history), "[ja] thanks") != null);
		// Exactly one entry reaches the server's history.
		assertEquals(1, history().length());
		AutoTranslateActivity t = start(AutoTranslateActivity.class, new Intent(app(), AutoTranslateActivity.class));
		// The translator opened afterwards shows the target chosen in the fragment.
		assertEquals("Japanese", text(t, R.id.tv_trans_country));
	}

	// Rules: equal source and target send nothing; the swap exchanges and remembers both languages.
	@Test
	public void sameLanguagesSendNothingAndSwapIsRemembered() throws Exception {
		final AutoTranslateActivity t = openTranslator();
		// Both languages are still English, so nothing is sent.
		translate(t.getWindow().getDecorView(), "hello");
		settle(500);
		assertEquals("", text(t, R.id.tv_trans_text));
		// The server's history stays empty, not just the screen.
		assertEquals(0, history().length());
		chooseTarget(t.getWindow().getDecorView(), "ko");
		click(t, R.id.iv_trans_chage);
		assertEquals("Korean", text(t, R.id.tv_original_country));
		assertEquals("English", text(t, R.id.tv_trans_country));
		// The swap saves both codes under the original_language and translate_language preference
		// keys.
		assertEquals("ko", PrefManager.getPrefString(t, "original_language"));
		assertEquals("en", PrefManager.getPrefString(t, "translate_language"));
	}

	// Rule: from the write screen (1003) the translation is sent back into the story text.
	@Test
	public void translationGoesBackToTheWriteScreen() {
		// The write button on the main screen opens the story editor, whose translate icon opens
		// the translator with type 1003.
		click(openMain(), R.id.ib_social_write_1);
		final WriteActivity w = waitFor(WriteActivity.class);
		click(w, R.id.img_social_trans);
		final AutoTranslateActivity t = waitFor(AutoTranslateActivity.class);
		waitUntil("languages", () -> AutoTranslateFragment.mCountryList.size() > 0);
		chooseTarget(t.getWindow().getDecorView(), "ko");
		translate(t.getWindow().getDecorView(), "see you");
		waitUntil("translation", () -> text(t, R.id.tv_trans_text).equals("[ko] see you"));
		// Sending finishes the translator and puts the result into the story text box.
		click(t, R.id.iv_trans_send);
		assertTrue(t.isFinishing());
		assertEquals("[ko] see you", text(w, R.id.editText_myblog_wirte_context));
	}

	// Rules: the password form checks its fields in order; a wrong current password shows the server's reason.
	@Test
	public void passwordRules() {
		click(openSettings(), R.id.btn_7);
		SystemManage_Password pw = waitFor(SystemManage_Password.class);
		// An empty current password is rejected before the new and confirm fields are compared.
		changePassword(pw, "", "a1", "a1");
		assertEquals(pw.getString(R.string.msg_main_1_msg_password_inputcurrentpass), ShadowToast.getTextOfLatestToast());
		// A new password that differs from its confirmation is rejected on the device.
		changePassword(pw, "pw1234", "a1", "b2");
		assertEquals(pw.getString(R.string.msg_main_1_msg_password_wrongnewpass), ShadowToast.getTextOfLatestToast());
		// Only a form that passes both checks reaches the server, which answers with its own
		// message.
		changePassword(pw, "nope", "a1", "a1");
		waitUntil("server answer", () -> "The current password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pw.isFinishing());
		// The server still holds the old password.
		assertEquals("pw1234", user.password);
	}

	// Rule: quitting deletes the account on the server (DEF_00013) and returns to login.
	@Test
	public void quitDeletesTheAccount() {
		click(openSettings(), R.id.btn_8);
		Help_LogoutQuit h = waitFor(Help_LogoutQuit.class);
		click(h, R.id.btnQuitMember);
		// The negative button confirms quitting.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		waitFor(LogInActivity_first.class);
		assertFalse(server.users.containsKey(user.seq));
	}

	// ---- the way there ----

	private NewMainActivity openMain() {
		// The stored login lets the launch land on NewMainActivity without signing in.
		rememberLogin(user);
		launch();
		return waitFor(NewMainActivity.class);
	}

	private SetActivity openSettings() {
		final NewMainActivity main = openMain();
		// Tab 5 is the page holding the settings button.
		click(main, R.id.lay_tab_5);
		// btn_set may not exist until the tab's content is inflated, so it is checked for null
		// before visibility.
		waitUntil("my page", () -> main.findViewById(R.id.btn_set) != null && main.findViewById(R.id.btn_set).isShown());
		click(main, R.id.btn_set);
		return waitFor(SetActivity.class);
	}

	private AutoTranslateActivity openTranslator() {
		click(openSettings(), R.id.btn_1);
		AutoTranslateActivity t = waitFor(AutoTranslateActivity.class);
		// Waits for the language list because chooseTarget searches it by code.
		waitUntil("languages", () -> AutoTranslateFragment.mCountryList.size() > 0);
		return t;
	}

	/** Opens the language popup from the target language bar, turns its wheel and presses Select. */
	private void chooseTarget(View root, String langCd) {
		root.findViewById(R.id.ll_trans_country).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The index stays -1 if no language has the code; with duplicates the loop keeps the last
		// match.
		int index = -1;
		for (int i = 0; i < AutoTranslateFragment.mCountryList.size(); i++)
			if (AutoTranslateFragment.mCountryList.get(i).getLangCD().equals(langCd)) index = i;
		((WheelView) d.findViewById(R.id.wheel_trans_country)).setCurrentItem(index);
		press(d, DialogInterface.BUTTON_NEGATIVE);
	}

	private void translate(View root, String text) {
		EditText et = (EditText) root.findViewById(R.id.et_input_text);
		et.setText(text);
		// Sends the keyboard's Done action, which submits the text.
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private void changePassword(Activity pw, String current, String next, String confirm) {
		((EditText) pw.findViewById(R.id.edtxt_menu_password_current)).setText(current);
		((EditText) pw.findViewById(R.id.edtxt_menu_password_new)).setText(next);
		((EditText) pw.findViewById(R.id.edtxt_menu_password_confirm)).setText(confirm);
		click(pw, R.id.btnChangePass);
	}

	private void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Lets work posted by the click run before the next check.
		settle(50);
	}

	/** The next activity the screen started for a result with this request code. */
	private static ShadowActivity.IntentForResult request(Activity a, int code) {
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) if (r.requestCode == code) return r;
		throw new AssertionError("no request " + code);
	}

	/** The history row showing this translation, or null. */
	private static View row(ListView lv, String trans) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv_trans);
			// Only shown rows that have a tv_trans view count; a row not currently laid out is not
			// found.
			if (tv != null && lv.getChildAt(i).isShown() && tv.getText().toString().equals(trans)) return lv.getChildAt(i);
		}
		return null;
	}

	private File textImage(String text) throws Exception {
		// A 900 by 220 white image with 90 px black text, drawn with its baseline at y 150 from x
		// 30, big enough to be read back as text.
		Bitmap b = Bitmap.createBitmap(900, 220, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.BLACK);
		p.setTextSize(90);
		c.drawText(text, 30, 150, p);
		// nanoTime keeps each file name unique between calls.
		File f = tempFile("ocr-" + System.nanoTime() + ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value of 100 does not affect it.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}

	/** Asks the backend stand-in directly (to set up or read its state). */
	private JSONObject call(String name, String... kv) {
		try {
			StubServer.Call c = new StubServer.Call();
			// Arguments are read as key, value pairs; an odd count runs past the end, and that
			// exception is thrown again wrapped.
			for (int i = 0; i < kv.length; i += 2) c.p.put(kv[i], kv[i + 1]);
			// An unknown endpoint name gives null from the map, and the resulting exception is
			// wrapped as well.
			return server.endpoints.get(name).handle(c);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private JSONArray history() {
		// First page of the user's history; optJSONArray gives null if CONTENT is absent.
		return call("DEF_00209", "USERSEQ", user.seq, "PAGE", "1").optJSONArray("CONTENT");
	}

	private JSONObject pushState() {
		return call("setting/push/state", "USERSEQ", user.seq);
	}

	private static String text(Activity a, int id) {
		// The cast also covers EditText, which extends TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String clipboard() {
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip, so something must have been copied first.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private android.content.SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static Object ttsUrl() {
		// Reads the field url1 from the Voice_new instance by reflection; callers wrap the result
		// in String.valueOf so that null becomes "null".
		return ReflectionHelpers.getField(Voice_new.getInstance(), "url1");
	}
}
