/*
 * Shows the terms of service in a WebView loaded from the terms_host string, with a lang query
 * parameter taken from DateUtil.getLanguage. Links clicked in the page open in the same WebView,
 * and the toolbar's up arrow closes the screen.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;

public class TermsOfServiceAty extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_terms_of_service);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        String lang = DateUtil.getLanguage(this);
        // A language of "in" is sent as "id" and a null language falls back to "en"; any other
        // value passes through unchanged.
        if ("in".equalsIgnoreCase(lang)) {
            lang = "id";
        } else if (lang == null) {
            lang = "en";
        }

        webView.loadUrl(getString(R.string.terms_host) + "/app/server.php?lang=" + lang);
        // Set after loadUrl, so it governs navigation the page starts later. Returning true after
        // loading the URL in this view keeps clicked links inside the app instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
