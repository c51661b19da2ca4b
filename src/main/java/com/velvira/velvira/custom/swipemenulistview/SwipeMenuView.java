/*
 * Builds a horizontal row of menu columns once, from a SwipeMenu. Each SwipeMenuItem becomes a
 * centred vertical LinearLayout of the item's width, holding an optional icon above an optional
 * title. Every column uses this view as its click listener, which forwards the click and the
 * column's index to the registered OnSwipeItemClickListener.
 */
package com.velvira.velvira.custom.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuItem;
import swipemenu.SwipeMenuLayout;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenuListView listView;
	private SwipeMenuLayout layout;
	private SwipeMenu menu;
	private OnSwipeItemClickListener onSwipeItemClickListener;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		// Ids count up from 0 in menu order, so a column's id equals its item's index: the third
		// item gets id 2, and onClick reports 2 as the index.
		int id = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addItem(item, id++);
		}
	}

	private void addItem(SwipeMenuItem item, int id) {
		LayoutParams params = new LayoutParams(item.getWidth(),
				LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		// An item with neither an icon nor a non-empty title still gets a clickable column that
		// shows only its background.
		if (item.getIcon() != null) {
			parent.addView(createIcon(item));
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitle(item));
		}

	}

	private ImageView createIcon(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	private TextView createTitle(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	@Override
	public void onClick(View v) {
		// Clicks reach the listener only while the owning layout reports that it is open. Because
		// layout is dereferenced here, setLayout must be called before any click arrives.
		if (onSwipeItemClickListener != null && layout.isOpen()) {
			onSwipeItemClickListener.onItemClick(this, menu, v.getId());
		}
	}

	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return onSwipeItemClickListener;
	}

	public void setOnSwipeItemClickListener(
			OnSwipeItemClickListener onSwipeItemClickListener) {
		this.onSwipeItemClickListener = onSwipeItemClickListener;
	}

	public void setLayout(SwipeMenuLayout layout) {
		this.layout = layout;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public static interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

}
