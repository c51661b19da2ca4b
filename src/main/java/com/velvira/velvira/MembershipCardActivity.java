/*
 * Lets a signed-in user attach a scanned membership card to a guest and register it. A QR reader
 * fills the scanner frame, and its first read stops the camera and goes to handleScanResult, which
 * keeps the card part of the code when the account part matches the session. Guest details come
 * back from AddGuestActivity through onActivityResult, and updateRegisterButton enables Register
 * only once both a code and a guest are held. Register runs RegisterCardTask off the main thread,
 * and confirming its success dialog closes the activity.
 */
package com.velvira.velvira;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.realm.Realm;

import app.api.EventApi;
import app.model.Guest;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import core.AppSession;
import core.BaseActivity;

public class MembershipCardActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    @Bind(R.id.btn_register_card) Button btnRegisterCard;

    @Bind(R.id.scanner_overlay) FrameLayout scannerOverlay;
    @Bind(R.id.scanner_frame) FrameLayout scannerFrame;
    @Bind(R.id.scanner_status_image) ImageView scannerStatusImage;
    @Bind(R.id.scanner_status_text) TextView scannerStatusText;
    @Bind(R.id.scanner_tap_to_scan) TextView scannerTapToScan;

    @Bind(R.id.guest_details_container) RelativeLayout guestDetailsContainer;
    @Bind(R.id.guest_details_name_label) TextView guestDetailsNameLabel;

    @Bind(R.id.main_form_layout) LinearLayout mainLayout;
    @Bind(R.id.rootLayout) LinearLayout rootLayout;
    @Bind(R.id.scanner_container) RelativeLayout scannerContainer;

    /**
     * Held so onPause can remove the same listener that onResume added; null while none is
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    private QRCodeReaderView scanner;

    /**
     * Set by the first read in onQRCodeRead so later reads are ignored; cleared again by
     * startScanner or by tapping the status overlay.
     */
    private boolean scanInProgress = false;

    /**
     * Filled only from an OK result of the guest form; while it is null, Register stays disabled.
     */
    private Guest guest;
    /**
     * Card part of the last accepted scan; null when none is held or after the overlay has been
     * dismissed.
     */
    private String scannedCode;

    private Realm realm;

    /**********************************************
     * This function will execute after a successful scan
     * it will handle the UI changes and store values if
     * needed
     ***********************************************/
    private void handleScanResult(String scannedCode) {
        // Example: "u1_m42" gives ["u1","42"], so "u1" is compared with the session's user id and
        // "42" is kept. "u1_m" gives only ["u1"] because trailing empty parts are dropped, so it
        // counts as invalid. With several separators only the second part is kept.
        String[] split = scannedCode.split("_m");
        if(split.length > 1) {
            String uid = split[0];
            String cardCode = split[1];
            if(!AppSession.getUserGuid(this).equals(uid)) {
                // The error overlay leaves scanInProgress set, so no further read is handled until
                // the overlay is tapped.
                showScanError("Card not for this account");
                return;
            }
            showScanSuccess("Code Scanned");
            // The stored code enables Register only if a guest is already held.
            this.scannedCode = cardCode;
            updateRegisterButton();
        }
        else {
            showScanError("Invalid Code");
        }
    }

    /**********************************************
     * This function should get called when we want to
     * hide the scanner overlay showing status messages
     ***********************************************/
    private void hideScanStatus() {
        // Also called by startScanner, so a fresh reader starts with no overlay over it.
        scannerOverlay.setVisibility(View.GONE);
        scannerStatusImage.setVisibility(View.GONE);
        scannerStatusText.setVisibility(View.GONE);
        scannerTapToScan.setVisibility(View.GONE);
        scannerStatusText.setText("");
    }

    private void disableRegisterButton() {
        // The disabled state is marked both by setEnabled and by the transparent_white text
        // colour, which enableRegisterButton replaces with white.
        btnRegisterCard.setEnabled(false);
        btnRegisterCard.setTextColor(getResources().getColor(R.color.transparent_white));
    }

    private void enableRegisterButton() {
        btnRegisterCard.setEnabled(true);
        btnRegisterCard.setTextColor(Color.WHITE);
    }

    private void registerCard() {
        // The task captures the current code and guest references, so reassigning these fields
        // later does not change a registration already running.
        RegisterCardTask registercardtask = new RegisterCardTask(scannedCode, guest);
        registercardtask.execute();
    }

    private void setupClickListeners() {
        btnRegisterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerCard();
            }
        });
        // Opens the guest form with request code 1, which onActivityResult matches; a held guest's
        // name, email and mobile prefill it.
        guestDetailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MembershipCardActivity.this, AddGuestActivity.class);
                i.putExtra("GUEST_DATA", true);
                if(guest != null) {
                    i.putExtra("firstname", guest.getForename());
                    i.putExtra("lastname", guest.getSurname());
                    i.putExtra("email", guest.getEmail());
                    i.putExtra("mobile", guest.getMobile());
                }
                startActivityForResult(i, 1);
            }
        });
    }

    private void startScanner() {
        scannerContainer.setVisibility(View.VISIBLE);
        hideScanStatus();
        // Any earlier reader is removed before a new one is created, so the frame holds at most
        // one reader view.
        if(scanner != null) {
            scannerFrame.removeView(scanner);
            scanner = null;
        }
        scanner = new QRCodeReaderView(this);
        scanner.setOnQRCodeReadListener(this);
        scanner.setAutofocusInterval(2000L);
        scanner.startCamera();
        scanner.setScaleX(1.0f);
        // With the pivot at the top edge, scaling Y by 5 stretches the preview downward from the
        // frame's top while its width stays unchanged.
        scanner.setPivotY(0.0f);
        scanner.setScaleY(5.0f);
        scannerFrame.addView(scanner);
        // Re-arms onQRCodeRead for the new reader.
        scanInProgress = false;
    }

    /****************************************
     * addLayoutListener
     *
     * Add a listener for visibility of the soft keyboard
     ****************************************/
    private void addLayoutListener() {
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that are still visible.
                rootLayout.getWindowVisibleDisplayFrame(r);

                // Window height minus the visible part. Example: a 1920-pixel root and a visible
                // frame from 0 to 1100 give 820, which is above 400, so Register is hidden. Once
                // the visible frame grows back, the difference falls and the button reappears.
                int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 400) {
                    btnRegisterCard.setVisibility(View.GONE);
                } else {
                    btnRegisterCard.setVisibility(View.VISIBLE);
                }
            }
        };
        // Added on each onResume and removed in onPause.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void showScanError(String errorText) {
        scannerStatusImage.setImageResource(R.drawable.red_cross);
        showScanStatus(errorText);
    }

    /*****************************************
     * This function shows the scanner overlay
     * with a status message
     *****************************************/
    private void showScanStatus(String statusText) {
        scannerOverlay.setVisibility(View.VISIBLE);
        scannerStatusImage.setVisibility(View.VISIBLE);
        scannerStatusText.setVisibility(View.VISIBLE);
        scannerTapToScan.setVisibility(View.VISIBLE);
        scannerStatusText.setText(statusText);

        // Tapping the overlay dismisses the status, discards the scanned code, so Register is off
        // until the next scan, and re-arms the scan guard.
        scannerOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideScanStatus();
                scannedCode = null;
                updateRegisterButton();
                scanInProgress = false;
                if(scanner != null)
                    scanner.surfaceChanged(scanner.getHolder(), 0, 0, 0);
            }
        });
    }

    private void showScanSuccess(String successText) {
        scannerStatusImage.setImageResource(R.drawable.green_tick);
        showScanStatus(successText);
    }

    /***************************************
     * This function will update the register button based
     * on whether we have a scanned code and guest details
     ***************************************/
    private void updateRegisterButton() {
        // Both are needed: a code alone or a guest alone leaves Register disabled.
        if(scannedCode == null || guest == null) {
            disableRegisterButton();
        } else {
            enableRegisterButton();
        }
    }

    @Override
    public void onQRCodeRead(String s, PointF[] pointFs) {
        // Reads arriving after the first are dropped until the guard is cleared.
        if(scanInProgress)
            return;
        scanInProgress = true;
        // The camera is stopped before the result is handled, so no further frames are read while
        // the status is shown.
        scanner.stopCamera();
        handleScanResult(s);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the guest form, is handled here; a cancelled result keeps any
        // earlier guest.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                // A fresh Guest replaces any earlier one. The mobile number is read from the
                // "phone" extra, and address lines one to three, town, county and zip go into
                // auxiliary fields one to six in that order.
                guest = new Guest();
                guest.assignForename(data.getStringExtra("firstname"));
                guest.assignSurname(data.getStringExtra("lastname"));
                guest.assignEmail(data.getStringExtra("email"));
                guest.assignMobile(data.getStringExtra("phone"));
                guest.assignDob(data.getStringExtra("dob"));
                guest.setAuxiliaryOne(data.getStringExtra("address1"));
                guest.setAuxiliaryTwo(data.getStringExtra("address2"));
                guest.setAuxiliaryThree(data.getStringExtra("address3"));
                guest.setAuxiliaryFour(data.getStringExtra("town"));
                guest.setAuxiliaryFive(data.getStringExtra("county"));
                guest.setAuxiliarySix(data.getStringExtra("zip"));
                guestDetailsNameLabel.setText(guest.getForename() + " " + guest.getSurname());
                // Register turns on here if a card code is already held.
                updateRegisterButton();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_card);

        // Binding must come before every use of the annotated fields below.
        ButterKnife.bind(this);

        // The session is initialized before its Realm is fetched, and the Realm stays open until
        // onDestroy.
        AppSession.initialize(this);
        realm = AppSession.getRealm(this);

        // Tapping the form background hides the keyboard and drops focus from any field that holds
        // it.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(v);
                View currentFocus = MembershipCardActivity.this.getCurrentFocus();
                if(currentFocus != null)
                    currentFocus.clearFocus();
            }
        });

        setupClickListeners();
        // startScanner must run after binding because it uses scannerContainer and scannerFrame.
        startScanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate.
        realm.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing and nulling the listener pairs with addLayoutListener in onResume, so repeated
        // pauses and resumes do not stack listeners.
        if(mOnGlobalLayoutListener != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
        // The camera is released while the activity is paused.
        if(scanner != null)
            scanner.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the soft keyboard hidden when the window comes forward.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        addLayoutListener();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, scanner.stopCamera() is called if a code is already held. Otherwise
        // surfaceChanged is called with zeros.
        if(hasFocus) {
            if(scanner != null)
                if(scannedCode != null)
                    scanner.stopCamera();
                else
                    scanner.surfaceChanged(scanner.getHolder(), 0, 0 ,0);
        }
    }

    /**
     * Its result is null on success, or the error text otherwise, and onPostExecute reuses the
     * progress dialog for either outcome.
     */
    private class RegisterCardTask extends AsyncTask<String, String, Object> {
        SweetAlertDialog dialog;
        String cardCode;
        Guest guest;

        public RegisterCardTask(String cardCode, Guest guest) {
            this.cardCode = cardCode;
            this.guest = guest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new SweetAlertDialog(MembershipCardActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText("Registering Card");
            // Not cancelable, so the progress dialog stays until onPostExecute changes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            String[] response = EventApi.registerMember(MembershipCardActivity.this, cardCode, guest);
            // A first entry of "SUCCESS" means the card was registered; otherwise the second entry
            // is returned as the error message.
            if(response[0].equals("SUCCESS"))
                return null;
            else
                return response[1];
        }

        @Override
        protected void onPostExecute(Object response) {
            super.onPostExecute(response);

            // On success, confirming the dialog finishes the activity. On error the confirm
            // listener is cleared, so the activity stays open with its code and guest still held
            // and Register can be pressed again.
            if(response == null) {
                dialog.setTitleText("Success")
                        .setContentText("Card Registered")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                MembershipCardActivity.this.finish();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                dialog.setTitleText("Error")
                        .setContentText((String) response)
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }
    }
}
