/*
 * Shows a searchable, paged grid of goods with three per row and twelve per page, and opens a
 * detail screen for the tapped item. The first load, pull-to-refresh, load-more and every edit of
 * the search box all call getExcellentGoods with the current key and page. Its reply either
 * replaces dataList (page 1) or appends to it, and dataList is then handed to the adapter again.
 * key and mPage are state shared between these listeners and the reply handler. All requests are
 * kept in one CompositeSubscription, which onDestroy unsubscribes.
 */
package com.velmero.mall.weex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmero.mall.R;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.Adapter.ExcellentAdapter;
import com.velmero.mall.weex.bean.ExcellentBean;
import com.velmero.mall.weex.retrofit.DataManagerNew;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExcellentGoodsActivity extends BaseActivity {
    private DataManagerNew manager;
    private CompositeSubscription mCompositeSubscription;
    /**
     * The last page request, kept so that the next request can drop it before starting.
     */
    private Subscription mSubscription;
    private RecyclerView excellent_rv;
    private LoadingDialog dialog;
    private int mPage = 1;
    private ExcellentAdapter adapter;
    private RefreshLayout refreshLayout;
    private EditText editText;
    /**
     * The items currently shown; item clicks index into it by adapter position.
     */
    private List<ExcellentBean.DataBean> dataList = new ArrayList<>();
    /**
     * The current search text, reused by refresh and load-more so that they page through the same
     * search; an empty string sends no keyword filter.
     */
    private String key = "";
    private TextView title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new DataManagerNew(this);
        mCompositeSubscription = new CompositeSubscription();
        excellent_rv = (RecyclerView)findViewById(R.id.excellent_goods_activity_rv);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        editText = (EditText)findViewById(R.id.excellent_goods_search);
        title_text = (TextView)findViewById(R.id.title_allow_view);

        excellent_rv.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with no data, and the first reply fills it through setNewData.
        adapter = new ExcellentAdapter(R.layout.recommended_item, null);
        excellent_rv.setAdapter(adapter);
        dialog = new LoadingDialog(this);
        // First load: no keyword, page 1, 12 per page.
        getExcellentGoods("",""+ mPage,"12");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPage = 1;
                // finishRefresh(2000) ends the pull animation after 2000 ms, whenever the reply
                // arrives; the request restarts at page 1 with the current key.
                refreshlayout.finishRefresh(2000);
                getExcellentGoods(key,""+ mPage,"12");
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The load-more animation ends after 2000 ms, and the next page is requested with
                // the same key; for example, page 2 becomes page 3.
                refreshlayout.finishLoadmore(2000);
                mPage =  mPage +1;
                getExcellentGoods(key,""+ mPage,"12");
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ExcellentGoodsActivity.this,FlowerDetailActivityNew.class);
                intent.putExtra("id",dataList.get(position).getID()+"");
                startActivity(intent);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text starts a new search from page 1 with the whole current
                // text, so typing "ro" sends "r" and then "ro".
                mPage = 1;
                key = editText.getText().toString();
                getExcellentGoods(key,""+ mPage,"12");
            }
        });
        title_text.setText("优选商品");


    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_excellent_goods;
    }private void getExcellentGoods(String keyword, String pageStr, String perPageStr) {
        // Shows the loading dialog for every page request, including refresh, load-more and
        // search. The previous request is dropped first, so its late reply cannot replace the
        // list for newer search text.
        dialog.show();
        if (mSubscription != null) {
            mCompositeSubscription.remove(mSubscription);
        }
        // Assigning inside add leaves the same subscription tracked by the composite and held in
        // mSubscription; CompositeSubscription.remove also unsubscribes it, and that is what stops
        // the older reply.
        mCompositeSubscription.add(mSubscription = manager.ManagergetExcellent(keyword,pageStr,perPageStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExcellentBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(ExcellentGoodsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ExcellentBean project) {

                        if (project != null){
                            // mPage is read when the reply arrives. Page 1 swaps in the reply's
                            // list as dataList, and later pages append to it, so with 12 per page
                            // the third reply brings it to 36 items.
                            if (mPage == 1){
                                if (dataList.size() > 0){
                                    dataList.clear();
                                }
                                dataList = project.getData();
                            }else {
                                dataList.addAll(project.getData());
                            }


                            // setNewData hands dataList to the adapter, so adapter positions line
                            // up with dataList for item clicks.
                            adapter.setNewData(dataList);
                            adapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(ExcellentGoodsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes every pending request, so no reply reaches the views after the screen is
        // destroyed.
        mCompositeSubscription.unsubscribe();
    }
}
