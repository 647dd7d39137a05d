/*
 * Shows the bundled help page from the app's assets in a WebView under a toolbar with an up
 * button.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Myhelp_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webview = findViewById(R.id.webview);
        // Loads a local asset file, so no network is needed.
        webview.loadUrl("file:///android_asset/MABHelpPRO.html");
    }

    /**
     * Only calls the superclass; there is nothing of its own to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
