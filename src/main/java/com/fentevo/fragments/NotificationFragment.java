/*
 * Shows a web page from the host in Const.HOST inside a WebView, with a ProgressBar driven by its
 * loading events. onCreateView inflates the layout, sets up the WebView and calls renderWebPage.
 * renderWebPage installs clients that show the bar when a page starts and hide it once progress
 * reaches 100, then loads the URL. onResume sets the screen title through the shared activity.
 */
package com.fentevo.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fentevo.R;
import com.fentevo.utils.Const;

public class NotificationFragment extends BaseFragment {
    public static boolean isRefresh;
    WebView webview;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification,
                container, false);

        webview = (WebView) view.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb);
        // Handles link navigation by loading the URL in this same WebView and returning true. A
        // WebView keeps a single WebViewClient, so the one renderWebPage sets afterwards takes
        // this one's place.
        webview.setWebViewClient(new MyBrowser());

        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        renderWebPage(Const.HOST + "/portal/blogindex.php");
        return view;
    }

    protected void renderWebPage(String urlToRender) {

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100 and the bar follows it. The bar leaves the layout only
            // at exactly 100, and onPageStarted makes it visible again for the next page.
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(urlToRender);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.notification_main));
    }
}
