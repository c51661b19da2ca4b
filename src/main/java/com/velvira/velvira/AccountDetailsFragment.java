/*
 * Shows the signed-in user's name and email in an edit form, checks the edited values and sends
 * them as a profile update. onCreateView binds the views, fills them from the Realm User whose
 * guid matches the session, and wires the save button. saveDetails copies the form into a new User
 * held in the shared user field. validateInput then checks that field, a dialog asks the user to
 * confirm the email, and UpdateAccountTask posts the update in the background, leaving the screen
 * when it succeeds.
 */
package com.velvira.velvira;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.realm.Realm;

import app.api.EventApi;
import app.model.DateFormatter;
import app.model.User;
import core.AppSession;

public class AccountDetailsFragment extends Fragment {
    @Bind(R.id.img_rep_header)
    ImageView imgHeader;
    @Bind(R.id.editFirstName)
    EditText firstName;
    @Bind(R.id.editLastName)
    EditText lastName;
    @Bind(R.id.editEmail)
    EditText email;
    @Bind(R.id.editPassword)
    EditText password;
    @Bind(R.id.editPasswordConfirm)
    EditText passwordConfirm;
    @Bind(R.id.btnSave)
    Button saveButton;
    /**
     * Set in onAttach and used for the session, Realm, dialogs and the progress dialog, so these
     * calls need the fragment attached.
     */
    Context context;
    /**
     * Holds the loaded Realm account after loadAccount and the form copy after saveDetails;
     * validateInput and UpdateAccountTask both read it.
     */
    private User user;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.account_details_fragment, container, false);
        // Must run before the view fields are used below, since they stay null until binding.
        ButterKnife.bind(this, view);
        imgHeader.setImageResource(R.drawable.head_thin);
        loadAccount();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDetails();
            }
        });

        return view;
    }

    /**
     * Reads this.user rather than the text fields, stops at the first failing check and shows its
     * message, so the caller must assign user first.
     */
    private boolean validateInput(){
        // A one-letter name such as "A" has length 1 and is rejected.
        if(user.getForename().length()<2){
            showError("Please enter a valid first name");
            return false;
        }

        if(user.getSurname().length()<2){
            showError("Please enter a valid last name");
            return false;
        }

        if(!DateFormatter.isValidEmail(user.getUsername())){
            showError("Please enter a valid email");
            return false;
        }

        // Passwords are only checked when the user entered a new one
        if(user.getExtraText().length()>0||user.getExtraNote().length()>0){
            // ExtraText holds the password and ExtraNote its confirmation, as set in saveDetails.
            if(!user.getExtraText().equals(user.getExtraNote())){
                showError("Passwords don't match");
                return false;
            }
            // Matching entries "abc" and "abc" pass the check above but fail here with length 3.
            if(user.getExtraText().length()<6){
                showError("Please choose a longer password");
                return false;
            }
            // Only these two exact spellings are refused; other casings pass.
            if(user.getExtraText().equals("password")||user.getExtraText().equals("Password")){
                showError("Please choose a better password!");
                return false;
            }
        }

        return true;
    }

    /**
     * The guid comes from the session, not the form, so the update always targets the signed-in
     * account.
     */
    private void saveDetails(){
        User tempUser = new User();
        tempUser.assignId(AppSession.getUserGuid(context));
        tempUser.assignForename(firstName.getText().toString());
        tempUser.assignSurname(lastName.getText().toString());
        tempUser.assignUsername(email.getText().toString());
        tempUser.setExtraText(password.getText().toString());
        tempUser.setExtraNote(passwordConfirm.getText().toString());

        // Needed before validateInput, which checks this field instead of tempUser.
        this.user = tempUser;

        // The update task starts only from the positive button; Cancel just closes the dialog.
        if(validateInput()) {
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setTitle("Are you sure your email address is correct?")
                    .setMessage(tempUser.getUsername())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("It's Correct", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            new UpdateAccountTask().execute();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }

    }

    /**
     * The password fields are left empty, so validation skips password rules unless the user types
     * one.
     */
    private void loadAccount(){
        Realm realm = AppSession.getRealm(context);
        String userGuid = AppSession.getUserGuid(context);

        User account = realm.where(User.class).equalTo("guid", userGuid).findFirst();
        user = account;

        firstName.setText(account.getForename());
        lastName.setText(user.getSurname());
        email.setText(user.getUsername());

        // The three values are copied into the text fields before the Realm is closed.
        realm.close();
    }

    private void showError(String text){
        final SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(text)
                .setConfirmText("OK");
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground sends user through
     * EventApi.updateProfile, and onPostExecute treats a null result as success and any other
     * string as an error message.
     */
    private class UpdateAccountTask extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute, which runs before onPostExecute, so it is set when the result
         * arrives.
         */
        SweetAlertDialog progressDialog = null;

        @Override
        protected String doInBackground(String... params) {
            return EventApi.updateProfile(getContext(), user);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result means the update succeeded
            if(result==null){
                progressDialog.dismissWithAnimation();
                // Leaves this screen by returning to the previous back-stack entry.
                getFragmentManager().popBackStack();
            }else{
                // The progress dialog itself is turned into an error dialog showing the returned
                // message.
                progressDialog.setTitleText("Error")
                        .setContentText(result)
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Updating Details");
            // Prevents the user from dismissing the dialog while the update is running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
