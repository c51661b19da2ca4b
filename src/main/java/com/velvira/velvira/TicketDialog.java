/*
 * Shows a dialog listing one guest's tickets, lets the user pick the unadmitted ones through
 * TicketListAdapter and sends an admit request for each pick. The caller builds the object with a
 * context, event id, callback and an open Realm, then calls showTicketDialog with a non-empty
 * result set; the Realm is queried for the Transaction2 of the first ticket to get the guest name.
 * Cancel closes the dialog and then calls onDismissed; check-in calls onCheckedIn and then closes
 * it.
 */
package com.velvira.velvira;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.api.EventApi;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.model.Ticket2;
import app.model.Transaction2;

import io.realm.Realm;
import io.realm.Sort;
import io.realm.RealmResults;

import java.util.ArrayList;

public class TicketDialog {

    public interface CheckinCallback {
        void onCheckedIn(ArrayList<Ticket2> checkedTickets);

        void onDismissed();
    }

    private Context context;
    private Dialog dialog;

    private CheckinCallback checkinCallback;

    private String eventId;

    /**
     * Supplied by the caller and only queried here; this class never closes it.
     */
    private Realm realm;

    /**
     * The dialog closes and onCheckedIn runs without waiting for the replies to each admitTicket
     * call; a ticket that the server refuses, or that was admitted before, is then reported.
     */
    private EventApi.TicketCallback callback = new EventApi.TicketCallback() {
        @Override
        public void onError(String message) {
            showRefusal("Error", message);
        }

        @Override
        public void onSuccess(String message, String ticketId) {

        }

        @Override
        public void onAlreadyUsed(String message, String admittedBy, String admittedAt) {
            // Appends the admitting name to the server message.
            showRefusal("Ticket Already Admitted", message + " " + admittedBy);
        }
    };

    /**
     * Error-style alert with a single OK button, used for both error and already-admitted replies.
     */
    private void showRefusal(String title, String text) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(title).setContentText(text).setConfirmText("OK").show();
    }

    public TicketDialog(Context context, String eventId, final CheckinCallback checkinCallback, Realm realm)
    {
        this.context = context;
        this.eventId = eventId;
        this.checkinCallback = checkinCallback;
        this.realm = realm;
    }

    /**
     * guestTickets must hold at least one ticket, since first() is read to find the transaction.
     */
    public void showTicketDialog(RealmResults<Ticket2> guestTickets)
    {
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.ticket_dialog);

        final TextView nameLabel = (TextView)dialog.findViewById(R.id.ticket_dialog_name);
        final TextView subtextLabel = (TextView)dialog.findViewById(R.id.ticket_dialog_subtext);
        final ListView ticketList = (ListView)dialog.findViewById(R.id.ticket_dialog_listview);
        Button cancelButton = (Button)dialog.findViewById(R.id.ticket_dialog_cancel);
        Button checkinButton = (Button)dialog.findViewById(R.id.ticket_dialog_checkin);

        Transaction2 t = realm.where(Transaction2.class).equalTo("transactionID", guestTickets.first().getTransactionId()).findFirst();

        // Counts are doubles to suit the "%.0f" format; 2 admitted of 3 shows "2/3 Admitted".
        double checkinCount = 0;
        double totalCount = guestTickets.size();

        for (Ticket2 ticket: guestTickets)
        {
            if (ticket.isAdmitted())
            {
                checkinCount++;
            }
        }

        nameLabel.setText(t.getGuestName());
        subtextLabel.setText(String.format("%.0f/%.0f Admitted", checkinCount, totalCount));

        final TicketListAdapter adapter = new TicketListAdapter(context);
        guestTickets.sort("admitted", Sort.ASCENDING);
        // The adapter reads a plain array taken from the results at this point.
        adapter.items = guestTickets.toArray();
        // The adapter enables this button and changes its label as tickets are selected.
        adapter.checkinButton = checkinButton;

        ticketList.setAdapter(adapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                checkinCallback.onDismissed();
            }
        });

        // Stays disabled until the adapter has at least one selected ticket.
        checkinButton.setEnabled(false);
        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCheckedIn receives the selection as soon as the requests are sent, before any
                // reply arrives; a refusal is shown when its reply comes.
                ArrayList<Ticket2> guestTickets = adapter.selectedTickets;
                for (Ticket2 t: guestTickets)
                {
                    EventApi.admitTicket(context, t.getTicketId(), null, null, eventId, callback);
                }

                checkinCallback.onCheckedIn(guestTickets);

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
