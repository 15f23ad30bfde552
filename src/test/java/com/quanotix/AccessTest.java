/*
 * Drives the app's activities under Robolectric against the stub server from StubCase, and checks
 * the results through views, toasts, dialogs, started intents and SharedPreferences. The helpers
 * turn these into lookups. started drains the started-activity queue up to the wanted class,
 * dialog finds a showing dialog by its text, and prefs renders a whole preferences file. logIn
 * fills in and submits the login form and waits for the outcome, and draw feeds touch events to a
 * LockPatternView. The tests cover the main tabs and the update dialog, back to exit, login,
 * gesture creation, registration, password reset and logout.
 */
package com.quanotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.activity.CommitPasswordActivity;
import com.quanotix.activity.CreateGesturePasswordActivity;
import com.quanotix.activity.FindPwdActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity;
import com.quanotix.activity.RegisterActivity;
import com.quanotix.view.LockPatternUtils;
import com.quanotix.view.LockPatternView;
import com.xuedaibao.sp2p.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccessTest extends StubCase {
	private static final String UPDATE = "发现新版本，是否立即更新？";

	/**
	 * Intents of other classes that come before the match are consumed and lost to later calls.
	 * Returns null when the queue runs out.
	 */
	private static Intent started(Activity a, Class<?> c) {
		for (Intent it; (it = nextStarted(a)) != null; )
			if (c.getName().equals(it.getComponent().getClassName())) return it;
		return null;
	}

	/**
	 * Only dialogs still showing count, because ShadowDialog keeps every dialog ever shown.
	 */
	private static Dialog dialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
		return null;
	}

	private static String prefs(String file) {
		// Renders the whole map with String.valueOf, so tests check its contents with contains on
		// that text.
		return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getAll());
	}

	/** Types the name and password on LoginActivity, taps 登录 and waits for the reply. */
	private Activity logIn(LoginActivity a, String name, String pwd) throws Exception {
		if (name != null) type(a, R.id.login_username_et, name);
		type(a, R.id.login_pwd_et, pwd);
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.login_login_bt).performClick();
		// Waits for either outcome: a success finishes the activity, and a refusal shows one more
		// toast than before the click.
		until(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return a;
	}

	/** Draws the cells ("row,col" digits) on the pattern view with touch events, then lets it clear. */
	private static void draw(LockPatternView v, int... cells) {
		// The positions follow LockPatternView's centring for a view without padding. In a 300 x
		// 300 view, cell 4 lands at (150, 150).
		float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
		float ox = (v.getWidth() - 3 * size) / 2, oy = (v.getHeight() - 3 * size) / 2;
		long t = SystemClock.uptimeMillis();
		// Sends cells.length + 1 events: DOWN on the first cell, MOVE on each of the others, and a
		// final UP that repeats the last cell. For 0, 1, 4, 7 this gives DOWN, three MOVEs and UP
		// at 7.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i, action, ox + (c % 3 + .5f) * size, oy + (c / 3 + .5f) * size, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Advances the main looper 600 ms and runs anything posted for that span before the next
		// draw or assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static String saved() {
		return prefs("lock_pattern");
	}

	@Test
	public void startShowsTabsAndUpdateDialog() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
		assertEquals("首页\n我的账户\n帮助中心\n更多\n", texts(tabs));
		String[] tags = {"tabHome", "tabInvest", "tabUser", "tabMore"};
		// Clicks from the last tab down to the first, so the first click is never on the tab
		// already current. After each click only the clicked tab's fragment view must be shown and
		// only its indicator selected.
		for (int i = 3; i >= 0; i--) {
			assertNotNull(find(tabs.getChildAt(i), ImageView.class).getDrawable());
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < 4; j++) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
				assertEquals(tags[j], i == j, f.getView() != null && f.getView().isShown());
				assertEquals(i == j, tabs.getChildAt(j).isSelected());
			}
		}
		// The update dialog appears asynchronously, so the test waits for it instead of asserting
		// it at once.
		until(() -> dialog(UPDATE) != null);
	}

	@Test
	public void updateDialogOnlyWhenStubVersionIsAbove() throws Exception {
		// Setting the stub's conf versionCode to 1 must leave the update dialog unshown.
		server.data().getJSONObject("conf").put("versionCode", 1);
		open(MainActivity.class, null);
		settle();
		assertNull(dialog(UPDATE));
	}

	@Test
	public void backOnceToastsTwiceWithin2sExits() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		// The first back press only shows the toast, and a second press straight after finishes
		// the activity.
		main.onBackPressed();
		assertEquals(main.getString(R.string.toast_press_again_backrun), lastToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void loginStoresUserAndOpensGesture() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		logIn(a, "test", "123456");
		assertNotNull(started(a, CreateGesturePasswordActivity.class));
		// The stub's user test has id 1. The login must be kept in memory and also in the
		// user_info and user_list preferences.
		assertEquals("1", BaseApplication.getInstance().getCurrentUser().getId());
		assertTrue(prefs("user_info").contains("\"id\":\"1\""));
		assertTrue(prefs("user_list").contains("test"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		// The empty username and the empty password are each refused with their own toast, in that
		// order. The wrong password then gets the stub's error and leaves the user logged out.
		a.findViewById(R.id.login_login_bt).performClick();
		assertEquals(a.getString(R.string.error_empty_username), lastToast());
		type(a, R.id.login_username_et, "test");
		a.findViewById(R.id.login_login_bt).performClick();
		assertEquals(a.getString(R.string.error_empty_login_pw), lastToast());
		logIn(a, null, "000000");
		assertEquals("用户名或密码错误", lastToast());
		assertFalse(a.isFinishing());
		assertFalse(BaseApplication.getInstance().getCurrentUser().isLogged());
	}

	@Test
	public void sameUserWithPatternOpensMainOtherUserDrawsAgain() throws Exception {
		logIn(open(LoginActivity.class, null), "test", "123456");
		// Saves a pattern while test is logged in. Reopening login prefills test, and logging in
		// again while the pattern exists goes straight to MainActivity.
		BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(LockPatternUtils.stringToPattern("0124"));
		LoginActivity a = open(LoginActivity.class, null);
		assertEquals("test", ((EditText) a.findViewById(R.id.login_username_et)).getText().toString());
		logIn(a, null, "123456");
		assertNotNull(started(a, MainActivity.class));
		LoginActivity b = open(LoginActivity.class, null);
		// A different user is sent to gesture creation, and the saved pattern no longer exists.
		logIn(b, "lisi", "654321");
		assertNotNull(started(b, CreateGesturePasswordActivity.class));
		assertFalse(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());
	}

	@Test
	public void gestureDrawnTwiceIsSavedAndOpensMain() throws Exception {
		login("test", "123456");
		CreateGesturePasswordActivity g = open(CreateGesturePasswordActivity.class, null);
		LockPatternView v = (LockPatternView) g.findViewById(R.id.gesturepwd_create_lockview);
		// Drawing the same four cells twice confirms the pattern. It is stored as digits row * 3 +
		// column, here 0147.
		draw(v, 0, 1, 4, 7);
		draw(v, 0, 1, 4, 7);
		assertTrue(saved(), saved().contains("0147"));
		assertNotNull(started(g, MainActivity.class));
		assertTrue(g.isFinishing());
	}

	@Test
	public void gestureRefusesShortAndAsksAgainOnMismatch() throws Exception {
		login("test", "123456");
		CreateGesturePasswordActivity g = open(CreateGesturePasswordActivity.class, null);
		LockPatternView v = (LockPatternView) g.findViewById(R.id.gesturepwd_create_lockview);
		TextView head = (TextView) g.findViewById(R.id.gesturepwd_create_text);
		// Three cells are refused and four cells ask for a repeat. A different repeat is refused
		// without saving, and repeating 0125 still saves it, so a mismatch keeps the first
		// drawing.
		draw(v, 0, 1, 2);
		assertEquals("至少连接4个点，请重试", head.getText().toString());
		draw(v, 0, 1, 2, 5);
		assertEquals("请再次绘制解锁图案", head.getText().toString());
		draw(v, 0, 1, 2, 4);
		assertEquals("输入不正确，请重试", head.getText().toString());
		assertFalse(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());
		assertFalse(g.isFinishing());
		draw(v, 0, 1, 2, 5);
		assertTrue(saved().contains("0125"));
	}

	@Test
	public void registerFillsNameBackOnLoginAndLogsIn() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		// The menu item starts RegisterActivity directly. The register button starts it for a
		// result, which is later fed back to LoginActivity to fill in the new name.
		shadowOf(a).clickMenuItem(R.id.registerItem);
		assertEquals(RegisterActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.register).performClick();
		ShadowActivity.IntentForResult ir = shadowOf(a).getNextStartedActivityForResult();
		RegisterActivity r = open(RegisterActivity.class, ir.intent);
		type(r, R.id.reg_username, "wangwu");
		r.findViewById(R.id.btnRegister).performClick();
		settle();
		// A missing password is refused, and the stub has no such user afterwards.
		assertEquals(r.getString(R.string.error_empty_login_pw), lastToast());
		assertNull(server.user("wangwu"));
		type(r, R.id.reg_password, "abc123");
		r.findViewById(R.id.btnRegister).performClick();
		until(r::isFinishing);
		assertNotNull(server.user("wangwu"));
		shadowOf(a).receiveResult(ir.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("wangwu", ((EditText) a.findViewById(R.id.login_username_et)).getText().toString());
		logIn(a, null, "abc123");
		assertEquals(server.user("wangwu").getString("id"), BaseApplication.getInstance().getCurrentUser().getId());
	}

	@Test
	public void resetPasswordReachesStubAndOnlyNewOneLogsIn() throws Exception {
		FindPwdActivity f = open(FindPwdActivity.class, null);
		type(f, R.id.find_phone, "13800000001");
		f.findViewById(R.id.btnNext).performClick();
		// Passes on the intent that FindPwdActivity started, so CommitPasswordActivity gets
		// whatever the phone step put in it.
		CommitPasswordActivity c = open(CommitPasswordActivity.class, started(f, CommitPasswordActivity.class));
		CheckBox hide = (CheckBox) c.findViewById(R.id.isShowPassword);
		// The checkbox starts checked with the text 隐藏密码, and clicking it switches the field to
		// visible-password input.
		assertTrue(hide.isChecked() && "隐藏密码".equals(hide.getText().toString()));
		hide.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) c.findViewById(R.id.password)).getInputType());
		type(c, R.id.password, "888888");
		c.findViewById(R.id.commit).performClick();
		until(() -> "重置密码成功".equals(lastToast()));
		// The stub keeps passwords through its des helper, so the expected value goes through the
		// same helper.
		assertEquals(server.des("888888"), server.user("test").getString("pwd"));
		LoginActivity a = open(LoginActivity.class, started(c, LoginActivity.class));
		logIn(a, "test", "123456");
		// After the reset the old password fails and the new one logs in as id 1.
		assertEquals("用户名或密码错误", lastToast());
		logIn(a, null, "888888");
		assertEquals("1", BaseApplication.getInstance().getCurrentUser().getId());
	}

	@Test
	public void logoutConfirmsClearsUserAndOpensLogin() throws Exception {
		login("test", "123456");
		MainActivity main = open(MainActivity.class, null);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		// Tab switches commit fragment transactions on the main looper, so the looper is idled
		// before the tab's views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		TextView btn = (TextView) main.findViewById(R.id.btnLogin);
		assertEquals("退出登录", btn.getText().toString());
		btn.performClick();
		Dialog d = dialog("确认退出登录");
		// The logout only takes effect once the confirm dialog's 确定 button is clicked and the
		// looper is idled.
		withText(d.getWindow().getDecorView(), "确定").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BaseApplication.getInstance().getCurrentUser().isLogged());
		// The user_info preferences must lose their id entry as well as the in-memory user.
		assertFalse(prefs("user_info").contains("\"id\""));
		assertNotNull(started(main, LoginActivity.class));
		assertTrue(main.isFinishing());
	}

	@Test
	public void loginButtonWhenLoggedOutOpensLogin() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView btn = (TextView) main.findViewById(R.id.btnLogin);
		assertEquals("登录", btn.getText().toString());
		btn.performClick();
		// When logged out, the same button skips the confirm dialog and opens login directly.
		assertNull(dialog("确认退出登录"));
		assertNotNull(started(main, LoginActivity.class));
	}
}
