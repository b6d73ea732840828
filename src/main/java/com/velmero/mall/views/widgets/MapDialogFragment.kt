/*
 * Shows a bottom-anchored dialog with a three-column grid of products, an optional title, a "go
 * shop" text action and two button areas. A Builder creates one instance and stores callbacks, the
 * title, the list and flags in its fields. onCreateDialog then applies window placement and cancel
 * rules, onCreateView inflates the layout and wires each click to its stored callback, and onStart
 * sizes the window to the screen width minus 32dp. Settings must be made before the fragment is
 * shown, because initView and onCreateDialog read them once.
 */
package com.velmero.mall.views.widgets

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.velmero.mall.R
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.views.adapter.MapDialogAdapter

class MapDialogFragment : DialogFragment() {

    private var dialogListTitle: TextView? = null
    private var dialogListRecycler: RecyclerView? = null
    /**
     * Handed to the adapter when the view is created, so setList must come before showing.
     */
    private var mDatas: List<ProductListResponse.Product>? = null
    private var alertButtonLayout: View? = null
    private var btnNegative: LinearLayout? = null
    private var dialogSmallTitle: TextView? = null
    private var btnPositive: LinearLayout? = null
    private var type: Int = 0
    private var onItemClick: ((product: ProductListResponse.Product) -> Unit)? = null
    private var onGoShopClickListener: (() -> Unit)? = null
    private var onPositiveButtonClickListener: (() -> Unit)? = null
    private var onNegativeButtonClickListener: (() -> Unit)? = null
    private var title: String? = null
    private var subTitle: String? = null
    /**
     * Defaults to false, so tapping outside does not cancel the dialog unless the Builder enables
     * it.
     */
    private var mBooTouchOutSide: Boolean = false
    /**
     * When true, each of the four click handlers dismisses the dialog right after its callback
     * runs.
     */
    private var autoDismiss: Boolean = true
    private val mCancelable: Boolean = true

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        val view = activity.layoutInflater.inflate(R.layout.map_dialog_layout, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        dialogListTitle = view.findViewById(R.id.map_dialog_title)
        dialogListRecycler = view.findViewById(R.id.map_dialog_recycler)
        dialogSmallTitle = view.findViewById(R.id.map_dialog_go_shop)
        btnNegative = view.findViewById(R.id.dialog_navigation)
        btnPositive = view.findViewById(R.id.dialog_call)
        btnNegative?.setOnClickListener {
            onNegativeButtonClickListener?.invoke()
            if (autoDismiss) dismiss()
        }
        btnPositive?.setOnClickListener {
            onPositiveButtonClickListener?.invoke()
            if (autoDismiss) dismiss()
        }
        // The title is made visible only for a non-empty string; otherwise the layout's own
        // visibility is kept.
        if (!TextUtils.isEmpty(title)) {
            dialogListTitle?.visibility = View.VISIBLE
            dialogListTitle?.text = title
        }
        dialogSmallTitle?.setOnClickListener {
            onGoShopClickListener?.invoke()
            if (autoDismiss) dismiss()
        }
        val adapter = MapDialogAdapter(mDatas)
        dialogListRecycler?.adapter = adapter
        dialogListRecycler?.layoutManager = GridLayoutManager(activity, 3)
        // The span count of 3 matches the GridLayoutManager above, with 4dp gaps converted to
        // pixels.
        dialogListRecycler?.addItemDecoration(GridSpacingItemDecoration(3, MyUtils.dip2px(activity, 4F), false))
        // The clicked row is looked up by position in the adapter and cast to a Product before it
        // reaches the callback.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            onItemClick?.invoke(quickAdapter.getItem(position) as ProductListResponse.Product)
            if (autoDismiss) dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The BottomDialog style is set before super.onCreateDialog so the dialog built there uses
        // it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(mBooTouchOutSide)
        dialog.setCancelable(mCancelable)
        val window = dialog.window
        // A transparent window background lets the inflated layout's own background and shape show
        // through.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        // With BOTTOM gravity, y lifts the window 16dp above the bottom edge of the screen.
        wlp.y = dip2px(16F)
        window.attributes = wlp
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val dm = DisplayMetrics()
        if (dialog != null) {
            // On a 1080px-wide screen at density 3, 32dp is 96px, so the window is 984px wide,
            // leaving 16dp at each side.
            activity.windowManager.defaultDisplay.getMetrics(dm)
            val window = dialog.window
            window?.setLayout(dm.widthPixels - (dip2px(32F)), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 4dp at density 2.625 gives 10.5 + 0.5 =
     * 11px. Needs an attached activity.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = activity.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    private fun setPositiveButton(onClickListener: (() -> Unit)) {
        onPositiveButtonClickListener = onClickListener
    }

    private fun setNegativeButton(onClickListener: (() -> Unit)) {
        onNegativeButtonClickListener = onClickListener
    }

    private fun setTitle(title: String?) {
        this.title = title
    }

    private fun setSmallTitle(title: String?) {
        this.subTitle = title
    }

    fun setmBooTouchOutSide(mBooTouchOutSide: Boolean) {
        this.mBooTouchOutSide = mBooTouchOutSide
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }

    fun setList(list: List<ProductListResponse.Product>) {
        mDatas = list
    }

    class Builder {
        /**
         * Each Builder holds a single fragment, so every setter changes that instance and create
         * returns it.
         */
        var mDialogFragment: MapDialogFragment = MapDialogFragment()

        /**
         * With no argument the callback dismisses the dialog; if autoDismiss is also true, the
         * click handler calls dismiss again afterwards.
         */
        fun setPositiveButton(onClickListener: (() -> Unit) = { mDialogFragment.dismiss() }): Builder {
            mDialogFragment.setPositiveButton(onClickListener)
            return this
        }

        fun setNegativeButton(onClickListener: (() -> Unit) = { mDialogFragment.dismiss() }): Builder {
            mDialogFragment.setNegativeButton(onClickListener)
            return this
        }

        /**
         * The default callback ignores the clicked product and only dismisses.
         */
        fun setOnItemClick(onClickListener: ((product: ProductListResponse.Product) -> Unit) = { mDialogFragment.dismiss() }): Builder {
            mDialogFragment.onItemClick = onClickListener
            return this
        }

        fun setGoShopClick(onClickListener: (() -> Unit) = { mDialogFragment.dismiss() }): Builder {
            mDialogFragment.onGoShopClickListener = onClickListener
            return this
        }

        fun setTitle(title: String?): Builder {
            mDialogFragment.setTitle(title)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            mDialogFragment.setmBooTouchOutSide(canceledOnTouchOutside)
            return this
        }

        fun setAutoDismiss(autoDismiss: Boolean): Builder {
            mDialogFragment.setAutoDismiss(autoDismiss)
            return this
        }

        fun setSmallTitle(title: String?): Builder {
            mDialogFragment.setSmallTitle(title)
            return this
        }

        fun setList(list: List<ProductListResponse.Product>): Builder {
            mDialogFragment.setList(list)
            return this
        }

        /**
         * Returns the same instance the setters configured; calling it twice gives the same
         * fragment.
         */
        fun create(): MapDialogFragment {
            return mDialogFragment
        }
    }
}
