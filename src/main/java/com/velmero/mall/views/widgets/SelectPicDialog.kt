/*
 * A bottom-anchored dialog fragment offering two actions, camera and gallery, plus a cancel
 * button. Callers register lambdas through the setters or the nested Builder; tapping either
 * action dismisses the dialog first and then runs the matching lambda. Window placement is set in
 * onCreateDialog and width in onStart.
 */
package com.velmero.mall.views.widgets

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.velmero.mall.R
import com.velmero.mall.utils.MyUtils

class SelectPicDialog : DialogFragment() {
    private var autoDismiss = true
    private val mCancelable = true;
    private var mTakePicCamera: View? = null
    private var mTakePicGallery: View? = null
    private var mBtnCancel: TextView? = null
    private var mOnCaremaClick: (() -> Unit)? = null
    private var mOnGalleryClick: (() -> Unit)? = null
    /**
     * Read only in onCreateDialog, so setmBooTouchOutSide must be called before the dialog is
     * created to have any effect.
     */
    private var mBooTouchOutSide = true

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle(STYLE_NO_TITLE, theme)

        val view = inflater?.inflate(R.layout.dialog_select_pic_layout, container, false)
        initView(view)
        return view;
    }

    fun initView(view: View?) {
        mTakePicCamera = view?.findViewById(R.id.take_pic_camera)
        mTakePicGallery = view?.findViewById(R.id.take_pic_gallery)
        mBtnCancel = view?.findViewById(R.id.dialog_btn_cancel)
        // Each action dismisses before invoking its callback, and a null callback simply closes
        // the dialog.
        mTakePicCamera?.setOnClickListener {
            dismiss()
            mOnCaremaClick?.invoke()
        }
        mTakePicGallery?.setOnClickListener {
            dismiss()
            mOnGalleryClick?.invoke()
        }

        mBtnCancel?.setOnClickListener { dismiss() }
    }

    fun setOnCameraClick(onCameraClick: () -> Unit) {
        this.mOnCaremaClick = onCameraClick
    }

    fun setOnGalleryClick(onGalleryClick: () -> Unit) {
        this.mOnGalleryClick = onGalleryClick
    }

    fun setmBooTouchOutSide(mBooTouchOutSide: Boolean) {
        this.mBooTouchOutSide = mBooTouchOutSide
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super.onCreateDialog so the dialog is built with the
        // BottomDialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(mBooTouchOutSide)
        dialog.setCancelable(mCancelable)


        val window = dialog.window

        //这里设置背景为全透明
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM

        // With BOTTOM gravity, y offsets the window upward from the bottom edge by the value for
        // 16f.
        lp.y = MyUtils.dip2px(activity, 16f); //设置Dialog距离底部的距离
        window.attributes = lp
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val dm = DisplayMetrics()
        if (dialog != null) {
            activity.windowManager.defaultDisplay.getMetrics(dm)
            val window = dialog.window
            // Width is the display width minus the value for 32f, which is twice the 16f bottom
            // offset; e.g. a 1080px display with 96 for 32f gives 984px. Height wraps the content.
            window?.setLayout(dm.widthPixels - MyUtils.dip2px(activity, 32f), WindowManager.LayoutParams.WRAP_CONTENT)

        }
    }

    class Builder {
        /**
         * One instance per Builder: every create() call returns this same fragment with all
         * callbacks set so far.
         */
        private var mDialogFragment = SelectPicDialog()
        fun setOnCameraClick(click: () -> Unit): Builder {
            mDialogFragment.setOnCameraClick(click)
            return this
        }

        fun setOnGalleryClick(click: () -> Unit): Builder {
            mDialogFragment.setOnGalleryClick(click)
            return this
        }

        fun create() = mDialogFragment
    }
}
