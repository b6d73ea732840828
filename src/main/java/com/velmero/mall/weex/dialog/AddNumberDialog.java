/*
 * Builds an AlertDialog around a numeric text field and passes the typed quantity to
 * OnConfirmClickListener when the positive button is pressed; the negative button just closes the
 * dialog.
 */
package com.velmero.mall.weex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks how many pieces to buy now and hands the entered text to the listener on "确定".
 */
public class AddNumberDialog {
    private final Context context;
    private final OnConfirmClickListener listener;

    public AddNumberDialog(Context context, OnConfirmClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        final EditText number = new EditText(context);
        // TYPE_CLASS_NUMBER only shows a digit keyboard; the field can still be left empty.
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setHint("请输入购买数量");
        new AlertDialog.Builder(context).setTitle("购买数量").setView(number)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands over the raw text, which may be empty, so the listener must check
                        // it before parsing a number.
                        listener.onConfirmClick(number.getText().toString());
                    }
                }).show();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(String number);
    }
}
