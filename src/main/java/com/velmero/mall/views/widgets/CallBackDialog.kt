/*
 * Shows a one-button status dialog with an icon, a text line and a button. Builder writes the
 * private fields straight into a new instance before it is shown. onCreateView inflates the layout
 * and hands it to initView, which applies those fields. onSaveInstanceState and onCreate carry the
 * fields across recreation, and a button click runs the callback, then dismisses.
 */
package com.velmero.mall.views.widgets

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velmero.mall.R

/**
 * Configured through Builder. The fields are read once, when the view is inflated, and kept in the
 * saved state; the click callback is not, so a recreated dialog's button only dismisses it.
 */
class CallBackDialog : DialogFragment() {
    /**
     * Null leaves the layout's own image; any set value picks one of three icons in initView.
     */
    private var mStatus: Int? = null
    private var mTipStr: String? = null
    private var mMsgStr: String? = null
    private var mBooTouchOutSide: Boolean = true
    /**
     * Fixed at true, so the back key always cancels the dialog.
     */
    private val mCancelable: Boolean = true
    private var mClick: (() -> Unit)? = null
    private var mBtnText: String? = null
    /**
     * Runs once per inflation, so the Builder setters only take effect if they are called before
     * the view is created; for example, tip "Paid" and msg null show just "Paid".
     */
    fun initView(view: View) {
        val tipText = view.findViewById<TextView>(R.id.dialog_call_back_tip)
        val imageView = view.findViewById<ImageView>(R.id.dialog_call_back_img)

        // The tip and, under it, the message share the one text line; without either, the layout's
        // own text stays.
        val shownText = listOfNotNull(mTipStr, mMsgStr).joinToString("\n")
        if (shownText.isNotEmpty() && tipText != null) tipText.text = shownText
        // status 0: call icon, 1: success icon, anything else: error icon
        mStatus?.let {
            when (it) {
                0 -> imageView?.setImageResource(R.drawable.call)
                1 -> imageView?.setImageResource(R.drawable.success)

                else -> imageView?.setImageResource(R.drawable.dialog_error)
            }

        }

        // If setOnBtnClick was never called, mBtnText is null and the button shows no text.
        view.findViewById<TextView>(R.id.dialog_call_back_btn).apply {
            this.text = mBtnText
        }.setOnClickListener {
            // The callback runs before dismiss, so it still sees the dialog attached.
            mClick?.invoke()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // getInt gives 0 for a missing key, which would select the call icon, so the key is
            // checked first and the status stays null.
            if (it.containsKey("status")) mStatus = it.getInt("status")
            mTipStr = it.getString("tip")
            mMsgStr = it.getString("msg")
            mBtnText = it.getString("btnText")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The status is only written when set, matching the containsKey check on restore.
        mStatus?.let { outState.putInt("status", it) }
        outState.putString("tip", mTipStr)
        outState.putString("msg", mMsgStr)
        outState.putString("btnText", mBtnText)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.umeng_socialize_popup_dialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        /**
         * 触摸dialog 其他区域是否取消dialog
         * setCancelable是设置是否可以点击返回键取消dialog,如果你想要点击物理返回键，dialog消失， 你就要用setCancelable这个方法
         */
        dialog.setCanceledOnTouchOutside(mBooTouchOutSide)
        dialog.setCancelable(mCancelable)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
        //获取自定义布局
        val view = activity.layoutInflater.inflate(R.layout.dialog_call_back_layout, container, false)
        initView(view)
        return view
    }

    /**
     * Each Builder wraps one dialog instance, and creat returns that same instance every time, so
     * calling it twice yields one shared dialog.
     */
    class Builder {
        private val mDialogFragment = CallBackDialog()

        fun setTip(tip: String): Builder {
            mDialogFragment.mTipStr = tip
            return this
        }


        fun setMsg(msg: String): Builder {
            mDialogFragment.mMsgStr = msg
            return this
        }

        fun setStatus(status: Int): Builder {
            mDialogFragment.mStatus = status
            return this
        }

        /**
         * The label and the callback are set together, so a button with a callback always has
         * text.
         */
        fun setOnBtnClick(text: String, click: () -> Unit): Builder {
            mDialogFragment.mClick = click
            mDialogFragment.mBtnText = text
            return this
        }

        fun creat(): CallBackDialog {
            return mDialogFragment
        }
    }
}
