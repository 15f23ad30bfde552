package com.quanotix.entity;

/**
 * 名称和编号 (wheel items)
 */
public class NameId {
	private String name;
	private int id;

	public NameId(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
