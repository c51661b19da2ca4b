/*
 * Feeds a ListView with guest rows, each item being either a Booking or a Transaction2, and offers
 * fast-scroll sections keyed by the first letter of each name. The caller fills items and sets the
 * public flags, then calls buildSectionIndex before the list asks for sections, because
 * getSections, getPositionForSection and getSectionForPosition all read the arrays it builds.
 * getView inflates a row only when none is recycled, caches its widgets in a GuestViewHolder, then
 * binds the name, status colour, picture and counts for the item at that position through
 * bindNumbers. Layout choices made at inflation stay with the recycled view.
 */
package com.velvira.velvira;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import core.AppSession;

import app.model.DateFormatter;
import app.model.Guest;
import app.model.Booking;
import app.model.Transaction2;

public class GuestListAdapter extends BaseAdapter implements SectionIndexer {

    public boolean showHeaders;
    /**
     * Read only when a row is first inflated; together with listMode and checkinMode it decides
     * whether incrementButton starts hidden.
     */
    public boolean showCheckinButton;
    /**
     * Chooses the compact row layout and is copied into each holder, so a change affects only rows
     * inflated afterwards.
     */
    public boolean compactLayout;
    public boolean checkinMode;
    /**
     * Compared with "CheckinModeCheckin" in getView, so it must be set before the first row is
     * drawn.
     */
    public String listMode;

    /**
     * Read once from settings in the constructor; when false every row shows the placeholder
     * picture.
     */
    private boolean downloadPictures;

    /**
     * Letter to first item position, filled in item order by buildSectionIndex.
     */
    HashMap<String, Integer> sectionPositions;
    /**
     * Sorted keys of sectionPositions; a section number is an index into this array.
     */
    String sectionLetters[];
    Object[] items;
    private Context context;

    static class GuestViewHolder {
        TextView nameLabel;
        TextView numbersLabel;
        TextView extraTextLabel;
        ImageButton incrementButton;
        View rootView;
        CircleImageView userImage;

        /**
         * The row's current Booking or Transaction2, set by getView before bindNumbers runs.
         */
        Object item;

        /**
         * Copy of compactLayout at inflation time, so bindNumbers can hide the ticket button on
         * compact rows.
         */
        boolean compact;

        /**
         * Maps status "1" to "5" to their colour resources; "0" and any other string fall back to
         * velviraNoStatus. status must not be null.
         */
        public void setStatusColor(Context ctx, String status) {
            int color = R.color.velviraNoStatus;

            if (!status.equals("0"))
            {
                if (status.equals("1"))
                    color = R.color.velviraStatus1;
                else if (status.equals("2"))
                    color = R.color.velviraStatus2;
                else if (status.equals("3"))
                    color = R.color.velviraStatus3;
                else if (status.equals("4"))
                    color = R.color.velviraStatus4;
                else if (status.equals("5"))
                    color = R.color.velviraStatus5;
            }

            this.rootView.setBackgroundColor(ctx.getResources().getColor(color));
        }

        /**
         * Fills numbersLabel as whole numbers "done/total": spent and total price for a Booking,
         * checked-in and ticket counts for a Transaction2, so 2.0 and 5.0 print as "2/5". A
         * Booking row always hides the ticket button; a Transaction2 row shows it as a disabled
         * ticket icon only when not compact.
         */
        public void bindNumbers(String mode) {
            if (item instanceof Booking)
            {
                Booking b = (Booking)item;

                numbersLabel.setText(String.format("%.0f/%.0f", b.getSpentTotal(), b.getTotalPrice()));

                incrementButton.setVisibility(View.GONE);
            }
            else if (item instanceof Transaction2)
            {
                Transaction2 t = (Transaction2)item;

                numbersLabel.setText(String.format("%.0f/%.0f", t.getCheckedInCount(), t.getTicketCount()));

                incrementButton.setAlpha(1f);

                if (!compact)
                {
                    incrementButton.setVisibility(View.VISIBLE);
                    incrementButton.setImageResource(R.drawable.icon_ticket);
                }
                else
                {
                    incrementButton.setVisibility(View.GONE);
                }

                incrementButton.setEnabled(false);
            }
        }
    }



    public GuestListAdapter(Context context) {
        this.context = context;

        // Defaults to true when the setting has never been saved.
        this.downloadPictures = SettingsActivity.getBooleanSetting(context,  "com.velvira.velvira.setting_download_pictures", true);
    }

    // Maps each upper-cased first letter to the position of the first item starting with it.
    public void buildSectionIndex()
    {
        sectionPositions = new LinkedHashMap<String, Integer>();
        int ctr = 0;
        while (ctr < items.length) {
            // Items with a null name fall into the " " section.
            String s = " ";

            Object obj = items[ctr];
            if (obj instanceof Booking)
            {
                Booking b = (Booking)obj;
                String name = b.getGuestLabel();
                if (name != null) s = name.substring(0, 1);
            }
            else if (obj instanceof Transaction2)
            {
                Transaction2 t = (Transaction2)obj;
                String name = t.getGuestName();
                if (name != null) s = name.substring(0, 1);
            }
            else
            {
                s = null;
            }

            // Locale.US keeps case folding the same on every device, so "anna" and "Alex" share
            // section "A".
            s = s.toUpperCase(Locale.US);

            // Keeps only the first position per letter; with items named B, A, B the letter B maps
            // to 0.
            if (!sectionPositions.containsKey(s)) sectionPositions.put(s, ctr);

            ctr++;
        }

        java.util.Set<String> keys = sectionPositions.keySet();
        ArrayList<String> tmpList = new ArrayList<String>( keys );
        // Sorting replaces insertion order with alphabetical order, and " " sorts before any
        // letter.
        Collections.sort(tmpList);
        sectionLetters = new String[tmpList.size()];
        tmpList.toArray(sectionLetters);
	}

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range section numbers jump to the top of the list.
        if (section < 0 || section >= sectionLetters.length) {
            return 0;
        }

        return sectionPositions.get(sectionLetters[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Scans from the last section backwards and returns the first one whose start lies at or
        // before position. With A->0 and B->2, positions 2 and 3 give 1.
        for (int ctr = sectionLetters.length - 1; ctr >= 0; ctr--) {
            if (position >= sectionPositions.get(sectionLetters[ctr])) {
                return ctr;
            }
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        GuestViewHolder holder;
        // Only a fresh row is inflated and configured; recycled rows reuse the holder stored as
        // their tag.
        if (convertView == null)
        {
            if (compactLayout)
            {
                convertView = inflater.inflate(R.layout.guest_list_item_compact, null);
            }
            else
            {
                convertView = inflater.inflate(R.layout.guest_list_item, null);
            }

            holder = new GuestViewHolder();

            holder.nameLabel = (TextView)convertView.findViewById(R.id.guestNameLabel);
            holder.numbersLabel = (TextView)convertView.findViewById(R.id.guestNumbersLabel);
            holder.incrementButton = (ImageButton)convertView.findViewById(R.id.incrementButton);

            holder.extraTextLabel = (TextView)convertView.findViewById(R.id.list_item_extratext);
            holder.userImage = (CircleImageView) convertView.findViewById(R.id.userImage);

            holder.rootView = convertView;
            holder.compact = compactLayout;

            if (!checkinMode)
            {
                // Outside check-in mode the counts label is resized to wrap its text width and
                // fill the row height.
                holder.numbersLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // The button stays visible if showCheckinButton is set, or if checkinMode is on and
            // listMode is "CheckinModeCheckin"; bindNumbers may change visibility again per item.
            if ((!this.listMode.equals("CheckinModeCheckin") || !checkinMode) && !showCheckinButton)
                holder.incrementButton.setVisibility(View.GONE);

            convertView.setTag(holder);
        }
        else
        {
            holder = (GuestViewHolder) convertView.getTag();
        }

        final Object item = getItem(position);

        String fbId = null;

        if (item instanceof Booking)
        {
            Booking b = (Booking)item;

            // Writes the remaining balance into b.amount each time the row is bound.
            b.amount = Booking.remainingBalance(b);

            holder.nameLabel.setText(b.getGuestLabel());
            holder.setStatusColor(context, b.getTreatment());

            // The guest found through the session Realm supplies the picture id; a booking looks
            // it up by its guest id.
            Guest g =  Guest.findByGuestId(AppSession.getRealm(context), b.getGuestId());
            if (g != null) fbId = g.getFbId();
        }
        else if (item instanceof Transaction2)
        {
            Transaction2 t = (Transaction2)item;

            holder.nameLabel.setText(t.getGuestName());

            // Transaction rows have no status, so the background is reset to white; a recycled row
            // would otherwise keep a booking's status colour.
            holder.rootView.setBackgroundColor(Color.WHITE);

            // A transaction looks up its guest by group id rather than by a guest id.
            Guest g =  Guest.findByGuestId(AppSession.getRealm(context), t.getGroupId());
            if (g != null) fbId = g.getFbId();
        }

        // 60 dp converted to pixels, used as both width and height of the requested picture.
        int size = EventCheckinActivity.dpToPx(60, context);

        // A picture is fetched only for a non-empty id with the download setting on; the else
        // branch also clears a picture left on a recycled row.
        if (fbId != null && !fbId.equals("") && downloadPictures)
        {
            Picasso.with(context)
                    .load(String.format("https://graph.facebook.com/%s/picture?type=large&redirect=true&width=%d&height=%d", fbId, size, size))
                    .fit().centerCrop()
                    .placeholder(R.drawable.user_placeholder)
                    .into(holder.userImage);
        }
        else
        {
            holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.user_placeholder));
        }

        // holder.item must be set before bindNumbers, which reads it.
        holder.item = item;
        holder.bindNumbers(listMode);

        // Every row gets the extra text line hidden with a negative bottom margin.
        LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams)holder.extraTextLabel.getLayoutParams();
        cellParams.bottomMargin = -50;
        holder.extraTextLabel.setVisibility(View.GONE);

        return convertView;
    }

}
