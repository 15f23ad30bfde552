/*
 * Supplies the text an item shows. Each area type returns its name.
 */
package com.quanotix.entity.xdb;

public interface IShowContent {
	CharSequence getShowContent();
}
