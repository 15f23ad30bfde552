package com.quanotix.bus;

/** EventBus event: the profile was saved (MyProfileActivity reloads). */
public class BusProfile {
}
