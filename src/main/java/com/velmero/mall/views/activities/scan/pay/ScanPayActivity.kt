/*
 * Scans a payment QR code. When the code holds an order id and an amount separated by '|', it
 * opens the payment screen with them and closes itself. The camera and scan overlay start in
 * onResume and stop in onPause, and the result callback is set again on each resume. A torch
 * button flips the camera flash and switches its icon and label to match.
 */
package com.velmero.mall.views.activities.scan.pay

import android.text.TextUtils
import cn.bertsir.zbar.Qr.Symbol
import cn.bertsir.zbar.ScanCallback
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.views.base.BackBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_qr.*

class ScanPayActivity: BackBaseActivity<ScanPayContract.View, ScanPayPresenter>(), ScanPayContract.View {

    private var mScanResultStr: String? = null
    // Tracks the torch state for the button icon and label; each tap flips it and calls setFlash
    // once.
    private var isOpenLight = false
    override fun getChildPresent(): ScanPayPresenter {
        return ScanPayPresenter(Injection.provideAppRepo(),
                AndroidSchedulers.mainThread(),
                Schedulers.io())
    }

    override fun initView() {
        super.initView()
        setTitle(mReceiverData?.getString("name"))
        scanner_view?.setType(1)
        scanner_view?.startScan()
        scanner_view?.setCornerColor(resources.getColor(R.color.color_40C963))
        // The scan line speed argument works out to 3000.
        scanner_view?.setLineSpeed(4 * 750)
        scanner_view?.setLineColor(resources.getColor(R.color.color_40C963))
        Symbol.scanType = 64
    }

    override fun initData() {
        super.initData()

        ll_qr?.setOnClickListener {
            if (!isOpenLight) {
                isOpenLight = true
                iv_qr_light.setImageResource(R.drawable.flash_light)
                tv_qr_type.setText("关闭手电筒")
                tv_qr_type.setTextColor(resources.getColor(R.color.color_40C963))
            } else {
                isOpenLight = false
                iv_qr_light.setImageResource(R.drawable.flash_light_close)
                tv_qr_type.setText("打开手电筒")
                tv_qr_type.setTextColor(resources.getColor(R.color.white))
            }

            camera_view?.setFlash()
        }
    }

    override fun onResume() {
        super.onResume()
        camera_view?.setScanCallback(object : ScanCallback {
            override fun onScanResult(result: String?) {
                // Because the result is trimmed, a code made only of spaces counts as empty and
                // shows the failure toast.
                mScanResultStr = result!!.trim()
                if (TextUtils.isEmpty(mScanResultStr)) {
                    showToast("扫码失败!")
                } else {
                    goPay()
                }
            }
        })
        camera_view?.start()
        scanner_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        camera_view?.stop()
        scanner_view?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        camera_view?.stop()
    }

    // The scanned payment code has the form "orderId|money"
    private fun goPay() {
        // For example, "A1001|25.00" gives orderId A1001 and money 25.00, and any further parts
        // are ignored. A code with no '|' gives one part and shows the retry toast. A null result
        // skips everything.
        mScanResultStr?.split("|").let {
            if (it != null) {
                if (it.size > 1) {
                    mDeliveryData?.putString("orderId", it[0])
                    mDeliveryData?.putString("money", it[1])
                    mDeliveryData?.putInt("type", 5)
                    NavigationManager.goToPayActivity(this, mDeliveryData)
                    // Closing after navigating takes the scanner off the back stack.
                    finish()

                } else {
                    showToast("不是支付二维码，请重新扫描")
                }
            }
        }

    }

    override fun getScanResult(): String? {
        // Returns the trimmed last scan, or null before any scan.
        return mScanResultStr
    }

    override fun getLayoutID(): Int = R.layout.activity_qr
}
