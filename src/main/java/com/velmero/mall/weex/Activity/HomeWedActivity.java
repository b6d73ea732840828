/*
 * Hosts a full-screen web page inside the R.id.home_wed container using AgentWeb, loading the
 * address passed in the "url" intent extra. The two client fields are built when the instance is
 * created and handed to AgentWeb in onCreate, so they must exist before the builder chain runs.
 */
package com.velmero.mall.weex.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velmero.mall.R;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.just.agentweb.AgentWeb;

import org.jetbrains.annotations.Nullable;

public class HomeWedActivity extends BaseActivity {

    /**
     * Passed to AgentWeb in onCreate; its onPageStarted override takes no action.
     */
    private WebViewClient mWebViewClient=new WebViewClient(){
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }
    };

    /**
     * Passed to AgentWeb in onCreate; its onProgressChanged override takes no action.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view,int progress) {
        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url= getIntent().getStringExtra("url");
        FrameLayout container=(FrameLayout)findViewById(R.id.home_wed);
        // The web view is sized MATCH_PARENT in both directions inside the container, and go(url)
        // loads the page only after createAgentWeb() and ready() have built it.
        AgentWeb.with(this).setAgentWebParent(container,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator().
                setWebChromeClient(mWebChromeClient).//设置WebChromeClient
                setWebViewClient(mWebViewClient).//设置WebViewClient
                createAgentWeb().ready().go(url);
    }
    @Override
    public int getLayoutID() {
        return R.layout.home_wed_activity;
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }
}
