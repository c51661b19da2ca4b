/*
 * Shows the account settings screen: a header image, the app version, the signed-in user's name
 * and rows that open other screens or log out. onAttach keeps the Context that the session and
 * Realm lookups use later. onCreateView inflates the layout, binds the views, and only then wires
 * listeners and fills in text, because those steps read the bound fields. A row click hides this
 * fragment and adds the chosen screen on top, using the back stack. Log out clears the session's
 * logged-in flag and pops the back stack.
 */
package com.velvira.velvira;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.realm.Realm;

import app.model.User;

import core.AppSession;

public class AccountSettingsFragment extends Fragment {
    /**
     * Set in onAttach and used by the AppSession calls, so those calls depend on onAttach having
     * already run.
     */
    Context context;

    @Bind(R.id.img_rep_header)
    ImageView imgHeader;

    @Bind(R.id.layout_my_details)
    LinearLayout myDetails;

    @Bind(R.id.layout_push_notifications)
    LinearLayout pushNotifications;

    @Bind(R.id.layout_social)
    LinearLayout social;

    @Bind(R.id.layout_rate_us)
    LinearLayout rateUs;

    @Bind(R.id.btn_log_out)
    Button btnLogOut;

    @Bind(R.id.txt_user_name)
    TextView userName;

    @Bind(R.id.txt_app_version)
    TextView appVersion;

    @Bind(R.id.txt_my_details)
    TextView txtMyDetails;

    @Bind(R.id.txt_push)
    TextView txtPush;

    @Bind(R.id.txt_rate)
    TextView txtRate;

    @Bind(R.id.txt_social)
    TextView txtSocial;

    public AccountSettingsFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager, which
        // adds the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.account_settings_fragment, container, false);

        // Must come before the calls below, since they dereference the bound fields.
        ButterKnife.bind(this, rootView);

        imgHeader.setImageResource(R.drawable.head_thin);

        setupListeners();
        showAppVersion();
        showLoggedInUser();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showAppVersion() {
        // The version text is fixed in code, so it changes only when this string is edited.
        String version = "2.4.7";

        appVersion.setText(String.format("App Version v%s", version));
    }

    private void showLoggedInUser() {
        // The Realm is opened here and closed at the end of this method, so the User object from
        // the query is only read while it is open.
        Realm realm = AppSession.getRealm(context);
        String guid = AppSession.getUserGuid(context);

        // The query matches on the stored guid; if no user has that guid, findFirst returns null
        // and the name label keeps its layout text.
        User loggedInUser = realm.where(User.class).equalTo("guid",guid).findFirst();

        if (loggedInUser != null) {
            String display = "Logged in as " + loggedInUser.getForename() + " " + loggedInUser.getSurname();

            userName.setText(display);
        }

        realm.close();
    }

    private void setupListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null for the push notification and social rows, so clicking them opens
                // nothing.
                Fragment fragment = null;
                if (v == myDetails) {
                    fragment = new AccountDetailsFragment();
                } else if (v == pushNotifications) {

                } else if (v == social) {

                } else if (v == rateUs) {
                    fragment = new RateUsFragment();
                }

                if(fragment != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Hiding rather than replacing keeps this fragment and its views alive under
                    // the new one. Back then pops the transaction and shows it again.
                    fragmentTransaction.hide(AccountSettingsFragment.this);
                    fragmentTransaction.addToBackStack(null);
                    // The new screen is placed in the discover_fragment_holder container, which
                    // must exist in the hosting activity's layout.
                    fragmentTransaction.add(R.id.discover_fragment_holder, fragment);
                    fragmentTransaction.commit();
                }
            }
        };

        myDetails.setOnClickListener(onClickListener);
        pushNotifications.setOnClickListener(onClickListener);
        social.setOnClickListener(onClickListener);
        rateUs.setOnClickListener(onClickListener);

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the logged-in flag is cleared here; popping the back stack then leaves this
                // settings screen.
                AppSession.getPreferences(context).setLoggedIn(context,false);

                getFragmentManager().popBackStack();
            }
        });
    }
}
