/*
 * Builds an order-confirmation screen from the cart JSON passed in the launching Intent and
 * submits it as one order request per checkout. onCreate must call initView (views, DataManager,
 * subscriptions, EventBus) before init, which parses the cart, fills the list adapter and builds
 * one PayBean per shop. Only after that can initListener attach handlers to that adapter. In
 * parallel, init starts the logistics and default-address requests, whose main-thread results fill
 * LogisticList and addressId. The per-shop logistics picker, coupon screen (request 305) and
 * address screen (request 310) write back into payBeanList by adapter position, and submit
 * serializes that list with addressId.
 */
package com.velmero.mall.views.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.data.model.LogisticsResponse;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.Activity.CouponActivityJ;
import com.velmero.mall.weex.Activity.LoginActivityNew;
import com.velmero.mall.weex.Activity.ManagerAddressActivityNew;
import com.velmero.mall.weex.Adapter.PayOrdersAdapter;
import com.velmero.mall.weex.bean.CartBean;
import com.velmero.mall.weex.bean.CustomerAddressBean;
import com.velmero.mall.weex.bean.GenerateOrderBean;
import com.velmero.mall.weex.bean.PayBean;
import com.velmero.mall.weex.retrofit.DataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Hosts the order screen; clicks on the address placeholder and on the address card both come
 * through its onClick.
 */
public class PayOrdersActivityJ extends BaseActivity implements View.OnClickListener {
    private TextView title_text;
    private LinearLayout back_layout;
    private TextView orders_name,orders_address,orders_money,address_tv,submit_tv,pay_orders_address_tv;
    private RelativeLayout pay_orders_address_rl;
    private RecyclerView pay_orders_rv;
    private PayOrdersAdapter adapter;
    /**
     * Receives one entry per selected item, so a shop with three selected items appears three
     * times until removeDuplicate collapses it.
     */
    private ArrayList<CartBean> listData = new ArrayList<>();
    private String money,paytype;
    private DataManager manager;
    private CompositeSubscription mCompositeSubscription;
    private LoadingDialog dialog;
    /**
     * Holds the same list object as listData after removeDuplicate, in HashSet iteration order;
     * adapter positions index into it and into payBeanList alike.
     */
    private ArrayList<CartBean> cartlist;
    private NestedScrollView scrollView;
    /**
     * Replaced wholesale by the logistics response; while empty or null, the delivery picker shows
     * a toast instead of opening.
     */
    private List<LogisticsResponse.LogisticInfo> LogisticList = new ArrayList<>();
    /**
     * Holds the id of the most recently picked delivery option across all shops.
     */
    private String LogisticID = "";
    /**
     * Holds the child view last clicked in the list, so the coupon result can update that row's
     * label.
     */
    private View adapterView;
    /**
     * Built in init with one bean per cartlist entry, in the same order, so index i describes the
     * shop shown at adapter position i.
     */
    List<PayBean> payBeanList = new ArrayList<>();
    /**
     * 0 until the default address loads or the user picks one; no order is sent without it.
     */
    private int addressId = 0;
    /**
     * "-1" means no coupon chosen yet; otherwise a comma-separated list of chosen coupon ids, sent
     * to the coupon screen.
     */
    private String cards = "-1";
    /**
     * Adapter position of the row whose coupon button was tapped last; the 305 result is applied
     * to this row.
     */
    private int couponsposition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first because init uses the RecyclerView and DataManager it sets up, and
        // initListener runs last because it needs the adapter init creates.
        initView();
        init();
        initListener();
    }

    private void init() {
        // Both requests start before the cart is parsed and deliver on the main thread later.
        // Until then, LogisticList is empty and addressId stays 0 (no address).
        logistics();
        CustomerAddress();
        // Gson needs a TypeToken to keep the generic element type List<CartBean> at runtime.
        Type listType = new TypeToken<List<CartBean>>() {
        }.getType();
        List<CartBean> list = (new Gson()).fromJson(getIntent().getStringExtra("data"), listType);
        listData.clear();
        // Keeps a shop entry only when isMExpandable is true and the shop name is set, once per
        // selected product within it.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isMExpandable() && list.get(i).getShopName() != null) {
                for (int j = 0; j < list.get(i).getShoppingCartData().size(); j++) {
                    if (list.get(i).getShoppingCartData().get(j).isIsSelect()) {
                        listData.add(list.get(i));
                    }
                }
            }
        }
        // Duplicates are the same CartBean object added repeatedly, so the HashSet removes them
        // even if CartBean does not override equals.
        cartlist = removeDuplicate(listData);
        adapter = new PayOrdersAdapter(R.layout.pay_orders_item, cartlist);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        pay_orders_rv.setLayoutManager(manager);
        pay_orders_rv.setAdapter(adapter);
        // Shows the total passed in the "money" extra until a coupon result recomputes it.
        orders_money.setText("¥" + money);
        // For each shop, only selected items go into productData with their count, id and special
        // price, because submit and the total both read them.
        for (int i = 0; i < cartlist.size(); i++) {
            PayBean bean = new PayBean();
            bean.setShopId("" + cartlist.get(i).getShopId());
            // Every shop starts with logistics id "1" and an empty card id until the picker or
            // coupon result overrides them.
            bean.setLogisticsId("1");
            bean.setCardId("");
            bean.setRemark("");
            List<PayBean.ProductDataBean> productDataBeen = new ArrayList<>();
            for (int j = 0; j < cartlist.get(i).getShoppingCartData().size(); j++) {
                if (cartlist.get(i).getShoppingCartData().get(j).isIsSelect()) {
                    PayBean.ProductDataBean productDataBean = new PayBean.ProductDataBean();
                    productDataBean.setNumber("" + cartlist.get(i).getShoppingCartData().get(j).getPumber());
                    productDataBean.setProductId(cartlist.get(i).getShoppingCartData().get(j).getID());
                    productDataBean.setSpecialPrice(cartlist.get(i).getShoppingCartData().get(j).getSpecialPrice());
                    productDataBeen.add(productDataBean);
                    bean.setProductData(productDataBeen);
                }
            }
            payBeanList.add(bean);
        }
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }

    @Override
    public void initView() {
        back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
        title_text = (TextView) findViewById(R.id.title_content_tv);
        orders_name = (TextView) findViewById(R.id.pay_orders_name);
        orders_address = (TextView) findViewById(R.id.pay_orders_address);
        pay_orders_rv = (RecyclerView) findViewById(R.id.pay_orders_rv);
        orders_money = (TextView) findViewById(R.id.pay_orders_money);
        address_tv = (TextView) findViewById(R.id.pay_orders_activity_address_tv);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        pay_orders_address_tv = (TextView) findViewById(R.id.pay_orders_address_tv);
        pay_orders_address_rl = (RelativeLayout) findViewById(R.id.pay_orders_address_rl);
        scrollView = (NestedScrollView) findViewById(R.id.pay_order_scrollview);
        // Reads the Intent extras here, so they are ready before init formats the total.
        money = getIntent().getStringExtra("money");
        paytype = getIntent().getStringExtra("PayType");

        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(this);
        title_text.setText("提交订单");
        // The isRegistered check keeps a second register call from throwing if initView ever runs
        // twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_pay_orders;
    }

    private void initListener() {
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pay_orders_address_tv.setOnClickListener(this);
        pay_orders_address_rl.setOnClickListener(this);
        // Handles the two buttons inside each shop row: delivery method (distribution_ll) and
        // coupon (coupons_ll).
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved before the branch so that onActivityResult can later find
                // select_coupons_tv in the same row.
                adapterView = view;
                if (view.getId() == R.id.distribution_ll){
                    List<String> data = new ArrayList<>();
                    if (LogisticList != null && LogisticList.size() > 0){
                        for (int i = 0; i < LogisticList.size(); i++){
                            data.add(LogisticList.get(i).getName());
                        }
                        // Picker entries are the logistics names in server order.
                        OptionPicker picker = new OptionPicker(PayOrdersActivityJ.this, data);
                        picker.getWindow().setGravity(Gravity.BOTTOM);
                        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                            @Override
                            public void onOptionPicked(int index, String item) {
                                TextView textView = (TextView) view.findViewById(R.id.logistics_tv);
                                textView.setText(item);
                                for (int i = 0; i < LogisticList.size(); i++) {
                                    if (item.equals(LogisticList.get(i).getName())) {
                                        LogisticID = LogisticList.get(i).getId();
                                        payBeanList.get(position).setLogisticsId(LogisticID);
                                    }
                                }
                            }
                        });
                        picker.show();
                    }else {
                        Toast.makeText(PayOrdersActivityJ.this, "物流信息获取异常", Toast.LENGTH_SHORT).show();
                    }
                }else if (view.getId() == R.id.coupons_ll){
                    // Remembered because the result comes back asynchronously through
                    // onActivityResult with request code 305.
                    couponsposition = position;
                    Intent intent = new Intent(PayOrdersActivityJ.this, CouponActivityJ.class);
                    PayBean bean = payBeanList.get(position);
                    List<PayBean> beanList = new ArrayList<>();
                    beanList.add(bean);
                    // Sends only this shop's bean, wrapped in a one-element list, plus the ids of
                    // coupons already chosen for other shops.
                    intent.putExtra("json",new Gson().toJson(beanList));
                    intent.putExtra("Cards", cards);
                    startActivityForResult(intent,305);
                }
            }
        });
        // Shows the sticky address line only at the very bottom of the scroll and hides it again
        // at the top.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0){
                    address_tv.setVisibility(View.GONE);
                }
                // Maximum scroll offset equals content height minus viewport height; for example
                // 2000 - 1200 = 800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())){
                    address_tv.setVisibility(View.VISIBLE);
                }
            }
        });
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until a default address has loaded or the address screen has
                // returned one.
                if (addressId == 0){
                    Toast.makeText(PayOrdersActivityJ.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Defaults the pay type to "1" when the launching Intent gave no "PayType".
                if (paytype == null){
                    generateOrder("1",new Gson().toJson(payBeanList),"" + addressId);
                }else {
                    generateOrder(paytype,new Gson().toJson(payBeanList),"" + addressId);
                }

            }
        });
    }

    /**
     * Empties the given list and refills it from the set, returning the same list object; element
     * order follows HashSet iteration, not the input.
     */
    public static ArrayList removeDuplicate(ArrayList list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * Posts the serialized payBeanList with pay type and address id; on success opens the payment
     * screen, on an expired token opens login.
     */
    private void generateOrder(String paytype, String payBeanList, String addressid){
        mCompositeSubscription.add(manager.ManagerGenerateOrder(paytype,payBeanList,addressid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GenerateOrderBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(PayOrdersActivityJ.this,"请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(GenerateOrderBean data) {
                        if (data != null){
                            // Concatenating with "" turns the status into a string, so the
                            // comparison works whatever type getStatus returns.
                            if (Constants.ResponseCode.SUCCESS.equals("" + data.getStatus())){
                                // This screen stays open after the payment screen starts; an
                                // EventBus Integer 200 is what closes it.
                                Intent intent = new Intent(PayOrdersActivityJ.this, PayActivityNew.class);
                                intent.putExtra("orderId", data.getData().getOrderNos());
                                intent.putExtra("type", "1");
                                intent.putExtra("money",data.getData().getSumMoney());
                                startActivity(intent);
                            }else if(Constants.ResponseCode.TOKEN_INVAILD.equals("" + data.getStatus())){
                                Toast.makeText(PayOrdersActivityJ.this,"请重新登录", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PayOrdersActivityJ.this, LoginActivityNew.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(PayOrdersActivityJ.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(PayOrdersActivityJ.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Loads the delivery options offered by every shop's picker; failures only show a toast and
     * leave the list empty.
     */
    private void logistics(){
        mCompositeSubscription.add(manager.ManagergetLogistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LogisticsResponse>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(PayOrdersActivityJ.this,"请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(LogisticsResponse data) {
                        if (data != null){
                            if (Constants.ResponseCode.SUCCESS.equals("" + data.getStatus())){
                                // The list is used as returned, without copying.
                                LogisticList = data.getData();
                            }else {
                                Toast.makeText(PayOrdersActivityJ.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(PayOrdersActivityJ.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Loads the user's saved addresses and shows the default one; addressId changes only when some
     * entry is marked default.
     */
    private void CustomerAddress(){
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
                        Toast.makeText(PayOrdersActivityJ.this,"请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CustomerAddressBean data) {
                        if (data != null){
                            if (Constants.ResponseCode.SUCCESS.equals("" + data.getStatus())){
                                // If several addresses are marked default, the last one wins. If
                                // none is, the placeholder stays and addressId stays 0 until the
                                // user picks one.
                                for (int i = 0; i < data.getData().size(); i++){
                                    if (data.getData().get(i).isIsDefault()){
                                        pay_orders_address_tv.setVisibility(View.GONE);
                                        pay_orders_address_rl.setVisibility(View.VISIBLE);
                                        orders_name.setText(data.getData().get(i).getCustomerName() + "      " + data.getData().get(i).getCustomerMobile());
                                        orders_address.setText(data.getData().get(i).getProvince() + data.getData().get(i).getCity() + data.getData().get(i).getArea() + "       " + data.getData().get(i).getAddress());
                                        address_tv.setText(data.getData().get(i).getProvince() + data.getData().get(i).getCity() + data.getData().get(i).getArea() + "       " + data.getData().get(i).getAddress());
                                        addressId = data.getData().get(i).getId();
                                    }
                                }
                            }else if(Constants.ResponseCode.TOKEN_INVAILD.equals("" + data.getStatus())){
                                Toast.makeText(PayOrdersActivityJ.this,"请重新登录", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PayOrdersActivityJ.this, LoginActivityNew.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(PayOrdersActivityJ.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(PayOrdersActivityJ.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Both address views lead here; "payorder" set to "1" is passed to the address manager, whose
     * chosen address returns under request 310.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(PayOrdersActivityJ.this, ManagerAddressActivityNew.class);
        intent.putExtra("payorder","1");
        startActivityForResult(intent,310);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills the address card from the returned extras, matching the default-address rendering
        // in CustomerAddress.
        if (requestCode == 310 && resultCode == RESULT_OK){
            pay_orders_address_tv.setVisibility(View.GONE);
            pay_orders_address_rl.setVisibility(View.VISIBLE);
            orders_name.setText(data.getStringExtra("CustomerName") + "      " + data.getStringExtra("CustomerMobile"));
            orders_address.setText(data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("area") + "       " + data.getStringExtra("Address"));
            address_tv.setText(data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("area") + "       " + data.getStringExtra("Address"));
            // The "id" extra must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            addressId = Integer.parseInt(data.getStringExtra("id"));
        }else if (requestCode == 305 && resultCode == RESULT_OK){
            // Each new coupon id is appended to cards: "-1" becomes "12", then "12,15" after a
            // second shop's coupon.
            if ("-1".equals(cards)){
                cards = data.getStringExtra("id");
            }else {
                cards = cards + "," + data.getStringExtra("id");
            }
            payBeanList.get(couponsposition).setCardId(data.getStringExtra("id"));
            String useLimit = data.getStringExtra("useLimit");
            String facevalue = data.getStringExtra("facevalue");
            payBeanList.get(couponsposition).setFacevalue(facevalue);
            // Also stores the face value on the cart bean so the refreshed adapter can show the
            // discount for that row.
            cartlist.get(couponsposition).setSubtract(facevalue);
            adapter.setNewData(cartlist);
            adapter.notifyDataSetChanged();
            TextView coupons_tv = (TextView) adapterView.findViewById(R.id.select_coupons_tv);
            coupons_tv.setText("满" + useLimit + "减" + facevalue);
            // Total = sum of price * number over all shops, minus all coupon face values
            BigDecimal facevalues = null, allmoney = null;
            // BigDecimal keeps decimal prices exact. For example, shop A with 2 × 19.90 = 39.80
            // and shop B with 1 × 10.00 give 49.80, and a 5 coupon on A leaves 44.80.
            for (int i = 0; i < payBeanList.size(); i++){
                if (facevalues != null){
                    if (payBeanList.get(i).getFacevalue() != null){
                        facevalues = facevalues.add(new BigDecimal(payBeanList.get(i).getFacevalue()));
                    }
                }else {
                    if (payBeanList.get(i).getFacevalue() != null){
                        facevalues = new BigDecimal(payBeanList.get(i).getFacevalue());
                    }
                }

                for (int j = 0; j < payBeanList.get(i).getProductData().size(); j++){
                    BigDecimal summoney = new BigDecimal(payBeanList.get(i).getProductData().get(j).getSpecialPrice());
                    BigDecimal number = new BigDecimal(payBeanList.get(i).getProductData().get(j).getNumber());
                    if (allmoney != null){
                        allmoney = allmoney.add(summoney.multiply(number));
                    }else {
                        allmoney = summoney.multiply(number);
                    }
                }
            }
            // Written without the "¥" prefix that init puts in front of the initial total.
            orders_money.setText(allmoney.subtract(facevalues).toString());
        }
    }

    /**
     * Listens for any Integer on the default bus; only 200 closes this screen, and other values or
     * null are ignored.
     */
    @Subscribe
    public void getEventBus(Integer status){
        if (status != null){
            if (status == 200){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initView, so the bus stops delivering
        // events to this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
