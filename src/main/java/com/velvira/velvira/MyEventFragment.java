/*
 * Shows one booking for an event, either a paid transaction or a guest-list signup, chosen by the
 * "type" argument. onCreateView binds the views and reads item_id, type and event_id from the
 * arguments. It then loads the matching Order or Guest2 and the Event2 from Realm, and sets up the
 * tickets/transaction tabs and a ticket pager. Tab state is held in selectedTab and in the
 * visibility of the two layouts, and both the tab buttons and the refund case change it. context
 * comes from onAttach, and the click handlers use it with eventId to query the event again later.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core.AppSession;

import app.model.Event2;
import app.model.Guest2;
import app.model.Order;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.realm.Realm;

import java.text.DateFormat;
import java.util.Locale;

public class MyEventFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView and kept so the calendar and event-detail handlers
     * can query the event again at click time.
     */
    private String eventId;
    /**
     * Only the exact string "transaction" selects order mode; every other value is treated as a
     * guest-list signup.
     */
    private String type;

    /**
     * 0 while the tickets tab is active, 1 while the transaction tab is active.
     */
    private int selectedTab=0;

    @Bind(R.id.event_tickets_tab) Button btnTicketsTab;
    @Bind(R.id.event_transaction_tab) Button btnTransactionTab;
    @Bind(R.id.event_event_tab) Button btnEventTab;
    @Bind(R.id.my_event_header)
    ImageView imgHeader;
    @Bind(R.id.add_to_calendar) Button addToCalendar;
    @Bind((R.id.my_event_tickets)) LinearLayout ticketsLayout;
    @Bind((R.id.my_event_transaction)) LinearLayout transactionLayout;

    @Bind((R.id.transaction_guest_name)) TextView guestName;
    @Bind((R.id.transaction_tickets_booked)) TextView ticketsBooked;
    @Bind((R.id.transaction_total_paid)) TextView totalPaid;
    @Bind((R.id.transaction_time)) TextView time;
    @Bind((R.id.transaction_method)) TextView method;
    @Bind((R.id.transaction_card_no)) TextView cardNo;
    @Bind((R.id.transaction_email)) TextView email;

    @Bind(R.id.txt_event_name)
    TextView eventName;

    @Bind(R.id.txt_refund_message)
    TextView refundMessage;



    @Bind(R.id.list_details) LinearLayout listDetailsLayout;
    @Bind((R.id.list_tier)) TextView listTier;
    @Bind((R.id.list_guest_name)) TextView listGuestName;
    @Bind((R.id.list_guests)) TextView listGuests;

    Context context;

    /**
     * Only one of these two fields is loaded, depending on type; the other keeps its default null.
     */
    private Order transaction;
    private Guest2 guestList;


    private ViewPager ticketPager;
    private PagerAdapter ticketPagerAdapter;


    /**
     * Builds an ACTION_EDIT intent on the calendar events URI so the user's calendar app opens a
     * prefilled new event. Begin and end times are passed as epoch milliseconds from Date.getTime.
     */
    private void addEventToCalendar() {
        Event2 event = AppSession.getRealm(context).where(Event2.class).equalTo("eventID", eventId).findFirst();


        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(CalendarContract.Events.CONTENT_URI);

        intent.putExtra(CalendarContract.Events.TITLE, event.getName());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getVenueName());

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartDate().getTime());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDate().getTime());

        startActivity(intent);


    }

    private void showListDetails(Guest2 guest) {
        listGuestName.setText(guest.getGuestName());
        // The count is cast to int and joined with an empty string to get text. setText(int) would
        // treat a bare number as a string resource id. For example, 3.0 is shown as "3".
        listGuests.setText((int) guest.getNoBooked()+"");
        listTier.setText(guest.getTierName());
    }

    private void showTransactionDetails(Order transaction) {
        this.guestName.setText(transaction.getGuestName());

        // The tickets booked value is the size of the order's ticket list. Appending "" passes a
        // String rather than an int resource id.
        this.ticketsBooked.setText(transaction.getTickets().size()+"");
        // Always shows two decimals, for example 12.5 becomes "12.50". The decimal separator
        // follows the default locale.
        this.totalPaid.setText(String.format("%.2f", transaction.getPaid()));

        // Short date style in the device locale, so only the date part of the transaction time is
        // shown.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        this.time.setText(dateFormat.format(transaction.getTime()));
        this.method.setText(transaction.getCardMethod());
        this.cardNo.setText("**** **** **** "+transaction.getLast4());
        this.email.setText(transaction.getEmail());

    }

    /**
     * Activates the transaction tab: bold black text on it, the deactivated colour on the tickets
     * tab, and the layouts swapped. It is shared by the tab button and by the refunded-order case
     * below.
     */
    private void showTransactionTab() {
        btnTransactionTab.setTextColor(Color.BLACK);
        btnTransactionTab.setTypeface(null, Typeface.BOLD);
        btnTicketsTab.setTextColor(getResources().getColor(R.color.velviraTabButtonDeactivated));
        btnTicketsTab.setTypeface(null, Typeface.NORMAL);
        selectedTab=1;
        transactionLayout.setVisibility(View.VISIBLE);
        ticketsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.my_event_fragment, container, false);
        // Must run before any @Bind field is used below, since until then those fields are null.
        ButterKnife.bind(this, v);

        // Mirror image of showTransactionTab for the tickets tab, setting selectedTab back to 0.
        btnTicketsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTicketsTab.setTextColor(Color.BLACK);
                btnTicketsTab.setTypeface(null,Typeface.BOLD);
                btnTransactionTab.setTextColor(getResources().getColor(R.color.velviraTabButtonDeactivated));
                btnTransactionTab.setTypeface(null,Typeface.NORMAL);
                selectedTab=0;

                transactionLayout.setVisibility(View.GONE);
                ticketsLayout.setVisibility(View.VISIBLE);
            }
        });

        btnTransactionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransactionTab();
            }
        });


        btnEventTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the event again at click time. The detail screen receives the event's
                // primary id, not the eventID string used for the query.
                Event2 e = AppSession.getRealm(context).where(Event2.class).equalTo("eventID", eventId).findFirst();
                Intent intent = new Intent(getContext(), DiscoverEventDetail.class);
                intent.putExtra(Event2.EVENT_ID_KEY, e.getPrimaryId());
                startActivity(intent);
            }
        });

        // The meaning of item_id depends on type: a transactionID for orders, a listID for guest
        // lists.
        String itemId = getArguments().getString("item_id"); //This is either a transaction or guest list
        type = getArguments().getString("type");
        eventId = getArguments().getString("event_id");


        Realm realm = AppSession.getRealm(getActivity());

        if (type.equals("transaction")) { transaction = realm.where(Order.class).equalTo("transactionID", itemId).findFirst(); }
        else {
            guestList = realm.where(Guest2.class).equalTo("listID", itemId).findFirst();
        }

        Event2 e = realm.where(Event2.class).equalTo("eventID", eventId).findFirst();
        eventName.setText(e.getName());



        // The pager has no @Bind field, so it is found by hand in the inflated view.
        ticketPager = (ViewPager) v.findViewById(R.id.ticket_pager);


        if (type.equals("transaction")) {
            // The adapter is only created in order mode because its page count and pages read the
            // loaded transaction's tickets.
            ticketPagerAdapter = new TicketPagerAdapter(getChildFragmentManager());
            ticketPager.setAdapter(ticketPagerAdapter);
            showTransactionDetails(transaction);
            btnTicketsTab.setText("Tickets");
            btnTransactionTab.setVisibility(View.VISIBLE);
            ticketPager.setVisibility(View.VISIBLE);
            listDetailsLayout.setVisibility(View.GONE);

        } else {
            // Guest-list mode relabels the first tab, hides the transaction tab and pager, and
            // shows the signup details instead.
            btnTicketsTab.setText("Signup Details");
            btnTransactionTab.setVisibility(View.GONE);
            ticketPager.setVisibility(View.GONE);
            listDetailsLayout.setVisibility(View.VISIBLE);
            showListDetails(guestList);
        }

        addToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEventToCalendar();
            }
        });

        imgHeader.setImageResource(R.drawable.head_thin);
        // A refunded order is forced onto the transaction tab, with the tickets tab hidden and the
        // refund message shown. Otherwise the tickets tab and no refund message are shown.
        if (type.equals("transaction")) {
            if (transaction.isRefunded()) {
                showTransactionTab();
                btnTicketsTab.setVisibility(View.GONE);
                refundMessage.setVisibility(View.VISIBLE);
            } else {
                btnTicketsTab.setVisibility(View.VISIBLE);
                refundMessage.setVisibility(View.GONE);
            }
        }


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Supplies one page per ticket of the outer transaction. FragmentStatePagerAdapter may destroy
     * off-screen page fragments and recreate them through getItem.
     */
    private class TicketPagerAdapter extends FragmentStatePagerAdapter {

        public TicketPagerAdapter(FragmentManager fm) {
            super (fm);
        }

        @Override
        public int getCount() {
            return transaction.getTickets().size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the order id, its ticket key and a label. For example, position 0 of
            // 3 tickets is labelled "Ticket 1 of 3".
            TicketSlidePageFragment frag = new TicketSlidePageFragment();
            Bundle args = new Bundle();
            args.putString("transaction_id", transaction.getId());
            args.putString("ticket_id", transaction.getTickets().get(position).getKey());
            args.putString("ticket_number", String.format("Ticket %d of %d", position+1, transaction.getTickets().size()));
            frag.setArguments(args);
            return frag;
        }
    }


}
