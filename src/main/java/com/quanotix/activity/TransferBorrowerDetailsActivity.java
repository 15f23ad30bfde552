package com.quanotix.activity;

/**
 * The borrower of a debt (opt 50): the same screen as CreditorTransferDetailsActivity.
 */
public class TransferBorrowerDetailsActivity extends CreditorTransferDetailsActivity {
}
