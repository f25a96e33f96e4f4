/*
 * Robolectric tests of the chat screens. Each signs Mina in by storing her AuthKey, launches the
 * app and goes to the chat tab, while Bob is played by Peer: a plain socket to the chat server on
 * port 10800 that joins, then writes and reads frames built by frame(). Peer.sni pushes Bob's
 * messages, and Peer.expect reads the app's frames until a wanted opcode comes, running the main
 * looper in between so the app keeps working. Server state is seeded and checked by calling
 * StubServer endpoint handlers directly through call(). The shared steps build on each other
 * (chatTab, then openRoom, then sendText or pickPhoto), and some tests change the static
 * Const.CHAT_IP or Const.otherSEQ to make the room lose its connection or its peer.
 */
package com.cydetra.globalfriend_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.ChatListModifyActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatPopupProfileActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomImgViewActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomPhotoDialog;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomVoicePopup;
import com.cydetra.globalfriend_new.activity.chat.Search_friend;
import com.cydetra.globalfriend_new.activity.chat.client.ChatData;
import com.cydetra.globalfriend_new.activity.chat.client.ClientMain;
import com.cydetra.globalfriend_new.activity.chat.client.MsgPacket;
import com.cydetra.globalfriend_new.activity.chat.client.ParameterBean;
import com.cydetra.globalfriend_new.activity.chat.client.ProtocolBean;
import com.cydetra.globalfriend_new.activity.menu.BanListActivity;
import com.cydetra.globalfriend_new.emo.EmoActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.util.DBManager;
import com.cydetra.globalfriend_new.util.RecordHandler;
import com.cydetra.globalfriend_new.util.SunUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import server.StubServer;

/** Chat jobs from the app's start, against the stub server and its chat socket. */
public class ChatJobsTest extends AppTestBase {

	/** A 2x1 PNG: what a photo upload carries. */
	static final byte[] PNG = bytes("89504e470d0a1a0a0000000d49484452000000020000000108020000007b40e8dd0000000d49444154"
			+ "789c63f8cf0004ff01070001ffe2239e590000000049454e44ae426082");

	/**
	 * mina is the member the app signs in as (chatTab stores her AuthKey); bob is the other side,
	 * whom Peer plays.
	 */
	StubServer.User mina, bob;
	/**
	 * Stays null in tests that never open a socket; closePeer checks for that.
	 */
	Peer peer;

	@Before
	public void users() {
		mina = addUser("mina@example.com", "pw1234", "Mina");
		bob = addUser("bob@example.com", "pw1234", "Bob");
	}

	@After
	public void closePeer() throws IOException {
		if (peer != null) peer.close();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void chatListShowsGroupsAndHidesByLongPress() throws Exception {
		// Bob joins and sends before the app launches; that message is what puts Bob in Mina's
		// chat list.
		peer = new Peer(bob.seq, mina.seq);
		peer.sni("T", "hello", "20240101100000001");
		NewMainActivity main = chatTab();
		waitUntil("Bob in the list", () -> screenText(main).contains("Bob"));
		String s = screenText(main);
		// The failure message is the whole screen text.
		assertTrue(s, s.contains("My profile") && s.contains("Mina") && s.contains("Favourites") && s.contains("hello"));
		// One message from Bob gives an unread count of 1, both on his row and in the server's
		// CHAT_UNREADCNT.
		assertEquals("1", text(row(main, "Bob"), R.id.chat_list_txt_unread));
		assertEquals("1", mina.props.getString("CHAT_UNREADCNT"));

		row(main, "Bob").performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Item index 1 of the long-press menu is the choice the next lines check: Bob leaves the
		// list and the server counts one hidden member (TYPE "H").
		shadowOf(d).clickOnItem(1);
		waitUntil("Bob hidden", () -> !screenText(main).contains("Bob"));
		assertEquals(1, call("DEF_00118", "USERSEQ", mina.seq, "TYPE", "H").getInt("COUNT"));

		click(main, R.id.chat_list_text_search_friend);
		waitFor(Search_friend.class);
	}

	@Test
	public void chatRoomSendsReceivesTranslatesAndReports() throws Exception {
		// Set before the room opens; the shown time is then expected in New York's hour.
		bob.country = "usa";
		// the peer's local time (hour of New York, not of GMT), read on either side of the room's opening
		SimpleDateFormat hour = new SimpleDateFormat("hh", Locale.US);
		hour.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		// The hour is read both before and after the room opens, so a change of hour in between
		// still matches; the pattern " hh:" gives e.g. " 03:".
		String hourBefore = " " + hour.format(new Date()) + ":";
		peer = new Peer(bob.seq, mina.seq);
		peer.sni("T", "hello", "20240101100000001");
		ChatRoomActivity room = openRoom();
		waitUntil("history", () -> screenText(room).contains("hello"));
		assertTrue(screenText(room).contains("Bob"));
		String shownTime = text(room.getWindow().getDecorView(), R.id.tv_current_time);
		assertTrue(shownTime, shownTime.contains(hourBefore) || shownTime.contains(" " + hour.format(new Date()) + ":"));

		// text, and the peer's read receipt
		sendText(room, "hi there");
		// Tags follow Peer.sni: 3 is the message type, 4 the URL-encoded text, 5 the message key.
		Map<Integer, String> m = peer.expect("SNI");
		assertEquals("T", m.get(3));
		assertEquals("hi there", URLDecoder.decode(m.get(4), "UTF-8"));
		waitUntil("unread mark", () -> screenText(room).contains("Unread"));
		// Bob's receipt (ir "2", opcode SRR) carries in tag 5 the key the app gave the message;
		// the "Unread" mark must go once it arrives.
		peer.send("2", "SRR", 5, m.get(5), 6, "20240101100001", 7, "A");
		waitUntil("read", () -> !screenText(room).contains("Unread"));

		// the peer's message, then translate it
		peer.sni("T", "how are you", "20240101100002001");
		waitUntil("received", () -> screenText(room).contains("how are you"));
		ImageView trans = (ImageView) row(room, "how are you").findViewById(R.id.chat_room_img_translate_btn);
		trans.performClick();
		// The translated row shows the default locale's language in brackets before the text, e.g.
		// "[en] how are you".
		String tag = "[" + java.util.Locale.getDefault().getLanguage() + "] how are you";
		waitUntil("translation", () -> screenText(room).contains(tag));

		// emoticon from the panel
		click(room, R.id.emoticon_icon);
		settle(100);
		// The panel is built after the click, so the first emoticon view is waited for.
		waitUntil("emoticons", () -> room.findViewById(R.id.emo_img_1) != null);
		room.findViewById(R.id.emo_img_1).performClick();
		m = peer.expect("SNI");
		assertEquals("E", m.get(3));

		// photo from the album
		m = sendPhoto(room);
		assertEquals("P", m.get(3));
		// Tags 11 and 12 are expected as "2" and "1", the same values photoRowOpensViewer sends
		// for this PNG.
		assertEquals("2", m.get(11));
		assertEquals("1", m.get(12));
		// Tag 4 holds the URL-encoded path of the uploaded file, which the server must have
		// stored.
		assertNotNull(server.readFile(URLDecoder.decode(m.get(4), "UTF-8")));

		// voice: hold the send button (the recorder's file is what the device would write)
		Files.write(new File(RecordHandler.getInstance().getFilePath()).toPath(), PNG);
		View btn = room.findViewById(R.id.chat_room_button);
		// Touch down at x = Const.device_width - 10, y = 10 with the text field empty; the up
		// event comes 1600 ms later in event time, matching the looper time let pass between them.
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Const.device_width - 10, 10, 0));
		settle(1600);
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 1600, MotionEvent.ACTION_UP, Const.device_width - 10, 10, 0));
		m = peer.expect("SNI");
		assertEquals("V", m.get(3));
		assertTrue(URLDecoder.decode(m.get(4), "UTF-8").endsWith(".m4a"));

		// report
		click(room, R.id.btn_report);
		// The report asks for confirmation, and its positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("report toast", () -> app().getString(R.string.story_report_ok_msg).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void photoRowOpensViewer() throws Exception {
		// saveFile stores the bytes on the server and returns the URL that Bob then sends,
		// URL-encoded, as a "P" message.
		String url = server.saveFile(PNG, "png");
		peer = new Peer(bob.seq, mina.seq);
		peer.send("1", "SNI", 3, "P", 4, URLEncoder.encode(url, "UTF-8"), 5, "20240101100000001", 10, "77", 11, "2", 12, "1");
		ChatRoomActivity room = openRoom();
		// findShown returns the last visible chat_room_img, the newest row's.
		waitUntil("photo row", () -> findShown(room.getWindow().getDecorView(), R.id.chat_room_img) != null);
		findShown(room.getWindow().getDecorView(), R.id.chat_room_img).performClick();
		ChatRoomImgViewActivity viewer = waitFor(ChatRoomImgViewActivity.class);
		// The viewer gets the URL unchanged in its "img_url" extra.
		assertEquals(url, viewer.getIntent().getStringExtra("img_url"));
		waitUntil("picture", () -> ((ImageView) viewer.findViewById(R.id.chat_room_img_full)).getDrawable() != null);
	}

	@Test
	public void voicePopupRecordsSendsAndPlays() throws Exception {
		// Bob sends nothing in this test, so this penpals entry is what has to bring him into
		// Mina's list before openRoom can tap him.
		mina.props.put("penpals", new JSONArray().put(bob.seq));
		peer = new Peer(bob.seq, mina.seq);
		ChatRoomActivity room = openRoom();
		click(room, R.id.chat_room_btn_plus);
		settle(100);
		click(room, R.id.plus_btn_voice);
		ChatRoomVoicePopup rec = waitFor(ChatRoomVoicePopup.class);
		// The popup's recording path is a fixed name in the progress_recorder directory; bytes are
		// written there and ShadowMediaPlayer is told the file lasts 3000 ms.
		String path = SunUtil.makeDir("progress_recorder") + "20140227154757821280178";
		Files.write(new File(path).toPath(), PNG);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The first tap starts recording and the second, 1000 ms of looper time later, stops it.
		click(rec, R.id.btnStartRec);
		settle(1000);
		click(rec, R.id.btnStartRec);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.voice_finish).getVisibility());
		// The 3000 ms duration is shown as "3".
		assertEquals("3", text(rec.getWindow().getDecorView(), R.id.voice_text_play));
		click(rec, R.id.voice_btnSend);
		Map<Integer, String> m = peer.expect("SNI");
		assertEquals("V", m.get(3));
		String url = URLDecoder.decode(m.get(4), "UTF-8");

		// play the sent voice from its row
		File got = new File(SunUtil.makeDir("progress_recorder") + url.substring(url.lastIndexOf('/') + 1));
		// The download is expected in the same directory under the URL's last path segment, e.g.
		// ".../v1.m4a" becomes "v1.m4a", and is given the same 3000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(got.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		waitUntil("voice row", () -> findShown(room.getWindow().getDecorView(), R.id.chat_room_img) != null);
		findShown(room.getWindow().getDecorView(), R.id.chat_room_img).performClick();
		ChatRoomVoicePopup play = waitFor(ChatRoomVoicePopup.class);
		// Waits until the file has the PNG's byte count, so playback starts on a complete
		// download.
		waitUntil("download", () -> got.length() == PNG.length);
		click(play, R.id.btnStartRec);
		// The same 3000 ms, shown as "00:03".
		assertEquals("00:03", text(play.getWindow().getDecorView(), R.id.tvPlayMaxPoint));
	}

	@Test
	public void profilePopupMarksFavourite() throws Exception {
		peer = new Peer(bob.seq, mina.seq);
		peer.sni("T", "hello", "20240101100000001");
		NewMainActivity main = chatTab();
		waitUntil("Bob in the list", () -> screenText(main).contains("Bob"));
		// Tapping the face image on Bob's row opens the profile popup.
		row(main, "Bob").findViewById(R.id.chat_list_img_face).performClick();
		ChatPopupProfileActivity pop = waitFor(ChatPopupProfileActivity.class);
		assertTrue(screenText(pop).contains("Bob"));
		assertNotNull(((ImageView) pop.findViewById(R.id.chat_list_popup_img_face)).getDrawable());
		assertNotNull(((ImageView) pop.findViewById(R.id.chat_list_popup_img_flag)).getDrawable());
		click(pop, R.id.chat_list_popup_img_star);
		// The star is saved on the server; listRow rereads Bob's row until FAVORCD is "Y".
		waitUntil("favourite", () -> "Y".equals(listRow(bob.seq).optString("FAVORCD")));
		click(pop, R.id.img_chat_list_popup_btn_chat);
		// The chat button finishes the popup first, then the room starts.
		assertTrue(pop.isFinishing());
		waitFor(ChatRoomActivity.class);
	}

	@Test
	public void searchFriendFindsByNickname() throws Exception {
		NewMainActivity main = chatTab();
		click(main, R.id.chat_list_text_search_friend);
		Search_friend search = waitFor(Search_friend.class);
		((TextView) search.findViewById(R.id.chat_search_editText)).setText("zz");
		click(search, R.id.chat_search_button);
		// "zz" matches no nickname, which shows the no-result toast.
		waitUntil("nobody found", () -> search.getString(R.string.chat_search_no_result).equals(ShadowToast.getTextOfLatestToast()));
		((TextView) search.findViewById(R.id.chat_search_editText)).setText("bo");
		click(search, R.id.chat_search_button);
		// The lowercase "bo" is expected to find "Bob".
		waitUntil("result", () -> screenText(search).contains("Bob"));
		row(search, "Bob").findViewById(R.id.activity_chat_search_friend_data_layout).performClick();
		// peekNextStartedActivity leaves the intent queued, and since waitFor is not called, the
		// profile screen is never created.
		Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(ProfileInfoNew.class.getName(), next.getComponent().getClassName());
		assertEquals(bob.seq, next.getStringExtra("BOWN_SEQ"));
	}

	@Test
	public void banListShowsAndReleases() throws Exception {
		StubServer.User carol = addUser("carol@example.com", "pw1234", "Carol");
		// Bob (status "B") and Carol (status "H") are set on the server before launch.
		call("DEF_00101", "USERSEQ", mina.seq, "RECVSEQ", bob.seq, "STATUS", "B");
		call("DEF_00101", "USERSEQ", mina.seq, "RECVSEQ", carol.seq, "STATUS", "H");
		NewMainActivity main = chatTab();
		click(main, R.id.chat_list_img_friend);
		BanListActivity ban = waitFor(BanListActivity.class);
		waitUntil("blocked", () -> screenText(ban).contains("Bob"));
		// The second tab lists Carol only; the first tab then shows Bob again.
		click(ban, R.id.lay_tab_2);
		waitUntil("hidden", () -> screenText(ban).contains("Carol") && !screenText(ban).contains("Bob"));
		click(ban, R.id.lay_tab_1);
		waitUntil("blocked again", () -> screenText(ban).contains("Bob"));
		row(ban, "Bob").findViewById(R.id.activity_menu_propose_banlist_button).performClick();
		// The empty-list text shows once Bob is released, and the server then counts no blocked
		// members.
		waitUntil("released", () -> screenText(ban).contains("No one here."));
		assertEquals(0, call("DEF_00118", "USERSEQ", mina.seq, "TYPE", "B").getInt("COUNT"));
	}

	@Test
	public void hostScreens() throws Exception {
		// ChatListModifyActivity: a tap blocks the row
		peer = new Peer(bob.seq, mina.seq);
		peer.sni("T", "hello", "20240101100000001");
		NewMainActivity main = chatTab();
		// Started directly with TYPE "block" instead of through a tap; chatTab runs first, so Mina
		// is signed in.
		ChatListModifyActivity mod = start(ChatListModifyActivity.class,
				new Intent(app(), ChatListModifyActivity.class).putExtra("TYPE", "block"));
		waitUntil("rows", () -> screenText(mod).contains("Bob"));
		row(mod, "Bob").performClick();
		waitUntil("blocked", () -> !screenText(mod).contains("Bob"));
		assertEquals("Bob is blocked.", ShadowToast.getTextOfLatestToast());
		// The server's blocked list (TYPE "B") holds Bob's seq as its first row's BUSERSEQ.
		assertEquals(bob.seq, call("DEF_00118", "USERSEQ", mina.seq, "TYPE", "B").getJSONArray("CONTENT")
				.getJSONObject(0).getString("BUSERSEQ"));
		// Bob's status is set to "O" on the server, and the room part below then waits for him to
		// be listed again.
		call("DEF_00101", "USERSEQ", mina.seq, "RECVSEQ", bob.seq, "STATUS", "O");

		// EmoActivity (for a chat room): a set from the second tab, then send from the first
		waitUntil("Bob in the list", () -> screenText(main).contains("Bob"));
		row(main, "Bob").performClick();
		ChatRoomActivity room = waitFor(ChatRoomActivity.class);
		waitUntil("connected", () -> ClientMain.getInstance().getMyId() != null);
		settle(300);
		// With mTYPE "CHAT", an emoticon tap on this screen has to reach the peer as a chat
		// message.
		EmoActivity emo = start(EmoActivity.class, new Intent(app(), EmoActivity.class).putExtra("mTYPE", "CHAT"));
		waitUntil("emoticons", () -> grid(emo, 0) != null && grid(emo, 0).getCount() > 0);
		click(emo, R.id.btn_tab_2);
		android.widget.ListView sets = (android.widget.ListView) emo.findViewById(R.id.emo_page_list);
		waitUntil("sets", () -> sets.getCount() > 0);
		// The first set in the list is opened, and its page is then expected at position 4 of the
		// pager.
		sets.performItemClick(null, 0, 0);
		waitUntil("set page", () -> grid(emo, 4) != null && grid(emo, 4).getCount() > 0);
		// Tapping the first emoticon on page 0 sends an "E" message and finishes the screen.
		grid(emo, 0).performItemClick(null, 0, 0);
		Map<Integer, String> m = peer.expect("SNI");
		assertEquals("E", m.get(3));
		assertTrue(emo.isFinishing());

		// ChatRoomPhotoDialog: "album" opens the picker for the room
		ChatRoomPhotoDialog dialog = new ChatRoomPhotoDialog(room);
		// The dialog is built directly on the room, and the room is its dismiss listener.
		dialog.setOnDismissListener(room);
		dialog.show();
		dialog.findViewById(R.id.chat_room_photo_dialog_btnProfileFromAlbum).performClick();
		// The album choice starts an activity for result with request code 18, the code
		// AccountJobsTest delivers for its album result.
		assertEquals(18, shadowOf(room).getNextStartedActivityForResult().requestCode);
	}

	// ---------------------------------------------------------------- rules

	// Rule: the room's stored history gives back translations with "%" and "+" as they were, and the rows after them.
	@Test
	public void storedHistoryKeepsTranslatedTextAsIs() {
		// DBManager is used directly, with no screen open.
		DBManager db = new DBManager(app());
		// The two rows differ in key and carry "100% sure" and "1+1" as translated text, which URL
		// decoding would change ("+" to a space, "%" read as an escape).
		db.insertData(new ChatData("T", 1, mina.seq, bob.seq, "20240101100000001", "20240101100000001", "Bob", true, true, "all", "100% sure", "", "", 0, 0, true));
		db.insertData(new ChatData("T", 1, mina.seq, bob.seq, "20240101100000002", "20240101100000002", "Bob", true, true, "sum", "1+1", "", "", 0, 0, true));
		java.util.ArrayList<ChatData> rows = db.selectAll(mina.seq, bob.seq);
		db.dispose();
		// Both rows must come back, so the row after the "%" text is checked as well.
		assertEquals(2, rows.size());
		assertEquals("100% sure", rows.get(0).getTransMessage());
		assertEquals("1+1", rows.get(1).getTransMessage());
	}

	@Test
	public void msgPacketFramesAsTheProtocolSays() throws Exception {
		ProtocolBean pb = new ProtocolBean("SNI", "1");
		int[] tags = {3, 4, 5};
		// The values mix ASCII, URL-encoded and Korean text; "한글" is 6 bytes in UTF-8, so lengths
		// must be byte counts, not character counts.
		String[] values = {"T", "h%C3%A9", "한글"};
		for (int i = 0; i < tags.length; i++) {
			ParameterBean p = new ParameterBean();
			p.TAG = tags[i];
			p.VALUE = values[i];
			pb.vParameter.addElement(p);
		}
		byte[] b = MsgPacket.getSndMsg(pb);
		// The first 10 bytes are "GMC001", the ir "1" and the opcode.
		assertEquals("GMC0011SNI", new String(b, 0, 10, StandardCharsets.US_ASCII));
		// Bytes 12 and 13, read as a big-endian 16-bit number, equal the body length: 4 + 10 + 9 =
		// 23 bytes here, so the two length bytes before them are zero.
		assertEquals(b.length - 14, ((b[12] & 0xFF) << 8) | (b[13] & 0xFF));
		assertEquals(pb.get_BODYLENGTH(), b.length - 14);
		// Comparing as ISO-8859-1 strings maps each byte to one char, so the whole frame is
		// checked byte for byte.
		assertEquals(new String(frame("1", "SNI", 3, "T", 4, "h%C3%A9", 5, "한글"), StandardCharsets.ISO_8859_1),
				new String(b, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void roomDedupsReceiptsAndResends() throws Exception {
		peer = new Peer(bob.seq, mina.seq);
		peer.sni("T", "first", "20240101100000001");
		ChatRoomActivity room = openRoom();
		waitUntil("history", () -> screenText(room).contains("first"));

		// the same key again (history, then socket; socket twice) shows once, and each gets a receipt
		peer.sni("T", "first", "20240101100000001");
		// The first message's key comes again after it arrived through history, and the app must
		// still send a receipt with that key.
		assertEquals("20240101100000001", peer.expect("SRR").get(5));
		peer.sni("T", "second", "20240101100000002");
		// The same new key arrives twice over the socket; two receipts are expected, the first
		// with "A" in tag 7.
		peer.sni("T", "second", "20240101100000002");
		Map<Integer, String> srr = peer.expect("SRR");
		assertEquals("A", srr.get(7));
		peer.expect("SRR");
		settle(200);
		String s = screenText(room);
		// Equal first and last index means the text appears at most once on screen.
		assertEquals(s, s.indexOf("first"), s.lastIndexOf("first"));
		assertEquals(s, s.indexOf("second"), s.lastIndexOf("second"));

		// with the chat server out of reach a send shows Resend; once the line is back (the room
		// reconnects when it comes back to the front) Resend sends it again
		org.robolectric.android.controller.ActivityController<?> c = null;
		// Finds this room's controller among the started ones so its lifecycle can be driven.
		for (org.robolectric.android.controller.ActivityController<?> x : started) if (x.get() == room) c = x;
		// Const.CHAT_IP is static; pausing and resuming the room makes it connect to the new
		// address.
		Const.CHAT_IP = "127.0.0.2";
		c.pause().resume();
		sendText(room, "again");
		waitUntil("resend shown", () -> screenText(room).contains("Resend"));
		Const.CHAT_IP = "127.0.0.1";
		Thread.sleep(1100); // the client starts at most one connect a second
		c.pause().resume();
		waitUntil("reconnected", () -> ClientMain.getInstance().checkSocketConnect());
		settle(300);
		// The newest visible Resend label, which is the one on the "again" row.
		TextView resend = (TextView) findShown(room.getWindow().getDecorView(), R.id.chat_room_text_resend);
		resend.performClick();
		assertEquals("again", URLDecoder.decode(peer.expect("SNI").get(4), "UTF-8"));
		waitUntil("resend gone", () -> !screenText(room).contains("Resend"));
	}

	// Rule: a room that the host recreates after the process died gets its peer back from the saved
	// state and shows the history once.
	@Test
	public void roomRecreatedAfterTheProcessDiedShowsItsChat() throws Exception {
		peer = new Peer(bob.seq, mina.seq);
		peer.sni("T", "hello", "20240101100000001");
		ChatRoomActivity room = openRoom();
		waitUntil("history", () -> screenText(room).contains("hello"));
		Bundle state = new Bundle();
		// Saves the room's state, then takes the room down as the host would.
		for (ActivityController<? extends Activity> c : started) if (c.get() == room) c.saveInstanceState(state).pause().stop().destroy();
		// The static peer seq is cleared, as a new process would start without it.
		Const.otherSEQ = null;
		// The new controller has no intent, so the room can get its peer only from the saved
		// state.
		ActivityController<ChatRoomActivity> again = Robolectric.buildActivity(ChatRoomActivity.class).create(state).start().restoreInstanceState(state).resume().visible();
		// Added to started so AppTestBase's @After destroys it.
		started.add(again);
		waitUntil("history again", () -> screenText(again.get()).contains("hello"));
		// A further second of looper time gives any duplicate rows a chance to show before the
		// count.
		settle(1000);
		String s = screenText(again.get());
		assertEquals(s, s.indexOf("hello"), s.lastIndexOf("hello"));
	}

	// Rule: a recording held past its limit is sent when the limit comes, and the release sends nothing more.
	@Test
	public void voiceHeldPastTheLimitIsSentOnce() throws Exception {
		mina.props.put("penpals", new JSONArray().put(bob.seq));
		peer = new Peer(bob.seq, mina.seq);
		ChatRoomActivity room = openRoom();
		Files.write(new File(RecordHandler.getInstance().getFilePath()).toPath(), PNG);
		View btn = room.findViewById(R.id.chat_room_button);
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Const.device_width - 10, 10, 0));
		// 122000 ms of looper time pass with the button still held; the voice frame must arrive
		// before the release.
		settle(122000);
		assertEquals("V", peer.expect("SNI").get(3));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 122000, MotionEvent.ACTION_UP, Const.device_width - 10, 10, 0));
		// Keeps the app running for 3 seconds of real time so that a second frame, if any, would
		// reach the socket.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) settle(100);
		// No unread bytes on the peer's socket means no further frame came.
		assertEquals("a second voice message", 0, peer.in.available());
	}

	// Rule: a photo uploaded while the chat server is out of reach is not lost silently.
	@Test
	public void photoThatCannotBeSentSaysSo() throws Exception {
		mina.props.put("penpals", new JSONArray().put(bob.seq));
		peer = new Peer(bob.seq, mina.seq);
		ChatRoomActivity room = openRoom();
		// Only the room's own controller is paused and resumed, so only the room reconnects, to an
		// address that does not answer.
		for (ActivityController<? extends Activity> c : started) if (c.get() == room) {
			Const.CHAT_IP = "127.0.0.2";
			c.pause().resume();
		}
		pickPhoto(room);
		String network = app().getString(R.string.chat_list_data_fail_check_network);
		waitUntil("network message", () -> network.equals(ShadowToast.getTextOfLatestToast()));
		settle(200);
		// No photo row is shown after the failure.
		assertEquals(null, findShown(room.getWindow().getDecorView(), R.id.chat_room_img));
	}

	// Rule: a photo picked while the room could not load its peer waits a while, then the room
	// closes with the network message.
	@Test
	public void photoInARoomWithoutItsPeerClosesTheRoom() throws Exception {
		mina.props.put("penpals", new JSONArray().put(bob.seq));
		NewMainActivity main = chatTab();
		waitUntil("Bob in the list", () -> screenText(main).contains("Bob"));
		// Bob is removed from the server after the list loaded, so the room cannot load his data.
		server.users.remove(bob.seq);
		row(main, "Bob").performClick();
		ChatRoomActivity room = waitFor(ChatRoomActivity.class);
		settle(500);
		pickPhoto(room);
		// The room is expected to finish by itself after the photo pick.
		waitUntil("room closed", room::isFinishing);
		assertEquals(app().getString(R.string.chat_list_data_fail_check_network), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- shared steps

	NewMainActivity chatTab() {
		// The stored AuthKey makes the launch sign Mina in.
		rememberLogin(mina);
		launch();
		NewMainActivity main = waitFor(NewMainActivity.class);
		// btn_tab_3 opens the chat list, recognised by its "My profile" header.
		click(main, R.id.btn_tab_3);
		waitUntil("chat list", () -> screenText(main).contains("My profile"));
		return main;
	}

	ChatRoomActivity openRoom() {
		NewMainActivity main = chatTab();
		waitUntil("Bob in the list", () -> screenText(main).contains("Bob"));
		row(main, "Bob").performClick();
		ChatRoomActivity room = waitFor(ChatRoomActivity.class);
		// ClientMain is a singleton; a non-null id means its socket login has finished.
		waitUntil("connected", () -> ClientMain.getInstance().getMyId() != null);
		settle(300);
		return room;
	}

	void sendText(ChatRoomActivity room, String text) {
		((TextView) room.findViewById(R.id.chat_room_editText)).setText(text);
		// The same button sends text when the field has some, and records voice when held with the
		// field empty.
		click(room, R.id.chat_room_button);
	}

	Map<Integer, String> sendPhoto(ChatRoomActivity room) throws Exception {
		pickPhoto(room);
		return peer.expect("SNI");
	}

	/** Picks a photo from the album for the room and crops it. */
	void pickPhoto(ChatRoomActivity room) throws Exception {
		File pic = tempFile("album.png");
		Files.write(pic.toPath(), PNG);
		click(room, R.id.chat_room_btn_plus);
		settle(100);
		click(room, R.id.plus_btn_photo);
		ShadowActivity sa = shadowOf(room);
		// The first result answers the picker with the file URI; handling it starts the next
		// activity for result, which then gets RESULT_OK with no data.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
	}

	/** The row (list item) on the activity that shows the text. */
	static View row(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		assertNotNull("no " + text, v);
		while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
		// The loop has climbed until v's parent is an AdapterView, so v is the whole list item;
		// chat list items are narrowed to their data layout, other lists return the item itself.
		View data = v.findViewById(R.id.chat_list_data_layout);
		return data != null ? data : v;
	}

	static View findText(View v, String text) {
		// Invisible and gone subtrees are skipped, and the first exact match in depth-first order
		// wins.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The last shown view with the id (the newest row's). */
	static View findShown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) return null;
		View found = v.getId() == id ? v : null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findShown(((ViewGroup) v).getChildAt(i), id);
				// Each later or deeper match replaces the earlier one, so the last visible view
				// with the id in depth-first order is returned.
				if (f != null) found = f;
			}
		return found;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The grid on the emoticon pager's page at the position (pages sit side by side). */
	static android.widget.GridView grid(EmoActivity emo, int position) {
		ViewGroup pager = (ViewGroup) emo.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is found by its left edge rather than by its child index: with a width of
			// 480, position 4 sits at 1920. Before layout the width is 0 and the result is null.
			if (pager.getWidth() > 0 && page.getLeft() == position * pager.getWidth())
				return (android.widget.GridView) page.findViewById(R.id.emo_page_grid);
		}
		return null;
	}

	JSONObject call(String name, String... kv) throws Exception {
		StubServer.Call c = new StubServer.Call();
		c.name = name;
		for (int i = 0; i < kv.length; i += 2) c.p.put(kv[i], kv[i + 1]);
		// The endpoint's handler runs directly, without HTTP; unlike as(), no USERSEQ is added, so
		// callers pass it themselves.
		return server.endpoints.get(name).handle(c);
	}

	JSONObject listRow(String seq) {
		try {
			// DEF_00100 lists Mina's rows; the one whose RECVSEQ matches is returned.
			JSONArray rows = call("DEF_00100", "USERSEQ", mina.seq).getJSONArray("CONTENT");
			for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("RECVSEQ").equals(seq)) return rows.getJSONObject(i);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// An empty object when no row matches, so optString gives "" and a wait keeps polling.
		return new JSONObject();
	}

	static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		// Two hex digits make one byte; values above 127 wrap to negative bytes in the cast.
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** One chat frame as server.md gives it: header, 4-byte length, then tag / 2-byte length / UTF-8 value. */
	static byte[] frame(String ir, String op, Object... tagValues) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < tagValues.length; i += 2) {
			byte[] v = ((String) tagValues[i + 1]).getBytes(StandardCharsets.UTF_8);
			// write(int) keeps only the low 8 bits, so tags must be below 256.
			body.write((Integer) tagValues[i]);
			// The value's byte length is written as two big-endian bytes, so a value holds at most
			// 65535 UTF-8 bytes.
			body.write(v.length >> 8);
			body.write(v.length & 0xFF);
			body.write(v, 0, v.length);
		}
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		// 6 + 1 + 3 = 10 header bytes when ir is one character and op is three.
		f.writeBytes(("GMC001" + ir + op).getBytes(StandardCharsets.US_ASCII));
		int n = body.size();
		// The body length as four big-endian bytes, bytes 10 to 13 of the frame; one tag 3 with
		// "T" gives a body of 4 bytes.
		f.writeBytes(new byte[] {(byte) (n >>> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		f.writeBytes(body.toByteArray());
		return f.toByteArray();
	}

	/** The other member's client: a plain socket speaking the chat frame (server.md). */
	class Peer {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;

		Peer(String me, String other) throws IOException {
			// Connects to the chat server's fixed local port; the constructor throws if nothing
			// listens there.
			socket = new Socket("127.0.0.1", 10800);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			send("1", "JOI", 1, me, 2, other);
			// Waits for the JOR answer to the JOI join (tag 1 its own seq, tag 2 the other's), so
			// the peer has joined when the constructor returns.
			expect("JOR");
		}

		void sni(String type, String text, String key) throws IOException {
			// The text is URL-encoded before framing, e.g. "how are you" becomes "how+are+you".
			send("1", "SNI", 3, type, 4, URLEncoder.encode(text, "UTF-8"), 5, key);
		}

		void send(String ir, String op, Object... tagValues) throws IOException {
			out.write(frame(ir, op, tagValues));
			out.flush();
		}

		/** Reads frames (letting the app run meanwhile) until one with the opcode comes; its parameters. */
		Map<Integer, String> expect(String op) throws IOException {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				// Waits until a whole 14-byte header is buffered; the body is then read with
				// readFully, which blocks until it is complete.
				if (in.available() < 14) {
					settle(100);
					continue;
				}
				byte[] head = new byte[14];
				in.readFully(head);
				int n = ((head[10] & 0xFF) << 24) | ((head[11] & 0xFF) << 16) | ((head[12] & 0xFF) << 8) | (head[13] & 0xFF);
				byte[] body = new byte[n];
				in.readFully(body);
				Map<Integer, String> p = new LinkedHashMap<Integer, String>();
				for (int i = 0; i < n; ) {
					// Each parameter is a tag, two length bytes and the value; a repeated tag
					// keeps its last value.
					int len = ((body[i + 1] & 0xFF) << 8) | (body[i + 2] & 0xFF);
					p.put(body[i] & 0xFF, new String(body, i + 3, len, StandardCharsets.UTF_8));
					i += 3 + len;
				}
				// The opcode sits at bytes 7 to 9. Frames with other opcodes are read and dropped,
				// so an expect for SNI discards a receipt that comes first.
				if (new String(head, 7, 3, StandardCharsets.US_ASCII).equals(op)) return p;
			}
			throw new AssertionError("no " + op + " frame came");
		}

		void close() throws IOException {
			socket.close();
		}
	}
}
