/*
 * Shows a URL passed by intent in a WebView, with a title bar, a load progress bar and optional
 * sharing. onCreate adds a timestamp parameter to the URL so each open skips cached copies, then
 * init wires the views and loads the page. Back finishes the screen, and share hands the URL to
 * OnekeyShare. onResume and onPause report the page to Baidu's StatService.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.miletor.calculator.R;

public class QueryWebActivity extends Activity implements View.OnClickListener {

    private String url ;
    private WebView webView;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // 防缓存参数，已有查询串时用&连接
        url += (url != null && url.contains("?") ? "&" : "?") + "x=" + System.currentTimeMillis();
        title = intent.getStringExtra("title");
        init();
    }

    public void init(){
        webView = (WebView) findViewById(R.id.webview);

        TextView textView = (TextView) findViewById(R.id.webview_title);
        textView.setText(title);



        // For this one title, the page gets Baidu's JavaScript stats interface and the share
        // button is hidden. Every other title gets a working share button.
        if ("伴手小店".equals(title)) {
            StatService.bindJSInterface(this,webView);

            findViewById(R.id.webview_share).setVisibility(View.GONE);
        } else {
            findViewById(R.id.webview_share).setOnClickListener(this);
        }
        findViewById(R.id.webview_back).setOnClickListener(this);

        final ProgressBar bar = (ProgressBar) findViewById(R.id.webview_pb);
        // These plain clients are replaced by the ones set further down, so only the later clients
        // take effect.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = webView.getSettings();
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);

        //加载网址
        webView.loadUrl(url);

        // 设置WevView要显示的网页
        webView.setWebViewClient(new WebViewClient() {
            // 覆盖shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });



        webView.setWebChromeClient(new WebChromeClient() {
            @Override

            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides. Any lower value shows it again if hidden and sets its
                // level, so a new page load brings it back.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.webview_back:
                finish();
                break;
            case R.id.webview_share:
                share();
                break;
        }
    }

    private void share() {
        OnekeyShare oks = new OnekeyShare();

        oks.setText(getResources().getString(R.string.share_content));
        oks.setTitle(getResources().getString(R.string.share_title));
        // Both the title link and the shared link are the timestamped URL built in onCreate.
        oks.setTitleUrl(url);
        oks.setSite(getString(R.string.calculator));
        oks.setImageUrl("http://img.sharehost.example/p/M00/00/00/CqEpWlVMLCiIbbuvAAAAPAmYP4oAAAABAEQe80AAABU407.png");
        oks.setUrl(url);

        oks.show(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The onResume and onPause calls together let StatService time how long this page is
        // shown.
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
