/*
 * Fills dashboard list rows from a RealmResults that may hold Event or Event2 objects. For each
 * row, getView pulls the title, formatted start date, image URL and live state from whichever type
 * the item is, then binds them through a cached EventViewHolder. Images load through Picasso, with
 * a placeholder when no URL is present. The events field is not set by the constructor, and
 * getCount reads it, so it must be assigned before the adapter is attached to a list.
 */
package com.velvira.velvira;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.model.DateFormatter;
import app.model.Event;
import app.model.Event2;

import io.realm.RealmResults;

import core.BaseActivity;

public class EventAdapter extends BaseAdapter {
    /**
     * Untyped results set from outside; getItem returns elements as Object, and getView branches
     * on their runtime type.
     */
    RealmResults events;
    private Context context;

    public EventAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        EventViewHolder holder;

        // Views are inflated only when there is no recycled row; otherwise the holder stored in
        // the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dashboard_event_item, null);
            holder = new EventViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.event_item_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.event_item_date);
            holder.imageView = (ImageView) convertView.findViewById(R.id.event_image);
            holder.liveBadge = (ImageView) convertView.findViewById(R.id.dashboard_live_corner);
            holder.applyTypeface(context);
            convertView.setTag(holder);

        } else {
            holder = (EventViewHolder) convertView.getTag();
        }

        String title;
        String date;
        String imageUrl;
        boolean live;
        // Anything that is not an Event is cast to Event2, so any other element type would throw
        // ClassCastException here.
        if (getItem(position) instanceof Event) {
            Event event = (Event) getItem(position);
            title = event.getEventName();
            date = DateFormatter.formatDate(event.getStartDate());
            imageUrl = event.getImageUrl();
            live = Event.isLive(event);
        } else {
            Event2 event = (Event2) getItem(position);
            title = event.getName();
            date = DateFormatter.formatDate(event.getStartDate());
            imageUrl = event.getImageUrl();
            live = Event2.isHappeningNow(event);
            // Only Event2 rows write holder.eventId, so a recycled Event row keeps whatever value
            // an earlier Event2 row set.
            holder.eventId = event.getPrimaryId();
        }

        holder.titleView.setText(title);
        holder.dateView.setText(date);

        // A null or empty URL loads the placeholder drawable directly instead of using it only as
        // a loading image.
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.with(context)
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.event_placeholder)
                    .into(holder.imageView);
        } else {
            Picasso.with(context)
                    .load(R.drawable.event_placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.imageView);
        }

        if (live) {
            holder.liveBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows keep the same layout
            // whether or not the event is live.
            holder.liveBadge.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches row views so findViewById runs once per inflated row.
     */
    public static class EventViewHolder {
        TextView titleView;
        TextView dateView;
        ImageView imageView;
        ImageView liveBadge;

        String eventId;

        public void applyTypeface(Context context) {
            titleView.setTypeface(BaseActivity.getTypeface(context));
        }
    }
}
