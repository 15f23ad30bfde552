package com.quanotix.bus;

/** EventBus event: the home page should reload. */
public class BusHome {
}
