/*
 * Shows the user's favorited goods in a RecyclerView with pull-to-refresh and load-more, ten items
 * per page. onCreateView builds the adapter, sends the first page request and wires the refresh
 * callbacks. Every request goes through getGoodsInfo, which replaces or appends the result
 * depending on the shared mPage counter. Subscriptions live in mCompositeSubscription, which
 * onDestroyView unsubscribes so late responses stop reaching the views. Tapping an item opens
 * FlowerDetailActivityNew with that item's ID.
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
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.Adapter.CollectionGoodsAdapter;
import com.velmero.mall.weex.bean.CollectionGoodsBean;
import com.velmero.mall.weex.retrofit.DataManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GoodsFragment extends Fragment {
    private RecyclerView goods_rv;
    private SmartRefreshLayout goods_refresh;
    private CollectionGoodsAdapter adapter;
    private CompositeSubscription mCompositeSubscription;
    private DataManager manager;
    private LoadingDialog dialog;

    private List<CollectionGoodsBean.DataBean.ListBean> list;

    /**
     * Page number of the last request. Load-more raises it before sending and onError lowers it
     * again, so a failed page is asked for again next time. For example, mPage 3, load-more sets
     * 4, the request fails, it goes back to 3, and the next load-more asks for 4 again.
     */
    private int mPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.goods_fragment, container, false);
        manager = new DataManager(getActivity());
        // A new container is made for each view, because onDestroyView unsubscribes the old one
        // and an unsubscribed CompositeSubscription cancels anything added to it later.
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(getActivity());

        goods_rv = view.findViewById(R.id.goods_rv);
        goods_refresh = view.findViewById(R.id.goods_refresh);

        // Starts without data; the first successful page fills it through setNewData.
        adapter = new CollectionGoodsAdapter(R.layout.collection_goods_item, null);//适配器
        goods_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        goods_rv.setAdapter(adapter);

        // Loads the first page as soon as the view exists, before the user pulls.
        getGoodsInfo("1", "10");


        goods_refresh.setRefreshHeader(new BezierRadarHeader(getActivity()).setEnableHorizontalDrag(true));
        goods_refresh.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionGoodsBean.DataBean.ListBean listBean = (CollectionGoodsBean.DataBean.ListBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), FlowerDetailActivityNew.class);
                intent.putExtra("id", "" + listBean.getID());
                startActivity(intent);
            }
        });

        goods_refresh.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(2000) ends the header animation on a 2000 ms timer, whenever the
                // request returns.
                goods_refresh.finishRefresh(2000);
                // Setting the counter back to 1 makes onNext replace the list instead of appending
                // to it.
                mPage = 1;
                getGoodsInfo("1", "10");
            }
        });
        goods_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {//上拉加载更多
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

                goods_refresh.finishLoadmore(2000);
                // The counter is raised before the request, so onNext sees a page above 1 and
                // appends.
                mPage = mPage + 1;
                getGoodsInfo(mPage + "", "10");

            }
        });
        return view;
    }

    /**
     * 获取收藏商品列表
     *
     * @param page     页码
     * @param pageSize 每页数量
     */
    private void getGoodsInfo(String page, String pageSize) {

        mCompositeSubscription.add(manager.ManagerGoodsInfo(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectionGoodsBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        // Only load-more pages are rolled back; a failed first page stays at 1.
                        if (mPage > 1) {
                            mPage = mPage - 1;
                        }
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CollectionGoodsBean collectionGoodsBean) {
                        if (collectionGoodsBean != null) {

                            // The status is compared as text after joining it to "". A reply with
                            // any other status changes nothing on screen.
                            if (Constants.ResponseCode.SUCCESS.equals("" + collectionGoodsBean.getStatus())) {
                                list = collectionGoodsBean.getData().getList();
                                // This branch reads mPage when the response arrives, not the page
                                // that was requested.
                                if (mPage == 1) {
                                    adapter.setNewData(collectionGoodsBean.getData().getList());

                                } else {
                                    adapter.addData(list);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests so their callbacks don't touch views of a destroyed layout.
        mCompositeSubscription.unsubscribe();
    }
}
