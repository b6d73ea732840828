package com.velmero.mall.weex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The new-user gift bag offer; "立即领取" hands over to the listener, which claims the coupons.
 */
public class GiftbagDialog {
    private final Context context;
    private final OnGiftbagClickListener listener;

    /**
     * context must be able to host a dialog, such as an Activity; a null listener only fails when
     * the positive button is tapped.
     */
    public GiftbagDialog(Context context, OnGiftbagClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows a dialog with fixed text offering the new-user coupon gift bag; the negative button
     * only closes it.
     */
    public void showDialog() {
        new AlertDialog.Builder(context).setTitle("新人礼包").setMessage("新用户专享优惠券礼包")
                .setNegativeButton("关闭", null)
                .setPositiveButton("立即领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog sends no request itself; all claiming work is left to the
                        // listener.
                        listener.onGiftbagClick();
                    }
                }).show();
    }

    public interface OnGiftbagClickListener {
        void onGiftbagClick();
    }
}
