/*
 * Shows log-in and register buttons and can also log in in the background from credentials saved
 * in the session. Each button starts its activity through the host activity with request code 100,
 * so the result reaches the host rather than this fragment. attemptLogin reads the saved
 * credentials and runs LoginTask, which calls the login API off the main thread. LoginTask then
 * reports back through the public callback, which must be set before any task finishes.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import errors.ApiException;
import app.api.EventApi;
import app.model.Payload;

import core.AppSession;

public class LoginFragment extends Fragment {

    @Bind(R.id.rep_list_login) Button logInButton;
    @Bind(R.id.rep_list_register) Button registerButton;
    /**
     * Called after every finished LoginTask, whether it succeeded or failed; attemptLogin with no
     * saved credentials never calls it.
     */
    public LoginCallback callback;
    /**
     * Stored in onAttach and used as the Intent context for both button handlers.
     */
    Context context;

    public interface LoginCallback {
        public void onLoginFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.login_fragment, container, false);

        // Binding fills logInButton and registerButton, so the listeners below can only be set
        // after it.
        ButterKnife.bind(this, rootView);
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(context, LoginActivity.class);
                getActivity().startActivityForResult(loginIntent, 100);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent createAccountIntent = new Intent(context, CreateAccountActivity.class);
                getActivity().startActivityForResult(createAccountIntent, 100);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /* Logs in with the stored credentials, if there are any */
    public void attemptLogin(String loginMessage) {
        // A null array means nothing is saved and no task runs; otherwise index 0 is the username
        // and index 1 the passcode.
        String logins[] = AppSession.getSavedCredentials(getContext());
        if(logins == null)
            return;
        // A null loginMessage runs the login with no dialog at all; otherwise the message becomes
        // the success text.
        LoginTask logintask = new LoginTask(logins[0], logins[1], loginMessage);
        logintask.execute();
    }

    private class LoginTask extends AsyncTask<String, Void, String> {
        String passcode;
        String username;
        SweetAlertDialog dialog;
        String message;

        LoginTask(String username, String passcode, String message) {
            this.username = username;
            this.passcode = passcode;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(message != null) {
                dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("Loading");
                dialog.showCancelButton(false);
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Payload response;
            try {
                response = EventApi.loginInstall(getContext(), this.username, this.passcode);
            } catch (ApiException e) {
                // API failures become their message text instead of propagating, so onPostExecute
                // treats them like a rejected login.
                return e.getMessage();
            }
            // Only a payload amount of exactly 1.0 counts as success and returns null; any other
            // amount, for example 0.0, returns the payload's label as the error text.
            if(response.amount == 1.0)
                return null;
            else
                return response.label;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(message != null) {
                // The progress dialog already on screen is turned into an error or success alert
                // rather than replaced.
                if (result != null) {
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("Error");
                    dialog.setContentText(result);
                } else {
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("Success");
                    dialog.setContentText(message);
                }
            }
            callback.onLoginFinished();
        }
    }
}
