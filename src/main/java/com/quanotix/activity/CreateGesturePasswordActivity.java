/*
 * Records a new lock pattern and asks the user to draw it a second time before saving it through
 * the application's LockPatternUtils. The pattern listener drives a small state machine:
 * patternState switches between Recording and Checking, and unlockAction holds the result of the
 * last drawing, whose text becomes the header. After each result that does not finish the flow,
 * the view is disabled and a delayed runnable clears it and turns input back on. A matching second
 * drawing saves the pattern and finishes, opening MainActivity unless the screen was started
 * through jumpForModify. The first pattern is written to the saved-instance bundle and read back
 * from it.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotix.BaseApplication;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.view.CircleImageView;
import com.quanotix.view.LockPatternUtils;
import com.quanotix.view.LockPatternView;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.List;

public class CreateGesturePasswordActivity extends Activity {

	private LockPatternView mLockPatternView;// 手势密码
	protected TextView mHeaderText;

	protected List<LockPatternView.Cell> mChosenPattern = null;
	private final List<LockPatternView.Cell> mAnimatePattern = new ArrayList<LockPatternView.Cell>();
	private static final String KEY_UI_STAGE = "uiStage";
	private static final String KEY_PATTERN_CHOICE = "chosenPattern";
	private UnlockAction unlockAction;
	private PatternState patternState;
	/**
	 * Time of the last Back press that showed the exit toast. It starts at zero, so the first
	 * press always shows the toast.
	 */
	private long exitTime;
	/**
	 * True when the activity is started through jumpForModify. It hides the user name and skips
	 * opening MainActivity after saving.
	 */
	private boolean modifyMode;

	private static final int ID_EMPTY_MESSAGE = -1;
	private static final String EXA_MODIFY = "modify";

	/**
	 * Result of the last drawn pattern, with the hint shown for it.
	 */
	enum UnlockAction {
		/**
		 * CheckWrong and CheckWrong2 show the same text but are distinct values, so they count
		 * failed confirmations in a row; a third miss leads to RedoRecord.
		 */
		FisrtRecord("绘制解锁图案"), InvalidRecord("至少连接4个点，请重试"), ForCheck(
				"请再次绘制解锁图案"), CheckWrong("输入不正确，请重试"), CheckWrong2("输入不正确，请重试"), RedoRecord(
				"连续输入不正确，请重新绘制解锁图案"), CheckSuccess("成功");

		UnlockAction(String value) {
			this.value = value;
		}

		private String value;

		public String getValue() {
			return value;
		}
	}

	/**
	 * Whether a new pattern is being recorded or the recorded one confirmed.
	 */
	enum PatternState {
		Recording, Checking;
	}

	/**
	 * Starts this screen with the modify extra set, so the pattern is changed in place instead of
	 * leading into MainActivity.
	 */
	public static void jumpForModify(final Context context) {
		Intent intent = new Intent(context, CreateGesturePasswordActivity.class);
		intent.putExtra(EXA_MODIFY, true);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modifyMode = getIntent().getBooleanExtra(EXA_MODIFY, false);

		setContentView(R.layout.gesturepassword_create);

		mAnimatePattern.add(LockPatternView.Cell.of(0, 0));
		mAnimatePattern.add(LockPatternView.Cell.of(0, 1));
		mAnimatePattern.add(LockPatternView.Cell.of(1, 1));
		mAnimatePattern.add(LockPatternView.Cell.of(2, 1));
		mAnimatePattern.add(LockPatternView.Cell.of(2, 2));

		mLockPatternView = (LockPatternView) this
				.findViewById(R.id.gesturepwd_create_lockview);
		mHeaderText = (TextView) this.findViewById(R.id.gesturepwd_create_text);

		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		unlockAction = UnlockAction.FisrtRecord;
		patternState = PatternState.Recording;

		TextView userName = (TextView) findViewById(R.id.userName);
		CircleImageView userImage = (CircleImageView) findViewById(R.id.userImage);
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(BaseApplication.getInstance()
						.getCurrentUser().getHeadImg()), userImage,
				ImageManager.getNewsHeadOptions());
		userName.setText("欢迎，"
				+ BaseApplication.getInstance().getCurrentUser().getUsername());
		getSharedPreferences("user_first_login", MODE_PRIVATE).edit()
				.putBoolean("show_slide", true).apply();

		// Restores the first pattern after recreation. The key is only present once a valid first
		// pattern had been drawn.
		if (savedInstanceState != null) {
			String patternString = savedInstanceState
					.getString(KEY_PATTERN_CHOICE);
			if (patternString != null)
				mChosenPattern = LockPatternUtils.stringToPattern(patternString);
		}

		if (modifyMode) {
			userName.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mChosenPattern != null) {
			outState.putString(KEY_PATTERN_CHOICE,
					LockPatternUtils.patternToString(mChosenPattern));
		}
	}

	/**
	 * The pattern listener that responds according to a user choosing a new
	 * lock pattern.
	 */
	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		// Cancels any pending delayed clear so it cannot wipe the drawing that is just starting.
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		// Example: in Recording, a 3-cell drawing gives InvalidRecord and stays in Recording,
		// while a 5-cell drawing is stored and moves to Checking with ForCheck. In Checking,
		// successive mismatches go ForCheck, CheckWrong, CheckWrong2, then RedoRecord, which
		// returns to Recording.
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null)
				return;

			if (patternState == PatternState.Recording) {
				if (pattern.size() < 4) {
					unlockAction = UnlockAction.InvalidRecord;
				} else {
					// Copied into a new list, so the stored pattern does not share the list object
					// the view passed in.
					mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
					patternState = PatternState.Checking;
					unlockAction = UnlockAction.ForCheck;
				}
			} else if (patternState == PatternState.Checking) {
				// List.equals compares the cells one by one in order, so the same cells drawn in a
				// different order count as a mismatch.
				if (pattern.equals(mChosenPattern)) {
					unlockAction = UnlockAction.CheckSuccess;
				} else if (unlockAction == UnlockAction.ForCheck) {
					unlockAction = UnlockAction.CheckWrong;
				} else if (unlockAction == UnlockAction.CheckWrong) {
					unlockAction = UnlockAction.CheckWrong2;
				} else if (unlockAction == UnlockAction.CheckWrong2) {
					unlockAction = UnlockAction.RedoRecord;
					patternState = PatternState.Recording;
				}
			}

			// Only the three failure results show the Wrong mode; ForCheck and RedoRecord show as
			// Correct.
			if (unlockAction == UnlockAction.CheckWrong
					|| unlockAction == UnlockAction.CheckWrong2
					|| unlockAction == UnlockAction.InvalidRecord) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			} else {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			}

			// Input stays off until mClearPatternRunnable re-enables it. On success it is never
			// re-enabled, because the activity finishes.
			mLockPatternView.setEnabled(false);
			mHeaderText.setText(unlockAction.getValue());

			if (unlockAction == UnlockAction.CheckSuccess) {
				saveChosenPatternAndFinish();
			} else {
				postClearPatternRunnable();
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		private void patternInProgress() {
			mHeaderText.setText(R.string.lockpattern_recording_inprogress);
		}
	};

	/**
	 * Clear the pattern.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(true);
		}
	};

	/**
	 * Removing the callback before posting keeps at most one clear pending; it runs 500 ms later.
	 */
	private void postClearPatternRunnable() {
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
		mLockPatternView.postDelayed(mClearPatternRunnable, 500);
	}

	/**
	 * Saves the confirmed pattern through the application-wide LockPatternUtils. In modify mode it
	 * just closes and returns to the caller.
	 */
	private void saveChosenPatternAndFinish() {
		LockPatternUtils lockPatternUtils = BaseApplication.getInstance()
				.getLockPatternUtils();
		lockPatternUtils.saveLockPattern(mChosenPattern);
		if (!modifyMode) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	/**
	 * Returns true only for Menu, consuming it. Every other key, Back included, is reported as not
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 双击退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press 1500 ms after the previous toast exits through
			// BaseApplication.exit(1). A press 2500 ms after it shows the toast again and resets
			// exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.toast_press_again_backrun),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().exit(1);
				finish();
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return false;
		}
	};
}
