/*
 * Lets the user pick a purchase quantity between a minimum and the stock count, using minus and
 * plus buttons and a text field, and hands the accepted number to a callback. The Builder writes
 * the title, limits, starting number and callback into the fragment before it is shown, and
 * onCreateView reads them once to fill the views. mSelectNum is the running value that the minus
 * and plus buttons step. The confirm button reads the field's text instead, puts out-of-range
 * input back inside the limits, and only reports a number that is in range. Title, limits and
 * current number survive recreation through the saved instance state.
 */
package com.velmero.mall.views.widgets

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velmero.mall.R

class SelectNumDialog : DialogFragment() {

    private var mTitle: TextView? = null
    private var mMinusBtn: ImageView? = null
    private var mIncreaseBtn: ImageView? = null
    private var mNumEdit: EditText? = null
    private var mCancelBtn: TextView? = null
    private var mConfirmBtn: TextView? = null
    private var mTitleStr: String? = null
    private var mLeastNum: Int = 1      //最少采购数量
    private var mSelectNum: Int = 1    //初始采购数量
    /**
     * This defaults to 0, so unless setTotalNum is called, every positive entry counts as above
     * stock and plus never steps.
     */
    private var mTotalNum: Int = 0      //库存数量
    private var onConfirmClick: ((num: Int) -> Unit)? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
        // activity!! requires the fragment to be attached; the view is inflated with the
        // activity's inflater, not the one passed in.
        val inflater = activity!!.getLayoutInflater()
        val view = inflater.inflate(R.layout.dialog_change_num, container, false)
        mTitle = view.findViewById<TextView>(R.id.dialog_title)
        mMinusBtn = view.findViewById<ImageView>(R.id.dialog_reduceNum)
        mIncreaseBtn = view.findViewById<ImageView>(R.id.dialog_increaseNum)
        mNumEdit = view.findViewById<EditText>(R.id.dialog_num)
        mCancelBtn = view.findViewById<TextView>(R.id.dialog_Nbutton)
        mConfirmBtn = view.findViewById<TextView>(R.id.dialog_Pbutton)

        // A null or empty title keeps the layout's own title text.
        if (mTitleStr != null && mTitleStr!!.length != 0 && mTitle != null) {
            mTitle!!.text = mTitleStr
        }
        if (mNumEdit != null) {
            mNumEdit!!.setText(mSelectNum.toString())
        }

        mConfirmBtn?.setOnClickListener {
            // An empty field only shows a toast; the dialog stays open and no callback runs.
            if (mNumEdit?.text == null || mNumEdit?.text?.length == 0) {
                MyToast(activity, "请输入采购数量").showToast()
                return@setOnClickListener
            }
            var num = 1
            if (mNumEdit != null) {
                // The field takes digits only, so text that is no Int is too many digits: above stock.
                num = mNumEdit?.text.toString().toIntOrNull() ?: Int.MAX_VALUE
            }
            // For example, with least 5 and stock 20, "3" resets the field and mSelectNum to 5 and
            // "25" resets them to 20; neither reports.
            if (num < mLeastNum) {
                MyToast(activity, "不能少于最低采购数量").showToast()
                mNumEdit?.setText(mLeastNum.toString())
                mSelectNum = mLeastNum
                return@setOnClickListener
            } else if (num > mTotalNum) {
                MyToast(activity, "不能多于库存数量").showToast()
                mNumEdit?.setText(mTotalNum.toString())
                mSelectNum = mTotalNum
                return@setOnClickListener
            }
            // An in-range number is reported as typed, such as 12; mSelectNum is not updated to it
            // first.
            dismiss()
            onConfirmClick?.invoke(num)
        }
        mCancelBtn?.setOnClickListener {
            dismiss()
        }
        mMinusBtn?.setOnClickListener {
            // Both step buttons work from mSelectNum, not from the typed text, so with mSelectNum
            // 5 and "12" typed, plus shows 6.
            if (mSelectNum <= mLeastNum) {
                MyToast(activity, "不能少于最低采购数量").showToast()
                return@setOnClickListener
            }
            mSelectNum--
            mNumEdit?.setText(mSelectNum.toString())
        }
        mIncreaseBtn?.setOnClickListener {
            if (mSelectNum >= mTotalNum) {
                MyToast(activity, "不能多于库存数量").showToast()
                return@setOnClickListener
            }
            mSelectNum++
            mNumEdit?.setText(mSelectNum.toString())
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog recreated by the system keeps its limits; its confirm callback is gone.
        savedInstanceState?.let {
            mTitleStr = it.getString("title")
            // Each default is the field's current value, used when a key is absent; onCreate runs
            // before onCreateView, so the restored values fill the views.
            mLeastNum = it.getInt("leastNum", mLeastNum)
            mSelectNum = it.getInt("selectNum", mSelectNum)
            mTotalNum = it.getInt("totalNum", mTotalNum)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate.
        outState.putString("title", mTitleStr)
        outState.putInt("leastNum", mLeastNum)
        outState.putInt("selectNum", mSelectNum)
        outState.putInt("totalNum", mTotalNum)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.umeng_socialize_popup_dialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        // An outside touch or the back key closes the dialog without calling onConfirmClick.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    class Builder {
        val mDialogFragment: SelectNumDialog

        init {
            mDialogFragment = SelectNumDialog()
        }

        fun setTitle(title: String): Builder {
            mDialogFragment.mTitleStr = title
            return this
        }

        fun setLeastNum(num: Int): Builder {
            mDialogFragment.mLeastNum = num
            return this
        }

        fun setTotalNum(num: Int): Builder {
            mDialogFragment.mTotalNum = num
            return this
        }

        fun setSelectNum(num: Int): Builder {
            mDialogFragment.mSelectNum = num
            return this
        }

        fun setOnConfirmClick(click: (num: Int) -> Unit): Builder {
            mDialogFragment.onConfirmClick = click
            return this
        }

        /**
         * Returns the same instance on every call; the caller shows it.
         */
        fun creat(): SelectNumDialog {
            return mDialogFragment
        }

    }
}
