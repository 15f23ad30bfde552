/*
 * A loan under review as parsed from a reply: its title, two item counts and a small image file
 * name, each also readable through a getter.
 */
package com.quanotix.entity;

/**
 * 审核中的借款
 */
public class AuditBid {
	public String title;
	public int product_item_count;
	public int user_item_count_false;
	public String small_image_filename;

	public String getTitle() {
		return title;
	}

	public int getProduct_item_count() {
		return product_item_count;
	}

	public int getUser_item_count_false() {
		return user_item_count_false;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}
}
