/*
 * Fills a list of shops from DataManager.ManagerShopInfo pages, kept in step by mPage. getShopInfo
 * asks for page mPage with size 10, and onNext replaces the adapter data on page 1 or appends on
 * later pages. Pull-to-refresh sets mPage to 1 and load-more raises it before the same call. Each
 * subscription goes into mCompositeSubscription, which onCreateView creates together with the
 * DataManager before the first request. Tapping a row starts ShopActivityNew with the row's ID.
 */
package com.velmero.mall.weex.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.views.activities.shop.ShopActivityNew;
import com.velmero.mall.weex.Adapter.CollectionShopAdapter;
import com.velmero.mall.weex.bean.CollectionShopBean;
import com.velmero.mall.weex.retrofit.DataManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows the shops the user follows, 10 per page; a tap opens the shop.
 */
public class ShopFragment extends Fragment {
    private SmartRefreshLayout shop_refresh;
    private CollectionShopAdapter adapter;
    private CompositeSubscription mCompositeSubscription;
    private DataManager manager;
    /**
     * Page of the latest request, shared by the refresh and load-more paths and read again in
     * onNext to choose replace or append.
     */
    private int mPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.goods_fragment, container, false);
        manager = new DataManager(getActivity());
        // Must exist before getShopInfo, which adds its subscription here.
        mCompositeSubscription = new CompositeSubscription();
        RecyclerView shop_rv = view.findViewById(R.id.goods_rv);
        shop_refresh = view.findViewById(R.id.goods_refresh);
        adapter = new CollectionShopAdapter(R.layout.collection_shop_item, null);
        shop_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        shop_rv.setAdapter(adapter);
        // First page on creation, since mPage starts at 1.
        getShopInfo();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionShopBean.DataBean.ListBean listBean = (CollectionShopBean.DataBean.ListBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ShopActivityNew.class);
                // The int ID goes out as the string extra "id".
                intent.putExtra("id", "" + listBean.getID());
                startActivity(intent);
            }
        });
        shop_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator closes after 2000 ms whatever the request does; it is not tied to
                // the reply.
                shop_refresh.finishRefresh(2000);
                mPage = 1;
                getShopInfo();
            }
        });
        shop_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                shop_refresh.finishLoadmore(2000);
                // Raised before the request, so onNext sees a page above 1 and appends.
                mPage++;
                getShopInfo();
            }
        });
        return view;
    }

    private void getShopInfo() {
        mCompositeSubscription.add(manager.ManagerShopInfo(mPage + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectionShopBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any error only logs and shows a toast; adapter data and mPage stay as
                        // they were.
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CollectionShopBean bean) {
                        // Status is compared as a string with Constants.ResponseCode.SUCCESS;
                        // other statuses are dropped without notice.
                        if (Constants.ResponseCode.SUCCESS.equals("" + bean.getStatus())) {
                            // mPage is read when the reply arrives, so a refresh or load-more
                            // started in between changes which branch runs.
                            if (mPage == 1) {
                                adapter.setNewData(bean.getData().getList());
                            } else {
                                adapter.addData(bean.getData().getList());
                            }
                        }
                    }
                }));
    }
}
