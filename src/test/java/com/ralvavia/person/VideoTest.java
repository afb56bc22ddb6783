/*
 * Tests the person's video screen against a fake camera media store. Media is registered under the
 * "media" authority before each test and answers any query with one row whose _data is the path
 * record stored last. record writes a clip, gives Robolectric's metadata retriever its size,
 * duration and first frame, taps record and returns the content Uri the capture would give.
 * uploaded reads the stored Video row's file back as text, and since each clip holds its own name,
 * it tells which recording was uploaded.
 */
package com.ralvavia.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralvavia.activity.MyVideoActivity;
import com.ralvavia.activity.PlayVideoActivity;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

public class VideoTest extends PersonSteps {

	/** The camera app's media store: one row whose _data is the clip it recorded last. */
	public static class Media extends ContentProvider {
		/**
		 * Static so record can set it without reaching the provider instance that Robolectric
		 * creates.
		 */
		static String clip;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Columns, selection, arguments and order are all ignored; every query gets this one
			// row.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			c.addRow(new Object[] { 1, clip });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Before
	public void camera() {
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	/**
	 * Taps 拍摄视频 and answers as the camera app does, with a clip the test writes; the screen
	 * shows the clip's first frame.
	 */
	private static void record(MyVideoActivity a, String content) throws Exception {
		File clip = new File(a.getCacheDir(), content + ".mp4");
		// The clip holds its own name as text, so uploaded can tell which recording was stored.
		Files.write(clip.toPath(), content.getBytes("UTF-8"));
		Media.clip = clip.getAbsolutePath();
		// An 8 by 8 size, zero duration and a frame at time 0 let the screen build a thumbnail
		// from the clip.
		ShadowMediaMetadataRetriever.addMetadata(Media.clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
		ShadowMediaMetadataRetriever.addMetadata(Media.clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
		ShadowMediaMetadataRetriever.addMetadata(Media.clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
		ShadowMediaMetadataRetriever.addFrame(Media.clip, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		tap(a, R.id.tv_cplay);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		// The first frame must already show before idle lets the upload finish.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.im_video)).getDrawable()).getBitmap());
		idle();
	}

	/** What the uploaded file of the person's one Video row holds. */
	private static String uploaded() throws Exception {
		String url = rows("Video").get(0).get("video_url").getAsString();
		return new String(Files.readAllBytes(Paths.get(url.substring("file://".length()))), "UTF-8");
	}

	@Test
	public void aPersonRecordsUploadsPlaysDeletesAndRecordsAgain() throws Exception {
		User me = login("小明");
		MyVideoActivity a = fromMy(R.id.ll_my_video, MyVideoActivity.class);
		record(a, "clip-1");
		assertTrue(showedToast("添加成功"));
		JsonObject row = rows("Video").get(0);
		assertEquals(me.getObjectId(), row.get("user_id").getAsString());
		assertEquals("clip-1", uploaded());

		tap(a, R.id.im_play);
		PlayVideoActivity play = follow(a, PlayVideoActivity.class);
		// Play passes the stored video url as VIDEO_PATH.
		assertEquals(row.get("video_url").getAsString(), play.getIntent().getStringExtra("VIDEO_PATH"));

		tap(a, R.id.rephotograph);
		// Deleting asks for confirmation; the positive button carries it out.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(showedToast("删除成功"));
		assertTrue(rows("Video").isEmpty());
		record(a, "clip-2");
		assertEquals(1, rows("Video").size());
		assertEquals("clip-2", uploaded());
	}

	@Test
	public void nothingToDeleteACancelledRecordingAndASecondRecordingReplacingTheFirst() throws Exception {
		login("小明");
		MyVideoActivity a = fromMy(R.id.ll_my_video, MyVideoActivity.class);
		tap(a, R.id.rephotograph);
		// Deleting with no video stored is told and does nothing.
		assertTrue(showedToast("当前没有视频可以删除"));
		tap(a, R.id.tv_cplay);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		idle();
		// A cancelled recording stores nothing.
		assertTrue(rows("Video").isEmpty());
		breakTable("Video");
		record(a, "clip-0");
		mendTable("Video");
		tap(a, R.id.rephotograph);
		// With the Video table broken the recording was never stored, so after mending there is
		// still nothing to delete.
		assertEquals("当前没有视频可以删除", toast());

		record(a, "clip-1");
		String id = rows("Video").get(0).get("objectId").getAsString();
		record(a, "clip-2");
		assertTrue(showedToast("更新成功："));
		assertEquals(1, rows("Video").size());
		// A second recording overwrites the first row in place, keeping its object id, and its
		// file now holds clip-2.
		assertEquals(id, rows("Video").get(0).get("objectId").getAsString());
		assertEquals("clip-2", uploaded());
	}
}
