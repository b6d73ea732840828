/*
 * Fetches recommendation key "12" once per view creation and renders it as a header picture over a
 * three-column grid. onViewCreated binds the views, creates a DataManager and a fresh
 * CompositeSubscription, and calls Recommendation. Recommendation subscribes with the request on
 * an IO thread and the result on the main thread. onNext stores the response and runs initData,
 * which builds the grid only when the message matches the success text and otherwise shows a
 * timeout toast. Item clicks launch FlowerDetailActivityNew, and onDestroyView unsubscribes.
 */
package com.velmero.mall.views.fragment.recommended;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velmero.mall.R;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.fragment.recommended.Adapter.recommendedAdapter;
import com.velmero.mall.weex.retrofit.DataManager;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Grid for key "12". It uses recommendedAdapter, whose callback is onItemClick(int)
 * rather than the onItem callback of recommendedAdapter2.
 */
public class dataFragment extends Fragment {

    private ImageView image;
    private RecyclerView Recy;
    private recommendedAdapter adapter;
    /**
     * The click handler reads from this field, which holds the list given to the current adapter.
     */
    private List<Recommended.DataBean.ListBean> list;
    private DataManager manager;
    private Recommended recommended;

    /**
     * A new composite per view, since one that was unsubscribed in onDestroyView would cancel any
     * later request immediately.
     */
    private CompositeSubscription mCompositeSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommendad, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = (ImageView) view.findViewById(R.id.recommen_image);
        Recy = (RecyclerView) view.findViewById(R.id.recommen_Recy);
        manager = new DataManager(getActivity());
        // Takes the activity, so it is created after attachment rather than at field declaration.
        mCompositeSubscription = new CompositeSubscription();
        Recommendation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery of a late response to views that no longer exist.
        mCompositeSubscription.unsubscribe();
    }

    private void Recommendation() {
        Observable<Recommended> recommendObservable = manager.ManagergetRecommendation("12").subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread());//请求完成后在主线程中执行

        mCompositeSubscription.add(recommendObservable.subscribe(new Observer<Recommended>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // The user sees only a short toast; details go to the log via printStackTrace.
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Recommended recommended1) {
                // Null results get a separate toast from network errors.
                if (recommended1 != null) {
                    recommended = recommended1;
                    initData();
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void initData() {
        // Message text alone decides success; Status is not checked.
        if (recommended.getMessage().equals("请求成功")) {
            if (recommended.getData().getPic() != null) {
                    Glide.with(getActivity()).
                            load(recommended.getData().getPic()).into(image);
            }
            list = recommended.getData().getList();
            adapter = new recommendedAdapter(getActivity(), list);
            // Three cells per row; shadows the manager field within this block.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            Recy.setLayoutManager(manager);
            Recy.setAdapter(adapter);
            adapter.setOnItemClickListener(new recommendedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    int id = list.get(position).getID();
                    Intent intent = new Intent(getActivity(), FlowerDetailActivityNew.class);
                    // ID 5 goes out as the string "5" under the key "id".
                    intent.putExtra("id", id+"");
                    startActivity(intent);
                }
            });
        }else
        {
            Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
        }
    }


}
