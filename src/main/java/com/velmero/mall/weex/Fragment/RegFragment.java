/*
 * Takes a phone number and SMS code and drives the hosting LoginActivityNew from onClick. The
 * send-code view starts a 60-second countdown and asks the activity to send a code. The register
 * button copies phone, code and agreement choice into the activity and calls its login.
 */
package com.velmero.mall.weex.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.mall.R;
import com.velmero.mall.utils.TimeCountUtils;
import com.velmero.mall.weex.Activity.LoginActivityNew;

/**
 * Register tab of LoginActivityNew: phone and SMS code, handed to the activity's presenter
 * (sendCode, then login), which signs the new user in once the agreement box is ticked.
 */
public class RegFragment extends Fragment implements View.OnClickListener {
    private EditText phone_et, code_et;
    private TextView send_code_tv;
    private CheckBox agree_cb;

    /**
     * Both parameters are ignored; each call returns a new fragment.
     */
    public static Fragment newInstance(String param1, String param2) {
        return new RegFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg, container, false);
        phone_et = view.findViewById(R.id.reg_phone_et);
        code_et = view.findViewById(R.id.reg_code_et);
        send_code_tv = view.findViewById(R.id.reg_send_code_tv);
        agree_cb = view.findViewById(R.id.reg_agree_cb);
        send_code_tv.setOnClickListener(this);
        view.findViewById(R.id.reg_bt).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Works only when hosted in LoginActivityNew; any other host fails this cast.
        LoginActivityNew activity = (LoginActivityNew) getActivity();
        String phone = phone_et.getText().toString();
        // Only the length is checked, so any text of 11 or more characters passes, for both
        // buttons.
        if (phone.length() < 11) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == send_code_tv) {
            // 60000 ms in 1000 ms steps, tied to send_code_tv; each tap that passes the phone
            // check starts a new countdown.
            new TimeCountUtils(60000L, 1000L, send_code_tv).start();
            activity.sendCode(phone);
        } else if ("".equals(code_et.getText().toString())) {
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            activity.setMPhone(phone);
            activity.setMCode(code_et.getText().toString());
            // A ticked box sends 1 and an unticked one 2; login is called either way.
            activity.setAgreeType(agree_cb.isChecked() ? 1 : 2);
            activity.login();
        }
    }
}
