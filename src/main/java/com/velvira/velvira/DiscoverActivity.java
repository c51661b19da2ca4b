/*
 * Hosts a bottom bar of four tabs and swaps a fresh fragment into discover_fragment_holder for
 * whichever tab is chosen. One shared click listener dims all tabs, highlights the clicked one and
 * routes on the string tag that setupTab stored. onCreate sets initialized so that the first
 * onResume selects the Discover tab, while later resumes keep the current tab. Each resume also
 * opens the login screen or the event dashboard when AppSession or BaseActivity call for it.
 * Activity results are forwarded to whichever fragment the holder currently shows.
 */
package com.velvira.velvira;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import core.BaseActivity;
import core.AppSession;

public class DiscoverActivity extends FragmentActivity {
    /**
     * True only between onCreate and the first onResume that follows it.
     */
    boolean initialized;
    /**
     * Must be assigned before setupTab runs, because setupTab attaches this listener to each tab.
     */
    View.OnClickListener tabClickListener;


    // Fragment Handling

    private void showAccountFragment() {
        Fragment newFragment = new AccountFragment();
        showFragment(newFragment);
    }


    private void showDiscoverFragment() {
        Fragment newFragment = new DiscoverEventsFragment();
        showFragment(newFragment);
    }


    /**
     * replace removes the current fragment and nothing is added to the back stack. Switching tabs
     * therefore builds a new fragment each time, and Back does not return to the previous tab.
     */
    private void showFragment(Fragment newFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.discover_fragment_holder, newFragment);
        fragmentTransaction.commit();
    }


    private void showRepFragment() {
        Fragment newFragment = new RepListFragment();
        showFragment(newFragment);
    }


    private void showSearchFragment() {
        Fragment newFragment = new SearchFragment();
        showFragment(newFragment);
    }


    private void setupTabs() {
        final RelativeLayout tab1 = (RelativeLayout) findViewById(R.id.tab_button1);
        final RelativeLayout tab2 = (RelativeLayout) findViewById(R.id.tab_button2);
        final RelativeLayout tab3 = (RelativeLayout) findViewById(R.id.tab_button3);
        final RelativeLayout tab4 = (RelativeLayout) findViewById(R.id.tab_button4);

        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the string setupTab stored. A tag matching none of the four names
                // only changes the alphas.
                String tab = (String) view.getTag();

                // Alpha 0.4 marks an unselected tab and 1 marks the selected one.
                tab1.setAlpha(0.4f);
                tab2.setAlpha(0.4f);
                tab3.setAlpha(0.4f);
                tab4.setAlpha(0.4f);
                view.setAlpha(1.f);

                if (tab.equals("Discover")) {
                    showDiscoverFragment();
                }
                else if (tab.equals("Search")) {
                    showSearchFragment();
                }
                else if (tab.equals("Rep")) {
                    showRepFragment();
                }
                else if (tab.equals("Account")) {
                    showAccountFragment();
                }
            }
        };

        // In these four calls the label text and the routing tag are the same strings.
        setupTab(tab1, "Discover", getResources().getDrawable(R.drawable.tab_discover), "Discover");
        setupTab(tab2, "Search", getResources().getDrawable(R.drawable.tab_search), "Search");
        setupTab(tab3, "Rep", getResources().getDrawable(R.drawable.tab_rep), "Rep");
        setupTab(tab4, "Account", getResources().getDrawable(R.drawable.tab_account), "Account");
    }


    /**
     * Each tab layout must contain textViewSubButtonLabel and imageViewSubButton. Every tab starts
     * dimmed until it is selected.
     */
    private void setupTab(RelativeLayout tab, String tabText, Drawable tabIcon, String tabTag) {
        TextView label = (TextView) tab.findViewById(R.id.textViewSubButtonLabel);
        label.setText(tabText);

        ImageView icon = (ImageView) tab.findViewById(R.id.imageViewSubButton);
        icon.setImageDrawable(tabIcon);

        tab.setTag(tabTag);
        tab.setOnClickListener(tabClickListener);

        tab.setAlpha(0.4f);
    }


    // Rep Panel moved notice

    private void showRepPanelNotice() {
        // The dialog appears only when AppSession allows it.
        if (AppSession.shouldShowRepPanelNotice(this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Rep Panel has Moved")
                       .setMessage("The Venuely app now shows upcoming events in your area, as well as all the old tools you are used to.\n\nThe rep panel for adding guests, sharing links and event admin is now under the \"Rep\" tab.\n\nClick the \"Rep\" tab to get started!")
                       .setPositiveButton("Ok got it",
                            new DialogInterface.OnClickListener() {
                                // Left empty, because the positive button's default behaviour
                                // already closes the dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }


    // Public Interface

    public void selectDiscoverTab() {
        findViewById(R.id.tab_button1).setAlpha(1.f);
        findViewById(R.id.tab_button2).setAlpha(0.4f);
        findViewById(R.id.tab_button3).setAlpha(0.4f);
        findViewById(R.id.tab_button4).setAlpha(0.4f);
        showDiscoverFragment();
    }


    // Activity lifecycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Pass the result on to the fragment currently shown
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.discover_fragment_holder);
        fragment.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_events_activity);
        ButterKnife.bind(this);

        setupTabs();

        // Forces discover fragment to be loaded
        initialized = true;

        showRepPanelNotice();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // After onCreate this selects Discover. After returning from LoginActivity, initialized is
        // false and the current tab stays.
        if (initialized) {
            selectDiscoverTab();
        }

        initialized = false;

        // LoginActivity is started without finishing this activity, so coming back resumes here
        // and runs these checks again.
        if (BaseActivity.needsLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        else {
            if (AppSession.getInstance(this).shouldOpenEventDashboard(this)) {
                startActivity(new Intent(this, EventDashboardActivity.class));
            }
        }
    }
}
