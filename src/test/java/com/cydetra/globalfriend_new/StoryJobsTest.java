/*
 * Runs story features end to end against the stub server under Robolectric with native graphics,
 * so test bitmaps are actually encoded and decoded. Each test seeds data through the stub (post,
 * as, comment/register), opens the main screen, and drives the story tab, detail, write, gallery,
 * recorder and player screens by clicks. It then checks both the screens and what the stub stored.
 * Media, a content provider backed by static lists, is registered before each test and fed files
 * written to external storage, so the gallery lists what the test added. Helpers find the story
 * page inside the main pager, wait for lists to reach a given row count, and convert story indexes
 * into list positions past the pull header.
 */
package com.cydetra.globalfriend_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.activity.PopupPhotoDetailActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomVoicePopup;
import com.cydetra.globalfriend_new.activity.story.ImageDetailActivity;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.activity.story.newpage.StoryNoticeActivity;
import com.cydetra.globalfriend_new.gallery_new.GalleryActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.util.SocialCommentData;
import com.cydetra.globalfriend_new.util.SocialData;
import com.cydetra.globalfriend_new.util.SunUtil;
import com.cydetra.globalfriend_new.util.ktcloud.CloudApiManager;
import com.cydetra.globalfriend_new.util.recorder.RecordingActivity;
import com.cydetra.globalfriend_new.vitamio.UploadCancelActivity;
import com.cydetra.globalfriend_new.vitamio.UploadService;
import com.cydetra.globalfriend_new.vitamio.VideoPlayerActivity;
import com.cydetra.globalfriend_new.vitamio.VideoTestActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Story jobs, each from the app's start, against the stub. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryJobsTest extends AppTestBase {

	/**
	 * Extra members alongside me. me is assigned in members() but declared outside this class.
	 */
	StubServer.User bob, cara;

	/**
	 * Media's lists are static and outlive a test, so they are cleared before the provider is
	 * registered under MediaStore.AUTHORITY. Then three accounts are added; notices in later tests
	 * name Mia as the member acting in the app.
	 */
	@Before
	public void members() {
		Media.images.clear();
		Media.videos.clear();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		me = addUser("me@example.com", "pw1234", "Mia");
		bob = addUser("bob@example.com", "pw1234", "Bob");
		cara = addUser("cara@example.com", "pw1234", "Cara");
	}

	/** A story with a video name and photos, uploaded as the member's app does (multipart parts). */
	String post(StubServer.User u, String text, String movie, byte[]... images) throws Exception {
		// Calls the DEF_00050 handler in-process rather than over the network, adds one
		// uploadedfile part per image, and returns the new BLOGSEQ from the handler's answer.
		StubServer.Call c = new StubServer.Call();
		c.p.put("USERSEQ", u.seq).put("CONTEXT", text).put("MOVFILENM", movie);
		for (byte[] b : images) c.fileParts.add(new Object[] {"uploadedfile", "p.png", b});
		return server.endpoints.get("DEF_00050").handle(c).getString("BLOGSEQ");
	}

	/**
	 * Encodes a w×h bitmap filled with a single opaque color as a PNG. The width reaches the
	 * server, so png(80, 60) later reads back as IMG_WIDTH "80".
	 */
	static byte[] png(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF33AA66);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A file on the device's storage (a picture or a video as the camera left it). */
	static String file(String name, byte[] data) throws Exception {
		// The returned path is what Media lists and what the upload service must receive, so tests
		// compare against it directly.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(f.toPath(), data);
		return f.getPath();
	}

	/**
	 * Reads the whole resource into memory; tests use it to check that stored media keeps its
	 * original byte count.
	 */
	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The host running the upload service the write screen started, for the video at path. */
	void uploadService(String path) {
		// Takes the next service start the app recorded; the assertion fails if the write screen
		// passed a different path.
		Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(path, svc.getStringExtra("path"));
		// Builds the service from that same intent and runs onStartCommand by hand, so the upload
		// actually happens inside the test.
		Robolectric.buildService(UploadService.class, svc).create().startCommand(0, 1);
	}

	/**
	 * The text-only overload posts through as() with SHOWTYPE "A". Because it uses optString, it
	 * returns an empty string instead of throwing if BLOGSEQ is missing.
	 */
	String post(StubServer.User u, String text) {
		return as(u, "DEF_00050", "CONTEXT", text, "SHOWTYPE", "A").optString("BLOGSEQ");
	}

	/** The story tab (page 1 of the main pager; page 4 reuses some of its ids). */
	static View page(NewMainActivity m) {
		// Starts from a view only the story tab holds and climbs parents to the ViewPager's direct
		// child, so later lookups stay inside that tab. If no ancestor is a ViewPager, the loop
		// eventually fails on a null or non-View parent.
		View v = m.findViewById(R.id.listView_social_grid);
		while (!(v.getParent() instanceof ViewPager)) v = (View) v.getParent();
		return v;
	}

	/** The feed's list, once it shows the given number of stories. */
	ListView feed(NewMainActivity m, final int rows) {
		final ListView lv = ((PullToRefreshListView) page(m).findViewById(R.id.listView_social_list)).getRefreshableView();
		// The count leaves out header and footer rows: an adapter count of 12 with one header and
		// one footer means 10 stories.
		waitUntil(rows + " stories", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows);
		// The extra settle lets the rows be laid out, so row() can find their child views.
		settle(200);
		return lv;
	}

	/**
	 * i counts stories from 0; adding the header count turns it into a list position.
	 */
	static SocialData item(ListView lv, int i) {
		return (SocialData) lv.getItemAtPosition(i + lv.getHeaderViewsCount());
	}

	/** The row view of story i (laid out on screen). */
	static View row(ListView lv, int i) {
		// Only visible rows have child views, so subtracting getFirstVisiblePosition maps a
		// position to a child. If the row is off screen, the result is null.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** A finger pulling the list down from its top and letting go. */
	static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp. The moves run from y=40 to y=800 in 40-pixel steps, 20
		// moves in all, and the tests rely on this distance to trigger a refresh.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 800; y += 40) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/**
	 * Searches the whole window, so the id may belong to any view in the activity.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Returns an empty string when the id is missing or not a TextView, so waits that compare text
	 * keep polling instead of throwing.
	 */
	static String text(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/**
	 * Reads one story back through DEF_00052 as me, to check what the server stored after UI
	 * actions.
	 */
	JSONObject server(String blogSeq) {
		return as(me, "DEF_00052", "BLOGSEQ", blogSeq);
	}

	/**
	 * The clipboard must hold text; a null clip would make toString throw.
	 */
	String clipboard() {
		return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	/** Taps story i of the feed (the list's pull header row comes first) and waits for its detail. */
	StoryDetailActivity open(ListView lv, int i, String text) {
		// performItemClick takes the row view, its list position and an id; the story index i is
		// passed as the id.
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
		return detail(text);
	}

	/**
	 * Waits until the detail shows exactly the given story text, so callers get a detail whose
	 * content has loaded, not just a started screen.
	 */
	StoryDetailActivity detail(final String text) {
		final StoryDetailActivity d = waitFor(StoryDetailActivity.class);
		waitUntil("story " + text, () -> text.equals(text(d, R.id.txt_social_detail_context)));
		settle(200);
		return d;
	}

	/** The detail screen's comment list once it holds n comments (after its header row). */
	ListView comments(StoryDetailActivity d, final int n) {
		final ListView lv = (ListView) d.findViewById(R.id.list_social_detail_comment);
		// Only the header is subtracted here; unlike the feed, no footer is counted.
		waitUntil(n + " comments", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == n);
		settle(200);
		return lv;
	}

	/** The comment row that shows the given text, scrolled into view. */
	View commentRow(ListView lv, String text) {
		// Scans from the first non-header position. setSelection scrolls the match into view so
		// getChildAt can return its row; if no comment matches, the test fails.
		for (int p = lv.getHeaderViewsCount(); p < lv.getCount(); p++) {
			if (((SocialCommentData) lv.getItemAtPosition(p)).getContext().contains(text)) {
				lv.setSelection(p);
				settle(100);
				return lv.getChildAt(p - lv.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no comment " + text);
	}

	/**
	 * DEF_00051 with SHOWTYPE "M" and OWNSEQ lists the member's own stories, page 1. Tests read
	 * COUNT and the first CONTENT entry, which is expected to be the newest story.
	 */
	JSONObject myStories() {
		return as(me, "DEF_00051", "SHOWTYPE", "M", "OWNSEQ", me.seq, "PAGE", "1");
	}

	/**
	 * The id must belong to an EditText, otherwise the cast throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The gallery the write screen opened, once it lists its rows (the first is the camera tile); taps the cells. */
	GalleryActivity pick(final int rows, int... cells) {
		// rows includes the camera tile, so one listed file means 2 rows. Both the adapter count
		// and the laid-out children must match before clicking. cells are grid child indexes,
		// where 0 is the camera tile.
		GalleryActivity g = waitFor(GalleryActivity.class);
		final GridView grid = (GridView) g.findViewById(R.id.gallery_RecyclerView);
		waitUntil("gallery", () -> grid.getAdapter().getCount() == rows && grid.getChildCount() == rows);
		for (int c : cells) grid.getChildAt(c).findViewById(R.id.recyclerView_item_Layout).performClick();
		return g;
	}

	/** The host bringing an activity back to the front after the one above it finished. */
	void back(Activity a) {
		// The activity under a finished one is not brought back on its own here. Pausing and
		// resuming its controller runs whatever the screen does in onResume, such as showing
		// attached items.
		for (ActivityController<? extends Activity> c : started) if (c.get() == a) c.pause().resume();
		settle(100);
	}

	/** The device's media store: the pictures and videos the gallery lists. */
	public static class Media extends ContentProvider {
		/**
		 * Shared by every query and cleared in members(); each entry is a file path.
		 */
		static final List<String> images = new ArrayList<>(), videos = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// proj must not be null. Each row puts a 1-based id in the first column and the path
			// in every other column: projection [_id, _data] over images [a.png] gives one row
			// ("1", path of a.png).
			MatrixCursor c = new MatrixCursor(proj);
			String u = uri.toString();
			// URIs containing "thumbnails" get no rows, URIs containing "video" read videos, and
			// every other URI reads images.
			List<String> rows = u.contains("thumbnails") ? new ArrayList<String>() : u.contains("video") ? videos : images;
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = new Object[proj.length];
				for (int k = 0; k < proj.length; k++) row[k] = k == 0 ? String.valueOf(i + 1) : rows.get(i);
				c.addRow(row);
			}
			return c;
		}

		/**
		 * The provider is read-only: its write methods change nothing and report nothing done.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Returns the latest alert dialog Robolectric recorded, which may already be dismissed.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// ---- one test per job ----------------------------------------------------------------

	@Test
	public void feedPagesSwitchesTabsAndLayoutAndRefreshes() throws Exception {
		// Eleven stories, Cara posting the odd ones and Bob the even ones. me follows only Bob, so
		// the friends tab later holds 5 stories (2, 4, 6, 8, 10).
		for (int i = 1; i <= 11; i++) post(i % 2 == 0 ? bob : cara, "story " + i);
		me.props.put("following", new JSONArray().put(bob.seq));
		NewMainActivity m = main();
		View page = page(m);
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.listView_social_list);
		// The first page holds 10 stories, newest first, so story 11 by Cara leads.
		ListView lv = feed(m, 10);
		assertEquals("story 11", item(lv, 0).getContext());
		assertEquals("Cara", text(row(lv, 0), R.id.txt_social_user_name));
		// scrolling to the bottom asks for page 2
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Drives the scroll listener directly: a touch-scroll state followed by a window ending at
		// the last row requests page 2, bringing the total to 11 with story 1 last.
		ptr.onScroll(lv, lv.getCount() - 3, 3, lv.getCount());
		lv = feed(m, 11);
		assertEquals("story 1", item(lv, 10).getContext());

		// The friends tab lists only Bob's stories. After Bob posts story 12, a pull refresh shows
		// 6 stories with story 12 first.
		page.findViewById(R.id.rl_tab_friend).performClick();
		lv = feed(m, 5);
		assertEquals("story 10", item(lv, 0).getContext());
		post(bob, "story 12");
		pull(ptr);
		lv = feed(m, 6);
		assertEquals("story 12", item(lv, 0).getContext());

		// Switching to the grid layout hides the list and shows 6 grid cells, newest first;
		// selecting layout 1 shows the list again.
		page.findViewById(R.id.rl_selection_2).performClick();
		final PullToRefreshGridView grid = (PullToRefreshGridView) page.findViewById(R.id.listView_social_grid);
		waitUntil("grid cells laid out", () -> grid.getRefreshableView().getChildCount() == 6);
		assertEquals("story 12", text(grid.getRefreshableView().getChildAt(0), R.id.tv_content));
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, ptr.getVisibility());
		page.findViewById(R.id.rl_selection_1).performClick();
		assertEquals(View.VISIBLE, ptr.getVisibility());
	}

	@Test
	public void likeAStoryFromTheFeed() throws Exception {
		String seq = post(bob, "hello");
		final ListView lv = feed(main(), 1);
		// A heart tap is expected to relabel the row "1 Likes", mark the item's vote as "U", raise
		// UPCNT as seen by another member, and leave Bob a notice naming Mia.
		row(lv, 0).findViewById(R.id.img_social_heart).performClick();
		waitUntil("liked", () -> "1 Likes".equals(text(row(lv, 0), R.id.txt_social_likes)));
		assertEquals("U", item(lv, 0).getVoteCnt());
		assertEquals("1", as(cara, "DEF_00052", "BLOGSEQ", seq).getString("UPCNT"));
		assertTrue(bob.props.getJSONArray("notices").toString().contains("Mia likes your story."));
	}

	@Test
	public void translateAndCopyAStoryAndTranslateAComment() throws Exception {
		String seq = post(bob, "good morning");
		as(cara, "comment/register", "BLOGSEQ", seq, "CONTEXT", "nice day", "EMONUM", "0");
		final ListView lv = feed(main(), 1);
		// btn_social_all opens the row's button group. t3 asks for a translation, which the stub
		// returns prefixed with "[en] ". t1 copies the text and its translation joined by a
		// newline.
		row(lv, 0).findViewById(R.id.btn_social_all).performClick();
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.layout_btn_group).getVisibility());
		row(lv, 0).findViewById(R.id.btn_social_t3).performClick();
		waitUntil("translation", () -> "[en] good morning".equals(text(row(lv, 0), R.id.txt_social_context_translate)));
		row(lv, 0).findViewById(R.id.btn_social_all).performClick();
		row(lv, 0).findViewById(R.id.btn_social_t1).performClick();
		assertEquals("good morning\n[en] good morning", clipboard());

		// Tapping the row body opens the detail, where btn_group_3 on a comment translates that
		// comment in place.
		row(lv, 0).findViewById(R.id.layout_social_click).performClick();
		final StoryDetailActivity d = waitFor(StoryDetailActivity.class);
		final ListView comments = comments(d, 1);
		commentRow(comments, "nice day").findViewById(R.id.btn_group_3).performClick();
		waitUntil("comment translation", () -> "[en] nice day".equals(text(commentRow(comments, "nice day"), R.id.txt_social_detail_comment_translate)));
	}

	@Test
	public void commentWithMentionAndEmoticonThenDeleteIt() throws Exception {
		String seq = post(bob, "trip photos");
		as(cara, "comment/register", "BLOGSEQ", seq, "CONTEXT", "first!", "EMONUM", "0");
		ListView lv = feed(main(), 1);
		final StoryDetailActivity d = open(lv, 0, "trip photos");
		ListView comments = comments(d, 1);
		assertEquals("Bob", text(d, R.id.txt_social_detail_user_name));
		// tapping Cara's comment mentions her
		commentRow(comments, "first!").findViewById(R.id.layout_click_id).performClick();
		// The mention is "@" plus the nickname plus a space, so typed text is appended after it.
		EditText e = (EditText) d.findViewById(R.id.editText_social_detail_comment);
		assertEquals("@Cara ", e.getText().toString());
		e.append("see you");
		click(d, R.id.btn_social_detail_comment);
		comments = comments(d, 2);
		// The feed row behind the detail now shows the new count, "2 Comments", in its count
		// label.
		assertEquals("2 Comments", text(row(lv, 0), R.id.txt_social_likes));
		assertEquals("@Cara see you", server(seq).getJSONArray("COMMENTCONTENT").getJSONObject(1).getString("CONTEXT"));
		assertTrue(cara.props.getJSONArray("notices").toString().contains("Mia mentioned you: @Cara see you"));

		// an emoticon-only comment
		click(d, R.id.emoticon_icon);
		settle(300);
		assertEquals(View.VISIBLE, d.findViewById(R.id.chat_room_emoticon).getVisibility());
		// With the emoticon panel open, emo_img_2 shows a preview and sends as a comment with no
		// text; the server stores it as EMONUM "102".
		d.findViewById(R.id.emo_img_2).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.lay_social_detail_emo_preview).getVisibility());
		click(d, R.id.btn_social_detail_comment);
		comments(d, 3);
		assertEquals("102", server(seq).getJSONArray("COMMENTCONTENT").getJSONObject(2).getString("EMONUM"));

		// long-pressing my own comment deletes it
		commentRow(comments(d, 3), "see you").findViewById(R.id.layout_click_id).performLongClick();
		// The long-press dialog's negative button confirms the deletion, and the server's
		// COMENTCNT drops back to 2.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		comments(d, 2);
		assertEquals("2", server(seq).getString("COMENTCNT"));
	}

	@Test
	public void writeAStoryWithPhotosVoiceAndEmoticon() throws Exception {
		// Two image files make the gallery show 3 rows with the camera tile; cells 1 and 2 select
		// both, so the counter reads "2".
		Media.images.add(file("a.png", png(80, 60)));
		Media.images.add(file("b.png", png(40, 50)));
		NewMainActivity m = main();
		click(m, R.id.ib_social_write_1);
		final WriteActivity w = waitFor(WriteActivity.class);
		type(w, R.id.editText_myblog_wirte_context, "my day");

		click(w, R.id.img_social_camera);
		GalleryActivity g = pick(3, 1, 2);
		assertEquals("2", text(g, R.id.tv_selected_cnt));
		click(g, R.id.btn_save);
		assertTrue(g.isFinishing());
		back(w);
		// The attached list counts 3 items for 2 photos, one more than the photos; the same holds
		// when editing a two-photo story.
		waitUntil("attached photos", () -> ((AdapterView<?>) w.findViewById(R.id.lv_image)).getAdapter().getCount() == 3);

		// The voice file is placed under progress_recorder and registered with the shadow player
		// as 4000 ms, so the story's VOCSEC reads "4".
		String voice = SunUtil.makeDir("progress_recorder") + "20140227154757821280178";
		Files.write(new File(voice).toPath(), new byte[] {1, 2, 3, 4});
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(4000, 0));
		click(w, R.id.img_social_voice);
		ChatRoomVoicePopup rec = waitFor(ChatRoomVoicePopup.class);
		// The first click starts recording and the second stops it after a second; send then hands
		// the clip to the write screen.
		click(rec, R.id.btnStartRec);
		settle(1000);
		click(rec, R.id.btnStartRec);
		click(rec, R.id.voice_btnSend);

		click(w, R.id.emoticon_icon);
		settle(300);
		w.findViewById(R.id.emo_img_1).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.lay_social_detail_emo_preview).getVisibility());

		click(w, R.id.btn_myblog_write_confirm);
		waitUntil("posted", w::isFinishing);
		// The stored story must carry the text, emoticon 101, a 4-second voice, and two images,
		// the first 80 pixels wide; the feed then lists it.
		JSONObject st = myStories().getJSONArray("CONTENT").getJSONObject(0);
		assertEquals("my day", st.getString("CONTEXT"));
		assertEquals("101", st.getString("EMONUM"));
		assertEquals("4", st.getString("VOCSEC"));
		assertEquals(2, st.getJSONArray("IMGCONTENT").length());
		assertEquals("80", st.getJSONArray("IMGCONTENT").getJSONObject(0).getString("IMG_WIDTH"));
		ListView lv = feed(m, 1);
		assertEquals("my day", item(lv, 0).getContext());
	}

	@Test
	public void ownerEditsAndDeletesOthersAreReportedAndShared() throws Exception {
		String mine = post(me, "draft");
		String bobs = post(bob, "bob's news");
		NewMainActivity m = main();
		final ListView lv = feed(m, 2);
		final StoryDetailActivity d = open(lv, 0, "bob's news");
		click(d, R.id.btn_social_detail_share);
		// Share item 1 copies the story's LINKURL, and the stub's page for the story must contain
		// its text.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(server(bobs).getString("LINKURL"), clipboard());
		assertTrue(server.pages.get("story" + bobs).contains("bob's news"));
		// Report item 2 followed by OK blocks Bob: his seq becomes the first entry of me's black
		// list, and a toast confirms it.
		click(d, R.id.btn_social_detail_report);
		shadowOf(dialog()).clickOnItem(2);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("reported", () -> "Your report has been sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(bob.seq, me.props.getJSONArray("black").getString(0));
		d.onBackPressed();

		// the second row opens my story (the list's pull header row is not counted)
		final StoryDetailActivity mineD = open(lv, 1, "draft");
		// On the member's own story, the same button offers edit (item 0) and delete (item 1).
		click(mineD, R.id.btn_social_detail_report);
		shadowOf(dialog()).clickOnItem(0);
		WriteActivity w = waitFor(WriteActivity.class);
		EditText e = (EditText) w.findViewById(R.id.editText_myblog_wirte_context);
		assertEquals("draft", e.getText().toString());
		e.setText("final");
		click(w, R.id.btn_myblog_write_confirm);
		// After the edit is confirmed, the still-open detail is expected to show the new text
		// without being reopened.
		waitUntil("edited", () -> "final".equals(text(mineD, R.id.txt_social_detail_context)));
		assertEquals("final", server(mine).getString("CONTEXT"));

		click(mineD, R.id.btn_social_detail_report);
		shadowOf(dialog()).clickOnItem(1);
		// Delete is confirmed with the negative button. The stub then answers FAIL for the story,
		// and the feed shows only Bob's.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("deleted", mineD::isFinishing);
		assertEquals("FAIL", server(mine).getString("RESULT"));
		assertEquals("bob's news", item(feed(m, 1), 0).getContext());
	}

	@Test
	public void photoViewerPagesThroughTheStoryPhotos() throws Exception {
		post(bob, "two photos", "", png(60, 40), png(30, 30));
		ListView lv = feed(main(), 1);
		StoryDetailActivity d = open(lv, 0, "two photos");
		// With two photos, slots 1 and 2 show and slot 3 is hidden; tapping the second opens the
		// pager at index 1.
		assertEquals(View.VISIBLE, d.findViewById(R.id.frameLayout_img_2).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.frameLayout_img_3).getVisibility());
		click(d, R.id.img_social_detail_img_2);
		PopupPhotoDetailActivity p = waitFor(PopupPhotoDetailActivity.class);
		final ViewPager pager = (ViewPager) p.findViewById(R.id.viewpager_image);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Each pager page is tagged with its index; the test waits until page 1's image has
		// loaded.
		waitUntil("photo shown", () -> ((ImageView) pager.findViewWithTag(1).findViewById(R.id.iv_detail)).getDrawable() != null);
	}

	@Test
	public void videoFromTheGalleryIsUploadedBeforeTheStory() throws Exception {
		// 150000 bytes passes the size check that refuses the 5000-byte clip in writeScreenRules.
		String clip = file("clip.mp4", new byte[150000]);
		Media.videos.add(clip);
		DataSource ds = DataSource.toDataSource(clip);
		// Shadow metadata gives the clip a width of 320, a height of 240, a duration of 4000 ms,
		// and a frame at 2000000 µs, so reads of these values on this path succeed.
		ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		ShadowMediaMetadataRetriever.addFrame(ds, 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		click(main(), R.id.ib_social_write_1);
		final WriteActivity w = waitFor(WriteActivity.class);
		click(w, R.id.img_social_movie);
		// Movie item 1 picks from the gallery; item 0 records with the camera.
		shadowOf(dialog()).clickOnItem(1);
		GalleryActivity g = pick(2, 1);
		assertTrue(g.isFinishing());
		back(w);
		click(w, R.id.btn_myblog_write_confirm);
		// Confirming starts UploadService with the clip's path; running it here lets the story
		// post complete.
		uploadService(clip);
		waitUntil("posted", w::isFinishing);
		JSONObject st = myStories().getJSONArray("CONTENT").getJSONObject(0);
		String name = st.getString("MOVFILENM");
		// The stored name must be 8 digits, an underscore, 6 digits and ".mp4", and the story's
		// THUMTYPE must be "M".
		assertTrue(name, name.matches("\\d{8}_\\d{6}\\.mp4"));
		assertEquals("M", st.getString("THUMTYPE"));
		// The clip is read back from MOV_FILE_URL + name + MOV_FILE_NM and must contain all 150000
		// bytes.
		assertEquals(150000, get(Const.MOV_FILE_URL + name + Const.MOV_FILE_NM).length);
	}

	@Test
	public void playAStoryVideoAfterTheDataWarning() throws Exception {
		String clip = file("clip.mp4", new byte[120000]);
		// Uploads the clip directly through CloudApiManager and expects 200, so Bob's story can
		// name an existing file.
		assertEquals(200, new CloudApiManager().uploadFile(clip, "20250101_120000.mp4"));
		post(bob, "my video", "20250101_120000.mp4", png(64, 48));
		ListView lv = feed(main(), 1);
		StoryDetailActivity d = open(lv, 0, "my video");
		assertEquals(View.VISIBLE, d.findViewById(R.id.movie_arrow).getVisibility());
		click(d, R.id.img_social_detail_img_1);
		// The first tap shows a data-use warning, and its negative button goes on to the player.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		VideoPlayerActivity v = waitFor(VideoPlayerActivity.class);
		// The expected stream URL wraps the file name between a fixed prefix and "/playlist.m3u8",
		// and fetching it returns the uploaded 120000 bytes.
		String url = "http://mov.example/bu2943vol00/_definst_/20250101_120000.mp4/playlist.m3u8";
		assertEquals(url, shadowOf((android.widget.VideoView) v.findViewById(R.id.surfaceView)).getVideoPath());
		assertEquals(120000, get(url).length);
		// the warning comes once a day
		click(d, R.id.img_social_detail_img_1);
		// The second tap skips the warning and opens the player with the same path extra.
		assertEquals(url, waitFor(VideoPlayerActivity.class).getIntent().getStringExtra("path"));
	}

	@Test
	public void recordAVideoWithTheCamera() throws Exception {
		// Registers a back-facing camera with the shadow, so RecordingActivity has a camera to
		// open.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		click(main(), R.id.ib_social_write_1);
		WriteActivity w = waitFor(WriteActivity.class);
		click(w, R.id.img_social_movie);
		shadowOf(dialog()).clickOnItem(0);
		RecordingActivity r = waitFor(RecordingActivity.class);
		settle(400);
		// Two taps start and stop recording. The screen finishes with RESULT_OK and a rec_path
		// ending in ".mp4".
		click(r, R.id.iv_recorde);
		click(r, R.id.iv_recorde);
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		Intent data = shadowOf(r).getResultIntent();
		String path = data.getStringExtra("rec_path");
		assertTrue(path, path.endsWith(".mp4"));
		// the camera has written the clip; the write screen takes it as the story's video
		Files.write(new File(path).toPath(), new byte[60000]);
		// Delivers the recorder's result to the write screen by hand; confirming then starts the
		// upload service with the recorded path.
		shadowOf(w).receiveResult(new Intent(w, RecordingActivity.class), Activity.RESULT_OK, data);
		click(w, R.id.btn_myblog_write_confirm);
		assertEquals(path, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("path"));
	}

	@Test
	public void hostScreensOpenByIntent() throws Exception {
		String seq = post(me, "hello");
		// Bob likes the story through DEF_00054 with UDGUBUN "U", which gives the notice screen
		// one entry.
		as(bob, "DEF_00054", "BLOGSEQ", seq, "UDGUBUN", "U");
		main();
		StoryNoticeActivity n = start(StoryNoticeActivity.class, new Intent(app(), StoryNoticeActivity.class));
		final ListView lv = (ListView) n.findViewById(R.id.menu_list_propose_banlist_listView);
		waitUntil("notice", () -> lv.getAdapter().getCount() == 1 && lv.getChildCount() == 1);
		assertTrue(screenText(n).contains("Bob likes your story."));
		// Tapping the notice opens the liked story's detail.
		lv.getChildAt(0).findViewById(R.id.trans_notice_data_layout).performClick();
		detail("hello");

		// saveFile stores the PNG and returns the URL the image screen loads.
		Intent i = new Intent(app(), ImageDetailActivity.class).putExtra("IMG_URL", server.saveFile(png(20, 10), "png"));
		final ImageDetailActivity img = start(ImageDetailActivity.class, i);
		waitUntil("image", () -> ((ImageView) img.findViewById(R.id.img_social_detail_image)).getDrawable() != null);

		VideoTestActivity t = start(VideoTestActivity.class, new Intent(app(), VideoTestActivity.class));
		// btnVideoTest opens the player with a path ending in playlist.m3u8.
		click(t, R.id.btnVideoTest);
		assertTrue(waitFor(VideoPlayerActivity.class).getIntent().getStringExtra("path").endsWith("playlist.m3u8"));

		UploadCancelActivity u = start(UploadCancelActivity.class, new Intent(app(), UploadCancelActivity.class));
		assertEquals("동영상 올리기를 취소하시겠습니까?", shadowOf(dialog()).getMessage().toString());
		// The positive button confirms the cancel: the screen finishes and UploadService is
		// recorded as stopped.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		assertTrue(u.isFinishing());
		assertEquals(UploadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	// ---- rules the jobs rest on ----------------------------------------------------------

	// Rules: an empty story and a too-small video are refused; a re-created write screen keeps its member.
	@Test
	public void writeScreenRules() throws Exception {
		// 5000 bytes is below the size limit, and the gallery answers with the message
		// Const.strMovie_100k while staying open.
		Media.videos.add(file("tiny.mp4", new byte[5000]));
		click(main(), R.id.ib_social_write_1);
		WriteActivity w = waitFor(WriteActivity.class);
		// Confirming with no text is refused with a toast, and the screen stays open.
		click(w, R.id.btn_myblog_write_confirm);
		assertEquals(w.getString(R.string.story_wirte_no_context), ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
		click(w, R.id.img_social_movie);
		shadowOf(dialog()).clickOnItem(1);
		GalleryActivity g = pick(2, 1);
		assertEquals(Const.strMovie_100k, shadowOf(dialog()).getMessage().toString());
		assertFalse(g.isFinishing());

		Bundle state = new Bundle();
		// Saves the state, then destroys the original write screen. Clearing Const.user_seq leaves
		// the saved state as the only source of the member.
		for (ActivityController<? extends Activity> c : started) if (c.get() == w) c.saveInstanceState(state).pause().stop().destroy();
		Const.user_seq = null;
		// Recreates the screen from the saved bundle. user_seq must come back as me.seq, and
		// posting must then work, giving COUNT 1.
		ActivityController<WriteActivity> again = Robolectric.buildActivity(WriteActivity.class).create(state).start().restoreInstanceState(state).resume().visible();
		// Added to started so that helpers scanning started, such as back, see the new controller.
		started.add(again);
		assertEquals(me.seq, Const.user_seq);
		((EditText) again.get().findViewById(R.id.editText_myblog_wirte_context)).setText("after a restart");
		click(again.get(), R.id.btn_myblog_write_confirm);
		waitUntil("posted", again.get()::isFinishing);
		assertEquals(1, myStories().getInt("COUNT"));
	}

	// Rule: a photo of the story being edited can be taken off.
	@Test
	public void editingAStoryCanDropAPhoto() throws Exception {
		post(me, "two shots", "", png(40, 30), png(30, 40));
		StoryDetailActivity d = open(feed(main(), 1), 0, "two shots");
		click(d, R.id.btn_social_detail_report);
		shadowOf(dialog()).clickOnItem(0);
		WriteActivity w = waitFor(WriteActivity.class);
		final AdapterView<?> attached = (AdapterView<?>) w.findViewById(R.id.lv_image);
		// Two photos from the story fill 3 items in the attached list; deleting the first item
		// leaves 2.
		waitUntil("photos", () -> attached.getAdapter().getCount() == 3 && attached.getChildCount() == 3);
		attached.getChildAt(0).findViewById(R.id.ib_attach_del).performClick();
		settle(100);
		assertEquals(2, attached.getAdapter().getCount());
	}

	// Rule: turning the device keeps the files of the attached photos.
	@Test
	public void turningTheWriteScreenKeepsItsPhotos() throws Exception {
		Media.images.add(file("a.png", png(80, 60)));
		click(main(), R.id.ib_social_write_1);
		WriteActivity w = waitFor(WriteActivity.class);
		type(w, R.id.editText_myblog_wirte_context, "turned");
		click(w, R.id.img_social_camera);
		click(pick(2, 1), R.id.btn_save);
		back(w);
		waitUntil("attached photo", () -> ((AdapterView<?>) w.findViewById(R.id.lv_image)).getAdapter().getCount() == 2);
		// Finds the controller that owns w, so the configuration change goes through it.
		ActivityController<? extends Activity> c = null;
		for (ActivityController<? extends Activity> x : started) if (x.get() == w) c = x;
		android.content.res.Configuration turned = new android.content.res.Configuration(w.getResources().getConfiguration());
		turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		// The change may recreate the activity, so the screen is taken from the controller again
		// afterwards.
		c.configurationChange(turned);
		WriteActivity again = (WriteActivity) c.get();
		settle(300);
		click(again, R.id.btn_myblog_write_confirm);
		waitUntil("posted", again::isFinishing);
		// The photo survives the rotation: the posted story stores exactly one image.
		assertEquals(1, myStories().getJSONArray("CONTENT").getJSONObject(0).getJSONArray("IMGCONTENT").length());
	}

	// Rule: a photo whose size the server does not know still shows in the feed and the story.
	@Test
	public void aPhotoOfUnknownSizeStillShows() throws Exception {
		// Only six header bytes are uploaded as the image, so the server has no size for the
		// photo; the detail must still show image slot 1.
		post(bob, "animated", "", "GIF89a".getBytes(StandardCharsets.US_ASCII));
		StoryDetailActivity d = open(feed(main(), 1), 0, "animated");
		assertEquals(View.VISIBLE, d.findViewById(R.id.frameLayout_img_1).getVisibility());
	}

	// Rule: only a nickname right after "@" is a mention; the same name in plain text notifies nobody.
	@Test
	public void plainNicknameInACommentIsNoMention() throws Exception {
		String seq = post(me, "lake view");
		as(cara, "comment/register", "BLOGSEQ", seq, "CONTEXT", "first!", "EMONUM", "0");
		as(bob, "comment/register", "BLOGSEQ", seq, "CONTEXT", "thanks", "EMONUM", "0");
		StoryDetailActivity d = open(feed(main(), 1), 0, "lake view");
		comments(d, 2);
		// Cara's name appears without '@' and Bob's right after '@', so only Bob should get a
		// mention notice.
		type(d, R.id.editText_social_detail_comment, "Cara said hi @Bob see you");
		click(d, R.id.btn_social_detail_comment);
		comments(d, 3);
		// optJSONArray returns null when the member has no notices, and String.valueOf turns that
		// into "null", so the checks do not throw.
		assertTrue(String.valueOf(bob.props.optJSONArray("notices")).contains("Mia mentioned you"));
		assertFalse(String.valueOf(cara.props.optJSONArray("notices")).contains("mentioned you"));
	}

	// Rules: a second report answers 901; a comment on a story deleted meanwhile, and reopening it, show the reason.
	@Test
	public void storyErrorPaths() throws Exception {
		String seq = post(bob, "soon gone");
		// Blacklisting Bob beforehand makes the report from the detail a second one, which the
		// server answers with 901 and this toast.
		as(me, "account/black/register", "BLACKUSERSEQ", bob.seq);
		ListView lv = feed(main(), 1);
		StoryDetailActivity d = open(lv, 0, "soon gone");
		click(d, R.id.btn_social_detail_report);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("901", () -> "You have already reported this user.".equals(ShadowToast.getTextOfLatestToast()));

		// Bob deletes the story through DEF_00056 while the detail is still open, so the comment
		// that follows is refused.
		as(bob, "DEF_00056", "BLOGSEQ", seq);
		type(d, R.id.editText_social_detail_comment, "hi");
		click(d, R.id.btn_social_detail_comment);
		waitUntil("refused", () -> "This story has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toast record, so the final assertion sees only the toast from reopening.
		ShadowToast.reset();
		// Reopening the story from the feed row: the new detail closes itself and shows the same
		// deleted-story toast.
		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		final StoryDetailActivity again = waitFor(StoryDetailActivity.class);
		waitUntil("closed", again::isFinishing);
		assertEquals("This story has been deleted.", ShadowToast.getTextOfLatestToast());
	}
}
