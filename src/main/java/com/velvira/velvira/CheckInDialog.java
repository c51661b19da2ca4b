/*
 * Shows a check-in dialog for one booking. The dialog's header shows the guest's name and either
 * the admitted/total figures or "Last entry unknown". Three counters (female, male, unknown) are
 * changed with plus and minus buttons. The counters are instance fields shared by the two click
 * listeners and by CheckInTask. When the entry is known, the check-in button starts CheckInTask,
 * which calls EventApi.checkIn in the background and reports the outcome in a SweetAlert dialog.
 * Otherwise it passes the counts to EventApi.saveCheckIn directly. In both cases the listener is
 * notified and the dialog dismissed at once, without waiting for any result.
 */
package com.velvira.velvira;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.api.EventApi;
import app.model.Booking;
import app.model.Guest;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import core.AppSession;
import core.BaseActivity;

import me.grantland.widget.AutofitHelper;

public class CheckInDialog {

    /**
     * Counts chosen in the dialog. CheckInTask reads them on its background thread, so they must
     * not be reset until that call has read them.
     */
    private int femaleCount = 0;
    private int maleCount = 0;
    private int unknownCount = 0;
    private Context context;
    private OnCheckInListener listener;

    private Booking booking;

    public CheckInDialog(Context context, Booking booking, OnCheckInListener listener) {
        this.context = context;
        this.booking = booking;

        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.checkin_numbers_dialog);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        double width = size.x;
        double height = size.y;

        // dialog takes 95% of the screen width and 80% of its height
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting and overrides only the
        // size. For example, a 1080x1920 screen gives a 1026x1536 dialog.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (width * 0.95);
        lp.height = (int) (height * 0.8);

        dialog.getWindow().setAttributes(lp);

        CircleImageView promoterImage = (CircleImageView) dialog.findViewById(R.id.checkin_numbers_dialog_image);
        TextView promoterName = (TextView) dialog.findViewById(R.id.checkin_numbers_dialog_name);
        final TextView lastEntryView = (TextView) dialog.findViewById(R.id.checkin_numbers_dialog_number);
        final ImageButton femalePlus = (ImageButton) dialog.findViewById(R.id.btn_numbers_female_plus);
        final ImageButton femaleMinus = (ImageButton) dialog.findViewById(R.id.btn_numbers_female_minus);
        final ImageButton malePlus = (ImageButton) dialog.findViewById(R.id.btn_numbers_male_plus);
        final ImageButton maleMinus = (ImageButton) dialog.findViewById(R.id.btn_numbers_male_minus);
        final ImageButton unknownPlus = (ImageButton) dialog.findViewById(R.id.btn_numbers_unknown_plus);
        final ImageButton unknownMinus = (ImageButton) dialog.findViewById(R.id.btn_numbers_unknown_minus);

        final TextView femaleText = (TextView) dialog.findViewById(R.id.txt_female_number);
        final TextView maleText = (TextView) dialog.findViewById(R.id.txt_male_number);
        final TextView unknownText = (TextView) dialog.findViewById(R.id.txt_other_number);
        final Button checkInButton = (Button) dialog.findViewById(R.id.btn_check_in_guest);

        // The button is disabled on tap and a fresh dialog is built each show(), so every new
        // dialog starts with the button enabled.
        checkInButton.setEnabled(true);
        AutofitHelper.create(promoterName);
        AutofitHelper.create(lastEntryView);

        promoterName.setTypeface(BaseActivity.getTypeface(context));
        lastEntryView.setTypeface(BaseActivity.getTypeface(context));

        // Looks up the guest in Realm by the booking's guest id and shows the display name in
        // upper case.
        promoterName.setText(Guest.getGuestDisplayName(Guest.findByGuestId(AppSession.getRealm(context), booking.getGuestId())).toUpperCase());
        if (booking.entryKnown) {
            // %.0f rounds to whole numbers, so spent 3.0 and total 10.0 show as "3/10 admitted".
            // Locale.ENGLISH keeps the output the same whatever the device locale.
            lastEntryView.setText(String.format(Locale.ENGLISH, "%.0f/%.0f admitted", booking.getSpentTotal(), booking.getTotalPrice()));
        } else {
            lastEntryView.setText("Last entry unknown");
        }

        // The fields outlive a single dialog, so calling show() again on the same instance must
        // start from zero.
        femaleCount = 0;
        maleCount = 0;
        unknownCount = 0;

        // The limit is read once when the dialog opens; changes to the booking afterwards are not
        // seen by the plus listener.
        final double limit = booking.getLimit();

        // One listener serves all three plus buttons and tells them apart by view identity. For
        // example, with limit 4, an unknown entry and counts 2+1+1, any further plus tap is
        // ignored.
        View.OnClickListener plus = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the limit only applies when the last entry is unknown
                if ((femaleCount + maleCount + unknownCount) >= limit && !booking.entryKnown) {
                    return;
                }

                if (view == femalePlus) {
                    femaleCount++;
                } else if (view == malePlus) {
                    maleCount++;
                } else if (view == unknownPlus) {
                    unknownCount++;
                }

                // All three labels are rewritten on every tap, so they always match the fields.
                femaleText.setText(femaleCount + "");
                maleText.setText(maleCount + "");
                unknownText.setText(unknownCount + "");

            }
        };
        // One listener serves all three minus buttons. A minus on a counter that is already zero
        // does nothing, even when the other counters are above zero.
        View.OnClickListener minus = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This early exit only covers the all-zero case. The per-counter checks below are
                // what keep each count from going negative.
                if ((femaleCount + maleCount + unknownCount) <= 0) {
                    return;
                }
                if (view == femaleMinus && femaleCount > 0) {
                    femaleCount--;
                } else if (view == maleMinus && maleCount > 0) {
                    maleCount--;
                } else if (view == unknownMinus && unknownCount > 0) {
                    unknownCount--;
                }
                femaleText.setText(femaleCount + "");
                maleText.setText(maleCount + "");
                unknownText.setText(unknownCount + "");

            }
        };

        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button first stops a second tap from sending the check-in twice
                // before the dialog closes.
                checkInButton.setEnabled(false);

                if (booking.entryKnown) {
                    CheckInTask mTask = new CheckInTask();
                    mTask.execute();
                } else {
                    // Called directly on the click thread; nothing here waits for or reports its
                    // result.
                    EventApi.saveCheckIn(context, booking.getListId(), femaleCount, maleCount, unknownCount);
                }
                // Runs right after the request is started, before CheckInTask has finished, so the
                // listener cannot rely on the check-in having succeeded.
                listener.onCheckedIn();
                dialog.dismiss();
            }
        });

        femalePlus.setOnClickListener(plus);
        malePlus.setOnClickListener(plus);
        unknownPlus.setOnClickListener(plus);

        femaleMinus.setOnClickListener(minus);
        maleMinus.setOnClickListener(minus);
        unknownMinus.setOnClickListener(minus);


        // A touch outside closes the dialog without checking in or calling the listener.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    public interface OnCheckInListener {
        void onCheckedIn();
    }

    /**
     * Sends the check-in for known-entry bookings. Its SweetAlert dialog is a separate window, so
     * it stays on screen after the check-in dialog is dismissed.
     */
    private class CheckInTask extends AsyncTask<String, String, Object> {

        SweetAlertDialog progressDialog;

        @Override
        protected Object doInBackground(String... args) {
            // The response is read as a status in element 0 and a message in element 1. Returning
            // null marks success, and any other status returns the message for onPostExecute.
            String[] response = EventApi.checkIn(context, booking, femaleCount, maleCount, unknownCount);
            if (response[0].equals("SUCCESS")) {
                return null;
            } else {
                return response[1];
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o == null) {
                // Turns the same progress dialog into a success alert instead of opening a new
                // one.
                progressDialog.setTitleText("Success")
                        .setContentText("Checked In")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                // The server message is shown, and OK has no listener of its own.
                progressDialog.setTitleText("Error")
                        .setContentText((String) o)
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so progressDialog is
            // always set by the time onPostExecute uses it.
            progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Checking In");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
