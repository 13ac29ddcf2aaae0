/*
 * Opens a page inside the app: start() packs the url and title into the intent, and onCreate reads
 * them back to title the top bar and load the page.
 */
package com.drarelin.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarelin.wallet.R;

/**
 * Shows a web page under the given title.
 */
public class H5Activity extends BaseWithTopBarActivity {

  public static void start(Context context, String url, String title) {
    context.startActivity(new Intent(context, H5Activity.class).putExtra("url", url).putExtra("title", title));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_h5);
    setTopTitle(getIntent().getStringExtra("title"));
    setBackIcon(R.mipmap.ic_bnt_back);
    hideRightText();
    WebView webView = (WebView) findViewById(R.id.web_view);
    webView.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
    // another app.
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(getIntent().getStringExtra("url"));
  }
}
