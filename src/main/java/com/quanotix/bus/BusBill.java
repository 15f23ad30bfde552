package com.quanotix.bus;

/** EventBus event: a bill was repaid (the bill detail closes with RESULT_OK). */
public class BusBill {
}
