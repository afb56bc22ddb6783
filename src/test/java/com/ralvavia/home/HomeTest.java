/*
 * Exercises the home screen with a person or a company logged in. The bottom tabs swap the
 * fragment in fragment_container and recolour their icon and label. The banner and the four entry
 * tiles start list screens with a TITLE and an IdentifyNubmer extra. The + button pushes
 * AddFragment, whose buttons slide in and out. home sets the static LookApplication login state
 * before the activity opens. pass advances the main looper so that delayed layout, animations and
 * fragment pops run. The banner's scrolling thread is found through its stack frames, because no
 * view leads to it.
 */
package com.ralvavia.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.OkayPopularityRankingActivity;
import com.ralvavia.activity.SomethingSearchListActivity;
import com.ralvavia.domain.Advertising;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.fragment.AddFragment;
import com.ralvavia.fragment.EnterpriseMyFragment;
import com.ralvavia.fragment.IndexFragment;
import com.ralvavia.fragment.MyFragment;
import com.ralvavia.fragment.OkayFragment;
import com.ralvavia.fragment.SomethingFragment;
import com.ralvavia.lordenia.R;

import org.junit.Test;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its tabs, the banner and four entries, and the + menu. */
public class HomeTest extends AppTestBase {

	/** Logs a person (identity 0) or a company (identity 1) in as LoginActivity leaves them. */
	static HomePageActivity home(int identity) {
		// Only the bean of the chosen identity is set, and uid always takes that bean's objectId.
		if (identity == 0) {
			LookApplication.userBean = saved(new User());
			LookApplication.uid = LookApplication.userBean.getObjectId();
		} else {
			LookApplication.enterpriseBean = saved(new Enterprise());
			LookApplication.uid = LookApplication.enterpriseBean.getObjectId();
		}
		LookApplication.identity = identity;
		return open(HomePageActivity.class);
	}

	/** Lets time pass, so frames are laid out and animations end. */
	static void pass(int ms) {
		// Idling the main looper for a span runs the posted and delayed work that falls due in it.
		// For example, the 1000 ms waits cover the menu's slide animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Fragment shown(HomePageActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static int icon(HomePageActivity a, int id) {
		// getCreatedFromResId gives the drawable resource an ImageView was set from, so the tab
		// icons are compared by resource id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int colour(HomePageActivity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void theTabsSwapTheFragmentAndTheirIconsAndThePlusMenuOpensAndCloses() {
		HomePageActivity a = home(0);
		// on and off are the selected and unselected label colours. Each tab tap turns its own
		// label on and the previous one off.
		int on = a.getResources().getColor(R.color.text_bar_l);
		int off = a.getResources().getColor(R.color.text_bar_g);
		assertTrue(shown(a) instanceof IndexFragment);
		tap(a, R.id.layout_youshi);
		assertTrue(shown(a) instanceof OkayFragment);
		assertEquals(R.drawable.ht1, icon(a, R.id.img_youshi));
		assertEquals(R.drawable.zy1, icon(a, R.id.img_shouye));
		assertEquals(on, colour(a, R.id.text_youshi));
		assertEquals(off, colour(a, R.id.text_shouye));
		tap(a, R.id.layout_zhaoshi);
		assertTrue(shown(a) instanceof SomethingFragment);
		assertEquals(R.drawable.z1, icon(a, R.id.img_zhaoshi));
		assertEquals(R.drawable.youshi, icon(a, R.id.img_youshi));
		assertEquals(off, colour(a, R.id.text_youshi));
		tap(a, R.id.layout_wode);
		assertTrue(shown(a) instanceof MyFragment);
		assertEquals(R.drawable.w1, icon(a, R.id.img_wode));
		assertEquals(on, colour(a, R.id.text_wode));
		tap(a, R.id.layout_shouye);
		assertTrue(shown(a) instanceof IndexFragment);
		assertEquals(R.drawable.shouye, icon(a, R.id.img_shouye));

		tap(a, R.id.fl_ck);
		// The + button puts AddFragment in place of the shown tab and swaps the toolbar icon,
		// while the home icon drops to its unselected look.
		assertTrue(shown(a) instanceof AddFragment);
		assertEquals(R.drawable.toolbar_plusback, icon(a, R.id.img_toolbar));
		assertEquals(R.drawable.zy1, icon(a, R.id.img_shouye));
		pass(1000);
		// Once the buttons have slid in, a person's menu offers 发布简历, while a company's offers
		// 发布招聘, as the last test checks.
		assertEquals("发布简历", text(a, R.id.ll_release));
		assertEquals(0, a.findViewById(R.id.ll_share).getVisibility());
		// a tap on the blank around the buttons slides them out and closes the menu
		tap((View) a.findViewById(R.id.ll_all).getParent());
		pass(1000);
		// The pop brings back IndexFragment with an empty back stack, so the menu leaves no entry
		// behind.
		assertTrue(shown(a) instanceof IndexFragment);
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void theBannerAndTheFourEntriesOpenTheirLists() throws Exception {
		Advertising ad = new Advertising();
		ad.setAd_url("file:///nowhere/ad1.png");
		saved(ad);
		saved(new Advertising());
		// Threads already running IndexFragment code before this home opens are subtracted, so
		// only the new home's carousel remains.
		Set<Thread> before = carousels();
		HomePageActivity a = home(0);
		pass(100);
		Set<Thread> carousel = carousels();
		carousel.removeAll(before);
		assertEquals(1, carousel.size());
		ViewGroup content = (ViewGroup) a.findViewById(R.id.view_pager_content);
		ViewPager pager = (ViewPager) content.getChildAt(0);
		// Both saved adverts become pages, including the one with no ad_url, and viewGroup holds
		// one indicator child per page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildCount());
		tap(pager.getChildAt(0));
		Intent banner = shadowOf(a).getNextStartedActivity();
		assertEquals(SomethingSearchListActivity.class.getName(), banner.getComponent().getClassName());
		// The banner opens the job list with IdentifyNubmer 3, the same value the job entries use.
		assertEquals(3, banner.getIntExtra("IdentifyNubmer", 0));

		int[] entries = { R.id.linearlayout_zhaomu, R.id.linearlayout_jianli, R.id.linearlayout_zuixinfb, R.id.linearlayout_cnxh };
		String[] titles = { "招募", "简历", "最新发布", "猜你喜欢" };
		for (int i = 0; i < 4; i++) {
			tap(a, entries[i]);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(titles[i], next.getStringExtra("TITLE"));
			// For a person, entry 1 (简历) opens the people ranking with IdentifyNubmer 0, and the
			// other three open the job list with 3.
			assertEquals(i == 1 ? OkayPopularityRankingActivity.class.getName() : SomethingSearchListActivity.class.getName(),
					next.getComponent().getClassName());
			assertEquals(i == 1 ? 0 : 3, next.getIntExtra("IdentifyNubmer", 0));
		}
		// another tab ends the home page and its auto-scroll
		tap(a, R.id.layout_youshi);
		pass(1000);
		// The carousel thread is interrupted and given up to a second to end. It must then no
		// longer be alive.
		Thread t = carousel.iterator().next();
		t.interrupt();
		t.join(1000);
		assertFalse(t.isAlive());
	}

	/** The live threads that scroll a banner. */
	private static Set<Thread> carousels() {
		Set<Thread> set = new HashSet<Thread>();
		// getAllStackTraces covers every live thread. A thread counts if any of its frames is in
		// IndexFragment or a nested class, since their names share its prefix.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith(IndexFragment.class.getName())) {
					set.add(e.getKey());
				}
			}
		}
		return set;
	}

	@Test
	public void thePlusMenusShareOffersTheAppToOtherAppsAndClosesTheMenu() {
		HomePageActivity a = home(0);
		tap(a, R.id.fl_ck);
		pass(1000);
		// the buttons slide out before the menu's one entry is popped
		a.findViewById(R.id.ll_share).performClick();
		// executePendingTransactions runs the click's transactions at once. AddFragment is still
		// shown because the pop waits for the slide-out.
		a.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(a) instanceof AddFragment);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Sharing goes through a chooser that wraps a plain-text ACTION_SEND, which the test
		// unwraps from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("搞莫斯这个软件很不错哦！快来玩吧！", send.getStringExtra(Intent.EXTRA_TEXT));
		pass(1000);
		assertTrue(shown(a) instanceof IndexFragment);
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aCompanyGetsItsOwnMyTabReleaseButtonAndPeopleListsFromTheEntries() {
		HomePageActivity a = home(1);
		int[] entries = { R.id.linearlayout_zuixinfb, R.id.linearlayout_cnxh };
		for (int id : entries) {
			tap(a, id);
			Intent next = shadowOf(a).getNextStartedActivity();
			// For a company, both entries open the people ranking instead of the job list.
			assertEquals(OkayPopularityRankingActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(id == entries[0] ? "最新发布" : "猜你喜欢", next.getStringExtra("TITLE"));
		}
		tap(a, R.id.layout_wode);
		// A company's layout_wode tab shows EnterpriseMyFragment, where a person gets MyFragment.
		assertTrue(shown(a) instanceof EnterpriseMyFragment);
		tap(a, R.id.fl_ck);
		pass(1000);
		assertEquals("发布招聘", text(a, R.id.ll_release));
	}
}
