/*
 * Lets a tab show a marker, either as text or as a plain point.
 */
package com.tornezo.android.widget.tabhost;

public interface Markable {
	void setMarkerText(CharSequence text);
	
	void setMarkerPoint();
}
