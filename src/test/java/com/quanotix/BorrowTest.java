/*
 * Drives the borrowing screens against the stub server: the Home tab's ad loop and shortcuts, the
 * loan calculator dialog, the borrow publishing form, the loan product list and details, and the
 * credit rating page. Tests change server.data() or a stub user before login or before opening a
 * screen, then click views and check started intents, toasts, dialogs and the applies the server
 * stores. Screens hosted by CommonActivity are told apart by the fragment extra, read through
 * fragmentOf.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quanotix.activity.BillActivity;
import com.quanotix.activity.BorrowInfoActivity;
import com.quanotix.activity.CreditRatingActivity;
import com.quanotix.activity.EnAbleUserActivity;
import com.quanotix.activity.HelpDesActivity;
import com.quanotix.activity.HomeWebActivity;
import com.quanotix.activity.IntegralActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity;
import com.quanotix.activity.ProductDescripActivity;
import com.quanotix.activity.xbd.MyProfileActivity;
import com.quanotix.base.CommonActivity;
import com.quanotix.fragment.BorrowFragment;
import com.quanotix.fragment.xbd.InviteFriendsFragment;
import com.quanotix.fragment.xbd.PubBorrowFragment;
import com.quanotix.fragment.xbd.profile.PersonInfoFragment;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.xuedaibao.sp2p.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class BorrowTest extends StubCase {

	/**
	 * Fails unless the intent targets CommonActivity, then returns the fragment class name it
	 * carries.
	 */
	private static String fragmentOf(Intent it) {
		assertEquals(CommonActivity.class.getName(), it.getComponent().getClassName());
		return it.getStringExtra("fragment");
	}

	/**
	 * An adapter on the ad loop marks the Home reply as shown; draining nextStarted afterwards
	 * drops intents started while loading, so later calls see only those the test's clicks cause.
	 */
	private MainActivity home() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> ((AutoLoopViewPager) main.findViewById(R.id.autoLoop)).getAdapter() != null);
		while (nextStarted(main) != null) ;
		return main;
	}

	@Test
	public void homeTab() throws Exception {
		// A third ad is added to the stub's list so the loop has 3 pages to click through and
		// wrap.
		JSONObject ad = new JSONObject();
		ad.put("url", "/files/ad3.html");
		ad.put("image_filename", "/files/ad1.png");
		server.data().getJSONArray("ads").add(ad);
		login("test", "123456");
		MainActivity main = home();
		AutoLoopViewPager loop = (AutoLoopViewPager) main.findViewById(R.id.autoLoop);
		assertEquals(3, loop.getAdapter().getCount());
		Intent it = null;
		// For each page, the child laid out at the pager's scrollX is the one on screen; clicking
		// its image must open HomeWebActivity with the server URL followed by that ad's url.
		for (int i = 0; i < 3; i++) {
			int page = loop.getCurrentItem(), from = loop.getScrollX();
			View shown = null;
			for (int c = 0; c < loop.getChildCount(); c++)
				if (loop.getChildAt(c).getLeft() == from) shown = loop.getChildAt(c);
			assertTrue("no page laid out at " + from, shown != null);
			shown.findViewById(R.id.mage).performClick();
			it = nextStarted(main);
			assertEquals(HomeWebActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(server.url() + server.data().getJSONArray("ads").getJSONObject(page).getString("url"), it.getStringExtra("url"));
			// Pumps the looper in 50 ms slices, at most 100 times (5 s), calling computeScroll by
			// hand, until the pager has left from and rests on a page boundary; the current item
			// then advances by one, wrapping from 2 to 0.
			for (int k = 0; k < 100 && (loop.getScrollX() == from || loop.getScrollX() % loop.getWidth() != 0); k++) {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				loop.computeScroll(); // the host draws no frames
			}
			assertEquals((page + 1) % 3, loop.getCurrentItem());
		}
		HomeWebActivity web = open(HomeWebActivity.class, it);
		assertEquals(it.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.home_web)).getLastLoadedUrl());
		ImageView invite = (ImageView) main.findViewById(R.id.inviteImage);
		// The invite image is checked once its bitmap has loaded; clicking the layout then opens
		// HelpDesActivity with Key_id 110.
		until(() -> invite.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) invite.getDrawable()).getBitmap().getHeight() == 8);
		main.findViewById(R.id.inviteLayout).performClick();
		it = nextStarted(main);
		assertEquals(HelpDesActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(110, it.getIntExtra("Key_id", 0));
		// The repayment and share shortcuts open BillActivity and the InviteFriendsFragment
		// screen.
		main.findViewById(R.id.repayment).performClick();
		assertEquals(BillActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.share).performClick();
		assertEquals(InviteFriendsFragment.class.getName(), fragmentOf(nextStarted(main)));
	}

	@Test
	public void calculatorOpensPubBorrowWithChosenAmountAndPeriod() throws Exception {
		// The stub user gets edu and auth objects; without them, as the next test shows, the
		// calculator gives way to a profile prompt.
		JSONObject u = server.user("test");
		u.put("edu", new JSONObject());
		u.put("auth", new JSONObject());
		login("test", "123456");
		MainActivity main = home();
		main.findViewById(R.id.borrow).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// 1000 at 12%/12 over 1 month: 1000 * 1.01 = 1010.00; no fee in the stub
		assertEquals("￥1010.00", text(d, R.id.repaymentAmount));
		SeekBar amount = (SeekBar) d.findViewById(R.id.seekAmount), period = (SeekBar) d.findViewById(R.id.seekPeriod);
		// One DPAD_RIGHT press raises a SeekBar's progress by its key increment, so 90 and 11 move
		// the bars in a single step, from 1000 and 1 month to 10000 and 12 months.
		amount.setKeyProgressIncrement(90);
		period.setKeyProgressIncrement(11);
		KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		amount.onKeyDown(right.getKeyCode(), right);
		period.onKeyDown(right.getKeyCode(), right);
		// 10000 * r(1+r)^12 / ((1+r)^12 - 1), r = 0.01: 112.6825 / 0.126825 = 888.49
		assertEquals("￥10000", text(d, R.id.applyAmount));
		assertEquals("12个月", text(d, R.id.period));
		assertEquals("￥888.49", text(d, R.id.repaymentAmount));
		// Confirming closes the dialog and passes 10000 and 12 to PubBorrowFragment, which locks
		// the amount and preselects the period.
		d.findViewById(R.id.btnEnter).performClick();
		assertFalse(d.isShowing());
		Intent it = nextStarted(main);
		assertEquals(PubBorrowFragment.class.getName(), fragmentOf(it));
		CommonActivity pub = open(CommonActivity.class, it);
		until(() -> ((Spinner) pub.findViewById(R.id.limit_unit)).getAdapter() != null);
		EditText num = (EditText) pub.findViewById(R.id.borrow_num);
		assertEquals("10000", num.getText().toString());
		assertFalse(num.isEnabled());
		assertEquals("12", ((Spinner) pub.findViewById(R.id.limit_unit)).getSelectedItem().toString());
	}

	@Test
	public void calculatorAsksForTheProfileFirst() throws Exception {
		login("test", "123456");
		MainActivity main = home();
		// Without edu and auth the click toasts 请先完善资料 and opens MyProfileActivity; no new dialog
		// appears, so the latest stays the one seen before.
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.borrow).performClick();
		assertEquals("请先完善资料", lastToast());
		assertEquals(MyProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	private CommonActivity pubBorrow() throws Exception {
		login("test", "123456");
		// configArgs(0, 0) opens the form with no preset amount or period; the repayment spinner's
		// adapter shows the options reply has arrived.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
				.putExtra("fragment", PubBorrowFragment.class.getName()).putExtra("args", PubBorrowFragment.configArgs(0, 0));
		CommonActivity pub = open(CommonActivity.class, it);
		until(() -> ((Spinner) pub.findViewById(R.id.spi_repay)).getAdapter() != null);
		return pub;
	}

	@Test
	public void publishABorrow() throws Exception {
		CommonActivity pub = pubBorrow();
		type(pub, R.id.borrow_title, "学费借款");
		type(pub, R.id.borrow_num, "3000");
		type(pub, R.id.et_borrow_detail, "交学费");
		((Spinner) pub.findViewById(R.id.spi_use)).setSelection(1);
		((Spinner) pub.findViewById(R.id.limit_unit)).setSelection(5);
		((Spinner) pub.findViewById(R.id.spi_repay)).setSelection(1);
		// The spinner positions chosen above are stored as purpose 2, period 6 and repayment type
		// 2 on the server's single apply for user 1.
		pub.findViewById(R.id.pub_borrow_bt).performClick();
		until(() -> server.data().getJSONArray("applies").size() == 1);
		JSONObject a = server.data().getJSONArray("applies").getJSONObject(0);
		assertEquals("1", a.getString("userId"));
		assertEquals("学费借款", a.getString("title"));
		assertEquals(3000.0, a.getDoubleValue("amount"), 0);
		assertEquals("2", a.getString("purpose"));
		assertEquals(6, a.getIntValue("period"));
		assertEquals("2", a.getString("repayment_type_id"));
		assertEquals("交学费", a.getString("description"));
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜，发布借款成功！"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertFalse(pub.isFinishing());
		// button2 is the dialog's negative button; the form stays open until it is pressed and
		// then finishes.
		d.findViewById(android.R.id.button2).performClick();
		until(() -> pub.isFinishing());
	}

	@Test
	public void pubBorrowChecksEachFieldAndOffersOnlyRepaymentWaysInUse() throws Exception {
		CommonActivity pub = pubBorrow();
		Spinner repay = (Spinner) pub.findViewById(R.id.spi_repay);
		// Only repayment ways marked in use appear: two entries, with 先息后本 second.
		assertEquals(2, repay.getAdapter().getCount());
		assertEquals("先息后本", repay.getAdapter().getItem(1));
		assertEquals(3, ((Spinner) pub.findViewById(R.id.spi_use)).getAdapter().getCount());
		View bt = pub.findViewById(R.id.pub_borrow_bt);
		// Each press stops at the first empty field, in the order title, amount, description, and
		// no apply is stored.
		bt.performClick();
		assertEquals("请输入借款标题", lastToast());
		type(pub, R.id.borrow_title, "t");
		bt.performClick();
		assertEquals("请输入借款金额", lastToast());
		type(pub, R.id.borrow_num, "100");
		bt.performClick();
		assertEquals("请输入借款详细描述", lastToast());
		settle();
		assertEquals(0, server.data().getJSONArray("applies").size());
	}

	@Test
	public void borrowAndInviteDoNothingBeforeTheHomeReply() throws Exception {
		// With the server stopped the Home reply never comes, so borrow opens no dialog and invite
		// starts no HelpDesActivity.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.borrow).performClick();
		main.findViewById(R.id.inviteLayout).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		for (Intent i = nextStarted(main); i != null; i = nextStarted(main))
			assertFalse(String.valueOf(i.getComponent()).contains("HelpDesActivity"));
	}

	/**
	 * Fills the three required fields and submits, settling so any request has finished before the
	 * caller checks.
	 */
	private static CommonActivity sendForm(CommonActivity a) throws Exception {
		type(a, R.id.borrow_title, "t");
		type(a, R.id.borrow_num, "100");
		type(a, R.id.et_borrow_detail, "d");
		a.findViewById(R.id.pub_borrow_bt).performClick();
		settle();
		return a;
	}

	@Test
	public void pubBorrowSendsNothingWithoutRepaymentWaysOrBeforeTheOptions() throws Exception {
		// With every repayment way disabled the form sends nothing; reopened with the server
		// stopped, the options never arrive and sending neither stores an apply nor finishes.
		for (Object w : server.data().getJSONArray("repayWay")) ((JSONObject) w).put("isUse", false);
		CommonActivity pub = sendForm(pubBorrow());
		assertEquals(0, server.data().getJSONArray("applies").size());
		server.stop();
		assertFalse(sendForm(open(CommonActivity.class, pub.getIntent())).isFinishing());
	}

	private BorrowInfoActivity borrowInfo(Intent it) throws Exception {
		BorrowInfoActivity info = open(BorrowInfoActivity.class, it);
		// An enabled top_right_ll marks the product reply as shown.
		until(() -> info.findViewById(R.id.top_right_ll).isEnabled());
		return info;
	}

	@Test
	public void loanProducts() throws Exception {
		login("test", "123456");
		CreditRatingActivity cr = Robolectric.buildActivity(CreditRatingActivity.class).setup().get();
		until(() -> cr.findViewById(R.id.bn_apply).isEnabled());
		cr.findViewById(R.id.bn_apply).performClick();
		Intent it = nextStarted(cr);
		assertEquals(BorrowFragment.class.getName(), fragmentOf(it));
		CommonActivity list = open(CommonActivity.class, it);
		ListView lv = (ListView) list.findViewById(R.id.list);
		// Three products; expanding the first shows its target, requirements and amount range
		// before the click opens its detail.
		until(() -> lv.getChildCount() == 3);
		View first = lv.getChildAt(0);
		first.findViewById(R.id.expandable_toggle_button).performClick();
		String row = texts(first);
		assertTrue(row, row.contains("助学贷") && row.contains("在校大学生") && row.contains("在校学生")
				&& row.contains("借款额度：1000 - 20000元"));
		lv.performItemClick(first, 0, 0);
		it = nextStarted(list);
		assertEquals(BorrowInfoActivity.class.getName(), it.getComponent().getClassName());
		BorrowInfoActivity info = borrowInfo(it);
		String shown = texts(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("年满18周岁，在校学生，信用良好") && shown.contains("借款额度：￥1000~20000元")
				&& shown.contains("1.身份证 2.学生证") && shown.contains("1.银行流水"));
		// From the detail, the right action opens a PubBorrowFragment form whose amount stays
		// editable, unlike the calculator route; cpms opens the product description with the
		// materials one per line.
		info.findViewById(R.id.top_right_ll).performClick();
		it = nextStarted(info);
		assertEquals(PubBorrowFragment.class.getName(), fragmentOf(it));
		CommonActivity pub = open(CommonActivity.class, it);
		until(() -> ((Spinner) pub.findViewById(R.id.spi_repay)).getAdapter() != null);
		assertTrue(pub.findViewById(R.id.borrow_num).isEnabled());
		info.findViewById(R.id.cpms).performClick();
		it = nextStarted(info);
		assertEquals(ProductDescripActivity.class.getName(), it.getComponent().getClassName());
		ProductDescripActivity pd = open(ProductDescripActivity.class, it);
		assertEquals("1.身份证\n2.学生证\n", text(pd, R.id.review_material));
		assertEquals("1.银行流水\n", text(pd, R.id.opt_review_material));
	}

	@Test
	public void borrowInfoRightActionSendsToWhatIsMissing() throws Exception {
		// The same intent is opened three times: logged out, the action opens LoginActivity; lisi
		// unverified is sent to EnAbleUserActivity; after emailVerified, to PersonInfoFragment,
		// with the detail finishing both times.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BorrowInfoActivity.class).putExtra("id", "2");
		BorrowInfoActivity info = borrowInfo(it);
		info.findViewById(R.id.top_right_ll).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		login("lisi", "654321");
		info = borrowInfo(it);
		info.findViewById(R.id.top_right_ll).performClick();
		assertEquals(EnAbleUserActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		assertTrue(info.isFinishing());
		server.user("lisi").put("emailVerified", true);
		info = borrowInfo(it);
		info.findViewById(R.id.top_right_ll).performClick();
		assertEquals(PersonInfoFragment.class.getName(), fragmentOf(nextStarted(info)));
		assertTrue(info.isFinishing());
	}

	@Test
	public void creditRating() throws Exception {
		login("test", "123456");
		CreditRatingActivity cr = Robolectric.buildActivity(CreditRatingActivity.class).setup().get();
		until(() -> text(cr, R.id.xyjf).length() > 0 && cr.findViewById(R.id.bn_apply).isEnabled());
		assertEquals("尊敬的会员：test", text(cr, R.id.member));
		assertEquals("信用积分：86分", text(cr, R.id.xyjf));
		assertEquals("当前信用额度：30000.0元", text(cr, R.id.dqxyed));
		// limit 30000 less the unpaid bills B1020..B1016 (3525)
		assertEquals("上次信用额度：26475.0元\n超额借款额度：3525.0元", text(cr, R.id.line_credit));
		cr.findViewById(R.id.top_right_ll).performClick();
		assertEquals(IntegralActivity.class.getName(), nextStarted(cr).getComponent().getClassName());
	}

	@Test
	public void overBorrowedCreditRatingOpensNothing() throws Exception {
		// A limit of 3000 is below the 3525 owed on unpaid bills, so the apply button shows
		// has_overborrow and clicking it starts nothing.
		server.user("test").put("creditLimit", 3000);
		login("test", "123456");
		CreditRatingActivity cr = Robolectric.buildActivity(CreditRatingActivity.class).setup().get();
		String full = cr.getString(R.string.has_overborrow);
		until(() -> full.equals(text(cr, R.id.bn_apply)));
		cr.findViewById(R.id.bn_apply).performClick();
		assertNull(nextStarted(cr));
	}

	/**
	 * Reads the text of view id inside the dialog; fails if the view is absent or not a TextView.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
