/*
 * Shows a bottom-anchored DialogFragment with a title, a subtitle, a single-choice list of Label
 * rows and a confirm button. Builder sets plain fields on one fragment instance, not fragment
 * arguments, and create returns that instance to be shown. onCreateDialog sets the style, cancel
 * rules and bottom gravity, onCreateView inflates the layout and wires the list and button, and
 * onStart sets the width to the screen width minus 32 dp. Confirm shows a toast while nothing is
 * selected; otherwise it passes the chosen Label to the listener and dismisses the dialog when
 * autoDismiss is true.
 */
package com.velmero.mall.views.widgets

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velmero.mall.R
import com.velmero.mall.data.model.Label
import com.velmero.mall.views.adapter.DialogAdapter

/**
 * 自定义的DialogFragment
 */
class ListDialogFragment : DialogFragment() {

    // 确认按钮点击监听器
    private var onButtonClickListener: ((Label) -> Unit)? = null

    /**
     * This is the last Label tapped, and it stays null until a row is tapped, which keeps confirm
     * from calling the listener.
     */
    private var mSelectItem: Label? = null

    // 标题文本
    private var title: String? = null
    private var subTitle: String? = null
    private var type: Int = 0

    private var btnConfirm: TextView? = null

    private var alertButtonLayout: View? = null

    private var dialogListTitle: TextView? = null
    private var dialogSmallTitle: TextView? = null

    private var dialogListRecycler: RecyclerView? = null

    private var mDatas: MutableList<Label>? = null

    /**
     * Defaults to false and is only read in onCreateDialog, so changing it after the dialog exists
     * has no effect.
     */
    private var mBooTouchOutSide: Boolean = false

    /**
     * When false, confirm calls the listener but leaves the dialog open.
     */
    private var autoDismiss: Boolean = true

    private val mCancelable = true

    class Builder {

        /**
         * Every call to create returns this same instance, so one Builder cannot produce two
         * separate dialogs.
         */
        private var mDialogFragment: ListDialogFragment = ListDialogFragment()

        /**
         * Calling onButtonClick with no argument installs a listener that ignores the Label and
         * only dismisses this fragment.
         */
        fun onButtonClick(onClickListener: (Label) -> Unit = { mDialogFragment.dismiss() }): Builder {
            mDialogFragment.onButtonClickListener = onClickListener
            return this
        }

        fun setTitle(title: String): Builder {
            mDialogFragment.setTitle(title)
            return this
        }

        fun setCanceledOnTouchOutside(enable: Boolean): Builder {
            mDialogFragment.setmBooTouchOutSide(enable)
            return this
        }

        fun setAutoDismiss(autoDismiss: Boolean): Builder {
            mDialogFragment.setAutoDismiss(autoDismiss)
            return this
        }

        fun setSmallTitle(smallTitle: String): Builder {
            mDialogFragment.setSmallTitle(smallTitle)
            return this
        }

        fun setList(list : MutableList<Label>):Builder{
            mDialogFragment.mDatas = list
            return this
        }

        fun create(): ListDialogFragment {

            return mDialogFragment
        }

    }

    /**
     * The layout is inflated through the host activity's inflater, which throws if the fragment
     * has no activity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle(STYLE_NO_TITLE, theme)
        var view: View? = activity!!.layoutInflater.inflate(R.layout.dialog_list_layout, container, false)
        initView(view!!)
        return view
    }

    private fun initView(view: View) {
        dialogListTitle = view.findViewById(R.id.dialog_title)
        dialogSmallTitle = view.findViewById(R.id.dialog_small_title)
        dialogListRecycler = view.findViewById(R.id.dialog_recycler)
        btnConfirm = view.findViewById(R.id.list_btn_confirm)
        btnConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mSelectItem == null) {
                    MyToast(activity, "请选择支付方式").showToast()
                } else {
                    // The listener runs before any dismissal, so it sees the dialog still
                    // attached.
                    onButtonClickListener?.invoke(mSelectItem!!)
                    if (autoDismiss) {
                        this@ListDialogFragment.dismiss()
                    }
                }
            }
        })

        // The title view is changed only for a non-empty title; otherwise it keeps the visibility
        // set in the layout.
        if (!TextUtils.isEmpty(title)) {
            dialogListTitle?.visibility = View.VISIBLE
            dialogListTitle?.text = title
        }

        if (!TextUtils.isEmpty(subTitle)) {
            dialogSmallTitle?.text = subTitle
        }

        // Without setList, the recycler gets no adapter or layout manager and shows no rows.
        mDatas?.let {
            val adapter = DialogAdapter(it)
            dialogListRecycler?.adapter = adapter
            dialogListRecycler?.layoutManager = LinearLayoutManager(activity)
            adapter.setOnItemClickListener { adapter, view, position ->
                mSelectItem = adapter.getItem(position) as Label
                // Tapping the row that is already selected changes nothing. Any other tap clears
                // every flag, marks the tapped Label and redraws, so exactly one row stays
                // selected.
                if (mSelectItem != null && !mSelectItem!!.isSelected) {
                    mDatas?.run {
                        for (label in this ) {
                            label.isSelected = false
                        }
                    }
                    mSelectItem?.isSelected = true
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The BottomDialog style is applied just before the superclass builds the Dialog, so the
        // created window uses it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(mBooTouchOutSide)
        dialog.setCancelable(mCancelable)

        val window = dialog.window
        // A transparent ColorDrawable, so only the layout's own background is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wl = window.attributes
        wl.gravity = Gravity.BOTTOM
        // With BOTTOM gravity, a y offset lifts the window 16 dp above the screen's bottom edge.
        wl.y = dip2px(16f)
        window.attributes = wl
        return dialog
    }


    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val dm = DisplayMetrics()
        if (dialog != null) {
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            val window = dialog.window
            val width = dm.widthPixels
            // On a 1080 px screen at density 3, the width is 1080 - 96 = 984 px, which leaves 16
            // dp on each side.
            window?.setLayout(width - dip2px(32f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun dip2px(dipValue: Float): Int {
        val scale = activity!!.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 16 dp at density 2.75 gives
        // 44.0 + 0.5, which truncates to 44.
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 设置弹出框标题
     */
    private fun setTitle(_title: String) {
        title = _title
    }

    /**
     * 设置更多描述
     */
    private fun setSmallTitle(subtitle: String) {
        subTitle = subtitle
    }


    fun setmBooTouchOutSide(mBooTouchOutSide: Boolean) {
        this.mBooTouchOutSide = mBooTouchOutSide
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }

}
