package com.quanotix.adapter;

/** Only BaseFragment names this type, for a field that nothing sets. */
public class TransferAdapter {
}
