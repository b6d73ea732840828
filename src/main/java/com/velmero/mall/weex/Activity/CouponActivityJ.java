/*
 * Shows coupon lists in one of two modes chosen from the launching Intent. With no "json" extra it
 * loads the user's own coupons under three tabs (all, used, expired) and fills the tab labels with
 * their counts. With that extra it loads the coupons for the given data and cards and lets the
 * user pick one, which is returned to the caller with its id, use limit and face value. Every
 * request goes through DataManager on the io scheduler, is handled on the main thread and is held
 * in one CompositeSubscription. onCreate fixes the call order: initView builds the views,
 * adapters, manager and dialog that init and initListener then rely on.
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
import com.velmero.mall.views.activities.pay.PayOrdersActivityJ;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.Adapter.CouponAdapter;
import com.velmero.mall.weex.Adapter.ShopCouponAdapter;
import com.velmero.mall.weex.bean.CouponBean;
import com.velmero.mall.weex.bean.CouponCountBean;
import com.velmero.mall.weex.bean.ShopCouponBean;
import com.velmero.mall.weex.retrofit.DataManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CouponActivityJ extends BaseActivity implements View.OnClickListener {
    /**
     * Tab code sent with each list request and matched by switchTable: "0" is all, "1" is used and
     * "2" is expired; it starts at "0", so the all tab loads first.
     */
    private String type = "0";
    private ListView coupon_list;
    private LoadingDialog dialog;
    private CompositeSubscription mCompositeSubscription;
    private DataManager manager;
    /**
     * Checked when a list reply arrives: at 1 the adapter's list is replaced, and at any other
     * value the reply is appended; every request in this class is made with it set to 1.
     */
    private int mPage = 1;
    private TextView all_tv, use_tv, overdue_tv;
    private View all_view, use_view, overdue_view;
    private LinearLayout overdue_ll, all_ll, use_ll;
    private RefreshLayout refreshLayout;
    private LinearLayout title_back_layout;
    /**
     * Sorted shop coupons, the same list handed to shopadapter; item clicks index into it by list
     * position, so it must stay the list the adapter shows.
     */
    private List<ShopCouponBean.DataBean.ListBean> shoplist;
    private CouponAdapter adapter;
    private ShopCouponAdapter shopadapter;
    /**
     * Raw "json" and "Cards" extras: a non-null data selects shop mode in init and enables item
     * picking, while a non-null cards selects shopadapter and hides the all tab in initView.
     */
    private String data, cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first, because init and initListener both use the views, adapters,
        // manager and dialog it creates.
        initView();
        init();
        initListener();
    }

    private void initListener() {
        all_ll.setOnClickListener(this);
        use_ll.setOnClickListener(this);
        overdue_ll.setOnClickListener(this);
        title_back_layout.setOnClickListener(this);
        // Picking a row works only in shop mode (data not null), and in the user's own list a tap
        // does nothing; the chosen row goes back with RESULT_OK and the screen closes.
        coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data != null){
                    Intent intent = new Intent(CouponActivityJ.this, PayOrdersActivityJ.class);
                    intent.putExtra("id", shoplist.get(position).getId() + "");
                    intent.putExtra("useLimit", shoplist.get(position).getUseLimit() + "");
                    intent.putExtra("facevalue", shoplist.get(position).getFaceValue() + "");
                    // All three values are sent as strings built with + "".
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });
    }

    @Override
    public void initView() {
        data = getIntent().getStringExtra("json");
        cards = getIntent().getStringExtra("Cards");
        coupon_list = (ListView) findViewById(R.id.coupon_list);
        all_tv = (TextView) findViewById(R.id.all_tv);
        all_view = findViewById(R.id.all_view);
        use_tv = (TextView) findViewById(R.id.use_tv);
        use_view = findViewById(R.id.use_view);
        overdue_tv = (TextView) findViewById(R.id.overdue_tv);
        overdue_view = findViewById(R.id.overdue_view);
        all_ll = (LinearLayout) findViewById(R.id.all_ll);
        use_ll = (LinearLayout) findViewById(R.id.use_ll);
        overdue_ll = (LinearLayout) findViewById(R.id.overdue_ll);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        title_back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
        adapter = new CouponAdapter(this);
        shopadapter = new ShopCouponAdapter(this);
        // The adapter is chosen here by cards, while init chooses the request by data; the shop
        // request fills shopadapter and the user request fills adapter, so the two extras must
        // agree for the loaded list to be the one on screen.
        if (cards ==null){
            all_ll.setVisibility(View.VISIBLE);
            coupon_list.setAdapter(adapter);
        }else {
            all_ll.setVisibility(View.GONE);
            coupon_list.setAdapter(shopadapter);
        }

        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(this);
    }

    /**
     * Loads the coupons for the given data and cards, then on a success status sorts them and
     * shows them. A null body shows a toast, and a non-success status leaves the list as it was.
     * The loading dialog is dismissed on completion or on error.
     */
    private void ShopCoupons(String data, String Cards) {
        mCompositeSubscription.add(manager.ManagergetShopCoupons(data,Cards)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopCouponBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(CouponActivityJ.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ShopCouponBean project) {
                        if (project != null){
                            // The status is turned into text with + "" before the comparison, so
                            // the check works whatever type getStatus returns; a numeric status
                            // becomes its decimal digits.
                            if (Constants.ResponseCode.SUCCESS.equals(project.getStatus() + "")){
                                shoplist = project.getData().getList();
                                // The sort uses the natural order of ListBean and changes shoplist
                                // in place before it reaches the adapter, so the positions from
                                // item clicks refer to the sorted order.
                                Collections.sort(shoplist);
                                shopadapter.setList(shoplist);
                                shopadapter.notifyDataSetChanged();
                            }
                        }else {
                            Toast.makeText(CouponActivityJ.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Fetches one page of the user's coupons for a tab type, with page and size sent as strings;
     * every caller passes "1" and "1000", so a single request returns up to 1000 coupons.
     */
    private void getCouponList(String page, String size, String type) {
        mCompositeSubscription.add(manager.ManagerGetCouponList(page, size, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(CouponActivityJ.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CouponBean project) {
                        if (project != null){
                            if (Constants.ResponseCode.SUCCESS.equals(project.getStatus() + "")){
                                // mPage is read when the reply arrives, not when the request is
                                // sent.
                                if (mPage == 1){
                                    adapter.setList(project.getData().getList());
                                    adapter.notifyDataSetChanged();
                                }else {
                                    adapter.addList(project.getData().getList());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            Toast.makeText(CouponActivityJ.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
    /**
     * Fetches totals for the three tabs and writes them into the tab labels; for example, an
     * all-count of 5 makes the first label read 全部(5). It is called once from init in user mode,
     * and tab clicks do not refresh it.
     */
    private void getCouponCount() {
        mCompositeSubscription.add(manager.ManagergetCouponCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponCountBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(CouponActivityJ.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CouponCountBean project) {

                        if (project != null){
                            if (Constants.ResponseCode.SUCCESS.equals(project.getStatus() + "")){
                                all_tv.setText("全部(" + project.getData().getAllNum() + ")");
                                use_tv.setText("使用记录(" + project.getData().getUseNum() + ")");
                                overdue_tv.setText("已过期(" + project.getData().getExpriedNum() + ")");
                            }
                        }else {
                            Toast.makeText(CouponActivityJ.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * A tab click shows the dialog, resets type and paging, reloads that tab from page 1 and
     * recolours the tabs; the request's onCompleted or onError closes the dialog. The back area
     * only closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v == all_ll) {
            dialog.show();
            type = "0";
            mPage = 1;
            getCouponList("1", "1000", type);
            switchTable("0");
        } else if (v == use_ll) {
            dialog.show();
            type = "1";
            mPage = 1;
            getCouponList("1", "1000", type);
            switchTable("1");
        } else if (v == overdue_ll) {
            dialog.show();
            type = "2";
            mPage = 1;
            getCouponList("1", "1000", type);
            switchTable("2");
        } else if (v == title_back_layout) {
            finish();
        }
    }

    public void init(){
        // Without shop data, show the user's own coupons; otherwise the coupons usable for the order
        if (data == null ) {
            getCouponList("1", "1000", type);
            getCouponCount();
        }else {
            ShopCoupons(data,cards);
        }

    }

    /**
     * All three tabs are first reset to the plain text and underline colours, and then only the
     * one matching tag is highlighted; a tag other than "0", "1" or "2" leaves every tab plain.
     */
    private void switchTable(String tag) {
        all_tv.setTextColor(getResources().getColor(R.color.color_333333));
        all_view.setBackgroundColor(getResources().getColor(R.color.white));
        use_tv.setTextColor(getResources().getColor(R.color.color_333333));
        use_view.setBackgroundColor(getResources().getColor(R.color.white));
        overdue_tv.setTextColor(getResources().getColor(R.color.color_333333));
        overdue_view.setBackgroundColor(getResources().getColor(R.color.white));
        if ("0".equals(tag)) {
            all_tv.setTextColor(getResources().getColor(R.color.color_0fa125));
            all_view.setBackgroundColor(getResources().getColor(R.color.color_0fa125));
        } else if ("1".equals(tag)) {
            use_tv.setTextColor(getResources().getColor(R.color.color_0fa125));
            use_view.setBackgroundColor(getResources().getColor(R.color.color_0fa125));
        } else if ("2".equals(tag)) {
            overdue_tv.setTextColor(getResources().getColor(R.color.color_0fa125));
            overdue_view.setBackgroundColor(getResources().getColor(R.color.color_0fa125));
        }
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        // No presenter is used, because every request here is made directly by the activity.
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_coupon_j;
    }
}
