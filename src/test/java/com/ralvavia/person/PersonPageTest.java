/*
 * Drives a person's public page and the photo flows around it. hong seeds a second person with a
 * resume, a like count, a city and numbered photo rows. page opens PersonalDataActivity with that
 * User as the "user" extra, while the first test reaches it through the home ranking instead.
 * photos and contacts read back the photo grid and the three contact fields. Payment is simulated
 * by feeding PayActivity results back into the page with receiveResult, and the upload tests feed
 * album, camera and crop results into SelectPicActivity in the order it starts them.
 */
package com.ralvavia.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.MyPhotosWallActivity;
import com.ralvavia.activity.PayActivity;
import com.ralvavia.activity.PersonalDataActivity;
import com.ralvavia.activity.SelectPicActivity;
import com.ralvavia.adapter.MyPhotoAdapter;
import com.ralvavia.domain.City;
import com.ralvavia.domain.PhotoAlbum;
import com.ralvavia.domain.Resume;
import com.ralvavia.domain.User;
import com.ralvavia.domain.Video;
import com.ralvavia.lordenia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonPageTest extends PersonSteps {

	/** 小红, liked most, with a resume (qq may be null) and photos named a0.jpg, a1.jpg, … */
	private static User hong(String qq, int photos) {
		Resume r = new Resume();
		r.setResume_name("李小红");
		r.setResume_introduction("爱跳舞");
		r.setResume_email("hong@mail.com");
		r.setResume_qq(qq);
		r.setResumen_phone("13911112222");
		User hong = person("小红");
		hong.setUser_like_num(9);
		// The resume is saved before it is set, so the user row written by update refers to a
		// stored resume; the like count, resume and city all go out in that one update.
		hong.setResume_id(saved(r));
		City city = new City();
		// The City carries only an object id and no name.
		city.setObjectId("c2Yuexiu00");
		hong.setCity_id(city);
		hong.update(RuntimeEnvironment.getApplication());
		for (int i = 0; i < photos; i++) {
			photo(hong, "file:///a" + i + ".jpg");
		}
		return hong;
	}

	private static void photo(User owner, String url) {
		PhotoAlbum p = new PhotoAlbum();
		p.setUser_id(owner);
		p.setphoto_urls(url);
		saved(p);
	}

	/** The person's page as the ranking opens it: the "user" extra. */
	private static PersonalDataActivity page(User user) {
		return open(PersonalDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PersonalDataActivity.class).putExtra("user", user));
	}

	/** The photo urls a grid shows, the last cell (the add cell) left out. */
	private static String photos(Activity a, int grid) {
		GridView g = a.findViewById(grid);
		String urls = "";
		// The loop stops one short of getCount(), so the trailing add cell, which is no
		// PhotoAlbum, is never cast.
		for (int i = 0; i < g.getAdapter().getCount() - 1; i++) {
			urls += ((PhotoAlbum) g.getAdapter().getItem(i)).getphoto_urls() + " ";
		}
		return urls.trim();
	}

	private static String contacts(Activity a) {
		// The phone view's id comes from cn.smssdk.R rather than the app's R. Before payment each
		// field reads 付费后可见, so the string is that phrase three times.
		return text(a, R.id.tv_email) + " " + text(a, R.id.tv_qq) + " " + text(a, cn.smssdk.R.id.tv_phone);
	}

	@Test
	public void theRankingOpensAPersonsPageWithPhotosVideoAndContactsOnlyAfterPaying() {
		User hong = hong("10001", 2);
		Video v = new Video();
		v.setUser_id(hong);
		v.setVideo_url("file:///hong.mp4");
		saved(v);
		login("小明");
		HomePageActivity home = open(HomePageActivity.class);
		// Opens the ranking tab and clicks its first cell. That is 小红, whose nine likes beat 小明,
		// who has none set.
		tap(home, R.id.layout_youshi);
		((GridView) home.findViewById(R.id.gv_okay_popularity)).performItemClick(null, 0, 0);
		PersonalDataActivity page = follow(home, PersonalDataActivity.class);
		assertEquals("小红", text(page, R.id.tv_personal_nick));
		assertEquals("李小红", text(page, R.id.tv_personal_name));
		assertEquals("越秀区", text(page, R.id.tv_personal_city));
		assertEquals("file:///a0.jpg file:///a1.jpg", photos(page, R.id.personal_data_my_photos_wall_gridview));
		// The play button starts PlayVideoActivity with the stored video url as VIDEO_PATH.
		tap(page, R.id.im_personal_play);
		assertEquals("file:///hong.mp4", follow(page, com.ralvavia.activity.PlayVideoActivity.class)
				.getIntent().getStringExtra("VIDEO_PATH"));

		assertEquals("付费后可见 付费后可见 付费后可见", contacts(page));
		tap(page, R.id.tv_apply_check);
		// peek leaves the intent queued, so follow can still start PayActivity; the same intent is
		// then used to deliver each result back to the page.
		Intent payIntent = shadowOf(page).peekNextStartedActivity();
		PayActivity pay = follow(page, PayActivity.class);
		// Handing back whatever result PayActivity set on its own, with no payment made, must keep
		// the contacts hidden.
		shadowOf(page).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("付费后可见 付费后可见 付费后可见", contacts(page));
		// Only RESULT_OK carrying a Result_Code of 9000 reveals the email, QQ and phone.
		shadowOf(page).receiveResult(payIntent, Activity.RESULT_OK, new Intent().putExtra("Result_Code", 9000));
		assertEquals("hong@mail.com 10001 13911112222", contacts(page));
	}

	@Test
	public void anIncompleteResumeCannotBePaidForAndABackedOutPaymentShowsNothing() {
		login("小明");
		// With a null QQ the resume counts as incomplete. With no photos the more-photos image is
		// hidden.
		PersonalDataActivity page = page(hong(null, 0));
		assertEquals(View.GONE, page.findViewById(R.id.personal_data_photo_moreImg).getVisibility());
		tap(page, R.id.tv_apply_check);
		assertEquals("用户资料不全,您暂时不能支付", toast());
		// The refused payment starts no activity, so nothing is queued.
		assertNull(shadowOf(page).getNextStartedActivity());

		page = page(hong("10001", 0));
		tap(page, R.id.tv_apply_check);
		// A cancelled payment with no result intent must leave the contacts hidden, not fail.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("付费后可见 付费后可见 付费后可见", contacts(page));
	}

	@Test
	public void morePhotosOpensTheWallWithAllOfThePersonsPhotos() {
		User hong = hong("10001", 7);
		// Another person's photo must appear on neither screen.
		photo(person("小刚"), "file:///other.jpg");
		login("小明");
		PersonalDataActivity page = page(hong);
		// Seven photos are stored but the page grid holds six; the wall below must show all seven,
		// in order from a0 to a6.
		assertEquals(6, photos(page, R.id.personal_data_my_photos_wall_gridview).split(" ").length);
		tap(page, R.id.personal_data_photo_moreImg);
		MyPhotosWallActivity wall = follow(page, MyPhotosWallActivity.class);
		assertEquals("小红", text(wall, R.id.tv_nick));
		assertEquals("爱跳舞", text(wall, cn.smssdk.R.id.tv_title));
		String shown = photos(wall, R.id.my_photos_wall_gridview);
		assertTrue(shown.startsWith("file:///a0.jpg") && shown.endsWith("file:///a6.jpg"));
		assertEquals(7, shown.split(" ").length);
	}

	/**
	 * Opens the + menu's 照片 screen, as the home page starts it. The menu leaves at once; on a
	 * device its slide-out is then never drawn, so it must not end either: Robolectric's own
	 * animation runner would play it to the end on the removed fragment.
	 */
	private static SelectPicActivity addPhoto() {
		// Real view animations keep Robolectric from playing the menu's slide-out to its end; the
		// @After method turns this back off.
		ShadowView.setUseRealViewAnimations(true);
		HomePageActivity home = open(HomePageActivity.class);
		tap(home, R.id.fl_ck);
		tap(home, R.id.ll_phto);
		return follow(home, SelectPicActivity.class);
	}

	@After
	public void robolectricAnimations() {
		// The setting is static, so without this reset it would carry into later tests in the same
		// run.
		ShadowView.setUseRealViewAnimations(false);
	}

	private static void writeImage(File file) throws Exception {
		// Parent folders are made because the camera's output path may point into a folder not yet
		// created.
		file.getParentFile().mkdirs();
		// A 400 by 300 source makes the 300-wide cropped upload tell apart from the original.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aPersonAddsAPhotoFromTheAlbumAndItShowsOnTheirPage() throws Exception {
		User me = login("小明");
		SelectPicActivity pic = addPhoto();
		tap(pic, R.id.layout_choose);
		// Choosing from the album starts an ACTION_PICK intent; its result gives back the file
		// Uri, which the screen must pass on to the crop intent.
		Intent album = shadowOf(pic).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File image = new File(pic.getCacheDir(), "photo.png");
		writeImage(image);
		shadowOf(pic).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		Intent crop = shadowOf(pic).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(image), crop.getData());
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(image.getPath()), 300, 300, true);
		// The crop result carries a 300 by 300 bitmap under "data", and idle lets the upload
		// finish before the checks.
		shadowOf(pic).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		idle();

		assertEquals("上传成功", toast());
		assertTrue(pic.isFinishing());
		JsonObject row = rows("PhotoAlbum").get(0);
		assertEquals(me.getObjectId(), row.get("user_id").getAsString());
		String url = row.get("photo_urls").getAsString();
		// The stored file is 300 wide, so the upload is the cropped bitmap and not the 400-wide
		// original.
		assertEquals(300, BitmapFactory.decodeFile(url.substring("file://".length())).getWidth());
		assertEquals(url, photos(page(me), R.id.personal_data_my_photos_wall_gridview));
	}

	@Test
	public void aCameraPhotoWhoseCropIsCancelledUploadsNothing() throws Exception {
		login("小明");
		SelectPicActivity pic = addPhoto();
		tap(pic, R.id.layout_photo);
		Intent camera = shadowOf(pic).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(new File(output.getPath()));
		// The camera answers with null data, so the screen must take the image from the
		// EXTRA_OUTPUT Uri it gave, as the crop intent's data confirms.
		shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(pic).getNextStartedActivity();
		assertEquals(output, crop.getData());
		// Cancelling the crop must toast 取消选择 and upload nothing.
		shadowOf(pic).receiveResult(crop, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("取消选择", toast());
		assertTrue(rows("PhotoAlbum").isEmpty());
	}

	@Test
	public void theVideoLoadingEndsWithNoVideoOrAFailedQueryAndAFailedPhotoQueryIsTold() throws Exception {
		login("小明");
		User hong = hong("10001", 0);
		breakTable("PhotoAlbum");
		PersonalDataActivity page = page(hong);
		// A failed photo query is told by a toast, and the video loading spinner and text still
		// end hidden.
		assertEquals("网络异常，请稍后再试", toast());
		assertEquals(View.GONE, page.findViewById(R.id.pb_personal_londing).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_personal_landing).getVisibility());
		// PhotoAlbum stays broken, so this page meets both failures at once.
		breakTable("Video");
		page = page(hong);
		assertEquals(View.GONE, page.findViewById(R.id.pb_personal_londing).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_personal_landing).getVisibility());
	}

	@Test
	public void aRecycledPhotoCellShowsOnlyWhatItIsNowBoundTo() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "late.png");
		writeImage(image);
		PhotoAlbum p = new PhotoAlbum();
		p.setphoto_urls(Uri.fromFile(image).toString());
		MyPhotoAdapter cells = new MyPhotoAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(p));
		// With one photo, position 1 is the add cell; this view is then reused for both bindings
		// below.
		View cell = cells.getView(1, null, null);
		ImageView img = cell.findViewById(R.id.my_photos_gridviewImg);
		cells.getView(0, cell, null);
		// Rebinding the add cell's view to the photo must drop the add cell's background.
		assertNull(img.getBackground());
		cells.getView(1, cell, null);
		settle();
		// Bound back to the add cell, the view must not show the photo whose load ends later,
		// during settle.
		assertNull(((BitmapDrawable) img.getDrawable()).getBitmap());
	}
}
