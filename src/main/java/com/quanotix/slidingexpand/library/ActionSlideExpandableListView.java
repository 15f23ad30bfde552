/*
 * Wraps any ListAdapter so that each row's expandable part follows a shared set of open positions.
 * setAdapter always puts an ExpandAdapter in place of the given adapter. That wrapper forwards
 * counts, items, ids, view types and observers to the inner adapter and adds work only in getView.
 * getView shows or hides the expandable part from the set and binds a toggle listener, which
 * rewrites the set and the rows on screen directly. The set is cleared when the inner adapter
 * reports its data invalidated.
 */
package com.quanotix.slidingexpand.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.xuedaibao.sp2p.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows each hold a toggle view and an expandable part: tapping the toggle shows
 * or hides that row's expandable part. One row is open at a time.
 */
public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The one-argument form, which ordinary ListView callers use, falls back to the
		// expandable_toggle_button and expandable ids, so every row layout must contain views with
		// both ids.
		setAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable);
	}

	public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
		super.setAdapter(new ExpandAdapter(adapter, toggleButtonId, expandableViewId));
	}

	private static final class ExpandAdapter implements ListAdapter {
		private final ListAdapter inner;
		private final int toggleId, expandId;
		/**
		 * Holds the positions whose expandable part is shown, and the click handler keeps it at
		 * zero or one entry. It is keyed by position and emptied only on invalidation, not when
		 * the data merely changes.
		 */
		private final Set<Integer> open = new HashSet<Integer>();

		ExpandAdapter(ListAdapter inner, int toggleId, int expandId) {
			this.inner = inner;
			this.toggleId = toggleId;
			this.expandId = expandId;
			// Registered on the inner adapter directly, alongside the observers that ListView
			// registers through this wrapper.
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onInvalidated() {
					open.clear();
				}
			});
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final View row = inner.getView(position, convertView, parent);
			// findViewById returns null if a row lacks either id, and the calls that follow would
			// then throw.
			final View expandable = row.findViewById(expandId);
			// Recycled rows take their visibility from the set on every bind, so a reused view
			// never keeps another position's state.
			expandable.setVisibility(open.contains(position) ? View.VISIBLE : View.GONE);
			// Each bind replaces the toggle's listener, so position and expandable always refer to
			// the row's current binding.
			row.findViewById(toggleId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with row 2 open, tapping row 5 gives show true. The set becomes
					// {5}, the loop hides row 2's part, and row 5's part is shown after it.
					boolean show = !open.contains(position);
					open.clear();
					if (show)
						open.add(position);
					// Hides the part in every row attached to the list, this one included, because
					// the row open before may be any of them. Rows off screen are rebuilt from the
					// set when they are bound again.
					for (int i = 0; i < parent.getChildCount(); i++)
						parent.getChildAt(i).findViewById(expandId).setVisibility(View.GONE);
					expandable.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}
	}
}
