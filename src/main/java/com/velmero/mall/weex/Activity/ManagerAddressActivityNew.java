/*
 * Loads the customer's addresses through DataManager on an IO thread and delivers them on the main
 * thread. The same list goes into the field `data` and into the adapter, so a tapped row position
 * indexes the matching address. Tapping the add button, or tapping a row in edit mode, starts
 * AddAddressActivity with request code 500. onActivityResult then reloads the list for any result,
 * so additions and edits show up on return.
 */
package com.velmero.mall.weex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.Adapter.ManagerAddressAdapter;
import com.velmero.mall.weex.bean.CustomerAddressBean;
import com.velmero.mall.weex.retrofit.DataManager;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the customer's saved addresses. Opened with "payorder" "1" (or bundle "type" 1) it acts as a picker and
 * returns the tapped address; otherwise a tap opens that address for editing.
 */
public class ManagerAddressActivityNew extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout back_layout;
    private TextView title_text;
    private TextView right_txt;
    private ListView listView;
    private DataManager manager;
    private ManagerAddressAdapter adapter;
    /**
     * Holds "1" in picker mode. Otherwise it holds whatever the "payorder" extra carried, which
     * may be null.
     */
    private String type;
    private LoadingDialog dialog;
    private CompositeSubscription mCompositeSubscription;
    @Override
    public int getLayoutID() {
        return R.layout.manager_address_activity_new;
    }

    /**
     * This is the same reference handed to the adapter, so row positions from onItemClick line up
     * with its entries.
     */
    private List<CustomerAddressBean.DataBean> data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base bundle from getMReceiverData() is non-null and its int "type" is 1, the
        // result is "1". Otherwise the "payorder" string extra is used. For example, a bundle type
        // of 2 with payorder "1" still gives picker mode, while no bundle and no extra gives null,
        // which means edit mode.
        type = getMReceiverData() != null && getMReceiverData().getInt("type") == 1 ? "1" : getIntent().getStringExtra("payorder");
        listView = (ListView) findViewById(R.id.manager_address_new_lv);
        back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        right_txt = (TextView) findViewById(R.id.title_right_txt);
        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(this);
        adapter = new ManagerAddressAdapter(ManagerAddressActivityNew.this);
        listView.setAdapter(adapter);
        right_txt.setText("添加地址");
        right_txt.setVisibility(View.VISIBLE);
        title_text.setText("收货地址");
        // The first load starts here. The list stays empty until a successful response arrives.
        CustomerAddress();
        listView.setOnItemClickListener(this);
        back_layout.setOnClickListener(this);
        right_txt.setOnClickListener(this);
    }
    private void CustomerAddress() {

        mCompositeSubscription.add(manager.ManagerCustomerAddress()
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
                        Toast.makeText(ManagerAddressActivityNew.this,"请求失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CustomerAddressBean value) {
                        if (value != null) {
                            // Concatenating with "" turns the status into a String for comparison
                            // with the SUCCESS constant; a status of 1, for example, becomes "1".
                            String status = "" + value.getStatus();

                            // A response whose status is not a success leaves the current list
                            // untouched and shows no message.
                            if (Constants.ResponseCode.SUCCESS.equals(status)) {
                                data = value.getData();
                                adapter.setList(data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(ManagerAddressActivityNew.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored, so the list is fetched again even when the
        // user cancels the editor.
        CustomerAddress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picker mode sends the chosen address back to the caller instead of opening it.
        if (type != null && "1".equals(type)) {
            CustomerAddressBean.DataBean dataBean = data.get(position);
            String address = dataBean.getAddress();
            String customerName = dataBean.getCustomerName();
            String customerMobile = dataBean.getCustomerMobile();
            String province = dataBean.getProvince();
            String city = dataBean.getCity();
            String area = dataBean.getArea();
            int id1 = dataBean.getId();
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("Address", address);
            intent.putExtra("CustomerName", customerName);
            intent.putExtra("CustomerMobile", customerMobile);
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("area", area);
            // The id is sent as a String, so 42 becomes "42", and receivers must read it with
            // getStringExtra.
            intent.putExtra("id", id1 + "");
            // AddAddressActivity is not launched here. The intent only carries the extras back to
            // the caller's onActivityResult.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            CustomerAddressBean.DataBean dataBean = data.get(position);
            String address = dataBean.getAddress();
            String customerName = dataBean.getCustomerName();
            String customerMobile = dataBean.getCustomerMobile();
            String province = dataBean.getProvince();
            String city = dataBean.getCity();
            String area = dataBean.getArea();
            int id1 = dataBean.getId();
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("Address", address);
            intent.putExtra("CustomerName", customerName);
            intent.putExtra("CustomerMobile", customerMobile);
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("area", area);
            intent.putExtra("id", id1 + "");
            // Request code 500 brings control back to onActivityResult, which reloads the list
            // after editing.
            startActivityForResult(intent, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click, which comes from back_layout, closes the screen.
        if (v == right_txt) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            startActivityForResult(intent, 500);
        } else {
            finish();
        }
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }
}
