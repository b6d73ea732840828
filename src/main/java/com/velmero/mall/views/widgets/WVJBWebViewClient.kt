package com.velmero.mall.views.widgets

import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient with a JS bridge: the page calls window.WVJBInterface.callHandler(name, data) and
 * the handler registered under that name gets data on the main thread.
 */
open class WVJBWebViewClient(private val webView: WebView?) : WebViewClient() {

    interface WVJBResponseCallback {
        fun callback(data: Any?)
    }

    interface WVJBHandler {
        fun request(data: Any?, callback: WVJBResponseCallback?)
    }

    private val handlers = HashMap<String, WVJBHandler>()

    init {
        webView?.settings?.javaScriptEnabled = true
        webView?.addJavascriptInterface(this, "WVJBInterface")
    }

    fun registerHandler(name: String, handler: WVJBHandler) {
        handlers[name] = handler
    }

    @JavascriptInterface
    fun callHandler(name: String, data: String?) {
        webView?.post { handlers[name]?.request(data, null) }
    }
}
