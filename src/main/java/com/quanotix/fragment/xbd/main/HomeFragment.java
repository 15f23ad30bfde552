/*
 * Shows the home screen: an auto-scrolling ad carousel, an invite banner, and a loan calculator
 * dialog opened from the borrow button. Data is requested once after the activity is created and
 * again on each BusHome event. onNetSuccess turns each reply into a new carousel adapter and into
 * mHomeData, which later clicks and both seek-bar listeners read. The calculator keeps the user's
 * current choice in the tags of its amount and period TextViews, so the initial figure, the
 * listeners and the confirm button all share that state. The tag types (Long for amount, Integer
 * for months) must match the casts in the confirm handler.
 */
package com.quanotix.fragment.xbd.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.app.ShoveDialog;
import com.quanotix.activity.BillActivity;
import com.quanotix.activity.HelpDesActivity;
import com.quanotix.activity.HomeWebActivity;
import com.quanotix.activity.xbd.MyProfileActivity;
import com.quanotix.base.CommonActivity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.bus.BusHome;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.NewsAds;
import com.quanotix.entity.User;
import com.quanotix.fragment.xbd.InviteFriendsFragment;
import com.quanotix.fragment.xbd.PubBorrowFragment;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.pagerindicator.AutoLoopViewPager;
import com.quanotix.pagerindicator.CirclePageIndicator;
import com.quanotix.utils.Arith2;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class HomeFragment extends HP_Fragment implements View.OnClickListener {

	private View mLayout;
	private HomeData mHomeData;
	/**
	 * Amount bar step: each unit of progress adds this much to minAmount, so the bar's max is the
	 * amount range divided by it.
	 */
	private int amountGraduation = 100;
	private final static int AMOUNT_GRADUATION = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so BusHome events reach onEventMainThread
		// only while the fragment exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		request(getRequestParams());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted BusHome and reloads with the same
	 * parameters as the first load, so each reload rebuilds the carousel.
	 */
	public void onEventMainThread(BusHome busHome) {
		request(getRequestParams());
	}

	@Override
	protected View getContentView() {
		// Kept in a field because onNetSuccess looks up the carousel, indicator and invite image
		// in this layout.
		mLayout = View.inflate(mActivity, R.layout.x_home_fragment, null);

		mLayout.findViewById(R.id.repayment).setOnClickListener(this);
		mLayout.findViewById(R.id.borrow).setOnClickListener(this);
		mLayout.findViewById(R.id.share).setOnClickListener(this);
		mLayout.findViewById(R.id.inviteLayout).setOnClickListener(this);

		setTitle(getString(R.string.app_name));
		return mLayout;
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = DataHandler.getNewParameters(122);
		params.put("id", User.getUserId());

		return params;
	}

	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		super.onNetSuccess(request, response);

		// 初始化广告
		List<NewsAds> newsAds = JSON.parseArray(response.optJSONArray("homeAds").toString(), NewsAds.class);
		// A new adapter is installed on every successful reply, replacing the previous ad list; an
		// empty homeAds array gives an adapter with no pages.
		AutoLoopViewPager loopView = (AutoLoopViewPager) mLayout.findViewById(R.id.autoLoop);
		loopView.setAdapter(new LocalAdp(mActivity, newsAds));
		loopView.setBoundaryCaching(true);
		loopView.setAutoScrollDurationFactor(10);
		loopView.setInterval(3000);
		loopView.startAutoScroll();
		CirclePageIndicator indy = (CirclePageIndicator) mLayout.findViewById(R.id.indy);
		// Bound to the pager after the adapter is set, then re-laid out to show the new page
		// count.
		indy.setViewPager(loopView);
		indy.requestLayout();

		String homeJson = response.optString("homeDatas");
		// fastjson fills HomeData's public fields from the keys of the homeDatas object; absent
		// keys keep Java defaults (0, false, null), so an absent isPerfected reads as not
		// completed.
		mHomeData = JSON.parseObject(homeJson, HomeData.class);

		ImageView inviteImage = (ImageView) mLayout.findViewById(R.id.inviteImage);
		ImageManager.getInstance().displayImage(Utils.getImageUrl(mHomeData.image_filename), inviteImage,
				ImageManager.getViewsHeadOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repayment:
			UIManager.switcher(mActivity, BillActivity.class);
			break;
		case R.id.borrow:
			// Until the home reply has arrived there is nothing to act on.
			if (mHomeData == null) {
				break;
			}
			// A user whose profile is incomplete is sent to the profile screen instead of getting
			// the dialog.
			if (!mHomeData.isPerfected) {
				ToastManager.showShort(mActivity, "请先完善资料");
				UIManager.switcher(mActivity, MyProfileActivity.class);
				return;
			}

			View content = View.inflate(mActivity, R.layout.x_apply_loan, null);

			SeekBar amountBar = (SeekBar) content.findViewById(R.id.seekAmount);
			TextView applyAmount = (TextView) content.findViewById(R.id.applyAmount);
			// Example: minAmount 1000 and maxAmount 5000 give (5000 - 1000) / 100 = 40 steps;
			// progress 7 then means 1000 + 7 * 100 = 1700 in AmountBarChangedListener.
			int maxProgress = (int) ((mHomeData.maxAmount - mHomeData.minAmount) / amountGraduation);
			amountBar.setMax(maxProgress);
			applyAmount.setText("￥" + mHomeData.minAmount);
			// The tag starts at the minimum as a Long (minAmount is long), matching the (Long)
			// cast on confirm.
			applyAmount.setTag(mHomeData.minAmount);

			// 期限	period
			SeekBar periodBar = (SeekBar) content.findViewById(R.id.seekPeriod);
			TextView period = (TextView) content.findViewById(R.id.period);
			// One step per month: minPeriod 3 and maxPeriod 12 give max 9, and progress 2 means 5
			// months.
			int periodProgress = (mHomeData.maxPeriod - mHomeData.minPeriod);
			periodBar.setMax(periodProgress);
			period.setText(mHomeData.minPeriod + "个月");
			period.setTag(mHomeData.minPeriod);

			TextView repaymentAmount = (TextView) content.findViewById(R.id.repaymentAmount);
			// Initial figure for the minimum amount and period: the monthly installment at apr /
			// 100 / 12 per month plus the per-month service fee, shown to two decimals.
			double repayment = caculateInterest(mHomeData.minAmount, ((mHomeData.apr * 0.01) / 12),
					mHomeData.minPeriod)
					+ accountServiceFee(mHomeData.minAmount, mHomeData.minPeriod, 0, mHomeData);
			repaymentAmount.setText("￥" + String.format("%.2f", repayment));

			// Each listener reads the other bar's value from the other TextView's tag, so every
			// recalculation uses the latest choice on both bars.
			amountBar.setOnSeekBarChangeListener(new AmountBarChangedListener(applyAmount, period, repaymentAmount));
			periodBar.setOnSeekBarChangeListener(new PeriodBarChangedListener(period, applyAmount, repaymentAmount));
			final Dialog dialog = ShoveDialog.showViewDialog(mActivity, content);
			// Confirm passes the tagged amount and period to PubBorrowFragment and then closes the
			// dialog.
			content.findViewById(R.id.btnEnter).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle args = PubBorrowFragment.configArgs((Long) applyAmount.getTag(),
							(Integer) period.getTag());
					CommonActivity.start(mActivity, PubBorrowFragment.class.getName(), args);
					dialog.dismiss();
				}
			});

			break;
		case R.id.share:
			CommonActivity.start(mActivity, InviteFriendsFragment.class.getName());
			break;
		case R.id.inviteLayout:
			if (mHomeData == null) {
				break;
			}
			Intent intent = new Intent(mActivity, HelpDesActivity.class);
			Bundle bundle = new Bundle();
			try {
				// activityId arrives as a string; a non-numeric value is only logged and no screen
				// opens.
				bundle.putInt("Key_id", Integer.parseInt(mHomeData.activityId));
				bundle.putString("title", "推荐好友");
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 计算本金平均分摊+利息
	 */
	public double caculateInterest(double borrowSum, double monthRate, int deadline) {

		// 每月还款额 = （借款本金 * 月利率 * (1+月利率)^还款月数）/( (1+月利率)^还款月数 -1)
		double monPay = Arith2.round((Arith2.mul(borrowSum, monthRate) * Math.pow(1 + monthRate,
				deadline))
				/ (Math.pow(1 + monthRate, deadline) - 1), 2);
		L.d("monPay: " + monPay);

		// Worked example: borrowSum 1200, monthRate 0.01, deadline 12: 1.01^12 is about 1.126825,
		// so 12 * 1.126825 / 0.126825 gives about 106.62 per month.
		return monPay;
	}

	/**
	 * Per-month service fee: amount times accountFee percent, plus amount times accountFeeRate
	 * percent for each month beyond accountFeeMonth, with the total spread over period; static, so
	 * the home data comes in as a parameter.
	 */
	public static double accountServiceFee(double amount, int period, int unit, HomeData mHomeData) {
		// 从后台获取值
		double accountFee = mHomeData.accountFee;
		double accountFeeMonth = mHomeData.accountFeeMonth;
		double accountFeeRate = mHomeData.accountFeeRate;
		double accountFeeDay = mHomeData.accountFeeDay;

		double accountServiceFee;
		// No fee applies when both accountFee and accountFeeDay are zero; accountFeeDay takes no
		// other part in the sum.
		if (0 == accountFee && 0 == accountFeeDay) {
			return 0.00;
		} else {
			accountFee = Arith2.div(accountFee, 100, 10);
			accountServiceFee = Arith2.mul(amount, accountFee);
			// 超过月数的部分按月费率加收
			if (period > accountFeeMonth) {
				accountFeeRate = Arith2.div(accountFeeRate, 100, 10);
				// Example: amount 1000 with accountFee 2 gives 20; with accountFeeMonth 3,
				// accountFeeRate 0.5 and period 6 it adds 1000 * 3 * 0.005 = 15, for a total of
				// 35.
				accountServiceFee = Arith2.add(Arith2.mul(Arith2.mul(amount, (period - accountFeeMonth)), accountFeeRate), accountServiceFee);
			}
			if (accountServiceFee < 0) {
				return 0.00;
			} else {
				// The total is divided over the months through Arith2.divDown at scale 2: 35 over
				// 6 months is about 5.83 a month.
				accountServiceFee = Arith2.divDown(accountServiceFee, period, 2);

			}
		}

		return accountServiceFee;
	}

	/**
	 * Recomputes the chosen amount and the repayment figure when the user drags the amount bar;
	 * the period is read, never changed.
	 */
	class AmountBarChangedListener implements SeekBar.OnSeekBarChangeListener {
		private TextView amount;
		private TextView repaymentAmount;
		private TextView period;

		public AmountBarChangedListener(TextView amount, TextView period, TextView repaymentAmount) {
			super();
			this.amount = amount;
			this.repaymentAmount = repaymentAmount;
			this.period = period;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags update the figures; programmatic progress changes are ignored.
			if (fromUser) {
				// Kept as a long so the tag stays a Long for the confirm button's cast.
				long amountValue = mHomeData.minAmount + amountGraduation * progress;
				amount.setTag(amountValue);
				amount.setText("￥" + amountValue);

				// The month count comes from the period tag, so it reflects the period bar's last
				// user value or the minimum.
				double repayment = caculateInterest(amountValue, ((mHomeData.apr * 0.01) / 12),
						(Integer) period.getTag()) + accountServiceFee(amountValue, (Integer) period.getTag(), 0, mHomeData);
				repaymentAmount.setText("￥" + String.format("%.2f", repayment));

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * Counterpart of AmountBarChangedListener for the period bar: updates the month count and
	 * recomputes the repayment from the current amount tag.
	 */
	class PeriodBarChangedListener implements SeekBar.OnSeekBarChangeListener {
		TextView period;
		TextView applyAmount;
		TextView repaymentAmount;

		public PeriodBarChangedListener(TextView period, TextView applyAmount, TextView repaymentAmount) {
			super();
			this.period = period;
			this.applyAmount = applyAmount;
			this.repaymentAmount = repaymentAmount;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				int periodValue = mHomeData.minPeriod + progress;
				period.setTag(periodValue);
				period.setText(periodValue + "个月");

				// The amount tag holds a Long; it is turned into a double through its string form.
				double repayment = caculateInterest(Double.parseDouble(applyAmount.getTag() + ""), mHomeData.apr * 0.01 / 12,
						periodValue)
						+ accountServiceFee(Double.parseDouble(applyAmount.getTag() + ""), periodValue, 0, mHomeData);
				repaymentAmount.setText("￥" + String.format("%.2f", repayment));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * Carousel adapter that recycles pages: destroyItem queues each removed page view, and
	 * instantiateItem reuses a queued view before inflating a new one.
	 */
	private static class LocalAdp extends PagerAdapter {

		private final List<NewsAds> data = new ArrayList<NewsAds>();
		private LayoutInflater lay;
		private Context context;
		private Queue<View> views = new LinkedList<View>();
		/**
		 * Next view id for newly inflated pages, starting at 100 and rising by one per inflation;
		 * reused pages keep the id they already have.
		 */
		private int count = 100;

		LocalAdp(Context ct, List<NewsAds> listNews) {
			super();
			// A null ad list leaves the adapter empty rather than failing.
			if (null != listNews)
				data.addAll(listNews);
			lay = LayoutInflater.from(ct);
			context = ct;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A recycled view is reused as it is; its click listener and image are replaced below
			// for the new position.
			View mage = views.poll();
			if (null == mage) {
				mage = lay.inflate(R.layout.news_gallery_page, null);
				mage.setId(count++);

			}

			ImageView iv = (ImageView) mage.findViewById(R.id.mage);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ads with an empty url do nothing when tapped; the others open their url in
					// HomeWebActivity.
					if (!StringUtils.isEmpty(data.get(position).getUrl())) {
						Intent it = new Intent(context, HomeWebActivity.class);
						it.putExtra("url", data.get(position).getUrl());
						context.startActivity(it);
					}
				}
			});
			ImageManager.getInstance().displayImage(Utils.getImageUrl(data.get(position).getImage_filename()), iv,
					ImageManager.getViewsHeadOptions());

			container.addView(mage);
			return mage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View image = (View) object;
			// The removed page is queued for reuse before it leaves the container.
			views.add(image);
			container.removeView(image);
		}
	}

	/**
	 * Shape of the homeDatas object, filled field by field by name.
	 */
	private static class HomeData {
		public long minAmount;
		public long maxAmount;
		public int minPeriod;
		public int maxPeriod;
		public double apr;
		public String cpsaward;
		public String image_filename;
		public String activityId;
		/** 是否完善了资料 */
		public boolean isPerfected;

		/**
		 * accountFee is a percent of the amount charged whatever the period; accountFeeMonth is
		 * the month count after which accountFeeRate percent is added for each extra month.
		 */
		public double accountFee;
		public double accountFeeMonth;

		/** 每月% */
		public double accountFeeRate;
		public double accountFeeDay;
	}
}
