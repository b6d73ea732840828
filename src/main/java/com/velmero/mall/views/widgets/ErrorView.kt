/*
 * A LinearLayout placeholder that inflates its own children and switches them between a loading
 * animation, a network-error panel, a no-record panel and a no-permission panel. The starting type
 * comes from the ev_type attribute. showErrorView(type) maps a type string onto the
 * image/title/message overload, showNoCordView or showProcess, then records the type. Every state
 * change goes through showProcess, so the animation stops whenever a message panel appears.
 */
package com.velmero.mall.views.widgets

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velmero.mall.R

/**
 *LinearLayout 容器
 */
class ErrorView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.ev_style,
            defStyleRes: Int = 0) : LinearLayout(context, attrs) {
    private var mErrorTitle: TextView? = null
    private var mErrorMsg: TextView? = null
    private var mLoadingView: ImageView? = null
    private var mErrorImage: ImageView? = null
    private var mErrorMessageLayout: LinearLayout? = null
    // Holds one of the companion strings, or any other string passed to showErrorView(type).
    private var currentErrorViewType = ERROR_VIEW_TYPE_NO_RECORD

    init {
        init(attrs, defStyleAttr, defStyleRes)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ErrorView,
                defStyleAttr, defStyleRes)
        // Reads the ev_type attribute. Values outside 0..4 keep the no-record default.
        val errorViewType = typedArray.getInt(R.styleable.ErrorView_ev_type, 0)
        when (errorViewType) {
            0 -> currentErrorViewType = ERROR_VIEW_TYPE_NO_RECORD
            1 -> currentErrorViewType = ERROR_VIEW_TYPE_NO_PERMISSION
            2 -> currentErrorViewType = ERROR_VIEW_TYPE_HTTP_404
            3 -> currentErrorViewType = ERROR_VIEW_TYPE_LOADING
            4 -> currentErrorViewType = ERROR_VIEW_TYPE_JUMPER
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot is true, so the layout's children become this view's children and root is
        // this view itself.
        val root = inflater.inflate(R.layout.error_view_layout, this, true)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        mLoadingView = root.findViewById<ImageView>(R.id.error_loading_view)
        mErrorImage = root.findViewById<ImageView>(R.id.error_image)
        mErrorTitle = root.findViewById<TextView>(R.id.error_title)

        mErrorMsg = root.findViewById<TextView>(R.id.error_msg)
        mErrorMessageLayout = root.findViewById<LinearLayout>(R.id.error_message_layout)

        // The transition animates the children's visibility changes when switching between loading
        // and message panels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            val transition = LayoutTransition()
            layoutTransition = transition
        }
    }

    // Showing hides the message panel, but hiding does not bring it back; callers show it
    // afterwards. A drawable that is not an AnimationDrawable is just shown still.
    fun showProcess(show: Boolean) {
        if (show) {
            mErrorMessageLayout?.setVisibility(View.GONE)
            mLoadingView?.visibility = View.VISIBLE
            (mLoadingView?.drawable as? AnimationDrawable)?.start()
        } else {
            mLoadingView?.visibility = View.GONE
            (mLoadingView?.drawable as? AnimationDrawable)?.stop()
        }
    }

    // 404 and abnormal come first; any string matching no constant becomes the message, so
    // "timeout" shows the network_error image, the error_net title and "timeout" as the message.
    fun showErrorView(type: String) {
        if (type == ERROR_VIEW_TYPE_HTTP_404 || type == ERROR_VIEW_TYPE_ABNORMAL) {
            val title = context.getString(R.string.error_net)
            val message = context.getString(R.string.error_net_msg)
            showErrorView(R.drawable.network_error, title, message)
        } else if (type == ERROR_VIEW_TYPE_NO_RECORD) {
            showNoCordView()
        } else if (type == ERROR_VIEW_TYPE_LOADING) {
            showProcess(true)
        } else if (type == ERROR_VIEW_TYPE_JUMPER) {

        } else if (type == ERROR_VIEW_TYPE_NO_PERMISSION) {
            // No-permission reuses the dialog error icon with an empty message.
            showErrorView(R.drawable.dialog_error, "暂无权限", "")
        } else {
            val title = context.getString(R.string.error_net)
            showErrorView(R.drawable.network_error, title, type)
        }

        // Recorded after drawing, whatever branch ran, including unknown strings.
        currentErrorViewType = type
    }

    // The caller's title and msg are used only for 404 and abnormal; no-record and loading keep
    // their own content.
    fun showErrorView(type: String, title: String, msg: String) {
        if (type == ERROR_VIEW_TYPE_HTTP_404 || type == ERROR_VIEW_TYPE_ABNORMAL) {
            showErrorView(R.drawable.network_error, title, msg)
        } else if (type == ERROR_VIEW_TYPE_NO_RECORD) {
            showNoCordView()
        } else if (type == ERROR_VIEW_TYPE_LOADING) {
            showProcess(true)
        } else if (type == ERROR_VIEW_TYPE_JUMPER) {

        }
        currentErrorViewType = type

    }

    // Stops any loading animation first, then makes the whole view, the panel, the title and the
    // message visible.
    fun showErrorView(@DrawableRes imageRes: Int, title: String, msg: String) {
        showProcess(false)

        visibility = View.VISIBLE
        mErrorMessageLayout!!.visibility = View.VISIBLE
        mErrorImage?.setImageResource(imageRes)
        mErrorTitle?.text = title
        // The no-record state hides the title, so it is shown again here.
        mErrorTitle?.visibility = View.VISIBLE
        mErrorMsg?.text = msg
        mErrorMsg?.visibility = View.VISIBLE
    }

    // Sets the normal background and the no-record text and image; the title is hidden, which the
    // image overload undoes.
    fun showNoCordView() {
        visibility = View.VISIBLE
        showProcess(false)
        setBackgroundColor(resources.getColor(R.color.normal_bg_color))
        mErrorMsg?.text = context.getString(R.string.error_no_record)
        mErrorImage?.setImageResource(R.drawable.error_no_record)
        mErrorTitle?.visibility = View.GONE
        mErrorMessageLayout?.visibility = View.VISIBLE
    }

    // Types are compared with ==, which is string equality, so any equal string matches a
    // constant.
    companion object {
        val ERROR_VIEW_TYPE_HTTP_404 = "404"
        val ERROR_VIEW_TYPE_NO_PERMISSION = "no_permission"
        val ERROR_VIEW_TYPE_NO_RECORD = "no_record"
        val ERROR_VIEW_TYPE_LOADING = "loading"
        val ERROR_VIEW_TYPE_JUMPER = "jumper"
        val ERROR_VIEW_TYPE_ABNORMAL = "查询异常"
    }
}
