/*
 * A bank card record that can travel in a Parcel. writeToParcel writes id, bank name, account and
 * account name in that order, and CREATOR reads them back in the same order. Any new field must
 * therefore go into both at the same position.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡 (opt 98 userBanks)
 */
public class CreditCard implements Parcelable {
	private long id;
	private String bankName;
	private String account;
	private String accountName;

	public CreditCard() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(bankName);
		dest.writeString(account);
		dest.writeString(accountName);
	}

	/**
	 * Android looks up this public static CREATOR field when unparcelling; the no-argument
	 * constructor plus direct field writes rebuild the card.
	 */
	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			CreditCard c = new CreditCard();
			c.id = in.readLong();
			c.bankName = in.readString();
			c.account = in.readString();
			c.accountName = in.readString();
			return c;
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};
}
