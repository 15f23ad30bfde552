/*
 * Holds one display name, which the constructor sets once and getName reads back.
 */
package com.quanotix.entity;

/**
 * 名称和编号 (wheel items); nothing reads the id.
 */
public class NameId {
	private String name;

	public NameId(String name, int id) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
