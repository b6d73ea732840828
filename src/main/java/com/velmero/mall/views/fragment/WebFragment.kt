/*
 * Hosts a WebView inside a fragment, with a loading and error overlay, a progress bar and
 * pull-to-refresh. initData applies the WebView settings and clients, then loads mUrl unless
 * isPosting is set. MyWebViewClient passes messages from the page through the "submitFromWeb"
 * bridge handler, swaps the page for the error view when the main frame fails, and reveals the
 * page when loading finishes. The flag flagLoadSuccess links these steps: onPageStarted sets it, a
 * main-frame error clears it, and onPageFinished reads it. onDestroyView detaches the callbacks
 * and onDetach destroys the WebView.
 */
package com.velmero.mall.views.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.velmero.mall.R
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.views.base.BaseFragment
import com.velmero.mall.views.base.BasePresenter
import com.velmero.mall.views.base.MvpView
import com.velmero.mall.views.widgets.ErrorView
import com.velmero.mall.views.widgets.WVJBWebViewClient

import org.json.JSONObject

import java.net.URLDecoder

class WebFragment : BaseFragment<MvpView, BasePresenter<MvpView>>() {
  /**
   * Set by newInstance and loaded by initData, unless isPosting is true.
   */
  var mUrl: String? = null
  var mWebView: WebView? = null
  var mWebViewClient: MyWebViewClient? = null

  var onLoginState = false
  /**
   * Reset to true by onPageStarted and cleared by a main-frame error, so onPageFinished shows the
   * page only for a load that did not fail.
   */
  var flagLoadSuccess = true
  var isShowLoading = true
  var isEnableRefresh = true
  /**
   * When true, initData skips loadUrl, so content reaches the WebView some other way.
   */
  var isPosting = false
  var isNeedTitle = false

  val REQUEST_WEB_CODE = 10001

  override fun getLayoutRes(): Int {
    return R.layout.custom_webview
  }

  /**
   * Settings and the chrome client are applied first. The overlay then starts as a spinner, shown
   * only if isShowLoading is true, which also decides whether pull-to-refresh stays enabled. The
   * bridge client is set last, before the first load.
   */
  override fun initData() {
    super.initData()
    initWebView()
    view!!.findViewById<ErrorView>(R.id.error_console)?.showProcess(true)
    view!!.findViewById<ErrorView>(R.id.error_console)?.visibility = if (isShowLoading) View.VISIBLE else View.GONE
    // The refresh spinner is stopped again in onPageFinished or onReceivedError.
    view!!.findViewById<SwipeRefreshLayout>(R.id.web_view_refresh)?.setOnRefreshListener { view!!.findViewById<WebView>(R.id.webView)?.reload() }
    if (!isShowLoading) {
      view!!.findViewById<SwipeRefreshLayout>(R.id.web_view_refresh)?.isEnabled = false
    }
    // A new client is built each time initData runs, so "submitFromWeb" is registered again on
    // each new view.
    mWebViewClient = MyWebViewClient(view!!.findViewById<WebView>(R.id.webView))
    view!!.findViewById<WebView>(R.id.webView)?.webViewClient = mWebViewClient
    if (!isPosting) {
      view!!.findViewById<WebView>(R.id.webView)?.loadUrl(mUrl)
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun initWebView() {
    mWebView = mContentView?.findViewById<WebView>(R.id.webView)
    mWebView?.webChromeClient = MyWebChromeClient()
    mWebView?.setDownloadListener(MyWebViewDownLoadListener())

    val settings = mWebView?.settings
    /**
     * 设置后长按 不弹系统对话框
     */
    mWebView?.setOnLongClickListener {
      return@setOnLongClickListener true
    }
    settings?.setSupportZoom(true)
    settings?.builtInZoomControls = false
    // Together with loadWithOverviewMode, the page honours its viewport meta tag and starts zoomed
    // out to fit the screen width.
    settings?.useWideViewPort = true
    settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    settings?.loadWithOverviewMode = true
    settings?.javaScriptEnabled = true
    settings?.savePassword = false
    settings?.saveFormData = true
    settings?.setGeolocationEnabled(true)
    settings?.domStorageEnabled = true
    // mixedContentMode exists only from API 21. Compatibility mode lets some HTTP subresources
    // load inside HTTPS pages.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
  }

  override fun onDestroyView() {
    // The page may still be loading; its callbacks stop here, before the fragment view is gone.
    // initData sets both clients again when the view is shown again.
    mWebView?.webChromeClient = null
    mWebView?.webViewClient = WebViewClient()
    super.onDestroyView()
  }

  override fun onDetach() {
    // The WebView is taken out of its parent before it is stopped and destroyed. Setting it to
    // null makes the bridge handler return early and makes the webView getter give null from then
    // on.
    super.onDetach()
    val parent = mWebView?.parent
    if (parent is ViewGroup) {
      parent.removeView(mWebView)
    }
    mWebView?.stopLoading()
    mWebView?.removeAllViews()
    mWebView?.destroy()
    mWebView = null
  }

  override fun getChildPresent(): BasePresenter<MvpView>? = null

  /**
   * Read by the client callbacks, where the name "view" refers to the callback parameter or to the
   * fragment's root view.
   */
  val webView: WebView?
    get() = mWebView

  inner class MyWebViewClient(webView: WebView?) : WVJBWebViewClient(webView) {
    init {
      registerHandler("submitFromWeb", object : WVJBWebViewClient.WVJBHandler {
        // Parses data as JSON. Only the action "close" has an effect, and it finishes the host
        // activity. For example, {"action":"close"} finishes it, while {"action":"open"} or bad
        // JSON does nothing. The inner try lets a failure in the optional fields leave the action
        // that was already read.
        override fun request(data: Any?, callback: WVJBWebViewClient.WVJBResponseCallback?) {
          if (mWebView == null) {
            return
          }
          LogUtils.d(TAG, data?.toString())

          var action = ""

          try {
            val json = JSONObject(data?.toString())
            action = json.optString("action")
            try {
              var value = json.optString("value")
              val isEncode = json.optBoolean("encode")
              val isNeedLogin = json.optBoolean("need_login")
              var nextTitle = ""
              if (json.has("next_title")) {
                nextTitle = json.optString("next_title")
              }
              if (isEncode) {
                value = URLDecoder.decode(value, "utf-8")
              }
            } catch (ignore: Exception) {
            }
          } catch (ignore: Exception) {
          }

          if (TextUtils.isEmpty(action)) {
            return
          }
          when (action) {
            "close" -> activity?.finish()
          }
        }
      })
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
      super.onReceivedError(view, request, error)
      // A failed image, script or other subresource leaves the loaded page as it is.
      if (!request.isForMainFrame) {
        return
      }

      // On API 23 and later, these three errors are only logged. No overlay appears and the
      // current content stays; for example, an offline DNS failure leaves the page as it was.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
          (error.description == "net::ERR_NAME_NOT_RESOLVED" ||
              error.description == "net::ERR_UNKNOWN_URL_SCHEME" ||
              error.description == "net::ERR_CONNECTION_RESET")) {
        Log.e(TAG, "onReceivedError: code:" + error.errorCode
            + ", desc:" + error.description + ", "
            + "request:" + request.url)
        return
      }
      if (view.url.isNullOrBlank()) {
        return
      }
      // 结合实际需求，跳转错误界面
      flagLoadSuccess = false
      this@WebFragment.view!!.findViewById<ErrorView>(R.id.error_console)?.visibility = View.VISIBLE
      this@WebFragment.view!!.findViewById<ErrorView>(R.id.error_console)?.showErrorView(ErrorView.ERROR_VIEW_TYPE_HTTP_404)
      // A tap turns the error view back into a spinner and reloads. onPageStarted then resets
      // flagLoadSuccess, so a successful retry shows the page.
      this@WebFragment.view!!.findViewById<ErrorView>(R.id.error_console)?.setOnClickListener { view1: View? ->
        this@WebFragment.view!!.findViewById<ErrorView>(R.id.error_console)?.showProcess(true)
        this@WebFragment.view!!.findViewById<ErrorView>(R.id.error_console)?.visibility = if (isShowLoading) View.VISIBLE else View.GONE
        view.reload()
      }
      // This is the fragment's WebView, the same one the callback received as view, hidden while
      // the error view covers the screen.
      webView?.visibility = View.GONE
      this@WebFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.web_view_refresh)?.isRefreshing = false
    }

    override fun onPageFinished(view: WebView, url: String) {
      super.onPageFinished(view, url)
      if (flagLoadSuccess && webView != null) {
        webView?.visibility = View.VISIBLE
        this@WebFragment.view!!.findViewById<ErrorView>(R.id.error_console)?.visibility = View.GONE
        this@WebFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.web_view_refresh)?.isRefreshing = false
      }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      super.onPageStarted(view, url, favicon)
      flagLoadSuccess = true
    }
  }

  inner class MyWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
      super.onProgressChanged(view, newProgress)
      // At 100 the bar is hidden. Any lower value shows it again and sets its progress, so a
      // reload brings it back.
      if (newProgress == 100) {
        this@WebFragment.view!!.findViewById<ProgressBar>(R.id.web_view_progressbar)?.visibility = View.GONE
      } else {
        if (this@WebFragment.view!!.findViewById<ProgressBar>(R.id.web_view_progressbar)?.visibility == View.GONE) {
          this@WebFragment.view!!.findViewById<ProgressBar>(R.id.web_view_progressbar)?.visibility = View.VISIBLE
        }
        this@WebFragment.view!!.findViewById<ProgressBar>(R.id.web_view_progressbar)?.progress = newProgress
      }
    }
  }

  inner class MyWebViewDownLoadListener : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
      LogUtils.d(TAG, "url=$url")
      LogUtils.d(TAG, "userAgent=$userAgent")
      LogUtils.d(TAG, "contentDisposition=$contentDisposition")
      LogUtils.d(TAG, "mimetype=$mimetype")
      LogUtils.d(TAG, "contentLength=$contentLength")
      // The download is handed to whatever activity handles ACTION_VIEW for the URL. The other
      // header values are only logged.
      val uri = Uri.parse(url)
      val intent = Intent(Intent.ACTION_VIEW, uri)
      // With no activity to view the URL, the download is dropped.
      try {
        startActivity(intent)
      } catch (ignore: ActivityNotFoundException) {
      }
    }
  }

  companion object {
    private val TAG = "WebViewFragment"
    /**
     * The URL is kept in the field, not in the arguments bundle, and the bundle is left empty.
     */
    fun newInstance(url: String): WebFragment {
      val args = Bundle()
      val fragment = WebFragment()
      fragment.arguments = args
      fragment.mUrl = url
      return fragment
    }
  }
}
