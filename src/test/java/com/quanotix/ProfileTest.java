/*
 * Robolectric tests for the account tab and the profile screens. Each test logs in as one of two
 * stub users, then either starts an activity directly or hosts a fragment in CommonActivity
 * through a plain launcher activity. It drives views by clicks, typing and spinner selections
 * while the stub server answers in the background. Replies arrive asynchronously and are awaited
 * with until or settle. Assertions check both what the screen shows and what the stub server
 * stored; the user test has three of five profile items done, and lisi starts at 0%.
 */
package com.quanotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.quanotix.activity.*;
import com.quanotix.activity.xbd.MyProfileActivity;
import com.quanotix.base.CommonActivity;
import com.quanotix.entity.xdb.IShowContent;
import com.quanotix.fragment.xbd.profile.*;
import com.quanotix.widget.AreaPicker;
import com.xuedaibao.sp2p.R;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.*;

import javax.imageio.ImageIO;

public class ProfileTest extends StubCase {
	/** Spinners then tell their listener of a selection only on layout, as on a device. */
	@Before
	public void realSpinners() { System.setProperty("robolectric.useRealSpinnerSelection", "true"); }

	/**
	 * System properties are global to the JVM, so the spinner switch is cleared after each test to
	 * keep it from reaching other test classes run in the same process.
	 */
	@After
	public void fakeSpinners() { System.clearProperty("robolectric.useRealSpinnerSelection"); }

	/**
	 * Logs in as the stub user whose profile is partly filled; lisi, below, starts at 0% with no
	 * person record until one is saved.
	 */
	private void test() throws Exception { login("test", "123456"); }
	private void lisi() throws Exception { login("lisi", "654321"); }
	/**
	 * setup drives the activity through create, start and resume, so it is returned visible and
	 * ready for clicks.
	 */
	private static <T extends Activity> T start(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }

	/** The fragment's screen, once its area lists are in. */
	private Activity areas(Class<?> fragment, int picker) throws Exception {
		Activity a = screen(fragment);
		// The area lists come from the server after the screen opens, so callers wait for the
		// region spinner's adapter before reading or changing any of the area spinners.
		until(() -> spinner(a, picker, R.id.region).getAdapter() != null);
		return a;
	}

	private static void click(View v) throws Exception {
		// performClick returns false when no click listener is set, so the assertion catches a
		// view that is not wired; idle then runs whatever the listener posted to the main looper.
		assertTrue(v.performClick());
		idle();
	}

	private static void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }
	/**
	 * Looks the id up in the most recently shown dialog, such as the picture source sheet or a
	 * confirm prompt.
	 */
	private static View dlg(int id) { return ShadowDialog.getLatestDialog().findViewById(id); }

	/** A real 8x6 JPEG. */
	private static File jpeg(File f) throws Exception {
		// The directory is made first so that ImageIO can create the file; the 6-pixel height is
		// what the avatar test later checks on the shown bitmap.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/**
	 * Builds a CommonActivity from the intent the given activity started last, so the fragment
	 * named in that intent is what gets shown.
	 */
	private Activity openFrom(Activity from) { return Robolectric.buildActivity(CommonActivity.class, nextStarted(from)).setup().get(); }

	private Activity screen(Class<?> fragment) {
		// A bare Activity acts as the caller; CommonActivity.start records an intent naming the
		// fragment class, and openFrom turns that intent into the hosting activity.
		Activity host = start(Activity.class);
		CommonActivity.start(host, fragment.getName());
		return openFrom(host);
	}

	private static String toastOf(View btn) throws Exception {
		// Clearing earlier toasts first ties the result to this click alone, so a message repeated
		// from an earlier loop pass cannot satisfy the assertion.
		ShadowToast.reset();
		click(btn);
		return lastToast();
	}

	private static Spinner spinner(Activity a, int picker, int id) { return (Spinner) a.findViewById(picker).findViewById(id); }

	/**
	 * Joins each item's shown text with a trailing comma, e.g. a city list of two gives
	 * "广州市,深圳市,"; items must implement IShowContent or the cast fails.
	 */
	private static String items(Spinner s) {
		String l = "";
		for (int i = 0; i < s.getAdapter().getCount(); i++) l += ((IShowContent) s.getAdapter().getItem(i)).getShowContent() + ",";
		return l;
	}

	private static void select(Spinner s, int pos) {
		// With real spinner selection the listener runs only when the looper lays the spinner out,
		// so idle is what delivers the change and lets dependent lists reload.
		s.setSelection(pos);
		idle();
	}

	private MainActivity accountTab() throws Exception {
		MainActivity main = start(MainActivity.class);
		// Tab index 1 is the account tab; its figures come from the server, so the test waits
		// until the balance text carries the currency suffix.
		click(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1));
		until(() -> main.findViewById(R.id.balanceAmount) != null && text(main, R.id.balanceAmount).contains("元"));
		return main;
	}

	@Test
	public void accountTabShowsFiguresAndOpensEachEntry() throws Exception {
		test();
		// fluentPut returns the user object, so both counters are set in one chain; they appear
		// below as "3笔" and "12000.00元".
		server.user("test").fluentPut("bidCounts", 3).put("bidSumAmount", 12000);
		MainActivity main = accountTab();
		assertEquals("账户余额：20000.00元", text(main, R.id.balanceAmount));
		// owed: unpaid B1020..B1016 (725+715+705+695+685); the nearest due is B1016
		assertEquals("3笔\n贷款笔数|12000.00元\n借款总额|3525.00元\n待还本息|685.00元\n最近待还", text(main, R.id.borrowCount) + "|"
				+ text(main, R.id.amountSum) + "|" + text(main, R.id.repaymentSum) + "|" + text(main, R.id.repaymentRecent));
		assertEquals("2", text(main, R.id.unRead));
		assertTrue(text(main, R.id.hello).endsWith("test"));
		// Entries and expected targets match by index. A target may be the started activity's
		// class or the fragment named in its extra, so both are joined and searched with a leading
		// dot.
		int[] ids = {R.id.repaymentContainer, R.id.amountMgr, R.id.promote, R.id.profile, R.id.setting, R.id.nestMail};
		String[] targets = {"BillActivity", "FundsManageFragment", "MyPromoteFragment", "MyProfileActivity", "SafeSettingFragment", "InnerMessage"};
		for (int i = 0; i < ids.length; i++) {
			click(main.findViewById(ids[i]));
			Intent in = nextStarted(main);
			String shown = in.getComponent().getClassName() + " " + in.getStringExtra("fragment");
			assertTrue(shown, shown.contains("." + targets[i]));
		}
	}

	@Test
	public void unreadBadgeCapsAt99AndHidesAtZero() throws Exception {
		test();
		// 150 exceeds the two-digit badge, so it is shown as "99+".
		server.user("test").put("unreadLetters", 150);
		MainActivity main = accountTab();
		assertEquals("99+", text(main, R.id.unRead));
		// A count of zero hides the badge but keeps its space: the view is INVISIBLE, not GONE.
		server.user("test").put("unreadLetters", 0);
		main = accountTab();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.unRead).getVisibility());
	}

	@Test
	public void avatarFromAlbumIsUploadedAndShown() throws Exception {
		test();
		MainActivity main = accountTab();
		click(main.findViewById(R.id.userImage));
		// The album option starts a picker for result; the test answers it with a file Uri of a
		// real JPEG, as a gallery would.
		click(dlg(R.id.action_pick));
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		File pic = jpeg(new File(main.getCacheDir(), "album.jpg"));
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// The upload is done once the stub stores a path under /upload/. The shown bitmap's height
		// of 6 proves it is the uploaded 8x6 picture.
		until(() -> server.user("test").getString("headImg").startsWith("/upload/"));
		ImageView v = (ImageView) main.findViewById(R.id.userImage);
		until(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == 6);
		// The cached current user must carry the new path too, not only the view.
		assertEquals(server.user("test").getString("headImg"), BaseApplication.getInstance().getCurrentUser().getHeadImg());
	}

	@Test
	public void profileShowsScheduleAndOpensEachItem() throws Exception {
		test();
		MyProfileActivity p = start(MyProfileActivity.class);
		// Three of the five items are done for this user, so the ring reads 3 / 5 = 60% and the ok
		// marks follow the same pattern.
		until(() -> text(p, R.id.profileProgress).equals("60%"));
		assertEquals(60, ((CircleProgress) p.findViewById(R.id.progress)).getProgress());
		int[] ids = {R.id.identity, R.id.edu, R.id.photo, R.id.binkCard, R.id.contacts};
		boolean[] ok = {true, false, false, true, true};
		String[] to = {".PersonInfoFragment", ".EduInfoFragment", ".PhotoAuthFragment", ".CreditSetActivity", ".MyContactsFragment"};
		for (int i = 0; i < ids.length; i++) {
			View item = p.findViewById(ids[i]);
			assertEquals(ok[i], item.findViewById(R.id.ok).getVisibility() == View.VISIBLE);
			click(item);
			Intent in = nextStarted(p);
			assertTrue((in.getComponent().getClassName() + " " + in.getStringExtra("fragment")).contains(to[i]));
		}
	}

	@Test
	public void eduBeforeBaseInfoOnlyToasts() throws Exception {
		lisi();
		MyProfileActivity p = start(MyProfileActivity.class);
		// At 0% no identity data exists, so the education entry answers with a toast and starts
		// nothing.
		until(() -> text(p, R.id.profileProgress).equals("0%"));
		assertEquals("请先完善个人身份信息", toastOf(p.findViewById(R.id.edu)));
		assertNull(nextStarted(p));
	}

	@Test
	public void eduBeforeTheProfileReplyDoesNothing() throws Exception {
		test();
		// With the stub stopped the profile reply never comes, and a click made before that reply
		// must start no screen.
		server.stop(); // no reply arrives
		MyProfileActivity p = start(MyProfileActivity.class);
		click(p.findViewById(R.id.edu));
		assertNull(nextStarted(p));
	}

	@Test
	public void profileReloadsOnResumeAfterASave() throws Exception {
		lisi();
		ActivityController<MyProfileActivity> c = Robolectric.buildActivity(MyProfileActivity.class).setup();
		MyProfileActivity p = c.get();
		until(() -> text(p, R.id.profileProgress).equals("0%"));
		// The profile is paused and stopped as it would be behind the contacts screen; the click
		// still records the launch intent that openFrom picks up.
		c.pause().stop();
		click(p.findViewById(R.id.contacts));
		Activity a = openFrom(p);
		addContact(a, 0, "李父", "13911112222");
		until(() -> server.find("contacts", "contact_name", "李父") != null);
		// After the save the stopped profile still shows 0%. Only restart and resume reload it,
		// giving 1 / 5 = 20% with the contacts mark shown.
		settle();
		assertEquals("0%", text(p, R.id.profileProgress));
		c.restart().resume();
		until(() -> text(p, R.id.profileProgress).equals("20%"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.contacts).findViewById(R.id.ok).getVisibility());
	}

	@Test
	public void personInfoLoadsSavesAndShowsSavedValues() throws Exception {
		test();
		Activity a = screen(PersonInfoFragment.class);
		until(() -> text(a, R.id.name).equals("张三"));
		// The stored family area preselects region 10102 in the picker.
		assertEquals(10102, ((AreaPicker) a.findViewById(R.id.familyArea)).getSelectedRegion());
		type(a, R.id.name, "张三丰");
		type(a, R.id.familySiteAddress, "天河路3号");
		// Province 1 then city 1 selects the first region of that city, which the server stores as
		// 20201. Name and area id are joined so that one comparison checks both.
		select(spinner(a, R.id.familyArea, R.id.province), 1);
		select(spinner(a, R.id.familyArea, R.id.city), 1);
		click(a.findViewById(R.id.btnEnter));
		until(() -> dialogText().contains("保存资料成功"));
		JSONObject o = server.user("test").getJSONObject("person");
		assertEquals("张三丰20201", o.getString("realityName") + o.get("familyAreaId"));
		// A fresh screen proves the values come back from the server, not from the old views.
		Activity b = screen(PersonInfoFragment.class);
		until(() -> text(b, R.id.name).equals("张三丰"));
		assertEquals("天河路3号", text(b, R.id.familySiteAddress));
		assertEquals(20201, ((AreaPicker) b.findViewById(R.id.familyArea)).getSelectedRegion());
	}

	@Test
	public void areaListsFollowProvinceAndCity() throws Exception {
		lisi();
		Activity a = areas(PersonInfoFragment.class, R.id.currentArea);
		Spinner prov = spinner(a, R.id.currentArea, R.id.province), city = spinner(a, R.id.currentArea, R.id.city),
				region = spinner(a, R.id.currentArea, R.id.region);
		// lisi's current area starts at the first province, with one city and two regions. Picking
		// province 1 reloads the cities and then the regions of its first city; picking city 1
		// reloads only the regions.
		assertEquals("北京市,|海淀区,朝阳区,", items(city) + "|" + items(region));
		select(prov, 1);
		assertEquals("广州市,深圳市,|天河区,", items(city) + "|" + items(region));
		select(city, 1);
		assertEquals("南山区,", items(region));
	}

	@Test
	public void personInfoToastsEachMissingField() throws Exception {
		lisi();
		Activity a = areas(PersonInfoFragment.class, R.id.familyArea);
		View btn = a.findViewById(R.id.btnEnter);
		// Each pass presses save while field i is still empty and expects its toast, then fills
		// that field. The form checks fields in this fixed order, so ids and toasts must stay
		// aligned; the ID card gets a full 18-digit number and the rest get "20".
		int[] ids = {R.id.name, R.id.checkMale, R.id.age, R.id.idCard, R.id.change, R.id.currentSiteAddress, R.id.familySiteAddress};
		String[] toasts = {"请输入姓名", "请选择性别", "请输入年龄", "请输入身份证号码", "请输入每月零用钱", "请输入当前居住地详细地址", "请输入家庭详细地址"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(toasts[i], toastOf(btn));
			if (ids[i] == R.id.checkMale) ((RadioButton) a.findViewById(ids[i])).setChecked(true);
			else type(a, ids[i], ids[i] == R.id.idCard ? "110101200301010022" : "20");
		}
		// With every field set the save goes through, and the checked male button is stored as
		// "男".
		click(btn);
		until(() -> server.user("lisi").get("person") != null);
		assertEquals("男", server.user("lisi").getJSONObject("person").getString("sex"));
	}

	private static void fillEdu(Activity a, String... v) {
		// Values are given in this field order, with year and month as separate text fields.
		int[] ids = {R.id.name, R.id.collegeName, R.id.eduStart, R.id.eduStartMonth, R.id.eduEnd, R.id.eduEndMonth, R.id.collegeAddress};
		for (int i = 0; i < ids.length; i++) type(a, ids[i], v[i]);
	}

	@Test
	public void eduInfoSavesAndShowsSavedValues() throws Exception {
		test();
		Activity a = areas(EduInfoFragment.class, R.id.collegeSite);
		// Start 2015 with month 9 is stored as 201509 and the end as 201906, while spinner
		// position 1 is saved as education id 2. The reloaded screen shows the month zero-padded
		// as "09".
		fillEdu(a, "张三", "北京大学", "2015", "9", "2019", "6", "学院路5号");
		select((Spinner) a.findViewById(R.id.education), 1);
		click(a.findViewById(R.id.btnEnter));
		until(() -> dialogText().contains("保存成功"));
		JSONObject o = server.user("test").getJSONObject("edu");
		assertEquals("2 201509 201906", o.get("educationId") + " " + o.get("schoolTime") + " " + o.get("endSchoolTime"));
		Activity b = screen(EduInfoFragment.class);
		until(() -> text(b, R.id.collegeName).equals("北京大学"));
		assertEquals("09", text(b, R.id.eduStartMonth));
		assertEquals(1, ((Spinner) b.findViewById(R.id.education)).getSelectedItemPosition());
	}

	@Test
	public void eduInfoChecksFieldsYearsAndMonths() throws Exception {
		test();
		Activity a = areas(EduInfoFragment.class, R.id.collegeSite);
		View btn = a.findViewById(R.id.btnEnter);
		// Each case holds the index of the field to override, its value and the expected toast.
		// For example, {"2","2019"} makes the start year equal the end year, and start month 9
		// after end month 6 then fails the order check.
		String[][] cases = {{"0", "", "请输入姓名"}, {"1", "", "请输入学校名称"}, {"3", "", "请输入入校年月"}, {"4", "", "请输入离校年月"},
				{"2", "1999", "入校时间只能为2000-2020之间"}, {"4", "2021", "离校时间只能为2000-2020之间"}, {"3", "13", "入校的月份不合法"},
				{"5", "0", "离校的月份不合法"}, {"2", "2019", "入校时间必须在离校时间之前"}, {"6", "", "请输入宿舍详细地址"}};
		for (String[] c : cases) {
			// All seven fields are rewritten on every pass, so a bad value from the previous case
			// never carries over.
			String[] v = {"张三", "北大", "2015", "9", "2019", "6", "x"};
			v[Integer.parseInt(c[0])] = c[1];
			fillEdu(a, v);
			assertEquals(c[2], toastOf(btn));
		}
		// Once replies settle, none of the refused saves may have sent a record.
		settle();
		assertNull(server.user("test").get("edu"));
	}

	@Test
	public void photoAuthTakesFivePicturesThenSaves() throws Exception {
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		test();
		Activity a = screen(PhotoAuthFragment.class);
		settle();
		View btn = a.findViewById(R.id.btnEnter);
		int[] ids = {R.id.photo, R.id.idCardFront, R.id.idCardReverse, R.id.stuCardFront, R.id.stuCardReverse};
		// The submit button stays disabled until all five tiles hold an upload; each tile's tag is
		// set when its upload returns.
		for (int id : ids) {
			assertFalse(btn.isEnabled());
			View tile = a.findViewById(id);
			take(a, tile);
			until(() -> tile.getTag() != null);
		}
		assertTrue(btn.isEnabled());
		click(btn);
		until(() -> dialogText().contains("资料已提交，请等待审核"));
		// Tags hold the uploaded names. The i-th tile's name must be stored under the i-th auth
		// key and must reappear on a fresh screen.
		JSONObject auth = server.user("test").getJSONObject("auth");
		Activity b = screen(PhotoAuthFragment.class);
		until(() -> b.findViewById(R.id.btnEnter).isEnabled());
		for (int i = 0; i < ids.length; i++) {
			String name = (String) a.findViewById(ids[i]).getTag();
			assertEquals(name, b.findViewById(ids[i]).getTag());
			assertEquals(name, auth.getString(new String[]{"photo", "id_card_pro", "id_card_con", "student_pro", "student_con"}[i]));
		}
	}

	/** Takes a picture for the tile; its upload is under way on return. */
	private static void take(Activity a, View tile) throws Exception {
		click(tile);
		// Photo tiles offer only the camera, with the album option hidden.
		assertEquals(View.GONE, dlg(R.id.action_pick).getVisibility());
		click(dlg(R.id.action_take));
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		File pic = jpeg(new File(a.getCacheDir(), "camera.jpg"));
		// The camera writes to the EXTRA_OUTPUT Uri; registering the JPEG's stream there makes any
		// read of that Uri return the picture.
		shadowOf(a.getContentResolver()).registerInputStream((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new FileInputStream(pic));
		// No data intent is passed because the picture lives at the output Uri.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		idle();
	}

	@Test
	public void photoUploadGoesToItsTileThoughAnotherSheetOpens() throws Exception {
		test();
		Activity a = screen(PhotoAuthFragment.class);
		settle();
		View first = a.findViewById(R.id.photo), second = a.findViewById(R.id.idCardFront);
		synchronized (server.data()) { // the stub answers the upload once the second sheet is open
			take(a, first);
			click(second);
		}
		// The first tile gets its picture even though the second sheet opened meanwhile, and the
		// second tile stays empty.
		until(() -> first.getTag() != null);
		assertNull(second.getTag());
	}

	/**
	 * Limits the lookup to the contact editor.
	 */
	private static View edit(Activity a, int id) { return a.findViewById(R.id.editContainer).findViewById(id); }

	private void addContact(Activity a, int relation, String name, String phone) throws Exception {
		click(a.findViewById(R.id.btnAdd));
		// relation is a position in the relation spinner.
		select((Spinner) edit(a, R.id.relation), relation);
		fill(a, name, "某公司", "职员", phone);
		click(edit(a, R.id.btnSave));
	}

	private static void fill(Activity a, String... v) {
		int[] ids = {R.id.name, R.id.company, R.id.position, R.id.phone};
		// Always four values, in the order name, company, position, phone.
		for (int i = 0; i < 4; i++) ((TextView) edit(a, ids[i])).setText(v[i]);
	}

	@Test
	public void contactsListAddAndDelete() throws Exception {
		test();
		Activity a = screen(MyContactsFragment.class);
		ViewGroup list = (ViewGroup) a.findViewById(R.id.contactContainer);
		// The user starts with two contacts on the stub.
		until(() -> list.getChildCount() == 2);
		assertTrue(texts(list).startsWith("亲\n张父\n父母\n13900000001\n"));
		addContact(a, 2, "赵同学", "13911112222");
		until(() -> server.find("contacts", "contact_name", "赵同学") != null);
		// The new contact is appended last, at index 2.
		settle();
		assertEquals(3, list.getChildCount());
		assertTrue(texts(list.getChildAt(2)).startsWith("友\n赵同学\n同学\n13911112222"));
		// Deleting row 0 must remove the contact from both the list and the stub.
		click(list.getChildAt(0).findViewById(R.id.btnDelete));
		until(() -> list.getChildCount() == 2);
		assertFalse(texts(list).contains("张父"));
		assertNull(server.find("contacts", "contact_name", "张父"));
	}

	@Test
	public void contactChecksToastAndSendNothing() throws Exception {
		test();
		Activity a = screen(MyContactsFragment.class);
		until(() -> ((ViewGroup) a.findViewById(R.id.contactContainer)).getChildCount() == 2);
		click(a.findViewById(R.id.btnAdd));
		String[] toasts = {"请输入姓名", "请输入工作单位", "请输入职位", "请输入手机号码", "手机号码非法"};
		// Passes 0 to 3 blank one field each. Pass 4 uses min(4,3) = 3 and puts a number starting
		// with 12 into phone, which trips the format check.
		for (int c = 0; c < 5; c++) {
			String[] v = {"n", "c", "p", "13911112222"};
			v[Math.min(c, 3)] = c < 4 ? "" : "12911112222";
			fill(a, v);
			assertEquals(toasts[c], toastOf(edit(a, R.id.btnSave)));
		}
		// None of the five refused saves may reach the server, so it still holds two contacts.
		settle();
		assertEquals(2, server.data().getJSONArray("contacts").size());
	}

	/** A phone book of one contact, 王五, whose number has no normalized form. */
	public static class Book extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Paths under /data/phones are phone lookups and return the number with a null normalized
		 * form. Any other query returns the contact row with id 7, which the test picks.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			boolean phones = u.getPath().startsWith("/data/phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[]{Phone.NUMBER, Phone.NORMALIZED_NUMBER} : new String[]{BaseColumns._ID, Phone.DISPLAY_NAME});
			c.addRow(phones ? new Object[]{"13911112222", null} : new Object[]{7, "王五"});
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pickedContactFillsNameAndNumber() throws Exception {
		test();
		// Registers the provider under the contacts authority so the fragment's queries reach it.
		Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);
		Activity a = screen(MyContactsFragment.class);
		click(a.findViewById(R.id.btnAdd));
		click(edit(a, R.id.btnPickContact));
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, r.intent.getAction());
		// The picked Uri ends in id 7, matching the provider's row.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals("王五", ((TextView) edit(a, R.id.name)).getText().toString());
		assertEquals("13911112222", ((TextView) edit(a, R.id.phone)).getText().toString());
	}

	private CreditSetActivity cards(int rows) throws Exception {
		CreditSetActivity c = start(CreditSetActivity.class);
		// Counts laid-out rows, so it waits until the list has drawn the expected number of cards.
		until(() -> ((ListView) c.findViewById(R.id.credit_list)).getChildCount() == rows);
		return c;
	}

	@Test
	public void bankCardsListAndAddReturnsToList() throws Exception {
		test();
		CreditSetActivity c = cards(2);
		ListView lv = (ListView) c.findViewById(R.id.credit_list);
		assertTrue(texts(lv).startsWith("中国工商银行\n2222\n"));
		assertNotNull(((ImageView) lv.getChildAt(0).findViewById(R.id.bankImage)).getDrawable());
		// Adding is a request for result. The add screen is built separately, so its result code
		// and intent are handed back to the list by hand, after which the list reloads to three
		// rows.
		click(c.findViewById(R.id.addBankCard));
		ShadowActivity.IntentForResult r = shadowOf(c).getNextStartedActivityForResult();
		AlterCreditActivity add = Robolectric.buildActivity(AlterCreditActivity.class, r.intent).setup().get();
		type(add, R.id.bankName, "招商银行");
		type(add, R.id.account, "6225888877776666");
		type(add, R.id.accountName, "张三");
		click(add.findViewById(R.id.btnAddCard));
		until(() -> add.isFinishing());
		shadowOf(c).receiveResult(r.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		until(() -> lv.getChildCount() == 3);
		// The account is shown by its last four digits, here 6666.
		assertTrue(texts(lv.getChildAt(2)).startsWith("招商银行\n6666\n"));
	}

	@Test
	public void bankCardDeleteAsksAndRemovesOnlyWhenTheServerDoes() throws Exception {
		test();
		CreditSetActivity c = cards(2);
		ListView lv = (ListView) c.findViewById(R.id.credit_list);
		// Cancelling the prompt must leave both rows.
		click(lv.getChildAt(1).findViewById(R.id.btnDelete));
		assertTrue(dialogText().contains("确定解除绑定此银行卡吗？"));
		click(dlg(R.id.warn_cancle_bt));
		settle();
		assertEquals(2, lv.getChildCount());
		// Removing card 1 from the stub makes the server refuse that delete. The row stays,
		// because rows go only when the server confirms.
		server.data().getJSONArray("cards").remove(server.find("cards", "id", 1));
		click(lv.getChildAt(0).findViewById(R.id.btnDelete));
		click(dlg(R.id.warn_sure_bt));
		until(() -> "银行卡不存在".equals(lastToast()));
		assertEquals(2, lv.getChildCount());
		// Deleting the other row succeeds, leaving one row and removing card 2 from the stub.
		click(lv.getChildAt(1).findViewById(R.id.btnDelete));
		click(dlg(R.id.warn_sure_bt));
		until(() -> lv.getChildCount() == 1);
		assertNull(server.find("cards", "id", 2));
		assertTrue(texts(lv).startsWith("中国工商银行\n2222"));
	}
}
