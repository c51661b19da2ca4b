/*
 * Lists one guest's tickets for TicketDialog and keeps the set of tickets the user taps to select.
 * Each row shows the guest's display name and the ticket type name, looked up in a Realm instance
 * obtained per row and closed before getView returns. Tapping a row that is not admitted toggles
 * it in selectedTickets and updates the shared checkinButton's label and enabled state; admitted
 * rows ignore taps. The dialog sets items and checkinButton before the list is shown and reads
 * selectedTickets when check-in is pressed.
 */
package com.velvira.velvira;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;

import core.BaseActivity;
import core.AppSession;

import app.model.DateFormatter;
import app.model.Guest;
import app.model.Ticket2;
import app.model.TicketType;

public class TicketListAdapter extends BaseAdapter {

    static class TicketViewHolder {
        TextView nameLabel;
        TextView extraTextLabel;
        /**
         * Alpha 1.0 marks an admitted or selected ticket, 0.2 an unselected one.
         */
        ImageView tickIcon;

        /**
         * Ticket currently bound to this row; the click listener reaches it through the view tag,
         * so it follows row recycling.
         */
        Ticket2 ticket;

        public void applyFont(Context context)
        {
            Typeface font = BaseActivity.getTypeface(context);
            nameLabel.setTypeface(font);
        }
    }

    Object[] items;
    /**
     * Must be set before any row is tapped, since the click handler writes to it.
     */
    public Button checkinButton;

    private Context context;

    /**
     * Tickets chosen by tapping; getView reads it so recycled rows still show the right selection.
     */
    ArrayList<Ticket2> selectedTickets = new ArrayList<Ticket2>();



    public TicketListAdapter(Context context) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TicketViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.ticket_dialog_item, null);

            holder = new TicketViewHolder();

            holder.nameLabel = (TextView)convertView.findViewById(R.id.ticket_item_name);
            holder.extraTextLabel = (TextView)convertView.findViewById(R.id.ticket_item_extratext);
            holder.tickIcon = (ImageView)convertView.findViewById(R.id.ticket_item_greentick);

            holder.applyFont(context);

            // Attached once per inflated view; it gets the holder from the tag, so it acts on
            // whichever ticket the row shows now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TicketViewHolder holder = (TicketViewHolder)v.getTag();

                    if (holder.ticket.isAdmitted()) {
                        return;
                    }

                    if (selectedTickets.contains(holder.ticket))
                    {
                        selectedTickets.remove(holder.ticket);
                        holder.tickIcon.setAlpha(0.2f);
                    }
                    else
                    {
                        selectedTickets.add(holder.ticket);
                        holder.tickIcon.setAlpha(1.0f);
                    }

                    // With two selected the button reads "Check in 2" in white and is enabled;
                    // dropping back to none greys and disables it.
                    if (selectedTickets.size() > 0)
                    {
                        checkinButton.setTextColor(Color.WHITE);
                        checkinButton.setText("Check in " + selectedTickets.size());
                        checkinButton.setEnabled(true);
                    }
                    else
                    {
                        checkinButton.setTextColor(Color.GRAY);
                        checkinButton.setText("Check In");
                        checkinButton.setEnabled(false);
                    }
                }
            });

            convertView.setTag(holder);
        }
        else
        {
            holder = (TicketViewHolder)convertView.getTag();
        }

        final Ticket2 t = (Ticket2)getItem(position);

        // A Realm instance is obtained for each row bind and closed at the end of this method.
        Realm realm = AppSession.getRealm(context);

        // A TicketType must exist for the ticket's type id, since its name is read below without a
        // null check.
        TicketType tt = realm.where(TicketType.class).equalTo("ticketTypeID", t.getTicketType()).findFirst();

        holder.ticket = t;

        Guest g = Guest.findByGuestId(realm, t.getGuestId());

        holder.nameLabel.setText(Guest.getGuestDisplayName(g));

        holder.extraTextLabel.setText(tt.getName());

        if (t.isAdmitted())
        {
            holder.tickIcon.setAlpha(1.0f);

            String extra = " (Admitted)";
            // Adds the check-in time when known, otherwise just "(Admitted)".
            if (t.getCheckedInAt() != null) extra = " (Admitted at " + DateFormatter.formatDate(t.getCheckedInAt()) + ")";

            holder.nameLabel.setText(Guest.getGuestDisplayName(g)  + extra);
        }
        else if (selectedTickets.contains(holder.ticket))
        {
            holder.tickIcon.setAlpha(1.0f);
        }
        else
        {
            holder.tickIcon.setAlpha(0.2f);
        }

        // t, tt and g are only read above this line.
        realm.close();

        return convertView;
    }
}
