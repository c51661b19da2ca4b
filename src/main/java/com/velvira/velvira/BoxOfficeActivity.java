/*
 * Runs a box-office sale for one event as a five-step flow held in currentStep: choose delivery,
 * scan tickets into a basket (or select them), request them from the server, take payment with
 * guest details, then list the activated ticket ids. The main button calls advanceStep and back
 * navigation calls goBackStep, and both finish in updateView, which shows the panels for the step
 * and does its entry work. Scans arrive in onQRCodeRead and pass through resolveTicket and
 * addTicketToBasket, which update the ticketQuantities map that the list adapter and
 * recalculateTotals read. The two server calls run in AsyncTasks whose onPostExecute sets the next
 * step, and the Realm opened in onCreate serves every ticket-type lookup until onDestroy closes
 * it.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.squareup.picasso.Picasso;

import app.api.EventApi;
import app.model.DateFormatter;
import app.model.Event;
import app.model.Guest;
import app.model.Staff;
import app.model.Ticket2;
import app.model.TicketType;
import app.model.Transaction2;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import core.AppSession;
import core.BaseActivity;
import common.TicketsAdapter;

import me.grantland.widget.AutofitHelper;

/**
 * Implementing the reader callback lets startScanner register the activity itself as each new
 * reader's listener.
 */
public class BoxOfficeActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {
    /**
     * This is the one ticket type every scan in the current basket must match. It is null until a
     * scan resolves a type, and resetBasket clears it.
     */
    private String selectedTicketTypeId;
    /**
     * Holds the ticket ids (the middle part of each code) already accepted. It is used to refuse a
     * repeat scan and is sent to the server by requestTickets.
     */
    private ArrayList<String> basketTicketCodes = new ArrayList<>();

    @Bind(R.id.main_form_layout) LinearLayout mainLayout;
    @Bind(R.id.rootLayout) LinearLayout rootLayout;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    @Bind(R.id.textview_event_name) TextView textViewEventName;
    @Bind(R.id.textview_venue_name) TextView textViewVenueName;
    @Bind(R.id.textview_event_date) TextView textViewDate;

    @Bind(R.id.img_add_guest_header) ImageView imgAddGuestHeader;

    @Bind(R.id.delivery_method_container) LinearLayout deliveryMethodContainer;
    @Bind(R.id.description_container) LinearLayout descriptionContainer;
    @Bind(R.id.activate_layout) LinearLayout activateLayout;
    @Bind(R.id.email_delivery_layout) LinearLayout emailDeliveryLayout;
    @Bind(R.id.email_delivery_tick) ImageView emailDeliveryTick;
    @Bind(R.id.activate_delivery_tick) ImageView activateDeliveryTick;
    @Bind(R.id.box_office_description) TextView boxOfficeDescription;
    @Bind(R.id.box_office_tickets_listview) ListView ticketsListView;
    @Bind(R.id.box_office_totals) LinearLayout boxOfficeTotals;
    @Bind(R.id.total_details_layout) LinearLayout boxOfficeTotalDetails;
    @Bind(R.id.total_grand) TextView txtGrandTotal;
    @Bind(R.id.total_tickets) TextView txtTicketsTotal;
    @Bind(R.id.total_service_charge) TextView txtServiceChargeTotal;
    @Bind(R.id.total_transaction_fee) TextView txtTransactionFeeTotal;
    @Bind(R.id.total_taxes) TextView txtTaxTotal;

    @Bind(R.id.scanner_container) RelativeLayout scannerContainer;
    /**
     * A new reader is built by each startScanner call and added into scannerFrame, not bound from
     * the layout.
     */
    private QRCodeReaderView qrScanner;
    @Bind(R.id.scanner_frame) FrameLayout scannerFrame;
    @Bind(R.id.scanner_overlay) FrameLayout scannerOverlay;
    @Bind(R.id.scanner_status_image) ImageView scannerStatusImage;
    @Bind(R.id.scanner_status_text) TextView scannerStatusText;
    @Bind(R.id.scanner_tap_to_scan) TextView scannerTapToScan;
    /**
     * Set when a code is read and cleared when the status overlay is tapped or the scanner
     * restarts, so the reader's repeated callbacks for a code in view are ignored in between.
     */
    private boolean scanInProgress = false;

    @Bind(R.id.payment_method_container) LinearLayout paymentMethodContainer;
    @Bind(R.id.cash_layout) LinearLayout cashPaymentLayout;
    @Bind(R.id.card_layout) LinearLayout cardPaymentLayout;

    @Bind(R.id.guest_details_container) RelativeLayout guestDetailsContainer;
    @Bind(R.id.guest_details_name_label) TextView guestDetailsNameLabel;
    @Bind(R.id.transaction_successful_container) LinearLayout transactionSuccessfulContainer;
    @Bind(R.id.transaction_successful_description) TextView transactionSuccessfulDescription;

    @Bind(R.id.btn_box_office) Button btnBoxOffice;
    @Bind(R.id.txt_timer_expires) TextView txtTimerExpires;

    private Realm realm;
    private String eventId;
    private String listEntryId;
    private TicketsAdapter ticketsAdapter;
    private Guest guest;
    /**
     * The server transaction returned by RequestTicketsTask. Step 3 totals and the step 4 ticket
     * ids are read from it.
     */
    private Transaction2 order;
    private String paymentReference;

    /**
     * 0 means activation and 1 means email; advanceStep, goBackStep and submitGuestDetails branch
     * on it.
     */
    private int deliveryMethod = 0;
    private int selectionCount = 0;
    /**
     * Changed only in advanceStep, goBackStep and the two tasks' onPostExecute, each followed by
     * updateView.
     */
    private int currentStep = 0;
    /**
     * recalculateTotals fills the subtotal and service charge from the basket. Transaction fee and
     * tax stay 0 until step 3 copies all five values from order.
     */
    private double ticketsSubtotal = 0;
    private double serviceChargeTotal = 0;
    private double transactionFeeTotal = 0;
    private double grandTotal = 0;
    private double taxTotal = 0;
    /**
     * Maps a ticket type id to its basket quantity. The same map object is handed to
     * ticketsAdapter, so counts written here show in the list after notifyDataSetChanged.
     */
    private HashMap<String, Double> ticketQuantities = new HashMap<>();

    /**
     * Non-null only while step 3 is showing, because updateView stops it on every step change.
     */
    private CountDownTimer sessionTimer;

    // Step 0
    // Choose activation or email delivery
    // Step 1
    // Scan tickets to activate
    // Step 2
    // Select tickets to email
    // Step 3
    // Choose payment method and enter guest details
    // Step 4
    // Successful transaction

    private void hideScannerOverlay(){
        // Clears the message as well, so the next showScanStatus starts from an empty overlay. The
        // overlay's tap handler stays set but cannot fire while it is gone.
        scannerOverlay.setVisibility(View.GONE);
        scannerStatusImage.setVisibility(View.GONE);
        scannerStatusText.setVisibility(View.GONE);
        scannerTapToScan.setVisibility(View.GONE);
        scannerStatusText.setText("");
    }

    /**
     * Only the camera is stopped; the reader view stays in scannerFrame until the next
     * startScanner removes it.
     */
    private void hideScanner(){
        scannerContainer.setVisibility(View.GONE);
        if(qrScanner != null){
            qrScanner.stopCamera();
        }
    }

    /**
     * The text color is set by hand in both methods, with transparent_white marking the disabled
     * look.
     */
    private void disableConfirmButton(){
        btnBoxOffice.setEnabled(false);
        btnBoxOffice.setTextColor(getResources().getColor(R.color.transparent_white));
    }

    private void enableConfirmButton(){
        btnBoxOffice.setEnabled(true);
        btnBoxOffice.setTextColor(Color.WHITE);
    }

    /**
     * Returns the ticket type a scanned code names, or shows a scan error and returns null. The
     * code must split on "_" into exactly three parts, and the type id is the third part without
     * its first character, so "a_b12_c34" gives "34". The type must exist in Realm and belong to
     * eventId.
     */
    private TicketType resolveTicket(String code){
        String[] arr = code.split("_");
        if(arr.length != 3){
            showScanError("Invalid ticket code.");
        }
        else {
            String availablilityCode = arr[0];
            String ticketTypeId = arr[2].substring(1);

            TicketType ticketType = realm.where(TicketType.class).equalTo("ticketTypeID", ticketTypeId).findFirst();
            if(ticketType == null){
                showScanError("Ticket type not found.");
            }
            else{
                // Ensure the ticket type relates to the event
                if(ticketType.getEventId().equals(eventId)){
                    return ticketType;
                }
                else{
                    showScanError("Ticket type not for this event.");
                }
            }
        }
        // Every null path above has already put up the scan overlay, so callers only need to stop.
        return null;
    }

    /**
     * Steps 1 and 2 return to 0, and step 3 returns to 1 or 2 to match deliveryMethod. Steps 0 and
     * 4 keep their value, but updateView still runs, which on step 0 empties the basket again.
     */
    private void goBackStep(){
        if(currentStep == 1 || currentStep == 2){
            currentStep = 0;
        }
        else if(currentStep == 3 && deliveryMethod == 0){
            currentStep = 1;
        }
        else if(currentStep == 3 && deliveryMethod == 1){
            currentStep = 2;
        }
        updateView();
    }

    /**
     * Called by the main button. Step 0 branches on deliveryMethod and step 2 reaches 3 through
     * the final else. Steps 1 and 3 start a server task and return early, so the screen moves only
     * when that task succeeds.
     */
    private void advanceStep(){
        if(currentStep == 0 && deliveryMethod == 0){
            // Activation: go to scanning tickets
            currentStep = 1;
        }
        else if(currentStep == 0 && deliveryMethod == 1){
            // Email: go to selecting tickets
            currentStep = 2;
        }
        else if(currentStep == 1){
            // Send off for tickets and go to step 3
            requestTickets();
            // RequestTicketsTask sets step 3 and calls updateView once the server answers with a
            // transaction.
            return;
        }
        else if(currentStep == 3){
            // Payment runs asynchronously; the move to step 4 happens in
            // ProcessPaymentTask.onPostExecute, so updateView, which clears the guest, is skipped.
            submitGuestDetails();
            return;
        }
        else{
            currentStep++;
        }
        updateView();
    }

    /**
     * Requires guest details returned from AddGuestActivity and, for email delivery, an email
     * address. It then sends the payment with the action name that matches deliveryMethod. If a
     * check fails, the step stays 3 and an error dialog is shown.
     */
    private void submitGuestDetails(){
        if(guest == null){
            showError("Please enter guest details");
            return;
        }
        if(deliveryMethod == 1 && guest.getEmail() == null){
            showError("Email address is required");
            return;
        }

        String action;
        if(deliveryMethod == 0){
            action = "activate";
        }
        else{
            action = "email";
        }

        // The task stores these references in its own fields, so later reassignment of the
        // activity's fields does not affect the request in flight.
        ProcessPaymentTask task = new ProcessPaymentTask(order, guest, paymentReference, action);
        task.execute();
    }

    private void requestTickets(){
        // Passes the live basket list. Because resetBasket replaces the list rather than clearing
        // it, a later reset leaves this task's list intact.
        RequestTicketsTask task = new RequestTicketsTask(basketTicketCodes, selectedTicketTypeId);
        task.execute();
    }

    /**
     * Sets only deliveryMethod and the look of the two options. The step stays 0 until the main
     * button is pressed.
     */
    private void selectActivateDelivery(){
        deliveryMethod = 0;
        activateLayout.setAlpha(1);
        activateDeliveryTick.setVisibility(View.VISIBLE);
        emailDeliveryLayout.setAlpha(0.4f);
        emailDeliveryTick.setVisibility(View.INVISIBLE);
        boxOfficeDescription.setText(R.string.box_office_activation_description);
        btnBoxOffice.setText(R.string.box_office_scan_tickets);
    }

    /**
     * Rebuilds the subtotal and service charge from zero on each call, so they always match the
     * current quantities. For example, {A: 2} with price 10.00 and service fee 1.50 gives subtotal
     * 20.00 and service charge 3.00, and updateTotalsText then shows 23.00.
     */
    private void recalculateTotals(HashMap<String, Double> basketQuantities){
        ticketsSubtotal = 0;
        serviceChargeTotal = 0;
        transactionFeeTotal = 0;
        taxTotal = 0;
        RealmResults<TicketType> typesList = realm.where(TicketType.class).equalTo("eventID", eventId).findAll();

        for(String ticketId : basketQuantities.keySet()){
            double quantity = basketQuantities.get(ticketId);
            TicketType ticketType = typesList.where().equalTo("ticketTypeID", ticketId).findFirst();
            ticketsSubtotal += quantity * ticketType.getPrice();
            serviceChargeTotal += quantity * ticketType.getServiceFee();
        }
        updateConfirmButton();
        updateTotalsText();
    }

    /**
     * Sizes a ListView to show every row without scrolling. Each row is measured with unspecified
     * specs (measure(0, 0)), and the dividers between rows are added: three 80px rows with 2px
     * dividers give 3*80 + 2*2 = 244px.
     */
    public static void setListViewHeightToContent(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing no convertView makes the adapter build a new row, used only to read its
            // height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void loadHeaderImage(Context context){
        // fit() sizes the bundled drawable to the header view, and Picasso waits until the view
        // has been measured before loading.
        Picasso picasso = Picasso.with(context);

        picasso.load(R.drawable.head)
                .fit()
                .centerCrop()
                .into(imgAddGuestHeader);
    }

    /**
     * Shows the panels for currentStep and runs that step's entry work. The session timer is
     * stopped first, so only step 3, which restarts it, ever has one running.
     */
    private void updateView(){
        stopSessionTimer();

        if(currentStep == 0){
            // Request email or activation
            deliveryMethodContainer.setVisibility(View.VISIBLE);
            descriptionContainer.setVisibility(View.VISIBLE);
            ticketsListView.setVisibility(View.GONE);

            if(deliveryMethod == 0){
                btnBoxOffice.setText(R.string.box_office_scan_tickets);
            }
            else{
                btnBoxOffice.setText(R.string.box_office_select_tickets);
            }

            boxOfficeTotals.setVisibility(View.GONE);
            paymentMethodContainer.setVisibility(View.GONE);
            guestDetailsContainer.setVisibility(View.GONE);
            transactionSuccessfulContainer.setVisibility(View.GONE);

            // Every entry to step 0 empties the basket and totals, so going back to the delivery
            // choice discards scanned tickets.
            resetBasket();
            hideScanner();
            updateConfirmButton();
        }
        else if(currentStep == 1){
            // Step 1. Scan and add tickets to a basket
            setupTicketsAdapter(); // This will show the tickets
            deliveryMethodContainer.setVisibility(View.GONE);
            descriptionContainer.setVisibility(View.GONE);
            ticketsListView.setVisibility(View.VISIBLE);
            boxOfficeTotals.setVisibility(View.VISIBLE);
            btnBoxOffice.setText(R.string.box_office_request_tickets);

            paymentMethodContainer.setVisibility(View.GONE);
            guestDetailsContainer.setVisibility(View.GONE);
            transactionSuccessfulContainer.setVisibility(View.GONE);
            updateConfirmButton();
            updateTotalsText();
            // The reader is recreated on each entry to step 1, including the return from step 3 by
            // back press or timer expiry.
            startScanner();
        }
        else if(currentStep == 2){
            // Step 2. Select tickets
            setupTicketsAdapter(); // This will show the tickets
            deliveryMethodContainer.setVisibility(View.GONE);
            descriptionContainer.setVisibility(View.GONE);
            ticketsListView.setVisibility(View.VISIBLE);
            boxOfficeTotals.setVisibility(View.VISIBLE);
            btnBoxOffice.setText(R.string.box_office_request_tickets);

            paymentMethodContainer.setVisibility(View.GONE);
            guestDetailsContainer.setVisibility(View.GONE);
            transactionSuccessfulContainer.setVisibility(View.GONE);
            updateConfirmButton();
            updateTotalsText();
        }
        else if(currentStep == 3){
            startSessionTimer(); // Need to complete payment within 5 mins or transaction is cancelled.
            deliveryMethodContainer.setVisibility(View.GONE);
            descriptionContainer.setVisibility(View.GONE);
            ticketsListView.setVisibility(View.GONE);
            boxOfficeTotals.setVisibility(View.VISIBLE);
            btnBoxOffice.setText(R.string.box_office_complete_order);

            paymentMethodContainer.setVisibility(View.VISIBLE);
            guestDetailsContainer.setVisibility(View.VISIBLE);
            transactionSuccessfulContainer.setVisibility(View.GONE);

            // The guest is cleared on each entry to step 3, so details must be entered again after
            // leaving and returning.
            guest = null;
            hideScanner();
            updateConfirmButton();
            updateTotalsText();
        }
        else if(currentStep == 4){
            deliveryMethodContainer.setVisibility(View.GONE);
            descriptionContainer.setVisibility(View.GONE);
            ticketsListView.setVisibility(View.GONE);
            boxOfficeTotals.setVisibility(View.VISIBLE);
            paymentMethodContainer.setVisibility(View.GONE);
            guestDetailsContainer.setVisibility(View.GONE);
            transactionSuccessfulContainer.setVisibility(View.VISIBLE);
            guest = null;
            updateConfirmButton();

            // Joins the order's ticket ids with ", " and ends with a full stop. Ids 7 and 9 give
            // "Tickets activated with ID: 7, 9.", and an order with no tickets leaves only the
            // prefix.
            String description = "Tickets activated with ID: ";
            int count = 0;
            for(Ticket2 t : order.getTickets()){
                description += t.getTicketId();
                if(count < order.getTickets().size() - 1){
                    description += ", ";
                }
                else {
                    description += ".";
                }
                count++;
            }

            transactionSuccessfulDescription.setText(description);
        }
    }

    /**
     * Called once from onCreate. The handlers read currentStep and the other fields at click time,
     * so they stay valid across every step.
     */
    private void setListeners(){
        // Main action/continue button
        btnBoxOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceStep();
            }
        });

        // Select activate
        activateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectActivateDelivery();
            }
        });

        // Select email
        emailDeliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError("Email delivery not yet available.");
            }
        });

        cashPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cardPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError("Card payment is not available at this time.");
            }
        });

        boxOfficeTotals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTotalDetails();
            }
        });

        // Uses request code 1, which onActivityResult checks. Details already entered are sent
        // along so the form opens filled in.
        guestDetailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoxOfficeActivity.this, AddGuestActivity.class);
                intent.putExtra(Event.EVENT_ID_KEY, eventId);
                intent.putExtra("BOX_OFFICE", true);

                // Restore guest details
                if(guest != null){
                    intent.putExtra("firstname", guest.getForename());
                    intent.putExtra("lastname", guest.getSurname());
                    intent.putExtra("email", guest.getEmail());
                    intent.putExtra("mobile", guest.getMobile());
                }

                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Replaces any earlier reader with a new one, starts its camera and adds it to scannerFrame.
     * scanInProgress is reset last, so reads are accepted only once the new reader is in place.
     */
    private void startScanner(){
        scannerContainer.setVisibility(View.VISIBLE);
        hideScannerOverlay();

        // Tear down a previous QR scanner
        if(qrScanner != null){
            scannerFrame.removeView(qrScanner);
            qrScanner = null;
        }

        qrScanner = new QRCodeReaderView(this);
        qrScanner.setOnQRCodeReadListener(this);
        // The value is the autofocus interval in milliseconds.
        qrScanner.setAutofocusInterval(2000L);
        qrScanner.startCamera();

        // Set camera aspect ratio
        qrScanner.setScaleX((float)1);
        // With the pivot on the top edge, the vertical scale stretches the preview downward from
        // the frame's top instead of about its centre.
        qrScanner.setPivotY(0);
        qrScanner.setScaleY((float)5);

        scannerFrame.addView(qrScanner);
        scanInProgress = false;
    }

    /**
     * Each layout pass compares the root view's height with the visible window height and hides
     * the main button while the gap exceeds 400px. onResume registers the listener and onPause
     * removes it, so at most one is attached.
     */
    private void registerLayoutListener(){
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
            public void onGlobalLayout() {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootLayout.getWindowVisibleDisplayFrame(r);

                // For example, a 1920px root with a visible frame 1200px tall gives 720, which
                // hides the button.
                int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);
                // IF height diff is more than 400, consider keyboard being open
                if(heightDiff > 400){
                    btnBoxOffice.setVisibility(View.GONE);
                }
                else{
                    btnBoxOffice.setVisibility(View.VISIBLE);
                }
            }
        };

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Builds a new adapter over the event's ticket types on each entry to step 1 or 2, with the
     * third argument true only on step 1. It shares ticketQuantities with the adapter,
     * recalculates totals on a row tap, then resizes the list to show every row.
     */
    private void setupTicketsAdapter(){
        RealmResults<TicketType> ticketTypes = realm.where(TicketType.class).equalTo("eventID", eventId).findAll();

        ticketsAdapter = new TicketsAdapter(BoxOfficeActivity.this, ticketTypes, (currentStep == 1));
        ticketsAdapter.quantities = ticketQuantities;
        ticketsListView.setAdapter(ticketsAdapter);
        ticketsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // argument position gives the index of item which is clicked
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                recalculateTotals(ticketsAdapter.quantities);
            }
        });

        ticketsAdapter.notifyDataSetChanged();
        setListViewHeightToContent(ticketsListView);
    }

    /**
     * Counts down 5 minutes in one-second ticks. On expiry it shows an error and calls goBackStep,
     * which leaves the order screen. An earlier timer is cancelled first, so two never run
     * together.
     */
    private void startSessionTimer(){
        // Total of 5 minutes
        final long startTime = 5 * 60 * 1000;
        final long interval = 1000;
        if(sessionTimer != null){
            sessionTimer.cancel();
        }
        txtTimerExpires.setVisibility(View.VISIBLE);
        sessionTimer = new CountDownTimer(startTime, interval) {
            public void onTick(long millisUntilFinished) {
                // For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "Time
                // remaining: 02:05".
                txtTimerExpires.setText(String.format("Time remaining: %02d:%02d",TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
            public void onFinish() {
                txtTimerExpires.setText("Session expired");
                showError("Time expired, please try again.");
                goBackStep();
            }
        }.start();
    }

    /**
     * Only the confirm button leaves step 3, through goBackStep. The cancel button, labelled
     * "Continue", just closes the dialog, and the order screen and its timer carry on.
     */
    private void showCancelOrderDialog(){
        new SweetAlertDialog(BoxOfficeActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("Do you want to cancel this order?")
                .setCancelText("Continue")
                .setConfirmText("Cancel Order")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        goBackStep();
                        sDialog.cancel();
                    }
                })
                .show();
    }

    /**
     * The reader calls this repeatedly while a code is in view. The flag and the stopped camera
     * let only the first read through until the status overlay is tapped.
     */
    @Override
    public void onQRCodeRead(String s, PointF[] pointFs) {
        // Pause scanning on successful decode
        if(scanInProgress){
            return;
        }
        scanInProgress = true;
        qrScanner.stopCamera();
        addTicketToBasket(s);
    }

    /**
     * A new guest is built only for request code 1 with RESULT_OK, so a cancelled form keeps any
     * earlier guest. The label shows forename and surname separated by a space.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                guest = new Guest();
                guest.assignForename(data.getStringExtra("firstname"));
                guest.assignSurname(data.getStringExtra("lastname"));
                guest.assignEmail(data.getStringExtra("email"));
                guest.assignMobile(data.getStringExtra("phone"));
                guestDetailsNameLabel.setText(guest.getForename() + " " + guest.getSurname());
            }
        }
    }

    /**
     * Sends the payment off the UI thread behind a progress dialog that cannot be dismissed. Index
     * 0 of the result holds the status and index 1 the message on failure. "SUCCESS" moves the
     * screen to step 4; otherwise the same dialog turns into an error and the step stays 3.
     */
    private class ProcessPaymentTask extends AsyncTask<String, String, String[]> {

        SweetAlertDialog progressDialog;
        Transaction2 order;
        Guest guest;
        String paymentReference;
        String action;

        public ProcessPaymentTask(Transaction2 order, Guest guest, String paymentReference, String action){
            this.order = order;
            this.guest = guest;
            this.paymentReference = paymentReference;
            this. action = action;
        }

        @Override
        protected String[] doInBackground(String... strings) {
            // eventId is read from the outer activity rather than stored in the task.
            return EventApi.sendTicketPayment(getApplicationContext(), order, eventId, guest, paymentReference, action);
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if(result[0].equals("SUCCESS")){
                progressDialog.dismissWithAnimation();
                currentStep = 4;
                updateView();
            }
            else{
                progressDialog.setTitleText("Error")
                        .setContentText(result[1])
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog exists by
            // the time onPostExecute uses it.
            progressDialog = new SweetAlertDialog(BoxOfficeActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getResources().getString(R.string.box_office_processing_payment));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Asks the server to activate the scanned ticket ids for one type. A Transaction2 result
     * becomes order and moves the screen to step 3. Any other result is cast to String and shown
     * as the error text in the same dialog.
     */
    private class RequestTicketsTask extends AsyncTask<String, String, Object> {

        SweetAlertDialog progressDialog;
        ArrayList<String> ticketCodes;
        String typeId;

        public RequestTicketsTask(ArrayList<String> ticketCodes, String typeId){
            this.ticketCodes = ticketCodes;
            this.typeId = typeId;
        }

        @Override
        protected Object doInBackground(String... strings) {
            return EventApi.activateTickets(getApplicationContext(), eventId, ticketCodes, typeId);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if(result instanceof Transaction2){
                order = (Transaction2)result;
                progressDialog.dismissWithAnimation();
                currentStep = 3;
                updateView();
            }
            else{
                progressDialog.setTitleText("Error")
                        .setContentText((String)result)
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = new SweetAlertDialog(BoxOfficeActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getResources().getString(R.string.box_office_requesting_tickets));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Unlike the progress dialogs, this one also closes on a tap outside it.
     */
    private void showError(String message){
        SweetAlertDialog dialog = new SweetAlertDialog(BoxOfficeActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(message)
                .setConfirmText("OK");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showScanError(String message){
        scannerStatusImage.setImageResource(R.drawable.red_cross);
        showScanStatus(message);
    }

    /**
     * Puts up the overlay with a message and installs a tap handler that hides it and allows the
     * next read. The camera is restarted through surfaceChanged only while still on step 1, and
     * this is how scanning resumes after each read on the current reader.
     */
    private void showScanStatus(String message){
        scannerOverlay.setVisibility(View.VISIBLE);
        scannerStatusImage.setVisibility(View.VISIBLE);
        scannerStatusText.setVisibility(View.VISIBLE);
        scannerTapToScan.setVisibility(View.VISIBLE);
        scannerStatusText.setText(message);
        scannerOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide overlay, resume scanner
                hideScannerOverlay();
                scanInProgress = false;

                if(qrScanner != null && currentStep == 1){
                    qrScanner.surfaceChanged(qrScanner.getHolder(), 0, 0, 0);
                }
            }
        });
    }

    /**
     * Uses the same overlay as errors but with a green tick. Scanning resumes only after a tap, so
     * each ticket is acknowledged before the next.
     */
    private void showScanSuccess(String message){
        scannerStatusImage.setImageResource(R.drawable.green_tick);
        showScanStatus(message);
    }

    /**
     * Runs the checks in order: the code resolves to a type of this event, the type matches the
     * basket's, the ticket is not already scanned, and the quantity stays within the remaining
     * stock. The first failing check shows an error and returns. On success the id is stored, the
     * type's count rises by one and totals are recalculated.
     */
    private void addTicketToBasket(String code){
        TicketType ticketType = resolveTicket(code);

        if(ticketType == null){
            return;
        }

        if(selectedTicketTypeId != null) {
            if (!ticketType.getTypeId().equals(selectedTicketTypeId)) {
                // Can only scan one ticket type per order
                showScanError("Only one ticket type allowed per order.");
                return;
            }
        }

        // Recorded before the duplicate and quota checks, so from here only this type is accepted
        // until resetBasket clears it.
        selectedTicketTypeId = ticketType.getTypeId();

        // The ticket id is the second part without its first character, so "a_b12_c34" gives "12".
        String ticketId = code.split("_")[1].substring(1);
        Double ticketWase = ticketQuantities.get(ticketType.getTypeId());

        if(ticketWase == null){
            ticketWase = 0.0;
        }

        double ticketQuantity = ticketWase.doubleValue();

        if(basketTicketCodes.contains(ticketId)){
            showScanError("Ticket already in basket.");
            return;
        }

        ticketQuantity += 1;

        // Remaining stock is quota minus sold. With quota 100, sold 98 and 2 already in the
        // basket, the next scan gives 3 > 2 and is refused.
        if(ticketQuantity > ticketType.getQuota() - ticketType.getSold()){
            showScanError("No tickets available.");
            return;
        }

        basketTicketCodes.add(ticketId);
        selectedTicketTypeId = ticketType.getTypeId();
        showScanSuccess("Ticket added to basket.");
        ticketQuantities.put(ticketType.getTypeId(), ticketQuantity);
        // Points the adapter at the current map in case resetBasket has replaced it since the
        // adapter was built.
        ticketsAdapter.quantities = ticketQuantities;
        ticketsAdapter.notifyDataSetChanged();
        recalculateTotals(ticketQuantities);
        updateConfirmButton();
    }

    /**
     * Tapping the totals panel switches the breakdown between shown and gone.
     */
    private void toggleTotalDetails(){
        if(boxOfficeTotalDetails.getVisibility() == View.VISIBLE){
            boxOfficeTotalDetails.setVisibility(View.GONE);
        }
        else{
            boxOfficeTotalDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Step 0 always allows continuing. Steps 1 and 3 need a grand total above 0, so an empty
     * basket cannot be submitted. Every other step keeps the button disabled.
     */
    private void updateConfirmButton(){
        if(currentStep == 0){
            enableConfirmButton();
        }
        else if(currentStep == 1 || currentStep == 3){
            if(grandTotal > 0){
                enableConfirmButton();
            }
            else{
                disableConfirmButton();
            }
        }
        else{
            disableConfirmButton();
        }
    }

    /**
     * Off step 3, the grand total is the sum of the four parts. On step 3 all five values are
     * replaced by the server's figures from order. Each value is printed with the staff currency
     * symbol and two decimals, so symbol S and 23.5 give "S23.50".
     */
    private void updateTotalsText(){
        grandTotal = ticketsSubtotal + serviceChargeTotal + transactionFeeTotal + taxTotal;

        if(currentStep == 3){
            ticketsSubtotal = order.getTicketsTotal();
            serviceChargeTotal = order.getServiceFeeTotal();
            transactionFeeTotal = order.getTransactionFee();
            taxTotal = order.getTaxesTotal();
            grandTotal = order.getTotal();
        }

        String currencySymbol = Staff.currencySymbol(this);
        txtGrandTotal.setText(String.format("%s%.2f", currencySymbol, grandTotal));
        txtTicketsTotal.setText(String.format("%s%.2f", currencySymbol, ticketsSubtotal));
        txtServiceChargeTotal.setText(String.format("%s%.2f", currencySymbol, serviceChargeTotal));
        txtTransactionFeeTotal.setText(String.format("%s%.2f", currencySymbol, transactionFeeTotal));
        txtTaxTotal.setText(String.format("%s%.2f", currencySymbol, taxTotal));
    }

    /**
     * Works with no timer running, and hides the countdown text either way.
     */
    private void stopSessionTimer(){
        txtTimerExpires.setVisibility(View.GONE);
        if(sessionTimer != null){
            sessionTimer.cancel();
            sessionTimer = null;
        }
    }

    /**
     * Creates new map and list instances, forgets the order's ticket type and seeds every ticket
     * type of the event at 0.0.
     */
    private void resetBasket(){
        // Reset basket
        ticketsSubtotal = 0;
        serviceChargeTotal = 0;
        transactionFeeTotal = 0;
        taxTotal = 0;
        grandTotal = 0;
        // New instances rather than clear(), so a task already holding the old code list keeps it,
        // and the adapter keeps the old map until it is pointed at the new one.
        ticketQuantities = new HashMap<>();
        basketTicketCodes = new ArrayList<>();
        selectedTicketTypeId = null;
        RealmResults<TicketType> typesList = realm.where(TicketType.class).equalTo("eventID", eventId).findAll();
        for(TicketType t : typesList){
            ticketQuantities.put(t.getTypeId(), 0.0);
        }
    }

    /**
     * Step 3 asks before dropping the order, and steps 1 and 2 go back through goBackStep. On
     * steps 0 and 4 the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if(currentStep == 0 || currentStep == 4){
            super.onBackPressed();
        }

        if(currentStep == 3){
            // Need to confirm cancellation of order
            showCancelOrderDialog();
        }
        else{
            goBackStep();
        }
    }

    /**
     * Restores eventId and listEntryId from saved state when the activity is recreated, and
     * otherwise reads them from the launching intent. It then opens Realm, fills the event header
     * and wires the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.box_office);
        // Views must be bound before any of the code below touches them.
        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            eventId = savedInstanceState.getString("event_id_restore");
            listEntryId = savedInstanceState.getString("list_id_restore");
        }
        else {
            Intent intent = getIntent();
            eventId = intent.getStringExtra(Event.EVENT_ID_KEY);
            listEntryId = intent.getStringExtra("ListEntryID");
        }

        // Set up Realm
        AppSession session = AppSession.getInstance(this);
        realm = AppSession.getRealm(this);

        final Event event = Event.findEvent(realm, eventId);
        session.attach(this, realm);

        AutofitHelper.create(textViewEventName);
        AutofitHelper.create(textViewVenueName);
        AutofitHelper.create(textViewDate);

        textViewEventName.setText(event.getEventName());
        textViewEventName.setTypeface(BaseActivity.getTypeface(this));
        textViewVenueName.setText((event.getVenueRef().getName()));
        textViewDate.setText(DateFormatter.formatDate(event.getStartDate()));
        // A tap on the form background hides the keyboard and drops focus from the current field.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(v);
                View relevantView = getCurrentFocus();
                if(relevantView != null) {
                    relevantView.clearFocus();
                }
            }
        });

        setListeners();

        // resetBasket needs Realm and eventId, and updateView needs the bound views and a seeded
        // basket, so these run last.
        resetBasket();
        loadHeaderImage(this);
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, as its finish reads the Realm closed below.
        stopSessionTimer();
        realm.close();
    }

    /**
     * The layout listener is removed and nulled so onResume attaches a fresh one without doubling
     * up. The camera is stopped while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (layoutListener != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }

        if(qrScanner != null){
            qrScanner.stopCamera();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Keeps the soft keyboard hidden on return and moves focus to the delivery-method
        // container.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        registerLayoutListener();
        LinearLayout connectedLayout = (LinearLayout) findViewById(R.id.delivery_method_container);
        connectedLayout.requestFocus();
    }

    /**
     * These keys are the ones onCreate reads back when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.v(AddGuestActivity.class.getSimpleName(), "onSaveInstanceState");

        savedInstanceState.putString("event_id_restore", eventId);
        savedInstanceState.putString("list_id_restore", listEntryId);
        super.onSaveInstanceState(savedInstanceState);
    }
}
