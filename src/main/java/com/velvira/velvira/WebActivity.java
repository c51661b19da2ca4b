/*
 * Shows a web page full screen in a WebView with JavaScript enabled. The URL comes from the "URL"
 * intent extra on first launch, or from saved state after the activity is recreated. A progress
 * dialog is shown until a page finishes loading, and load errors appear as a short toast.
 */
package com.velvira.velvira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebActivity extends Activity {
    private WebView webView;
    private ProgressDialog progressDialog;
    private String eventUrl;
    private WebActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Shown before the load starts and dismissed in onPageFinished.
        progressDialog = ProgressDialog.show(WebActivity.this, "", "Loading...", true);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A saved URL is used in preference to the intent extra, so a recreated activity reloads
        // the page it was showing.
        if (savedInstanceState != null) {
            eventUrl = savedInstanceState.getString("EVENT_URL_RESTORE");
        } else {
            eventUrl = getIntent().getStringExtra("URL");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error description reported by the WebView.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run more than once per page, so the dialog is dismissed only
                // while it is still showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        webView.loadUrl(eventUrl);
        setContentView(webView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back on restore.
        outState.putString("EVENT_URL_RESTORE", eventUrl);
    }
}
