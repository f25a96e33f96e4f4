/*
 * Drives the app's penpal, profile, follow, alarm and main-screen flows under Robolectric, each
 * test starting from main() and acting on views, dialogs and started activities as a user would.
 * Before each test, members() registers three accounts on the StubServer. Tests then seed further
 * server state through as(...) calls with endpoint codes before launching. Small helpers open the
 * penpal grid, open one member's profile, read text by view id, pick a page of the main pager, and
 * press the latest dialog's button. Each test checks the screen and also the StubServer.User
 * records or fresh as(...) replies, so both the UI and the stored state must agree.
 */
package com.cydetra.globalfriend_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.activity.MainPopupProfileActivity;
import com.cydetra.globalfriend_new.activity.PopupProfileImagePagerActivity;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew_Send_Popup;
import com.cydetra.globalfriend_new.activity.menu.Myinfo_MyProfile;
import com.cydetra.globalfriend_new.activity.menu.Myinfo_MyProfile_Follow;
import com.cydetra.globalfriend_new.activity.menu.Myinfo_MyProfile_Follow_Search_Friend;
import com.cydetra.globalfriend_new.activity.menu.Propose_ProfileLocation_history_new;
import com.cydetra.globalfriend_new.activity.penpal.SearchPenpalPopup;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.main_2.PenpalData;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

/** Penpal, profile and main-screen jobs, each from the app's start, against the stub. */
public class PenpalJobsTest extends AppTestBase {

	/**
	 * The two members other than me, rebuilt before every test; openGrid(m, 2) in most tests
	 * counts on exactly these two appearing in the penpal grid.
	 */
	StubServer.User bob, cara;

	@Before
	public void members() {
		// me is declared in AppTestBase and is reassigned here, so each test gets a new record.
		me = addUser("me@example.com", "pw1234", "Mia");
		bob = addUser("bob@example.com", "pw1234", "Bob");
		cara = addUser("cara@example.com", "pw1234", "Cara");
		// Cara's "F" gives the gender search a second female, Cara in "kor", whom the country
		// filter must drop so that only Dana remains.
		cara.sex = "F";
	}

	/**
	 * Switches to tab 2 and returns the grid inside the pull-to-refresh wrapper once it shows
	 * exactly rows items, so callers must pass the exact count of other members.
	 */
	GridView openGrid(NewMainActivity m, int rows) {
		click(m, R.id.btn_tab_2);
		final GridView g = ((PullToRefreshGridView) m.findViewById(R.id.gv_penpal)).getRefreshableView();
		// The null check comes first because the adapter may not be set yet when the tab opens.
		waitUntil(rows + " penpals", () -> g.getAdapter() != null && g.getAdapter().getCount() == rows);
		return g;
	}

	ProfileInfoNew openProfile(NewMainActivity m, StubServer.User who) {
		GridView g = openGrid(m, 2);
		// Clicks whichever of the first two grid items has who's seq; if who is not among them,
		// nothing is clicked and the waitFor below has no profile to find.
		for (int i = 0; i < 2; i++)
			if (((PenpalData) g.getAdapter().getItem(i)).getPenPal_UserSEQ().equals(who.seq)) g.performItemClick(null, i, i);
		final ProfileInfoNew p = waitFor(ProfileInfoNew.class);
		// The name alone is not enough: the id_penpal view must also exist before callers can
		// click it.
		waitUntil("profile of " + who.nick, () -> text(p, R.id.txtName).equals(who.nick) && p.findViewById(R.id.id_penpal) != null);
		settle(300);
		return p;
	}

	/**
	 * Reads from the decor view, so ids anywhere in the window are found.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		View v = root.findViewById(id);
		// Yields "" for a missing id or a non-TextView, so the equals checks in waitUntil
		// conditions never throw on views that are not there yet.
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** The main pager's page holding the view `has` and not the view `hasNot` (pages share ids). */
	static View page(NewMainActivity m, int has, int hasNot) {
		ViewGroup pager = (ViewGroup) m.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			// Returns the first child that matches both tests, because several pages contain views
			// with the same ids.
			if (c.findViewById(has) != null && c.findViewById(hasNot) == null) return c;
		}
		throw new AssertionError("no such page");
	}

	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		// False for a missing view as well as for INVISIBLE or GONE.
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	static AlertDialog dialog() {
		// The most recently created AlertDialog, so callers must read it right after the click
		// that opens it.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The follow / unfollow / delete dialogs put their OK on the negative button. */
	void confirm() {
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(100);
	}

	boolean follows(StubServer.User a, StubServer.User b) {
		// Compares the JSON text of the "following" array with the quoted seq, so seq "1" does not
		// match a list ["12"], since "\"1\"" does not occur in ["12"]; a missing array counts as
		// not following.
		return a.props.optJSONArray("following") != null && a.props.optJSONArray("following").toString().contains("\"" + b.seq + "\"");
	}

	// ---- one test per job ----------------------------------------------------------------

	@Test
	public void penpalGridListsTheOtherMembersAndOpensTheirProfile() {
		NewMainActivity m = main();
		GridView g = openGrid(m, 2);
		// Cara comes before Bob, the reverse of their addUser order in members().
		assertEquals(cara.seq, ((PenpalData) g.getAdapter().getItem(0)).getPenPal_UserSEQ());
		assertEquals(bob.seq, ((PenpalData) g.getAdapter().getItem(1)).getPenPal_UserSEQ());
		// Position 1 is Bob, per the order just asserted.
		g.performItemClick(null, 1, 1);
		ProfileInfoNew p = waitFor(ProfileInfoNew.class);
		waitUntil("Bob's page", () -> text(p, R.id.txtName).equals("Bob"));
	}

	@Test
	public void searchKeepsTheChosenGenderAndCountry() {
		// With Dana there are three other members, hence openGrid(m, 3); Dana and Cara are both
		// female, and only Dana is in "jpn".
		StubServer.User dana = addUser("dana@example.com", "pw1234", "Dana");
		dana.sex = "F";
		dana.country = "jpn";
		cara.country = "kor";
		NewMainActivity m = main();
		openGrid(m, 3);
		click(m, R.id.id_search_penpal);
		SearchPenpalPopup sp = waitFor(SearchPenpalPopup.class);
		click(sp, R.id.i_female);
		click(sp, R.id.id_select_nation);
		AlertDialog d = dialog();
		ListView countries = d.getListView();
		// Items whose toString is empty are skipped before the cast, and every item named "Japan"
		// is clicked.
		for (int i = 0; i < countries.getAdapter().getCount(); i++)
			if (countries.getAdapter().getItem(i).toString().length() > 0
					&& ((com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData) countries.getAdapter().getItem(i)).getNAME().equals("Japan"))
				shadowOf(d).clickOnItem(i);
		// Checked without waiting: the label must change as part of the item click.
		assertEquals("Japan", text(sp, R.id.id_selected_nation));
		click(sp, R.id.btn_search_confirm);
		// The grid is read again from the main activity once the popup's confirm has run.
		final GridView g = ((PullToRefreshGridView) m.findViewById(R.id.gv_penpal)).getRefreshableView();
		waitUntil("search result", () -> g.getAdapter().getCount() == 1);
		assertEquals(dana.seq, ((PenpalData) g.getAdapter().getItem(0)).getPenPal_UserSEQ());
	}

	@Test
	public void mailboxListsRequestsAndSortsBySent() throws Exception {
		as(bob, "DEF_00038", "RUSERSEQ", me.seq, "MESSAGE", "Hi from Bob");
		as(me, "DEF_00038", "RUSERSEQ", cara.seq, "MESSAGE", "Hello Cara");
		NewMainActivity m = main();
		openGrid(m, 2);
		click(m, R.id.ib_mailbox);
		final Propose_ProfileLocation_history_new box = waitFor(Propose_ProfileLocation_history_new.class);
		final ListView lv = (ListView) box.findViewById(R.id.menu_propose_profilelocation_history_listView);
		waitUntil("two requests", () -> lv.getAdapter().getCount() == 2);
		settle(200);
		String screen = screenText(box);
		// The literal "D-7" must appear somewhere in the rows' text.
		assertTrue(screen, screen.contains("Bob") && screen.contains("Cara") && screen.contains("D-7"));
		click(box, R.id.btn_profilelocation_history_sort);
		// Item 2 of the sort dialog leaves one row, and Bob's received request is no longer on
		// screen.
		shadowOf(dialog()).clickOnItem(2);
		waitUntil("sent only", () -> lv.getAdapter().getCount() == 1);
		settle(200);
		assertFalse(screenText(box).contains("Bob"));
	}

	@Test
	public void followUnfollowAndPhotosOfAProfile() throws Exception {
		// Gives Bob one stored photo, which is why the photo pager below must have exactly one
		// page.
		bob.pimg[0] = server.saveFile(Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath()), "png");
		NewMainActivity m = main();
		ProfileInfoNew p = openProfile(m, bob);
		assertEquals("0", text(p, R.id.txt_follower_cnt));
		click(p, R.id.id_follow);
		confirm();
		// Waits for both the server's follow list and the follower label, so a UI-only change
		// fails.
		waitUntil("followed", () -> follows(me, bob) && text(p, R.id.txt_follower_cnt).equals("1"));
		assertTrue(shown(p, R.id.id_following));
		click(p, R.id.id_following);
		confirm();
		waitUntil("unfollowed", () -> !follows(me, bob) && text(p, R.id.txt_follower_cnt).equals("0"));
		// The unfollow has finished here; the face image then opens the photo pager.
		click(p, R.id.img_face);
		PopupProfileImagePagerActivity photos = waitFor(PopupProfileImagePagerActivity.class);
		assertEquals(1, ((android.support.v4.view.ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());
		assertFalse(shown(photos, R.id.layout_finish));
	}

	@Test
	public void aProfileCanBeReportedAndItsGreetingTranslated() {
		// The translated greeting is only checked to contain this text.
		bob.intro = "Hello from Bob";
		NewMainActivity m = main();
		ProfileInfoNew p = openProfile(m, bob);
		click(p, R.id.linearlayoutTrans);
		waitUntil("translation", () -> shown(p, R.id.lay_profile_greeting_translate)
				&& text(p, R.id.txtGreetingTranslated).contains("Hello from Bob"));
		click(p, R.id.btn_report);
		// Unlike confirm(), the report dialog's OK is the positive button.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("reported", () -> p.getString(R.string.story_report_ok_msg).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendAPenpalRequest() throws Exception {
		// Without a photo of my own, the request button opens the complete-profile dialog instead
		// of the send popup (see withoutAProfilePhotoARequestAsksToCompleteTheProfileFirst).
		me.pimg[0] = server.saveFile(new byte[] {1, 2, 3}, "png");
		NewMainActivity m = main();
		ProfileInfoNew p = openProfile(m, cara);
		click(p, R.id.id_penpal);
		ProfileInfoNew_Send_Popup sp = waitFor(ProfileInfoNew_Send_Popup.class);
		((EditText) sp.findViewById(R.id.editText_context)).setText("Hi Cara, shall we write?");
		click(sp, R.id.btn_send);
		MainPopupProfileActivity done = waitFor(MainPopupProfileActivity.class);
		assertTrue(screenText(done).contains("Cara"));
		// Cara's inbox must hold exactly one entry, with me as USERSEQ.
		JSONArray in = as(cara, "mailbox/in").getJSONArray("CONTENT");
		assertEquals(1, in.length());
		assertEquals(me.seq, in.getJSONObject(0).getString("USERSEQ"));
		// DEF_00143 with TYPE "R", read as Cara about me, returns the typed message.
		assertEquals("Hi Cara, shall we write?", as(cara, "DEF_00143", "TUSERSEQ", me.seq, "TYPE", "R").getString("MESSAGE"));
	}

	@Test
	public void myPageShowsMyProfileAndStoriesAndOpensTheEditor() throws Exception {
		me.intro = "Hello world";
		as(bob, "DEF_00060", "FOLLOWINGSEQ", me.seq);
		as(me, "DEF_00050", "CONTEXT", "My first story", "SHOWTYPE", "A");
		NewMainActivity m = main();
		click(m, R.id.btn_tab_5);
		// Picks the page that has btnMyProfile but not the penpal grid.
		final View mine = page(m, R.id.btnMyProfile, R.id.gv_penpal);
		final ListView stories = (ListView) mine.findViewById(R.id.listView_social);
		// A count of 2 is the header row plus the one story.
		waitUntil("my header and story", () -> text(mine, R.id.txt_follower_cnt).equals("1") && text(mine, R.id.txt_story_cnt).equals("1")
				&& text(mine, R.id.txtGreeting).equals("Hello world") && stories.getCount() == 2);
		assertTrue(shown(m, R.id.layoutMyProfile));
		assertFalse(shown(m, R.id.layout_follow));
		stories.setSelection(1); // scroll the story under the header into view
		settle(200);
		assertEquals("My first story", text(mine, R.id.txt_social_context));
		mine.findViewById(R.id.img_social_heart).performClick();
		// The like label is "1 " followed by the my_like string.
		waitUntil("liked", () -> text(mine, R.id.txt_social_likes).equals("1 " + m.getString(R.string.my_like)));
		click(m, R.id.btnMyProfile);
		waitFor(Myinfo_MyProfile.class);
	}

	@Test
	public void editAndSaveMyProfile() {
		NewMainActivity m = main();
		click(m, R.id.btn_tab_5);
		click(m, R.id.btnMyProfile);
		Myinfo_MyProfile e = waitFor(Myinfo_MyProfile.class);
		waitUntil("profile loaded", () -> text(e, R.id.txt_profile_info_nick_name).equals("Mia"));
		((EditText) e.findViewById(R.id.txt_profile_info_nick_name)).setText("Mira");
		((EditText) e.findViewById(R.id.txt_profile_info_greeting)).setText("Nice to meet you");
		click(e, R.id.btn_profile_info_save);
		// Success is read from my server record, not from the screen.
		waitUntil("saved", () -> me.nick.equals("Mira") && me.intro.equals("Nice to meet you"));
	}

	@Test
	public void followListsRemoveAndSearch() throws Exception {
		as(me, "DEF_00060", "FOLLOWINGSEQ", bob.seq);
		as(me, "DEF_00060", "FOLLOWINGSEQ", cara.seq);
		NewMainActivity m = main();
		click(m, R.id.btn_tab_5);
		waitUntil("counts", () -> text(m, R.id.txt_following_cnt).equals("2"));
		click(m, R.id.lay_following);
		final Myinfo_MyProfile_Follow f = waitFor(Myinfo_MyProfile_Follow.class);
		waitUntil("list", () -> text(f, R.id.txt_follow_title).endsWith("(2)"));
		final ListView lv = (ListView) f.findViewById(R.id.menu_list_propose_banlist_listView);
		settle(200);
		// Bob's row is taken from whichever name comes first in the screen text, since the list
		// order is not fixed here; getChildAt then works because both rows are visible.
		int bobRow = screenText(f).indexOf("Bob") < screenText(f).indexOf("Cara") ? 0 : 1;
		lv.getChildAt(bobRow).findViewById(R.id.activity_menu_propose_banlist_button).performClick();
		confirm();
		// Both the server follow list and the title count must drop.
		waitUntil("removed", () -> !follows(me, bob) && text(f, R.id.txt_follow_title).endsWith("(1)"));
		click(f, R.id.img_search);
		Myinfo_MyProfile_Follow_Search_Friend sf = waitFor(Myinfo_MyProfile_Follow_Search_Friend.class);
		((EditText) sf.findViewById(R.id.chat_search_editText)).setText("car");
		// "car" is expected to match Cara only.
		click(sf, R.id.chat_search_button);
		final ListView found = (ListView) sf.findViewById(R.id.menu_list_propose_banlist_listView);
		waitUntil("search result", () -> found.getAdapter().getCount() == 2); // header + Cara
		settle(200);
		assertTrue(screenText(sf).contains("Cara"));
	}

	@Test
	public void alarmsShowNoticesAndFriendsActivity() throws Exception {
		as(bob, "DEF_00060", "FOLLOWINGSEQ", me.seq);
		as(me, "DEF_00060", "FOLLOWINGSEQ", cara.seq);
		as(cara, "DEF_00060", "FOLLOWINGSEQ", bob.seq);
		NewMainActivity m = main();
		click(m, R.id.btn_tab_4);
		// Picks the page with the global tab but without the social grid.
		final View alarms = page(m, R.id.rl_tab_global, R.id.listView_social_grid);
		final ListView lv = ((PullToRefreshListView) alarms.findViewById(R.id.listView_social_list)).getRefreshableView();
		// One data row plus whatever headers and footers the list carries.
		waitUntil("a notice", () -> lv.getAdapter().getCount() == 1 + lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		settle(200);
		assertEquals("Bob started following you.", text(alarms, R.id.trans_notice_text));
		// The first data row sits right after the headers.
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.trans_notice_data_layout).performClick();
		ProfileInfoNew p = waitFor(ProfileInfoNew.class);
		waitUntil("Bob's page", () -> text(p, R.id.txtName).equals("Bob"));
		// The profile is closed so the alarms page can be used again.
		p.finish();
		alarms.findViewById(R.id.rl_tab_friend).performClick();
		waitUntil("friend activity", () -> text(alarms, R.id.trans_notice_text).equals("Cara started following Bob."));
	}

	@Test
	public void mainScreenTabsBadgesAndWriteButton() throws Exception {
		as(bob, "DEF_00038", "RUSERSEQ", me.seq, "MESSAGE", "Hi");
		NewMainActivity m = main();
		// Bob's unread request must light badges 1 and 3 but not 2.
		waitUntil("penpal and notice badges", () -> shown(m, R.id.img_new_1) && shown(m, R.id.img_new_3));
		assertFalse(shown(m, R.id.img_new_2));
		assertTrue(m.findViewById(R.id.btn_tab_1).isSelected());
		// Tab 3 selects its first sub-tab and swaps which tab menu is visible.
		click(m, R.id.btn_tab_3);
		settle(100);
		assertTrue(m.findViewById(R.id.btn_tab_3_1).isSelected());
		assertTrue(shown(m, R.id.layout_tabmenu_2));
		assertFalse(shown(m, R.id.layout_tabmenu));
		click(m, R.id.btn_tab_1_1);
		settle(100);
		assertTrue(shown(m, R.id.layout_storywrite));
		click(m, R.id.ib_social_write_1);
		// The write button's effect is read from the next recorded activity intent.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(WriteActivity.class.getName(), next.getComponent().getClassName());
	}

	// ---- the rules these jobs rest on -------------------------------------------------------

	@Test
	public void acceptingAReceivedRequestMakesPenpalsAndPassingIsShownToTheSender() throws Exception {
		// Two received requests, so one can be accepted and the other is left over.
		as(bob, "DEF_00038", "RUSERSEQ", me.seq, "MESSAGE", "Hi from Bob");
		as(cara, "DEF_00038", "RUSERSEQ", me.seq, "MESSAGE", "Hi from Cara");
		NewMainActivity m = main();
		openGrid(m, 2);
		click(m, R.id.ib_mailbox);
		Propose_ProfileLocation_history_new box = waitFor(Propose_ProfileLocation_history_new.class);
		final ListView lv = (ListView) box.findViewById(R.id.menu_propose_profilelocation_history_listView);
		waitUntil("requests", () -> lv.getAdapter().getCount() == 2);
		// newest first: Cara, then Bob
		lv.performItemClick(null, 1, 1);
		ProfileInfoNew p = waitFor(ProfileInfoNew.class);
		waitUntil("Bob's message", () -> text(p, R.id.txt_content_1).equals("Hi from Bob") && shown(p, R.id.lay_pop_1));
		// The bypass layout must show on a profile opened from a received request.
		assertTrue(shown(p, R.id.layoutBypassView));
		click(p, R.id.btnAccept);
		// Accepting makes Bob my friend, seen as TYPE "O" from my side and STATUS "S" from Bob's.
		waitUntil("penpals", () -> "O".equals(opt(me, "public/friend", bob)));
		assertEquals("S", opt(bob, "DEF_00143", me, "STATUS"));
		// the other request is passed: its sender now sees the decline
		assertEquals("SUCCESS", as(me, "DEF_00035", "RUSERSEQ", cara.seq, "TYPE", "F").getString("RESULT"));
		assertEquals("F", opt(cara, "DEF_00143", me, "STATUS"));
		// Once the request is at "F", a further change to "S" is refused.
		assertEquals("FAIL", as(me, "DEF_00035", "RUSERSEQ", cara.seq, "TYPE", "S").getString("RESULT"));
	}

	/**
	 * Shorthand that reads the TYPE field.
	 */
	String opt(StubServer.User u, String ep, StubServer.User t) {
		return opt(u, ep, t, "TYPE");
	}

	String opt(StubServer.User u, String ep, StubServer.User t, String key) {
		// Calls ep as u about t with an empty TYPE; org.json's optString gives "" when key is
		// absent.
		return as(u, ep, "TUSERSEQ", t.seq, "TYPE", "").optString(key);
	}

	@Test
	public void withoutAProfilePhotoARequestAsksToCompleteTheProfileFirst() {
		// me has no photo here, unlike in sendAPenpalRequest.
		NewMainActivity m = main();
		ProfileInfoNew p = openProfile(m, cara);
		click(p, R.id.id_penpal);
		settle(100);
		assertTrue(dialog().isShowing());
		// Nothing may start before the user answers the dialog.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(Myinfo_MyProfile.class);
	}

	@Test
	public void profileSaveNeedsAGreetingAndAFreeNickname() {
		NewMainActivity m = main();
		click(m, R.id.btn_tab_5);
		click(m, R.id.btnMyProfile);
		Myinfo_MyProfile e = waitFor(Myinfo_MyProfile.class);
		waitUntil("profile loaded", () -> text(e, R.id.txt_profile_info_nick_name).equals("Mia"));
		click(e, R.id.btn_profile_info_save);
		// Checked at once: an empty greeting is refused on the device before any server call.
		assertEquals(e.getString(R.string.msg_main_1_msg_basicinfo_wrong_intromsg), ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.txt_profile_info_nick_name)).setText("bob");
		((EditText) e.findViewById(R.id.txt_profile_info_greeting)).setText("Hi");
		click(e, R.id.btn_profile_info_save);
		// The nickname "bob" must be refused while Bob's nick is "Bob", so the check ignores case.
		waitUntil("refused", () -> "This nickname is already taken.".equals(ShadowToast.getTextOfLatestToast()));
		// The refused save leaves my stored nick unchanged.
		assertEquals("Mia", me.nick);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked photo like a device
	public void profilePhotosAreUploadedFromTheAlbumAndDeleted() throws Exception {
		// A real PNG copied to a temp file, whose file URI is handed to the app as the album pick.
		File png = File.createTempFile("face", ".png");
		Files.write(png.toPath(), Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath()));
		NewMainActivity m = main();
		click(m, R.id.btn_tab_5);
		click(m, R.id.btnMyProfile);
		Myinfo_MyProfile e = waitFor(Myinfo_MyProfile.class);
		waitUntil("profile loaded", () -> text(e, R.id.txt_profile_info_nick_name).equals("Mia"));
		click(e, R.id.img_camera);
		shadowOf(dialog()).clickOnItem(0); // change main photo
		shadowOf(dialog()).clickOnItem(1); // from the album
		Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
		// Answers the album pick, after which the app asks for a crop.
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data; the upload must still happen.
		shadowOf(e).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitUntil("uploaded", () -> me.pimg[0].length() > 0);
		as(me, "DEF_UPIMG_PROFILE"); // no file: refused
		// Naming slot P2 without a file is refused too.
		assertEquals("FAIL", as(me, "DEF_UPIMG_PROFILE", "PICNUM", "P2").getString("RESULT"));
		// With photos in slots 0 and 1, deleting P1 moves the second photo into slot 0 and clears
		// slot 1 to "".
		me.pimg[1] = server.saveFile(new byte[] {4}, "png");
		String second = me.pimg[1];
		assertEquals("SUCCESS", as(me, "DEF_DELIMG_PROFILE", "PICNUM", "P1").getString("RESULT"));
		assertEquals(second, me.pimg[0]);
		assertEquals("", me.pimg[1]);
	}
}
