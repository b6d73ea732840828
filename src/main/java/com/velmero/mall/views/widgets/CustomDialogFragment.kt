/*
 * A configurable dialog fragment. The nested Builder stores text, listeners and flags in the
 * fragment's fields before the fragment is shown. onCreateView then inflates dialog_base_layout,
 * finds its views through initView, and makes visible only the sections whose fields were set.
 * While attached, the fragment is registered with EventBus, so onTimeDownEvent gets TimeTaskEvent
 * posts and updates the send-code button when the event's type matches this dialog's type.
 */
package com.velmero.mall.views.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.model.event.TimeTaskEvent
import com.velmero.mall.utils.CountTimeUtils
import com.velmero.mall.utils.KeyBoardUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomDialogFragment : DialogFragment() {

    /**
     * 标题
     */
    var mAlertTitle: TextView? = null
    /**
     * 信息
     */
    var mAlertMessage: TextView? = null
    /**
     * mAlertMessage2 shows spannedMessage and mAlertMessageMore shows textMessageMore, so plain,
     * spanned and extra text can all appear at once.
     */
    var mAlertMessage2: TextView? = null
    var mAlertMessageMore: TextView? = null
    /**
     * 底部按钮
     */
    var mBtnNegative: Button? = null
    /**
     * Made visible only when both a positive and a negative button were configured.
     */
    var mButtonSpace: View? = null
    var mBtnPositive: Button? = null

    var mProgressBar: ProgressBar? = null

    /**
     * Only read when the send button is clicked, to close the soft keyboard.
     */
    var mCodeEditText: EditText? = null

    var mEditLayout: View? = null

    var mBtnCheckBox: CheckBox? = null

    var mTxtCheckBox: TextView? = null

    var mLayoutCheckBox: LinearLayout? = null

    /**
     * Its text is either the remaining seconds, such as "42s", or the get_code string once the
     * countdown reaches zero.
     */
    var mSendBtn: TextView? = null
    var mForgetPwdTxt: TextView? = null
    /**
     * Read through the editText property and shown only when mShowEditText is set.
     */
    var mEditText1: EditText? = null

    private var mStrCheckBox: String? = null
    /**
     * Key into CountTimeUtils.times and filter for incoming TimeTaskEvent posts; it stays null
     * unless setShowEditLayout(Boolean, String) is called.
     */
    private var type: String? = null

    private var showEditLayout: Boolean = false
    private var showProgress: Boolean = false
    private var showNextCheck: Boolean = false
    private var hasPositiveButton: Boolean = false
    private var hasNegativeButton: Boolean = false
    private var showCloseBtn = false
    /**
     * Set by the Builder's no-argument setShowEditLayout and controls the extra field and
     * forget-password link, separately from showEditLayout.
     */
    private var mShowEditText = false
    /**
     * A val fixed at true, so onCreateDialog always makes the dialog cancelable.
     */
    private val mCancelable = true
    /**
     * 对话框外部能否取消
     */
    private var mBooTouchOutSide: Boolean = false

    /**
     * 设置自动消失
     */
    private var autoDismiss = true
    /**
     * 标题
     */
    private var title: String? = null
    /**
     * 信息
     */
    private var textMessage: String? = null
    /**
     * Public so that the Builder can assign it directly instead of going through a setter.
     */
    var textMessageMore: String? = null

    /**
     * Applied to both mAlertMessage and mAlertMessage2; only the two-argument setMessage changes
     * it from 12f.
     */
    private var mTextSize = 12f
    /**
     * 富文本
     */
    private var spannedMessage: Spanned? = null
    /**
     * 底部按钮
     */
    private var textNegativeButton: String? = null
    private var textPositiveButton: String? = null
    /**
     * 监听
     */
    private var onSendBtnClickListener: (() -> Unit)? = null
    private var onNegativeButtonClickListener: (() -> Unit)? = null
    private var onPositiveButtonClickListener: (() -> Unit)? = null
    private var onForgetPwdClickListener: (() -> Unit)? = null
    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Valid only after onCreateView has run initView; before that mEditText1 is null and the !!
     * throws.
     */
    val editText: String
        get() = mEditText1!!.text.toString()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)

        // Inflated without attaching to container; the returned view becomes the dialog's content.
        val rootView = activity!!.layoutInflater
                .inflate(R.layout.dialog_base_layout, container, false)
        // Must run before the blocks below, which dereference the looked-up views with !!.
        initView(rootView)
        if (hasNegativeButton) {
            mBtnNegative!!.visibility = View.VISIBLE
            mBtnNegative!!.text = textNegativeButton
            // The stored listener runs first, then the dialog is dismissed only when autoDismiss
            // is true; with autoDismiss false the listener decides whether it closes.
            mBtnNegative!!.setOnClickListener {
                onNegativeButtonClickListener?.invoke()
                if (autoDismiss) dismiss()
            }
        }
        if (hasPositiveButton) {
            mBtnPositive!!.visibility = View.VISIBLE
            mBtnPositive!!.text = textPositiveButton
            mBtnPositive!!.setOnClickListener {
                onPositiveButtonClickListener?.invoke()
                if (autoDismiss) dismiss()
            }
        }

        if (hasPositiveButton && hasNegativeButton) {
            mButtonSpace!!.visibility = View.VISIBLE
        }
        // TextUtils.isEmpty treats null and "" alike, so an unset title leaves the view at the
        // layout's own visibility.
        if (!TextUtils.isEmpty(title)) {
            mAlertTitle!!.visibility = View.VISIBLE
            mAlertTitle!!.text = title
        }
        if (!TextUtils.isEmpty(textMessage)) {
            mAlertMessage?.visibility = View.VISIBLE
            mAlertMessage?.text = textMessage
            mAlertMessage?.textSize = mTextSize
        }
        if (!TextUtils.isEmpty(textMessageMore)) {
            mAlertMessageMore?.visibility = View.VISIBLE
            mAlertMessageMore?.text = textMessageMore
        }
        // The spanned text goes to its own view with the same text size as the plain message.
        if (spannedMessage != null) {
            mAlertMessage2?.visibility = View.VISIBLE
            mAlertMessage2?.text = spannedMessage
            mAlertMessage2?.textSize = mTextSize
        }
        if (showProgress && mProgressBar != null) {
            mProgressBar?.visibility = View.VISIBLE
        }
        // The listener is attached whenever the section is shown, but the label is only replaced
        // when a non-empty text was given.
        if(showNextCheck ){
            mLayoutCheckBox?.visibility = View.VISIBLE
            mBtnCheckBox?.setOnCheckedChangeListener(onCheckedChangeListener)
            if(!TextUtils.isEmpty(mStrCheckBox))
                mTxtCheckBox!!.text = mStrCheckBox
        }
        if(showEditLayout){
            mEditLayout?.visibility = View.VISIBLE
            mSendBtn?.visibility = View.VISIBLE
            // The send click runs the caller's listener and closes the keyboard; it does not start
            // a countdown itself.
            mSendBtn?.setOnClickListener {
                onSendBtnClickListener?.invoke()
                KeyBoardUtils.closeKeybord(mCodeEditText, activity);
            }
            // Countdowns are kept in CountTimeUtils.times by type, not per dialog. An existing
            // entry means one was started earlier, so the button stays unclickable and shows its
            // last count instead of starting a second timer.
            if (!CountTimeUtils.times.containsKey(type)) {
                // Opening the dialog is what starts the 60-second countdown for this type.
                startTimerCount()
            } else {
                mSendBtn?.isClickable = false
                val event = CountTimeUtils.times.get(type)
                // For example, a stored event with count 42 makes the button read "42s" right
                // away.
                mSendBtn?.text = "${event?.count}s"
            }
        }
        // Navigation to the find-password screen happens before the caller's listener runs.
        if (mShowEditText){
            mEditText1?.visibility = View.VISIBLE
            mForgetPwdTxt?.visibility = View.VISIBLE
            mForgetPwdTxt?.setOnClickListener {
                NavigationManager.goToFindPwdActivity(context)
                onForgetPwdClickListener?.invoke()
            }
        }
        return rootView
    }

    /**
     * The casts are to nullable types, so an id missing from the layout leaves the field null,
     * while a view of a different class still throws.
     */
    fun initView(view: View) {
        mAlertTitle = view.findViewById(R.id.alert_title) as TextView?
        mAlertMessage = view.findViewById(R.id.alert_message) as TextView?
        mAlertMessage2 = view.findViewById(R.id.alert_message2) as TextView?

        mBtnNegative = view.findViewById(R.id.btn_negative) as Button?
        mButtonSpace = view.findViewById(R.id.button_space)
        mBtnPositive = view.findViewById(R.id.btn_positive) as Button?

        mProgressBar = view.findViewById(R.id.update_progress) as ProgressBar?

        mLayoutCheckBox = view.findViewById(R.id.alert_checkbox_layout) as LinearLayout?
        mBtnCheckBox = view.findViewById(R.id.alert_checkbox_btn) as CheckBox?
        mTxtCheckBox = view.findViewById(R.id.alert_checkbox_text) as TextView?

        mEditLayout = view.findViewById(R.id.dialog_edit_layout)
        mCodeEditText = view.findViewById(R.id.dialog_edit) as EditText?
        mSendBtn = view.findViewById(R.id.dialog_send_btn) as TextView?
        mAlertMessageMore = view.findViewById(R.id.alert_message_more) as TextView?

        mEditText1 = view.findViewById(R.id.dialog_edit_1) as EditText?
        mForgetPwdTxt = view.findViewById(R.id.dialog_forget_pwd) as TextView?
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Registering here and unregistering in onDestroyView limits countdown updates to the time
        // the view exists; onTimeDownEvent is the subscriber EventBus finds.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super.onCreateDialog so that the Dialog is built with this
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.umeng_socialize_popup_dialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(mBooTouchOutSide)
        dialog.setCancelable(mCancelable)
        return dialog
    }

    /**
     * Private setters such as this one are reached only through the Builder, and each one also
     * raises the flag that onCreateView checks.
     */
    private fun setPositiveButton(text: String, click: () -> Unit) {
        this.textPositiveButton = text
        this.onPositiveButtonClickListener = click
        this.hasPositiveButton = true
    }

    fun setShowCloseBtn(showCloseBtn: Boolean) {
        this.showCloseBtn = showCloseBtn
    }

    /**
     * Requires the view to exist; the value is interpreted against the ProgressBar's max from the
     * layout.
     */
    fun updateProgress(progress: Int) {
        mProgressBar!!.progress = progress
    }

    fun setOnSendBtnClickListener(onSendBtnClickListener: () -> Unit) {
        this.onSendBtnClickListener = onSendBtnClickListener
    }


    private fun setNegativeButton(text: String, onClickListener: () -> Unit) {
        this.textNegativeButton = text
        this.onNegativeButtonClickListener = onClickListener
        this.hasNegativeButton = true
    }


    private fun setCheckBoxButton(text: String, onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) {
        this.mStrCheckBox = text
        this.onCheckedChangeListener = onCheckedChangeListener
        this.showNextCheck = true
    }


    private fun setTitle(title: String) {
        this.title = title
    }

    fun setmBooTouchOutSide(mBooTouchOutSide: Boolean) {
        this.mBooTouchOutSide = mBooTouchOutSide
    }

    fun setShowProgress(showProgress: Boolean) {
        this.showProgress = showProgress
    }


    private fun setMessage(message: String) {
        this.textMessage = message
    }

    private fun setMessage(message: String, textSize: Float) {
        this.textMessage = message
        this.mTextSize = textSize
    }

    /**
     * type is stored even when showEditLayout is false, so it still filters countdown events.
     */
    fun setShowEditLayout(showEditLayout: Boolean, type: String) {
        this.showEditLayout = showEditLayout
        this.type = type
    }

    private fun setForgetPwdClick(onClickListener: () -> Unit) {
        this.onForgetPwdClickListener = onClickListener
    }

    private fun setSpannedMessage(spannedMessage: Spanned) {
        this.spannedMessage = spannedMessage
    }


    /**
     * dialog自动消失
     *
     * @param autoDismiss 点击后消失
     */
    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }


    /**
     * Wraps a single fragment created in init; create returns that same instance every time it is
     * called.
     */
    class Builder {

        internal lateinit var mDialogFragment: CustomDialogFragment
        /**
         * Dismisses unless the tag the fragment was shown with is "update", so a default button on
         * an "update" dialog closes it only through autoDismiss.
         */
        val defaultClick = {
            if (!"update".equals(mDialogFragment.tag)) {
                mDialogFragment.dismiss()
            }
        }

        init {
            mDialogFragment = CustomDialogFragment()
        }


        fun setPositiveButton(text: String, onClickListener: () -> Unit = defaultClick): Builder {
            mDialogFragment.setPositiveButton(text, onClickListener)
            return this
        }


        fun setNegativeButton(text: String, onClickListener: () -> Unit = defaultClick): Builder {
            mDialogFragment.setNegativeButton(text, onClickListener);
            return this
        }

        fun setCheckButton(text: String, onCheckedChangeListener: CompoundButton.OnCheckedChangeListener): Builder {
            mDialogFragment.setCheckBoxButton(text, onCheckedChangeListener);
            return this
        }

        fun setSendButton(clickListener: () -> Unit): Builder {
            mDialogFragment.setOnSendBtnClickListener(clickListener)
            return this
        }

        fun setTitle(title: String): Builder {
            mDialogFragment!!.setTitle(title)
            return this
        }

        fun setMessage(message: String): Builder {
            mDialogFragment!!.setMessage(message)
            return this
        }

        fun setTextMessageMore(messageOne: String): Builder {
            mDialogFragment!!.textMessageMore = messageOne
            return this
        }

        fun setMessage(message: String, textSize: Float): Builder {
            mDialogFragment!!.setMessage(message, textSize)
            return this
        }

        fun setSpannedMessage(spannedMessage: Spanned): Builder {
            mDialogFragment!!.setSpannedMessage(spannedMessage)
            return this
        }

        fun setShowProgress(show: Boolean): Builder {
            mDialogFragment.setShowProgress(show)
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

        fun setShowEditLayout(showEditLayout: Boolean, type: String): Builder {
            mDialogFragment.setShowEditLayout(showEditLayout, type)
            return this;
        }

        fun setForgetPwdClickListener(clickListener: () -> Unit): Builder {
            mDialogFragment.setForgetPwdClick(clickListener)
            return this;
        }

        fun setShowEditLayout(): Builder {
            // Sets mShowEditText, not showEditLayout, despite sharing the name with the
            // two-argument overload.
            mDialogFragment.mShowEditText = true
            return this
        }

        fun setShowCloseBtn(showCloseBtn: Boolean): Builder {
            mDialogFragment.setShowCloseBtn(showCloseBtn)
            return this
        }

        fun create(): CustomDialogFragment {
            return mDialogFragment
        }
    }

    /**
     * Disables the send button first, then starts a 60-second countdown whose events carry this
     * dialog's type, but only if CountTimeUtils.times has no entry for that type yet.
     */
    fun startTimerCount(){
        this?.mSendBtn!!.isClickable = false
        if (!CountTimeUtils.times.containsKey(type)) {
            val event = TimeTaskEvent()
            event.type = type
            CountTimeUtils().startNormalCountDownTime(60L, event, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDownEvent(event:TimeTaskEvent) {
        // Countdowns are shared by type, so every registered dialog with the same type reacts to
        // the same events.
        if (event.type == type) {
            // ThreadMode.MAIN delivers on the main thread, so the button is updated directly. A
            // count of 0 restores the get_code text and clicks, and any other count, such as 15,
            // shows "15s".
            if (event.count == 0L) {
                this?.mSendBtn!!.text = getString(R.string.get_code)
                this?.mSendBtn!!.isClickable = true
            } else {
                this?.mSendBtn!!.text = "${event.count}s"
            }

        }
    }
}
