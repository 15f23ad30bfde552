/*
 * Holds one transferable debt listing as a plain bean. Each setter stores its value unchanged and
 * each getter returns it, with no checks, so whoever fills the object must keep any range or null
 * rule. Prices, amounts and apr are floats, so sums built from them carry float rounding.
 */
package com.quanotix.entity;

public class DebtRight
{
	private long id;//债权id
	private String title;//债权标题
	private float transfer_price;//债权购买价
	private float max_price;//最大价格
	/**
	 * Stored as a raw long with no conversion. The unit is whatever the code that fills the object
	 * supplies.
	 */
	private long rest_time;//债权剩余时间
	private boolean is_quality_debt;//是否为优质债权
	private String transfer_reason;//债权转让原因
	private float debt_amount;//债权剩余金额
	private float apr;
	private long issue_time;
	/**
	 * The Time fields stay null until their setters are called. Callers reading end_time,
	 * repayment_time or time must expect null.
	 */
	private Time end_time;
	private Time repayment_time;
	private int join_times;
	private int order;
	private Time time;
	
	public long getId()
	{
		return id;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getTransfer_reason()
	{
		return transfer_reason;
	}
	public void setTransfer_reason(String transfer_reason)
	{
		this.transfer_reason = transfer_reason;
	}
	/**
	 * The getter is named by the bean rule for a boolean property called is_quality_debt, which is
	 * how the doubled "Is" arises. Reflection-based bean tools see the property under that name.
	 */
	public boolean isIs_quality_debt()
	{
		return is_quality_debt;
	}
	public void setIs_quality_debt(boolean is_quality_debt)
	{
		this.is_quality_debt = is_quality_debt;
	}
	public long getRest_time()
	{
		return rest_time;
	}
	public void setRest_time(long rest_time)
	{
		this.rest_time = rest_time;
	}
	public float getDebt_amount()
	{
		return debt_amount;
	}
	public void setDebt_amount(float debt_amount)
	{
		this.debt_amount = debt_amount;
	}
	public float getTransfer_price()
	{
		return transfer_price;
	}
	public void setTransfer_price(float transfer_price)
	{
		this.transfer_price = transfer_price;
	}
	public float getMax_price()
	{
		return max_price;
	}
	public void setMax_price(float max_price)
	{
		this.max_price = max_price;
	}
	@Override
	public String toString()
	{
		// Joins title, transfer price, transfer reason and rest time with single spaces and ends
		// with the literal " xx". A null title or reason prints as the text null rather than
		// failing, and the other fields are left out.
		return title + " " + transfer_price + " " + transfer_reason + " " + rest_time + " xx" ;
	}
	
	public float getApr()
	{
		return apr;
	}
	public void setApr(float apr)
	{
		this.apr = apr;
	}
	public long getIssue_time()
	{
		return issue_time;
	}
	public void setIssue_time(long issue_time)
	{
		this.issue_time = issue_time;
	}
	public Time getEnd_time()
	{
		return end_time;
	}
	public void setEnd_time(Time end_time)
	{
		this.end_time = end_time;
	}
	public Time getTime()
	{
		return time;
	}
	public void setTime(Time time)
	{
		this.time = time;
	}
	public int getOrder()
	{
		return order;
	}
	public void setOrder(int order)
	{
		this.order = order;
	}
	public Time getRepayment_time()
	{
		return repayment_time;
	}
	public void setRepayment_time(Time repayment_time)
	{
		this.repayment_time = repayment_time;
	}
	public int getJoin_times()
	{
		return join_times;
	}
	public void setJoin_times(int join_times)
	{
		this.join_times = join_times;
	}
}
