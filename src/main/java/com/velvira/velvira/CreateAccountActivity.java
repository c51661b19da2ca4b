/*
 * Runs a sign-up form: submitForm validates the inputs, builds an alternating key/value parameter
 * array and starts CreateAccountTask off the main thread. The task creates the account, saves the
 * credentials, then logs in. Its onPostExecute either swaps the form for a confirmation panel
 * through showResult or turns its progress dialog into an error. Once showResult has run, the Next
 * button closes the screen instead of submitting. While the screen is resumed, a layout listener
 * hides the Next button whenever the visible window shrinks, as it does when the keyboard opens.
 */
package com.velvira.velvira;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import core.BaseActivity;
import core.AppSession;

import app.model.DateFormatter;
import app.api.EventApi;
import errors.ApiException;

import net.minidev.json.JSONObject;

public class CreateAccountActivity extends BaseActivity {
    /**
     * These fields must not be private, because the generated binder in this package assigns them
     * directly during ButterKnife.bind.
     */
    @Bind(R.id.main_form_layout) ScrollView mainLayout;
    @Bind(R.id.rootLayout) LinearLayout rootLayout;
    @Bind(R.id.layout_confirmation) LinearLayout confirmationLayout;
    @Bind(R.id.img_confirmation) ImageView imgConfirmationImage;
    @Bind(R.id.txt_confirmation_message) TextView txtConfirmationMessage;
    @Bind(R.id.txt_confirmation_title) TextView txtConfirmationTitle;
    @Bind(R.id.btn_next) Button btnNext;
    @Bind(R.id.edittext_register_forename) EditText editTextForename;
    @Bind(R.id.edittext_register_surname) EditText editTextSurname;
    @Bind(R.id.edittext_register_email) EditText editTextEmail;
    @Bind(R.id.edittext_register_password) EditText editTextPassword;
    @Bind(R.id.edittext_register_password_confirm) EditText editTextPasswordConfirm;
    @Bind(R.id.edittext_register_signup_code) EditText editTextSignupCode;


    /**
     * Kept so onPause can remove the same instance that onResume added. Null means no listener is
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Set only by showResult. It switches the Next button from submitting the form to finishing
     * the activity.
     */
    private boolean accountCreated = false;
    /**
     * Copied in submitForm before the task starts and read on the background thread to save
     * credentials and log in.
     */
    private String email;
    private String password;


    /**
     * Returns null when the account was created and the login succeeded. Otherwise it returns a
     * message that onPostExecute shows as an error.
     */
    private class CreateAccountTask extends AsyncTask<String, String, Object> {
        Object[] requestParams;
        SweetAlertDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute to choose the confirmation text.
         */
        int resultCode;


        public CreateAccountTask(Object[] requestParams) {
            this.requestParams = requestParams;
        }


        @Override
        protected Object doInBackground(String... strings) {
            // result[0] is a status string. On success result[1] is the JSON response. Otherwise
            // result[1] is treated as the error message.
            Object[] result = EventApi.createAccount(CreateAccountActivity.this, requestParams);

            if (result[0].equals("SUCCESS")) {
                JSONObject responseObject = (JSONObject) result[1];
                // result_code picks the message in showResult: 0 to 3 are handled, and any other
                // value gets the fallback text.
                resultCode = (int) responseObject.get("result_code");
                // Credentials are saved before loginInstall, so they stay stored even if the login
                // then throws.
                AppSession.saveCredentials(CreateAccountActivity.this, email, password);

                try {
                    EventApi.loginInstall(CreateAccountActivity.this, email, password);
                }
                catch (ApiException ex) {
                    // A login failure is reported as an error even though account creation
                    // reported success. The form stays visible and accountCreated stays false.
                    return ex.getMessage();
                }

                return null;
            }

            // Any non-success status returns the payload, which onPostExecute casts to String for
            // display.
            return result[1];
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // On error the same progress dialog is turned into an error alert rather than opening
            // a second dialog. A null confirm listener leaves the default OK behaviour, which
            // closes it.
            if (result == null) {
                // Account created and logged in, show the result
                progressDialog.dismissWithAnimation();
                showResult(resultCode);
            }
            else {
                // show error
                progressDialog.setTitleText("Error")
                        .setContentText((String) result)
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show progress dialog
            progressDialog = new SweetAlertDialog(CreateAccountActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Creating Account");
            // The dialog cannot be cancelled, so only onPostExecute closes it or changes it.
            progressDialog.setCancelable(false);

            progressDialog.show();
        }
    }


    /**
     * Checks run in order and stop at the first failure, so only one error dialog appears. An
     * empty forename together with a bad email shows only "Enter a first name".
     */
    private void submitForm() {
        // get input values

        String forename = editTextForename.getText().toString();
        String surname = editTextSurname.getText().toString();
        String email = editTextEmail.getText().toString();
        String password = editTextPassword.getText().toString();
        String passwordConfirm = editTextPasswordConfirm.getText().toString();
        String signupCode = editTextSignupCode.getText().toString();

        // validate
        if (forename.equals("")) {
            showError("Enter a first name");
            return;
        }

        if (surname.equals("")) {
            showError("Enter a last name");
            return;
        }

        // Email validity is decided by DateFormatter.isValidEmail.
        if (!DateFormatter.isValidEmail(email)) {
            showError("Email address is invalid");
            return;
        }

        if (password.equals("")) {
            showError("Please enter a password");
            return;
        }

        // An empty password was already rejected above. "abcd" fails here, while "abcde" passes.
        if (password.length() < 5) {
            showError("Please enter a longer password");
            return;
        }

        // passwords don't match
        if (!password.equals(passwordConfirm)) {
            showError("Passwords don't match");
            return;
        }

        // Create account
        Object[] requestParams = new Object[] {"forename", forename, "surname", surname, "email", email, "password", password};

        // These are stored on the activity because the background task needs them after
        // createAccount returns.
        this.email = email;
        this.password = password;

        // The signup code is sent under the key "code" only when something was entered, so an
        // empty field adds no parameter.
        if (!signupCode.equals("")) {
            requestParams = EventApi.addOptionalParam(requestParams, signupCode, "code");
        }

        new CreateAccountTask(requestParams).execute();
    }


    /**
     * One listener serves both roles of the button, based on accountCreated at the moment of the
     * click.
     */
    private void setupNextButton() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountCreated) {
                    // Account created successfully, close this activity
                    finish();
                }
                else {
                    submitForm();
                }
            }
        });
    }

    /**
     * Uses the height difference between the root view and the visible window frame to guess
     * whether the soft keyboard is open.
     */
    private void addKeyboardListener() {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);

                // With a root view 1920 tall and a visible frame from 0 to 1100, heightDiff is
                // 820, which is more than 400, so the button is hidden. With a frame from 0 to
                // 1850 it is 70, and the button is shown.
                int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 400) {
                    // Keyboard is now showing
                    btnNext.setVisibility(View.GONE);
                }
                else {
                    // Keyboard is now hidden
                    btnNext.setVisibility(View.VISIBLE);
                }
            }
        };

        // Added on every onResume and removed in onPause, so at most one listener is active at a
        // time.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * Used for all validation errors. A tap outside the dialog also dismisses it.
     */
    private void showError(String errorString) {
        SweetAlertDialog pweetDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(errorString)
                .setConfirmText("OK");

        pweetDialog.setCanceledOnTouchOutside(true);
        pweetDialog.show();
    }


    /**
     * Starts from the defaults of a green tick, the welcome title and the fallback message, and
     * each case overrides only what differs. Only code 1 switches to the red cross and a different
     * title, although the account was still created.
     */
    private void showResult(int resultCode) {
        int confirmationImage = R.drawable.green_tick;
        String confirmationTitle = "Welcome to Venuely!";
        String confirmationMessage = "Something unusual happened, contact support.";

        switch(resultCode) {
            case 0:
                confirmationMessage = "Your Venuely account has been created. To rep for a venue, you need a \"signup code\" which the venue will give you.";
                break;

            case 1:
                confirmationTitle = "Invalid signup code";
                confirmationImage = R.drawable.red_cross;
                confirmationMessage = "Your Venuely account has been created, but the signup code you entered was invalid. Check the code and try again later.";
                break;

            case 2:
                confirmationMessage = "Your Venuely account has been created, and you're successfully signed up to rep for this venue.";
                break;

            case 3:
                confirmationMessage = "Your Venuely account has been created, and we linked your existing account for this venue.";
                break;
        }

        txtConfirmationTitle.setText(confirmationTitle);
        imgConfirmationImage.setImageResource(confirmationImage);
        txtConfirmationMessage.setText(confirmationMessage);
        confirmationLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // From here on the Next button, now labelled "Done", closes the activity.
        accountCreated = true;
        btnNext.setText("Done");
    }


    // Activity lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_form);
        // Binding must follow setContentView, because the views have to be inflated before the
        // binder can find them.
        ButterKnife.bind(this);

        // Tapping the form background hides the keyboard and drops focus from the active field.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the keyboard
                hideSoftKeyboard(v);

                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }
        });

        setupNextButton();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();

        if (globalLayoutListener != null) {
            // Removing the listener on pause keeps it from outliving the visible screen. Resetting
            // the field lets onResume register a fresh one.
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Prevent keyboard from auto-opening when screen comes into view
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Pairs with the removal in onPause.
        addKeyboardListener();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
