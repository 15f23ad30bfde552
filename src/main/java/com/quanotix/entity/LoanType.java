/*
 * Carries one loan product as it is filled from a reply: its identity, name, target group, image
 * file, applicant condition and a whole-number amount range. The fields are public, and the
 * getters only read them back.
 */
package com.quanotix.entity;

/**
 * 借款产品 (opt 18)
 */
public class LoanType {
	public String id;
	public String name;
	public String fitCrowd;
	public String smallImageFilename;
	public String applicantCondition;
	public long minAmount;
	public long maxAmount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFitCrowd() {
		return fitCrowd;
	}

	public String getSmallImageFilename() {
		return smallImageFilename;
	}

	public String getApplicantCondition() {
		return applicantCondition;
	}

	public long getMinAmount() {
		return minAmount;
	}

	public long getMaxAmount() {
		return maxAmount;
	}
}
