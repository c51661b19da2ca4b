/*
 * Flattens a map from database name to event summaries into one list of rows for a ListView.
 * setItems builds the rows, each database's header followed by its events, and the adapter methods
 * read them by position. Two view types keep recycled header views apart from event views, so
 * getView can reuse convertView with the layout it expects.
 */
package com.velvira.velvira.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import events.EventSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The events with unsynced records: a header for each database, then a row for each of its events. */
public class SyncListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds SyncHeader and SyncListItem objects together; the class of each entry decides its view
     * type and layout.
     */
    private final List<Object> rows = new ArrayList<>();

    public SyncListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows. Headers follow the HashMap's iteration order, which is not fixed, and a
     * database with no events still gets a header row. For example, {A: [e1, e2], B: []} gives A,
     * e1, e2, B. The list shows the new rows only after notifyDataSetChanged is called.
     */
    public void setItems(HashMap<String, ArrayList<EventSummary>> items) {
        rows.clear();
        for (Map.Entry<String, ArrayList<EventSummary>> database : items.entrySet()) {
            SyncHeader header = new SyncHeader();
            header.title = database.getKey();
            rows.add(header);
            for (EventSummary summary : database.getValue()) {
                SyncListItem row = new SyncListItem();
                row.item = summary;
                rows.add(row);
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and events type 1, matching the count of 2 above; the list only hands
        // back a convertView of the same type.
        return rows.get(position) instanceof SyncHeader ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        // Headers use the one-line layout; events use the two-line layout, whose text2 holds the
        // counts.
        int layout = row instanceof SyncHeader ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        TextView title = view.findViewById(android.R.id.text1);
        if (row instanceof SyncHeader) {
            title.setText(((SyncHeader) row).title);
        } else {
            // Counts are formatted with no decimals, so 3.0 admissions shows as "3 admissions".
            EventSummary summary = ((SyncListItem) row).item;
            title.setText(summary.eventName);
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("%.0f admissions, %.0f tickets to sync",
                    summary.attendeeCount, summary.ticketCount));
        }
        return view;
    }
}
