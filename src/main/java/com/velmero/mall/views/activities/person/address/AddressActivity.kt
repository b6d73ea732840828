/*
 * Shows one saved delivery address and lets the user edit it, with the button's own text as the
 * mode flag. While the button reads "修改地址", the field is read-only and pressing the button unlocks
 * it. In the other mode the button asks AddressPresenter to save. When opened with type 1, tapping
 * the read-only field sends its text back to the caller.
 */
package com.velmero.mall.views.activities.person.address

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.base.BackBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressActivity : BackBaseActivity<AddressContract.View, AddressPresenter>(), AddressContract.View {


    override fun initView() {
        super.initView()
        setTitle("收货地址")
        val address = SPUtils.getValue("address")
        // Read once here and captured by the field's click listener below; it is null when
        // mReceiverData is null.
        val type = mReceiverData?.getInt("type")

        findViewById<EditText>(R.id.address_edit)?.isFocusable = false
        if (!address.isNullOrBlank()) findViewById<EditText>(R.id.address_edit)?.setText(address)

        findViewById<TextView>(R.id.address_btn)?.setOnClickListener {
            // The label is the only record of the mode; initBtn switches it between "修改地址" and
            // "确定".
            val flag = findViewById<TextView>(R.id.address_btn)?.text?.toString()
            if (flag == "修改地址") {
                initBtn(true)
            } else {
                mPresenter?.changeAddress()
            }
        }
        // Only with type 1, in read-only mode and with non-empty text, the address is returned
        // under the "address" extra with RESULT_OK and the screen closes; any other tap does
        // nothing here.
        findViewById<EditText>(R.id.address_edit)?.setOnClickListener {
            if (type != null) {
                if (type == 1) {
                    val flag = findViewById<TextView>(R.id.address_btn)?.text?.toString()
                    if (flag == "修改地址") {
                        if (!getAddress().isNullOrEmpty()) {
                            val intentData = Intent()
                            intentData.putExtra("address", getAddress())
                            setResult(Activity.RESULT_OK, intentData)
                            finish()
                        }
                    }
                }
            }

        }

    }

    /**
     * true makes the field focusable and shows "确定"; false locks the field and restores "修改地址",
     * the text both click handlers test.
     */
    private fun initBtn(flag: Boolean) {
        if (flag) {
            findViewById<EditText>(R.id.address_edit)?.isFocusable = true
            findViewById<EditText>(R.id.address_edit)?.isFocusableInTouchMode = true
            findViewById<TextView>(R.id.address_btn)?.setBackgroundResource(R.drawable.btn_40c963_corner_4_background)
            findViewById<TextView>(R.id.address_btn)?.setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.address_btn)?.text = "确定"
        } else {
            findViewById<EditText>(R.id.address_edit)?.isFocusable = false
            findViewById<EditText>(R.id.address_edit)?.isFocusableInTouchMode = false
            findViewById<TextView>(R.id.address_btn)?.setBackgroundResource(R.drawable.btn_f4f4f4_background)
            findViewById<TextView>(R.id.address_btn)?.setTextColor(resources.getColor(R.color.color_40C963))
            findViewById<TextView>(R.id.address_btn)?.text = "修改地址"
        }
    }

    override fun showSuccess() {
        showToast("修改地址成功")
        initBtn(false)
        // A null field text is stored as an empty string, which initView treats as no address and
        // does not display.
        SPUtils.setValue("address", getAddress() ?: "")
    }


    override fun getChildPresent(): AddressPresenter {
        return AddressPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_address_layout
    }

    override fun getAddress(): String? {
        return findViewById<EditText>(R.id.address_edit)?.text?.toString()
    }
}
