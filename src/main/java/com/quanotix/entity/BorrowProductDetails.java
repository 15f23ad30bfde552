/*
 * Borrow product details read from a reply: three login and profile flags, the required and
 * optional review materials, and two text fields. Each material string must be parsed again as
 * JSON to reach its audit item's name.
 */
package com.quanotix.entity;

import java.util.List;

/**
 * 借款产品详情 (opt 19). Each material is an object {"auditItem":{"name":..}} kept as its JSON text.
 */
public class BorrowProductDetails {
	public boolean isLogin;
	public boolean isEmailVerified;
	public boolean isAddBaseInfo;
	public List<String> reviewMaterial;
	public List<String> optReviewMaterial;
	public String applyconditons;
	public String limitRange;

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isEmailVerified() {
		return isEmailVerified;
	}

	public boolean isAddBaseInfo() {
		return isAddBaseInfo;
	}

	public List<String> getReviewMaterial() {
		return reviewMaterial;
	}

	public List<String> getOptReviewMaterial() {
		return optReviewMaterial;
	}

	public String getApplyconditons() {
		return applyconditons;
	}

	public String getLimitRange() {
		return limitRange;
	}
}
