/*
 * Fills a stats list with three row layouts: section headers, plain items and items with an extra
 * text line. getItemViewType picks the layout from flags on each StatItem, and getViewTypeCount
 * reports all three so the ListView recycles each layout only into rows of the same type. Header
 * rows are bound by looking up their title each time and carry no holder. Item rows cache their
 * views in a StatsViewHolder stored as the view tag.
 */
package com.velvira.velvira;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import core.StatItem;
import core.BaseActivity;

public class StatsAdapter extends BaseAdapter {

    /**
     * The ListView uses these values as indexes, so they must stay within 0 to getViewTypeCount()
     * - 1.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_ITEM = 1;
    private static int TYPE_EXTRA = 2;
    ArrayList<StatItem> items = new ArrayList<>();
    private Context context;

    public StatsAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int pos) {
        StatItem item = items.get(pos);
        // The header flag is checked first, so an item marked both header and extra is drawn as a
        // header.
        if (item.header) {
            return TYPE_HEADER;
        } else if (item.extra) {
            return TYPE_EXTRA;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        StatsViewHolder holder;
        int rowType = getItemViewType(position);

        if (convertView == null) {
            if (rowType == TYPE_HEADER) {
                // Header rows never get a tag, so no holder exists for them.
                holder = null;
                convertView = mInflater.inflate(R.layout.stats_header, null);
                TextView headerText = (TextView) convertView.findViewById(R.id.stats_header_title);
                headerText.setTypeface(BaseActivity.getTypeface(context));
            } else {
                if (rowType == TYPE_EXTRA) {
                    convertView = mInflater.inflate(R.layout.stats_extra_item, null);
                } else {
                    convertView = mInflater.inflate(R.layout.stats_item, null);
                }
                holder = new StatsViewHolder();
                holder.numbersView = (TextView) convertView.findViewById(R.id.stats_item_numbers);
                holder.titleView = (TextView) convertView.findViewById(R.id.stats_item_title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.stats_item_icon);
                if (rowType == TYPE_EXTRA) {
                    holder.extraView = (TextView) convertView.findViewById(R.id.extra_item);
                }
                holder.applyTypeface(context);
                convertView.setTag(holder);

            }


        } else {
            // The ListView only passes back a recycled view of the same type. For header rows this
            // returns null, which is fine because the header branch below never touches holder.
            holder = (StatsViewHolder) convertView.getTag();
        }

        StatItem current = items.get(position);
        if (rowType == TYPE_HEADER) {
            // Header rows have no holder, so the title view is found again on every bind.
            TextView headerText = (TextView) convertView.findViewById(R.id.stats_header_title);
            headerText.setText(current.headerTitle);
        } else {
            holder.numbersView.setText(current.numbers);
            holder.titleView.setText(current.title);
            // An icon value of 0 means "no icon". GONE removes the icon's space, so the text moves
            // over.
            if (current.icon == 0) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(current.icon);
            }
            if (rowType == TYPE_EXTRA) {
                // Only extra rows looked up extraView when their holder was created, so this is
                // reached only for those rows.
                holder.extraView.setText(current.extraText);
            }
        }

        return convertView;
    }

    static class StatsViewHolder {
        TextView numbersView;
        TextView titleView;
        ImageView iconView;

        TextView extraView;

        /**
         * Only the numbers text gets the custom typeface; the title keeps the layout's font.
         */
        public void applyTypeface(Context context) {
            numbersView.setTypeface(BaseActivity.getTypeface(context));
        }
    }
}
