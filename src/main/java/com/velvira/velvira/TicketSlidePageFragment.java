/*
 * One page of a ticket pager. onCreateView reads the transaction id, ticket id and ticket number
 * from the fragment arguments and loads the matching Ticket and Order from Realm. It then shows
 * the ticket's type, guest name and number, and draws a QR code built from the order's install
 * value and the ticket's code and type id. The edit button opens a name dialog, and confirming it
 * runs UpdateNameTask. On success that task updates the shown name; otherwise it shows the error
 * in the progress dialog.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.api.EventApi;
import app.model.Order;
import app.model.Ticket;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.realm.Realm;

import core.AppSession;
import core.BaseActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

public class TicketSlidePageFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; null before that call.
     */
    @Bind(R.id.ticket_number)
    TextView txtTicketNumber;
    @Bind(R.id.guest_name)
    TextView txtTicketName;
    @Bind(R.id.ticket_type)
    TextView txtTicketType;
    @Bind(R.id.ticket_qr)
    ImageView qrImage;
    @Bind(R.id.edit_name_btn)
    ImageButton editName;
    /**
     * Set in onAttach and used for typefaces, dialogs and the progress alert.
     */
    private Context context;
    /**
     * Read from the arguments in onCreateView and kept for UpdateNameTask's request.
     */
    private String transactionId;
    private String guestId;
    private String ticketId;


    /**
     * Requests a 500x500 matrix for the payload. Returns null when that call rejects its arguments
     * with IllegalArgumentException, so callers must accept a null bitmap; WriterException passes up to the
     * caller.
     */
    Bitmap generateQrCode(String data) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    data,
                    BarcodeFormat.QR_CODE,
                    500, 500, null
            );
        } catch (IllegalArgumentException e) {
            return null;
        }
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Pixels are stored row by row: index y*width + x. With width 500, pixel (3, 2) is at
        // 1003.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_4444 stores two bytes per pixel, which is enough for pure black and white.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, 500, 0, 0, width, height);
        return bitmap;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.ticket_slide_page, container, false);
        // Binding must come before the fields below are used.
        ButterKnife.bind(this, rootView);
        // The arguments must contain these keys; a missing ticket_number would make toUpperCase
        // below fail on null.
        transactionId = this.getArguments().getString("transaction_id");
        ticketId = this.getArguments().getString("ticket_id");
        String ticketNumber = this.getArguments().getString("ticket_number");

        Realm mRealm = AppSession.getRealm(getActivity());
        // findFirst gives null when no row matches. t and o are used directly below, so the ticket
        // and order must already be stored.
        Ticket t = mRealm.where(Ticket.class).equalTo("ticketID", ticketId).findFirst();
        this.guestId = t.getGuestId();


        Order o = mRealm.where(Order.class).equalTo("transactionID", transactionId).findFirst();

        txtTicketType.setText(t.getTicketTypeName());
        txtTicketName.setText(t.getName());
        txtTicketNumber.setText(ticketNumber.toUpperCase());

        txtTicketType.setTypeface(BaseActivity.getTypeface(context));
        txtTicketName.setTypeface(BaseActivity.getTypeface(context));
        txtTicketNumber.setTypeface(BaseActivity.getTypeface(context));

        try {
            // Joins three parts with "_x": install abc, code 123 and type 7 give "abc_x123_x7".
            String code = o.getInstall() + "_x" + t.getCode() + "_x" + t.getTicketTypeId();
            Bitmap qrCode = generateQrCode(code);
            // A null bitmap (an argument error during encoding) leaves the image view empty.
            qrImage.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final EditText input = new EditText(context);
                builder.setMessage("Edit the guest name for this ticket.");
                builder.setTitle("Change ticket name");
                // The field starts with the name currently shown, so the user edits it rather than
                // retyping it.
                input.setText(txtTicketName.getText());
                input.setMaxLines(1);

                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);


                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton("Change Name", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = input.getText().toString();

                        // A new task is created for every confirm because an AsyncTask instance
                        // can only be executed once.
                        UpdateNameTask updateName = new UpdateNameTask(newName);
                        updateName.execute();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
        });


        // Values from t and o were copied into views above, so the Realm can be closed before
        // returning.
        mRealm.close();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends a new guest name for this ticket. A null result means success; any other string is
     * shown as an error message.
     */
    private class UpdateNameTask extends AsyncTask<String, String, String> {

        SweetAlertDialog progressDialog;
            private String newName;

            public UpdateNameTask(String newName){
                this.newName = newName;
            }
            @Override
            protected String doInBackground(String... args) {
                // Uses the fragment's getContext() rather than the field, so it depends on the
                // fragment still being attached when this runs.
                return EventApi.updateTicketName(getContext(), guestId, ticketId, transactionId, newName);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s == null) {
                    // On success the progress dialog closes and the label is updated locally,
                    // without reloading the ticket from Realm.
                    progressDialog.dismissWithAnimation();
                    txtTicketName.setText(newName);

                } else {
                    progressDialog.setTitleText("Error")
                            .setContentText(s)
                            .setConfirmText("OK")
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created on the main thread before the request, so onPostExecute can always use
                // it.
                progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText("Updating Ticket Name");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
}
