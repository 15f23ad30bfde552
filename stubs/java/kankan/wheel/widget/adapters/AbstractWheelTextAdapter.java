// Stand-in for the android-wheel library (kankan.wheel): an adapter whose items are texts.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private final Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A new view every call, ignoring convertView, which the library reuses.
		TextView tv = new TextView(context);
		tv.setText(getItemText(index));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setSingleLine();
		return tv;
	}
}
