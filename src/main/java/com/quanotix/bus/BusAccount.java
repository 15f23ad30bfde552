package com.quanotix.bus;

/** EventBus event: the account figures changed (AccountFragment reloads). */
public class BusAccount {
}
