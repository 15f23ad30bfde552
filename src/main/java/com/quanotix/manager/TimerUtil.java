/*
 * Runs the resend countdown for a verification-code button. runTimer starts a daemon Timer whose
 * task decrements the public time field once a second and sends a message to upHandler. The
 * handler disables the button and shows the remaining seconds; at zero it cancels the timer and
 * restores the original text and size. getHelloStr gives the same time-of-day greeting as
 * PersonUtils.getGreeting.
 */
package com.quanotix.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码 时间限制 工具
 * 
 */
public class TimerUtil {

	private Timer mTimer;
	private Context mcontext;
	private Button mCodeBtn;
	private String btnText;
	public int time = 60;

	public TimerUtil(Context context, Button btn, String text) {

		this.mcontext = context;
		this.mCodeBtn = btn;
		this.btnText = text;

	}

	/**
	 * 验证码 时间控制
	 */
	public void runTimer() {
		mTimer = new Timer(true);
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				time--;
				Message msg = upHandler.obtainMessage();
				msg.what = 1;
				upHandler.sendMessage(msg);
			}
		};
		// The first tick comes after 100 ms, then one every 1000 ms; starting from the default 60,
		// the first tick shows "59秒后重新发送".
		mTimer.schedule(task, 100, 1000);
	}

	/**
	 * Uses the no-argument Handler, so messages run on the Looper of the thread that created this
	 * object, which lets ticks from the timer thread update the button.
	 */
	private final Handler upHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1 :

					if (time > 0) {
						mCodeBtn.setEnabled(false);
						mCodeBtn.setText(time + "秒后重新发送");
						mCodeBtn.setTextSize(10);
					} else {
						mTimer.cancel();
						mCodeBtn.setEnabled(true);
						mCodeBtn.setText(btnText);
						mCodeBtn.setTextSize(14);
					}
					break;
			}
		}
	};
	
	/**
	 * 获取hello字符串
	 */
	public static String getHelloStr() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String welcome;
		if (5 < hour && hour < 12) {
			welcome = "上午好";
		} else if (11 < hour && hour < 19) {
			welcome = "下午好";
		} else {
			welcome = "晚上好";
		}
		return welcome;
	}

}
