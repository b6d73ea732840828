/*
 * Screen for creating or editing a delivery address, then saving or deleting it through
 * DataManager. Intent extras prefill the form and the shared province, city, area and id fields,
 * and an id extra also shows the delete button. An address picker popup fills the region text and
 * splits it into province, city and area. The save handler validates the form and sends those
 * fields with the default flag. Save and delete requests run through RxJava and are held in one
 * CompositeSubscription; on a success status they set RESULT_OK and close the screen.
 */
package com.velmero.mall.weex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.CustomDialogFragment;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.bean.CustomerAddressBean;
import com.velmero.mall.weex.bean.StatusBean;
import com.velmero.mall.weex.retrofit.DataManager;
import com.ywp.addresspickerlib.AddressPickerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 新增收货地址和编辑收货地址
 */

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_layout, add_address_ll;
    private TextView title_text, right_txt, add_address;
    private EditText name_et, phone_et,detailed_address_et;
    private DataManager manager;
    /**
     * Address data shared by the form and the requests. initview overwrites the "" initializers
     * with getStringExtra, which yields null for a missing extra, so id is null when no id extra
     * is passed.
     */
    private String customerName, customerMobile, address, province = "", city = "", area = "", id = "";
    private PopupWindow popupWindow;
    private ImageView default_select_iv;
    /**
     * Default-address flag, starting true; the icon click toggles it and the save handler sends it
     * as the string "true" or "false".
     */
    private boolean isSelect = true;
    private TextView delete_tv;
    /**
     * Holds the save and delete request subscriptions.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Dismissed when either request completes or fails.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview must run first: it reads the intent extras and binds every view that initdata
        // and the listeners below use.
        initview();
        initdata();
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_txt.setOnClickListener(new View.OnClickListener() {
            // Validates the form top to bottom and stops at the first failure with a toast. For
            // example, an empty name shows the name prompt even if the phone is also short. The
            // phone check only tests length, so any input of 11 or more characters passes.
            @Override
            public void onClick(View v) {
                String name = name_et.getText().toString();
                String mobile = phone_et.getText().toString();
                // The region check uses the picker's displayed text, while the request sends the
                // separate province, city and area fields.
                String province_ = add_address.getText().toString();
                String detail = detailed_address_et.getText().toString();
                if (name==null||"".equals(name)){
                    Toast.makeText(AddAddressActivity.this,"请输入收货人",Toast.LENGTH_SHORT).show();
                }else if (mobile==null||mobile.length()<11){
                    Toast.makeText(AddAddressActivity.this,"请输入正确的联系电话",Toast.LENGTH_SHORT).show();
                }else if (province_==null||"".equals(province_)){
                    Toast.makeText(AddAddressActivity.this,"请选择地区",Toast.LENGTH_SHORT).show();
                }else if (detail==null||"".equals(detail)){
                    Toast.makeText(AddAddressActivity.this,"请填写详细地址",Toast.LENGTH_SHORT).show();
                }else {
                    // A new address has a null id, which is sent as an empty string instead.
                    if (id==null){
                        id = "";
                    }
                    // isSelect+"" turns the flag into "true" or "false".
                    CustomerAddress(id,name,mobile,province,city,area,detail,isSelect+"");
                }
            }
        });
        // Each tap flips isSelect and shows the matching select_yes or select_no background.
        default_select_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect){
                    isSelect =false;
                    default_select_iv.setBackgroundResource(R.drawable.select_no);
                }else {
                    isSelect = true;
                    default_select_iv.setBackgroundResource(R.drawable.select_yes);
                }
            }
        });
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelDialog();
            }
        });
        // The activity's own onClick opens the region picker; add_address_ll is the only view
        // registered with it.
        add_address_ll.setOnClickListener(this);
    }

    /**
     * Fills the form from the fields initview read. The delete button shows only when an id extra
     * was passed, that is, when editing an existing address.
     */
    private void initdata() {
        title_text.setText("添加收获地址");
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("保存");
        name_et.setText(customerName);
        phone_et.setText(customerMobile);
        // Region text is built by plain concatenation, so province A, city B and area C give "ABC"
        // with no spaces.
        if (province!=null){
            add_address.setText(province+city+area);
        }
        if (id==null){
            delete_tv.setVisibility(View.GONE);
        }else {
            delete_tv.setVisibility(View.VISIBLE);
        }
        detailed_address_et.setText(address);
    }

    /**
     * Reads the prefill extras before binding views, then creates the DataManager, subscription
     * holder and loading dialog shared by the request methods.
     */
    private void initview() {
        address = getIntent().getStringExtra("Address");
        customerName = getIntent().getStringExtra("CustomerName");
        customerMobile = getIntent().getStringExtra("CustomerMobile");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        area = getIntent().getStringExtra("area");
        id = getIntent().getStringExtra("id");
        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(AddAddressActivity.this);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        right_txt = (TextView) findViewById(R.id.right_txt);
        name_et = (EditText) findViewById(R.id.add_address_name_et);
        phone_et = (EditText) findViewById(R.id.add_address_phone_et);
        add_address = (TextView) findViewById(R.id.add_address);
        detailed_address_et = (EditText) findViewById(R.id.detailed_address_et);
        add_address_ll = (LinearLayout) findViewById(R.id.add_address_ll);
        default_select_iv = (ImageView) findViewById(R.id.default_select_iv);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
    }

    @Override
    public int getLayoutID() {
        // Layout resource this screen reports to BaseActivity.
        return R.layout.add_address_activity;
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        // No presenter is used; requests go straight through DataManager.
        return null;
    }

    /**
     * Opens a full-screen address picker anchored below the region text. Each click builds a new
     * PopupWindow and picker, and the field holds the latest one so the confirm listener can
     * dismiss it.
     */
    @Override
    public void onClick(View view) {
        popupWindow = new PopupWindow(this);
        View v = LayoutInflater.from(this).inflate(R.layout.pop_address_dialog_layout, null, false);
        AddressPickerView pickerView = (AddressPickerView) v.findViewById(R.id.apvAddress);
        pickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String provinceCode, String cityCode, String areaCode) {
                // The full picked string is shown as the region, while the split parts below feed
                // the save request.
                add_address.setText(address);
                // The picked address is split on single spaces into province, city and an optional
                // area. "A B C" gives province A, city B, area C. With only two parts, area is
                // emptied.
                String[] addre = address.split(" ");
                province = addre[0];
                city = addre[1];
                if (addre.length>2){
                    area = addre[2];
                }else {
                    area = "";
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(v);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(add_address);
    }

    /**
     * Sends the address through ManagerChangeAddress. The call runs on the io scheduler and reports
     * on the main thread, where the Toast and finish() calls run.
     */
    private void CustomerAddress(String id, String customerName, String customerMobile, String province,
                                 String city, String area, String address, final String isDefault) {
        // Adding the subscription keeps it in the shared holder alongside any delete request.
        mCompositeSubscription.add(
                manager.ManagerChangeAddress(id, customerName, customerMobile,
                        province, city, area, address, isDefault)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CustomerAddressBean>() {
                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                Toast.makeText(AddAddressActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(CustomerAddressBean bean) {
                                // Success is judged by turning the status into a string and
                                // comparing it with Constants.ResponseCode.SUCCESS. A non-null
                                // bean with any other status leaves the screen open without a
                                // message, while a null bean shows the failure toast.
                                if (bean!=null){
                                    if (Constants.ResponseCode.SUCCESS.equals(bean.getStatus()+"")){
                                        Intent intent = new Intent(AddAddressActivity.this,ManagerAddressActivityNew.class);
                                        // The intent carries no extras; the caller only
                                        // learns that the change succeeded.
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                }else {
                                    Toast.makeText(AddAddressActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
    }

    /**
     * Sends a delete request for the given id with the isDelete flag as a string; the confirm
     * dialog passes "true". Results are handled as in CustomerAddress: a success status returns
     * RESULT_OK to the caller and closes the screen, a null bean shows a toast, and an error shows
     * the request-failed toast.
     */
    private void deleteAddress(String id, String isDelete) {
        mCompositeSubscription.add(
                manager.ManagerDelectAddress(id, isDelete)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StatusBean>() {
                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                Toast.makeText(AddAddressActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(StatusBean bean) {
                                if (bean!=null){
                                    if (Constants.ResponseCode.SUCCESS.equals(bean.getStatus()+"")){
                                        Intent intent = new Intent(AddAddressActivity.this,ManagerAddressActivityNew.class);
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                }else {
                                    Toast.makeText(AddAddressActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
    }

    /**
     * Asks for confirmation before deleting the current id. The Kotlin Function0 callbacks return
     * null for Unit. Only the positive one acts, by calling deleteAddress, and the negative one
     * does nothing. The fragment is shown under the tag "del".
     */
    private void showDelDialog() {
        new CustomDialogFragment.Builder()
                .setTitle("删除操作")
                .setMessage("确定删除该地址吗？")
                .setPositiveButton("确定", new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        deleteAddress(id,"true");
                        return null;
                    }
                })
                .setNegativeButton("取消", new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                })
                .create()
                .show(getSupportFragmentManager(), "del");
    }
}
