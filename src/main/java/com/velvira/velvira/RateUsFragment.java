/*
 * Shows a screen with a rate button and a feedback button. The rate button opens a confirmation
 * dialog whose OK action sends the user to this app's store listing. The feedback button opens an
 * email chooser with a preset recipient, subject and body. context, saved in onAttach, supplies
 * both the dialog's Context and the package name, so both actions rely on the fragment being
 * attached.
 */
package com.velvira.velvira;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

public class RateUsFragment extends Fragment {

    @Bind(R.id.btnRate) Button btnAppRate;
    @Bind(R.id.btnFeedback) Button btnFeedback;
    @Bind(R.id.img_rep_header)
    ImageView imgHeader;

    Context context;

    /**
     * The dialog only acts on OK; Cancel has a null listener, so it just dismisses.
     */
    private void showReviewDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Review Nightlist?")
                .setMessage("Would you like to review the Nightlist app? We would really appreciate it.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        final String appPackageName = context.getPackageName();
                        // The installed package name is used as the store id, so the listing
                        // opened always matches this build's package.
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen out of the back stack, and
                        // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // When no app handles the market scheme, the same listing is opened as
                            // a web page in whatever handles plain web links.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.rate_us_fragment, container, false);
        ButterKnife.bind(this, v);

        imgHeader.setImageResource(R.drawable.head_thin);

        btnAppRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReviewDialog();
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and
                // createChooser asks the user to pick one each time.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.fromParts(
                        "mailto","support@nightlist.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Nightlist Android App Feedback");
                intent.putExtra(Intent.EXTRA_TEXT, "I've got some feedback about the Nightlist app.");
                startActivity(Intent.createChooser(intent, "Send us a feedback email"));
            }
        });

        return v;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
