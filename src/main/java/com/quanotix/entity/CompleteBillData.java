package com.quanotix.entity;

/**
 * 还款完成账单 (opt 44): the same fields as CollectingBillData.
 */
public class CompleteBillData extends CollectingBillData {
}
