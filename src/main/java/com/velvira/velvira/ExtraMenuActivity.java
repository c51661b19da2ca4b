/*
 * Shows a small extra menu whose rows open the sync screen, the settings screen and, where the
 * layout has one, a support entry. onCreate picks a layout by platform level, binds the fields
 * through the view binder, writes the version label and attaches the click handlers. The support
 * handler reads the stored session's staff record. For user levels below 2 it opens a help page in
 * a browser, with the staff identity added as query parameters; higher levels open the Intercom
 * messenger instead.
 */
package com.velvira.velvira;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.model.Staff;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvira.velvira.sync.SyncActivity;

import io.intercom.android.sdk.Intercom;

import core.AppSession;
import core.BaseActivity;

public class ExtraMenuActivity extends BaseActivity {

    @Bind(R.id.settings_layout)
    LinearLayout layoutSettings;

    @Bind(R.id.sync_layout)
    LinearLayout layoutSync;

    @Nullable
    @Bind(R.id.support_layout)
    LinearLayout layoutSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices at Lollipop (API 21) or later get extra_menu, and older ones get
        // extra_menu_pre_21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            setContentView(R.layout.extra_menu);
        else setContentView(R.layout.extra_menu_pre_21);

        // Binding must follow setContentView because the fields are found in the inflated layout,
        // and the click handlers below dereference them.
        ButterKnife.bind(this);

        TextView appVersionText = (TextView)findViewById(R.id.app_version_text);
        appVersionText.setText(String.format("Version %s", "2.4.7"));

        layoutSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExtraMenuActivity.this, SyncActivity.class);
                startActivity(intent);
            }
        });

        layoutSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExtraMenuActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // layoutSupport is null when the chosen layout has no support_layout, so the handler is
        // attached only when the view exists.
        if (layoutSupport != null) {
            layoutSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppSession session = AppSession.getInstance(ExtraMenuActivity.this);
                    Staff staff = session.getStaff(ExtraMenuActivity.this,
                            AppSession.getStoredSessionId(ExtraMenuActivity.this));
                    // Levels 0 and 1 go to the web help page; level 2 and above use the in-app
                    // messenger.
                    if (staff.getUserLevel() < 2) {

                        String urlString = "https://support.example/help/?intercom";
                        // Each parameter is added only when its values are non-empty, and
                        // Uri.encode escapes reserved characters. Example: client "A B" and staff
                        // "jo" append "&intercom_user=A%20B/jo", with the separating slash left
                        // unencoded.
                        if (!staff.getClientName().isEmpty() && !staff.getStaffName().isEmpty()) {
                            urlString += "&intercom_user=" + Uri.encode(staff.getClientName()) + "/"
                                    + Uri.encode(staff.getStaffName());
                        }
                        if (!staff.getName().isEmpty())
                            urlString += "&intercom_name=" + Uri.encode(staff.getName());
                        if (!staff.getEmailField().isEmpty())
                            urlString += "&intercom_email=" + Uri.encode(staff.getEmailField());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        startActivity(intent);

                    } else {
                        Intercom.client().displayMessenger();
                    }
                }
            });
        }

    }
}
