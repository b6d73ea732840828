/*
 * Acts on a Boolean permission result. If it is granted, it shows a dialog with the message whose
 * button calls the phone number. If not, it shows a toast.
 */
package com.velmero.mall.views.activities.flowers.detail

import android.content.Intent
import android.net.Uri
import com.velmero.mall.views.widgets.CallBackDialog
import io.reactivex.functions.Consumer

internal class CallPermissionConsumer(
    private val activity: FlowerDetailActivity,
    private val msg: String,
    private val phone: String
) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        if (it) {
            CallBackDialog.Builder()
                    .setTip(msg)
                    .setOnBtnClick("呼叫") {
                        val uri = Uri.parse("tel:" + phone)
                        // ACTION_CALL starts the call directly instead of opening the dialer, so
                        // the permission result guards it.
                        val intent = Intent(Intent.ACTION_CALL, uri)
                        activity.startActivity(intent)
                    }.creat().show(activity.fragmentManager, "call")
        } else activity.showToast("请打开通话设置")
    }
}
