/*
 * Shows a PopupWindow that lists ActionItem rows in a RecyclerView just below an anchor view, and
 * dims the host activity while it is open. addAction and cleanAction only change the backing list
 * and mark it dirty, and show hands that list to the adapter before displaying. Tapping a row
 * dismisses the popup and then passes the item and its index to the click callback. dismiss puts
 * the window alpha back to 1, and the context must be an Activity because the dimming casts it to
 * one.
 */
package com.velmero.mall.views.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.velmero.mall.R
import com.velmero.mall.data.model.ActionItem
import com.velmero.mall.views.adapter.HomePopAdapter

class HomePopupDialog : PopupWindow {

    private val LIST_PADDING = 10
    private val mLocation = IntArray(2)
    private val mRect = Rect()
    private var mListView: RecyclerView? = null
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0
    /**
     * True once mActionItems has changed since the adapter last received it; show reads it to
     * decide whether to rebind.
     */
    private var mIsDirty: Boolean = false

    private var click: ((ActionItem, Position: Int) -> Unit)? = null
    private var mActionItems: MutableList<ActionItem>? = null
    private var mAdapter: HomePopAdapter? = null
    private var mContext: Context? = null
    /**
     * Only "left" changes placement in show, so any other string is placed the same way as
     * "right".
     */
    private var Point: String = "right"
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    constructor(context: Context, width: Int, height: Int, click: (ActionItem, Position: Int) -> Unit) {
        mContext = context
        this.click = click
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        mScreenWidth = context.resources.displayMetrics.widthPixels// 获取屏幕宽度
        mScreenHeight = context.resources.displayMetrics.heightPixels// 获取屏幕高度
        mAdapter = HomePopAdapter()
        this.width = width
        this.height = height
        // The popup is given a background drawable here, next to the focus and outside-touch flags
        // set above.
        this.setBackgroundDrawable(BitmapDrawable())
        val view = LayoutInflater.from(mContext).inflate(R.layout.title_popup, null)
        contentView = view
        initUi()
    }

    constructor(context: FragmentActivity?, width: Int, height: Int, point: String, click: (ActionItem, Position: Int) -> Unit) {
        mContext = context
        this.click = click
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        mScreenWidth = context!!.resources.displayMetrics.widthPixels// 获取屏幕宽度
        mScreenHeight = context.resources.displayMetrics.heightPixels// 获取屏幕高度
        mAdapter = HomePopAdapter()
        this.width = width
        this.height = height
        this.Point = point
        this.setBackgroundDrawable(BitmapDrawable())
        // Only the exact string "right" picks title_popup; every other value, including "left",
        // inflates title_popup1.
        val view = if (point == "right") {
            LayoutInflater.from(mContext).inflate(R.layout.title_popup, null)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.title_popup1, null)
        }
        contentView = view
        initUi()
    }

    /**
     * Both sizes are WRAP_CONTENT, so width holds that negative constant when show computes the x
     * offset.
     */
    constructor(context: Context, click: (ActionItem, Position: Int) -> Unit) : this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, click)

    fun setPoint(point: String) {
        this.Point = point
    }

    /**
     * 显示弹出框
     */
    fun show(view: View) {
        var params: LinearLayout.LayoutParams
        setBackgroundAlpha(0.5f)
        // mLocation receives the anchor's screen coordinates, and mRect.bottom then becomes the y
        // offset so the popup opens just under the anchor.
        view.getLocationOnScreen(mLocation)
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.width, mLocation[1]
                + view.height)
        // The adapter gets new data only after a change, so showing an unchanged popup again skips
        // the rebind.
        if (mIsDirty) {
            populateActions()
        }
        if (Point == "left") {
            var arrowUp = contentView.findViewById<ImageView>(R.id.arrow_up)
            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 10, 0)
            showAtLocation(view, Gravity.NO_GRAVITY, 0, mRect.bottom)
        } else {
            // The popup is placed from the screen's right side: on a 1080 px screen with width
            // 400, x = 1080 - 10 - 200 = 870.
            showAtLocation(view, Gravity.NO_GRAVITY, (mScreenWidth - LIST_PADDING - width / 2), mRect.bottom)
        }

    }

    private fun initUi() {
        // The list is created here, so the constructors must run initUi before addAction or
        // getAction can be used.
        mActionItems = ArrayList()
        mListView = contentView.findViewById<RecyclerView>(R.id.title_list)
        mListView?.adapter = mAdapter
        mListView?.layoutManager = LinearLayoutManager(mContext)

        // The popup is dismissed before the callback, so the callback runs with the background
        // already restored.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            dismiss()
            val actionItem = adapter.getItem(position) as ActionItem
            click?.invoke(actionItem, position)
        }
    }

    private fun populateActions() {
        mIsDirty = false
        mAdapter?.setNewData(mActionItems)
    }

    /**
     * 往弹出添加添加一条内容
     */
    fun addAction(action: ActionItem?) {
        if (action != null) {
                mActionItems?.add(action)
            mIsDirty = true
        }
    }

    /**
     * 清除弹出框里面的内容
     */
    fun cleanAction() {
        // Clearing an empty list does nothing, so mIsDirty stays false and the next show does not
        // rebind.
        if (!mActionItems!!.isEmpty()) {
            mActionItems?.clear()
            mIsDirty = true
        }
    }

    /**
     * 根据位置得到对应pos位置的
     */
    fun getAction(position: Int): ActionItem? {
        // Out-of-range positions give null instead of throwing; with 3 items, only 0 to 2 return
        // an item.
        if (position < 0 || position >= mActionItems!!.size) {
            return null
        }
        return mActionItems?.get(position)
    }

    override fun dismiss() {
        // The alpha is restored after the superclass closes the window, which undoes the 0.5
        // dimming that show applied.
        super.dismiss()
        setBackgroundAlpha(1f)
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        // The cast throws ClassCastException if the popup was built with a Context that is not an
        // Activity.
        val lp = (mContext as Activity).window.attributes
        lp.alpha = bgAlpha
        (mContext as Activity).window.attributes = lp
    }
}
