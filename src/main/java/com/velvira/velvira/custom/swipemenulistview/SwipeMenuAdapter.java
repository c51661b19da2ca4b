/*
 * Wraps a GuestListAdapter so that each list row becomes a SwipeMenuLayout, which pairs the
 * wrapped row view with a swipe menu. Counts, items, ids, view types, sections, enabled state and
 * observers all pass straight through to the wrapped adapter. For a fresh row, getView builds a
 * SwipeMenu for that row's view type and hands it to prepareMenu. It then wraps the menu in a
 * SwipeMenuView whose clicks come back to onItemClick here.
 */
package com.velvira.velvira.custom.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.velvira.velvira.GuestListAdapter;

import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuLayout;

public class SwipeMenuAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener, SectionIndexer{
	private GuestListAdapter wrappedAdapter;
	private Context context;

	public SwipeMenuAdapter(Context context, ListAdapter adapter) {
		// The constructor accepts any ListAdapter but casts it, so anything other than a
		// GuestListAdapter fails here with a ClassCastException.
		this.wrappedAdapter = (GuestListAdapter) adapter;
		this.context = context;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return wrappedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrappedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return wrappedAdapter.getItemViewType(position);
	}

	@Override
	public int getPositionForSection(int section) {
		return wrappedAdapter.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return wrappedAdapter.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return wrappedAdapter.getSections();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout;
		if (convertView == null) {
			View contentView = wrappedAdapter.getView(position, convertView, parent);
			SwipeMenu menu = new SwipeMenu(context);
			// Setting the view type before prepareMenu lets different row types receive different
			// menus.
			menu.setViewType(wrappedAdapter.getItemViewType(position));
			prepareMenu(menu);

			// The parent must be a SwipeMenuListView, because its open and close interpolators are
			// handed to the new layout.
			SwipeMenuListView listView = (SwipeMenuListView) parent;

			SwipeMenuView menuView = new SwipeMenuView(menu, listView);
			menuView.setOnSwipeItemClickListener(this);

			layout = new SwipeMenuLayout(contentView, menuView, listView.getCloseInterpolator(),
					listView.getOpenInterpolator());
			layout.setPosition(position);
		} else {
			layout = (SwipeMenuLayout) convertView;
			// A recycled row may still be swiped open from its old position, so it is closed
			// before being reused for this one.
			layout.closeMenu();
			layout.setPosition(position);
			// The wrapped adapter rebinds the existing content view in place and its return value
			// is ignored, so it must reuse the view it is given.
			wrappedAdapter.getView(position, layout.getContentView(), parent);
		}
		return layout;
	}

	@Override
	public int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrappedAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

	public void prepareMenu(SwipeMenu menu) {
		throw null;
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
	}
}
