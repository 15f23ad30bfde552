/*
 * Static helpers that turn raw user and loan data into display values: masked names and ID
 * numbers, rank and status icons, time-unit and status labels, absolute image URLs, a progress
 * value and HTML-coloured text. getGreeting reads the device clock and getImgPath reads
 * DataHandler.DOMAIN; the others depend only on their arguments and resources.
 */
package com.quanotix.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.quanotix.engine.DataHandler;
import com.xuedaibao.sp2p.R;

import java.util.Calendar;

/**
 * @Description 公共方法
 */
public class PersonUtils {

	/** 根据时间获取当前问候语 */
	public static String getGreeting() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		Log.v("hhhhhhhhhhhhh", "" + hour);
		String welcome = "";
		// Hours 6 to 11 give the morning greeting and 12 to 18 the afternoon one. Everything else,
		// including 0 to 5, falls to the evening one, so at 05:30 the hour is 5 and the result is
		// 晚上好.
		if (5 < hour && hour < 12) {
			welcome = "上午好";
		} else if (11 < hour && hour < 19) {
			welcome = "下午好";
		} else {
			welcome = "晚上好";
		}
		return welcome;
	}

	/** 获得隐藏后的姓名 */
	public static String getName(String username) {
		// Keeps only the first character, so "张三丰" becomes "张***"; an empty string throws.
		return username.charAt(0) + "***";
	}

	/** 获得隐藏中间位的身份证号 */
	public static String getIdentity(String identity) {
		// Needs at least 14 characters. The eight characters from index 6 to 13 become six
		// asterisks, and replace swaps every occurrence of that run, not only the one at index 6.
		return identity.replace(identity.substring(6, 14), "******");
	}

	/** 根据等级设置等级图片 */
	public static int getRankIcon(String v) {
		// Any code not listed, including upper-case ones, falls back to the invest_style_a icon.
		int id = R.drawable.invest_style_a;
		if (v.equals("a"))
			id = R.drawable.invest_style_a;
		else if (v.equals("aa"))
			id = R.drawable.invest_style_aa;
		else if (v.equals("aaa"))
			id = R.drawable.invest_style_aaa;
		else if (v.equals("b"))
			id = R.drawable.invest_style_b;
		else if (v.equals("bb"))
			id = R.drawable.invest_style_bb;
		else if (v.equals("bbb"))
			id = R.drawable.invest_style_bbb;
		else if (v.equals("c"))
			id = R.drawable.invest_style_c;
		else if (v.equals("hr")) id = R.drawable.invest_style_hr;
		return id;
	}



	/** 获得图片路径 */
	public static String getImgPath(String path) {
		// Null becomes an empty string, and anything starting with http in any case (https too) is
		// returned unchanged. A relative path such as "/img/a.png" gets DataHandler.DOMAIN in
		// front.
		path= path == null ? "" : path.toLowerCase().startsWith("http") ? path
		    : DataHandler.DOMAIN + path;
		return path;
	}

	/** 开通状态图标 */
	public static int getIsVipIcon(boolean status) {
		return status ? R.drawable.icon_kaitong : R.drawable.icon_nokaitong;
	}

	/** 收藏状态图标 */
	public static int getIsCollectIcon(boolean v) {
		return v ? R.drawable.icon_xing : R.drawable.icon_wodeshoucangjia;
	}



	/** 周期单位 */
	public static String getTimeUnit(int period_unit, Context context) {
		// 0 means month, 1 means day and every other value means year.
		return period_unit == 0 ? context.getString(R.string.the_month)
		    : period_unit == 1 ? context.getString(R.string.day) : context
		        .getString(R.string.year);
	}

	/** 筹款金额进度条 */
	public static int getSchedule(String v) {
		int s = 0;
		double d = StringManager.parseDouble(v);
		// A value strictly between 0 and 1, such as "0.4", is raised to 1 so a non-zero amount
		// below 1 isn't shown as 0; every other value goes through parseInt.
		if (d > 0 && d < 1) {
			s = 1;
		} else {
			s = StringManager.parseInt(v);
		}
		return s;
	}

	/** 投资记录 */
	public static String getRecord(String t1, int n1, String t2, int n2, String t3) {
		return "<font color=\"#333333\">" + t1 + "</font>"
		    + "<font color=\"#18b15f\">" + n1 + "</font>"
		    + "<font color=\"#333333\">" + t2 + "</font>"
		    + "<font color=\"#18b15f\">" + n2 + "</font>"
		    + "<font color=\"#333333\">" + t3 + "</font>" + "</font>";
	}

	/** 成功信息 */
	public static String getSuccessInfo(String t1, String name, String t2, String title,
	    String t3, String amount, String t4) {
		return "<font color=\"#333333\">" + t1 + "</font>" + "<font color=\"#666666\">"
		    + name + "</font>" + "<font color=\"#333333\">" + t2 + "</font>"
		    + "<font color=\"#FF0000\">" + title + "</font>"
		    + "<font color=\"#333333\">" + t3 + "<font color=\"#666666\">" + amount
		    + "</font>" + "<font color=\"#333333\">" + t4 + "</font>";
	}

	/** html字符串文本 */
	public static String gethtmlText(String keyColor, String key, String valueColor,
	    String value) {
		StringBuilder builder = new StringBuilder();
		builder.append("<span>").append("<font color=").append(keyColor)
				.append(">").append(key).append("</font>")
				.append("<font color=").append(valueColor).append(">")
				.append(value).append("</font></span>");
		return builder.toString();
	}

	/** 借款列表 状态 */
	public static String getborrowStatus(Resources res, int v) {

		// Codes 1 to 3 share the borrowing label, and any value outside 1 to 5 gets the flow-bid
		// label.
		switch (v) {
			case 1 :
			case 2 :
			case 3 :
				return res.getString(R.string.borrow_state_borrowing);
			case 4 :
				return res.getString(R.string.borrow_state_payment);
			case 5 :
				return res.getString(R.string.borrow_state_finished);
		}
		return res.getString(R.string.borrow_state_flowbid);
	}

	/** 债权列表 状态 */
	public static String getCreditorStatus(Resources res, int v) {
		String s = null;
		// Values outside 1 to 4 leave s null, so callers get null back.
		switch (v) {
			case 1 :
				s = res.getString(R.string.creditor_state_auctioning);
				break;
			case 2 :
				s = res.getString(R.string.borrow_state_wait);
				break;
			case 3 :
				s = res.getString(R.string.creditor_state_succeed);
				break;
			case 4 :
				s = res.getString(R.string.creditor_state_confirmed);
				break;
		}
		return s;
	}

	/** 获得收藏图标id* */
	public int getCollectIconId(int v) {
		return v == 1 ? R.drawable.icon_xing : R.drawable.icon_wodeshoucangjia;
	}

	public String getString(Resources res, int id) {
		return res.getString(id);
	}

}
