/*
 * Handles sign-in and password reset. On create it binds the views, then either goes straight to
 * the event dashboard when a session exists or fills in saved credentials and may log in
 * automatically. A typed username of the form client/staff starts a staff login. Other input, such
 * as an email or a blank field, uses the two-argument account login, which on success hands a
 * result back to the caller instead of opening the dashboard. Both network calls run in AsyncTasks
 * that show a progress bar and report failures in an error dialog.
 */
package com.velvira.velvira;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.EventApi;

import app.model.DateFormatter;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import errors.ApiException;

import core.AppSession;
import core.BaseActivity;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.edit_text_username)
    EditText editTextUsername;

    @Bind(R.id.edit_text_password)
    EditText editTextPassword;

    @Bind(R.id.button_login)
    Button buttonLogin;

    @Bind(R.id.button_forgot_password)
    Button buttonForgotPassword;

    @Bind(R.id.progress_indicator_login)
    ProgressBar loginProgressIndicator;

    @Bind(R.id.img_login_bg)
    ImageView bgImage;

    /**
     * Runs the reset call off the main thread with params[0] as the username. A result of "OK"
     * shows the success dialog, and any other string is shown as the error text.
     */
    private class PasswordResetTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String username = params[0];

            return EventApi.resetPassword(getApplicationContext(), username);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

             // Hide the progress indicator
            loginProgressIndicator.setVisibility(View.INVISIBLE);

            if (result.equals("OK")) {
                // Show the OK message
                Dialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Password Reset")
                        .setContentText("You will receive an email shortly to reset your password. " +
                                "If you don't get an email, check the address entered is correct.")
                        .showCancelButton(false);
                // Tapping outside the success dialog closes it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                showError("Error", result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show the progress indicator
            loginProgressIndicator.setVisibility(View.VISIBLE);

            // Clear focus to that exiting the screen doesn't popup the keyboard
            View currentFocus = getCurrentFocus();
            if (currentFocus != null)
                currentFocus.clearFocus();

        }
    }

    /**
     * The two-argument constructor sets resetMode, calls loginInstall and on success returns a
     * result to the caller. The three-argument one calls loginRep and on success opens the
     * dashboard.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {

        String accountName;
        String username;
        String password;
        boolean resetMode;

        LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
            this.resetMode = true;
        }

        LoginTask(String accountName, String username, String password) {
            this.accountName = accountName;
            this.username = username;
            this.password = password;
            this.resetMode = false;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                if (resetMode)
                	EventApi.loginInstall(getApplicationContext(), username, password);
                else 
                	EventApi.loginRep(getApplicationContext(), accountName, username, password);
            } catch (ApiException e) {
                // Only ApiException is caught; its message becomes the text of the error dialog,
                // and success maps to "OK".
                return e.getMessage();
            }

            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("OK")) {
                 if (resetMode) {
                     returnResult();
                 } else {
                     openEventDashboard();
                 }
            } else {
                // Show an error dialog
                showError("Error", result);

                // Undo the onPreExecute lock so the user can retry. On success both paths finish
                // the screen, so no restore is needed there.
                buttonLogin.setEnabled(true);
                buttonForgotPassword.setEnabled(true);
                buttonLogin.setAlpha(1.0f);
                buttonForgotPassword.setAlpha(1.0f);

                // Hide the progress indicator
                loginProgressIndicator.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Prevent further login attempts while working
            buttonLogin.setEnabled(false);
            buttonForgotPassword.setEnabled(false);
            // Alpha 0.6 dims the disabled buttons; onPostExecute restores 1.0 after a failure.
            buttonLogin.setAlpha(0.6f);
            buttonForgotPassword.setAlpha(0.6f);

            // Show the progress indicator
            loginProgressIndicator.setVisibility(View.VISIBLE);

            // Force the keyboard to collapse
            View currentFocus = getCurrentFocus();
            if (currentFocus != null)
                currentFocus.clearFocus();
        }
    }

    /**
     * Finishes with RESULT_OK and a param_result extra for the activity that started this one for
     * a result.
     */
    private void returnResult() {
        Bundle bundle = new Bundle();
        bundle.putString("param_result", "Test");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void resetPassword() {
        String username = editTextUsername.getText().toString();
        // Usernames shorter than 2 characters are rejected before the confirmation dialog: "a"
        // fails, "ab" passes.
        if (username.length() < 2) {
            Toast.makeText(getApplicationContext(), "Invalid username",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Ask for confirmation before resetting the password
        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("Are you sure you'd like to reset your password?")
                .setConfirmText("Yes")
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // The username read when the button was pressed is sent, even if the field
                        // changes while the dialog is open.
                        new PasswordResetTask().execute(username);
                    }
                })
                .show();
    }

    private void login() {

        String[] data = null;
        String username;
        String clientName = null;
        String staffName = null;

        boolean staffFlag = false;

        // Get the entered username
        username = editTextUsername.getText().toString();

        // A non-blank username must be "client/staff" with exactly two parts. "acme/jo" passes,
        // while "acme" and "a/b/c" fail. "acme/" also fails because split drops trailing empty
        // strings. A blank username or an account's email goes to the two-argument task.
        if (!DateFormatter.isBlank(username) && !username.contains("@")) {
            // Differentiate between username types
            data = username.split("/");
            if (data.length != 2) {
                Toast.makeText(getApplicationContext(), "Invalid username", Toast.LENGTH_SHORT).show();
                return;
            }
            clientName = data[0];
            staffName = data[1];
            staffFlag = true;
        }

        // Passwords shorter than 3 characters stop here: "ab" fails, "abc" passes. The checks run
        // in the order username, password, network, so only the first failure is shown.
        String password = editTextPassword.getText().toString();
        if (password.length() < 3) {
            Toast.makeText(getApplicationContext(), "Invalid password", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!EventApi.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // staffFlag is set only by a successful client/staff split above.
        if (staffFlag)
            new LoginTask(clientName, staffName, password).execute();
        else
            new LoginTask(username, password).execute();

    }

    /**
     * finish removes the login screen, so going back from the dashboard does not return here.
     */
    private void openEventDashboard() {
        Intent i = new Intent(this, EventDashboardActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Called from onCreate before the click listeners are attached; a stored session skips the
     * form entirely.
     */
    private void autoLogin() {
        if (AppSession.isLoggedIn(this)) {
            // Already logged in
            openEventDashboard();
        } else {
            // Fill in the saved credentials
            fillSavedCredentials();
        }
    }

    /**
     * credentials holds client name, staff name and password at indices 0 to 2. Auto login needs
     * all three non-empty: client "acme", staff "jo" and a password start a staff login, while an
     * empty value only prefills the fields that are present.
     */
    private void fillSavedCredentials() {
        boolean autoLoginFlag = true;

        String[] credentials = AppSession.getInstance(this).getSavedCredentials();
        String clientName = credentials[0];
        String staffName = credentials[1];
        String password = credentials[2];

        if (!"".equals(clientName) && !"".equals(staffName))
            editTextUsername.setText(clientName + "/" + staffName);
        else
            autoLoginFlag = false;

        if ("".equals(password))
            autoLoginFlag = false;

        // The password field is filled from a separately stored password, and only when saving is
        // enabled; auto login still sends credentials[2].
        if (AppSession.isPasswordSaved(this))
            editTextPassword.setText(AppSession.getSavedPassword(this));

        // Log in automatically with the saved credentials
        if (autoLoginFlag) {
            // Start the background process to login
            if (!EventApi.isNetworkConnected(this)) {
                if (AppSession.isLoggedIn(this))
                    openEventDashboard();
            } else {
                new LoginTask(clientName, staffName, password).execute();
            }
        }
    }

    private void loadBackground(Context context) {
        int resId;

        // Tablets get the tablet splash and other devices the mobile one. Picasso scales the image
        // to fill bgImage and crops it around the centre.
        if (BaseActivity.isTablet(context))
            resId = R.drawable.tablet_splash;
        else
            resId = R.drawable.mobile_splash;

        Picasso.with(context).load(resId).fit().centerCrop().into(bgImage);

    }

    /**
     * No dialog is shown once the activity is finishing, since its window may be gone.
     */
    private void showError(String title, String content) {
        if (!isFinishing()) {
                Dialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(title)
                                    .setContentText(content)
                                    .showCancelButton(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        ButterKnife.bind(this);

        buttonForgotPassword.setTypeface(BaseActivity.getTypeface(this));
        buttonLogin.setTypeface(BaseActivity.getTypeface(this));

        TextView versionTextView = (TextView)findViewById(R.id.login_version_text);
        versionTextView.setText(String.format("v%s",
                "2.4.7"));

        // autoLogin runs right after binding because it writes into the text fields and may finish
        // the screen.
        autoLogin();

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        buttonForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        // Make sure that when we change focus we collapse the keyboard
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.login_main_layout);
        // Tapping the background hides the keyboard and clears focus from the text fields.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftKeyboard(v);

                // Clear focus
                View currentFocus = getCurrentFocus();
                if (currentFocus != null)
                    currentFocus.clearFocus();
            }
        });

        loadBackground(this);

    }

}
