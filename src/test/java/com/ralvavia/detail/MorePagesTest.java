/*
 * Drives the More screen's sub-pages, the advice form, the share sheet with its comment page, and
 * the call page, checking toasts, finishing state, started intents and stored rows. The advice
 * tests set the logged-in identity first, because the stored row then carries either a user_id or
 * an enterprise_id.
 */
package com.ralvavia.detail;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.AboutUsActivity;
import com.ralvavia.activity.AdviceActivity;
import com.ralvavia.activity.CallPhoneActivity;
import com.ralvavia.activity.ContactUsActivity;
import com.ralvavia.activity.MoreActivity;
import com.ralvavia.activity.ShareActivity;
import com.ralvavia.activity.SharePageCommentActivity;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More (about, contact, advice), the share sheet and its comment page, and the call page. */
public class MorePagesTest extends AppTestBase {

	@Test
	public void morePagesOpenAndAPersonSendsAdvice() {
		// person(false) logs a person in, and the stored advice row is later matched against this
		// user's objectId.
		User user = DetailsTest.person(false);
		MoreActivity more = open(MoreActivity.class);
		tap(more, R.id.ll_about_us);
		AboutUsActivity about = follow(more, AboutUsActivity.class);
		// The About and Contact return buttons finish only their own page, so More stays open for
		// the next tap.
		tap(about, R.id.return_sharePageAbout);
		assertTrue(about.isFinishing());
		tap(more, R.id.ll_contact_us);
		ContactUsActivity contact = follow(more, ContactUsActivity.class);
		tap(contact, R.id.return_sharePageContact);
		assertTrue(contact.isFinishing());

		tap(more, R.id.ll_advice);
		AdviceActivity advice = follow(more, AdviceActivity.class);
		type(advice, R.id.et_advice, "希望多些周末兼职");
		tap(advice, R.id.bt_submit);
		assertEquals("已成功提交!", toast());
		// After a successful submit the box is cleared, so an empty text shows that the form was
		// reset.
		assertEquals("", text(advice, R.id.et_advice));
		JsonObject row = rows("Advice").get(0);
		assertEquals("希望多些周末兼职", row.get("advice_content").getAsString());
		assertEquals(user.getObjectId(), row.get("user_id").getAsString());
	}

	@Test
	public void adviceNeedsTextAndACompanysAdviceNamesTheCompany() {
		// Setting enterpriseBean, uid and identity 1 mirrors a company login, so the row should
		// carry enterprise_id and no user_id.
		Enterprise company = saved(new Enterprise());
		LookApplication.enterpriseBean = company;
		LookApplication.uid = company.getObjectId();
		LookApplication.identity = 1;
		AdviceActivity advice = open(AdviceActivity.class);
		// A submit with the box untouched is refused before anything is written, which is why the
		// Advice table still has no rows.
		tap(advice, R.id.bt_submit);
		assertEquals("评论内容不能为空", toast());
		assertEquals(0, rows("Advice").size());
		type(advice, R.id.et_advice, "希望能置顶招聘");
		tap(advice, R.id.bt_submit);
		JsonObject row = rows("Advice").get(0);
		assertEquals(company.getObjectId(), row.get("enterprise_id").getAsString());
		assertNull(row.get("user_id"));
	}

	/** No screen starts ShareActivity but its own comment page, whose return goes back to it. */
	@Test
	public void theShareSheetAndItsCommentPageOpenEachOther() {
		ShareActivity share = open(ShareActivity.class);
		tap(share, R.id.share_page_comment);
		SharePageCommentActivity comment = follow(share, SharePageCommentActivity.class);
		tap(comment, R.id.return_sharePageComment);
		// Return from the comment page starts ShareActivity again rather than finishing. The mask
		// keeps only these two flags, so any other flags on the intent do not break the match.
		int back = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(back, shadowOf(comment).peekNextStartedActivity().getFlags() & back);
		ShareActivity again = follow(comment, ShareActivity.class);
		tap(again, R.id.tv_share_page_cancel);
		assertTrue(again.isFinishing());
		// Cancel finishes only the second ShareActivity, and the first one, which opened the
		// comment page, stays.
		assertFalse(share.isFinishing());
	}

	/** No screen starts CallPhoneActivity; it dials the number in the extra "photo" at once. */
	@Test
	public void theCallPageDialsTheNumber() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallPhoneActivity.class);
		intent.putExtra("photo", "13800000001");
		CallPhoneActivity call = open(CallPhoneActivity.class, intent);
		// The dial is started during creation, so it is already queued when open returns.
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
	}
}
