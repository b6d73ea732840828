/*
 * Shows one recommendation page: a header picture over a three-column product grid, filled by a
 * single request when the view is created. onViewCreated binds the views and calls Recommendation,
 * which fetches key "2" on an IO thread and hands the Recommended result to onNext on the main
 * thread. onNext stores it and calls initData, which fills the grid. Tapping a cell opens
 * FlowerDetailActivityNew, and onDestroyView cancels the request.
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
import com.velmero.mall.views.fragment.recommended.Adapter.recommendedAdapter2;
import com.velmero.mall.weex.retrofit.DataManager;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FlowersFragment extends Fragment {

    private ImageView image;
    private RecyclerView Recy;
    private recommendedAdapter2 adapter;
    private List<Recommended.DataBean.ListBean> list;
    private DataManager manager;
    private Recommended recommended;
    private String str;
    /**
     * Created anew in each onViewCreated because an unsubscribed CompositeSubscription also
     * unsubscribes anything added to it later.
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
        mCompositeSubscription = new CompositeSubscription();
        // Called last so image and Recy are bound before the callback writes into them.
        Recommendation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a request still in flight so onNext cannot reach destroyed views.
        mCompositeSubscription.unsubscribe();
    }

    private void Recommendation() {
        Observable<Recommended> recommendObservable = manager.ManagergetRecommendation("2").subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread());//请求完成后在主线程中执行

        mCompositeSubscription.add(recommendObservable.subscribe(new Observer<Recommended>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failure is only logged and toasted; the grid stays empty and nothing retries.
                e.printStackTrace();
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Recommended recommended1) {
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
        if (recommended != null) {
            // Only this exact message text counts as success, and Status is not consulted. Any
            // other text shows the timeout toast and leaves the grid empty.
            if (recommended.getMessage().equals("请求成功")) {
                if (recommended.getData().getPic() != null) {
                    Glide.with(getActivity()).
                            load(recommended.getData().getPic()).into(image);
                }
                list = recommended.getData().getList();
                adapter = new recommendedAdapter2(getActivity(), list);
                // Three cells per row; this local shadows the manager field inside this block.
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
                Recy.setLayoutManager(manager);
                Recy.setAdapter(adapter);

                adapter.setOnItemC(new recommendedAdapter2.setOnItem() {
                    @Override
                    public void onItem(int position) {
                        // The position indexes the same list the adapter was built from, e.g.
                        // position 4 sends the ID of list.get(4).
                        int id = list.get(position).getID();
                        Intent intent = new Intent(getActivity(), FlowerDetailActivityNew.class);
                        // The int is concatenated into a String, so ID 37 travels as "37".
                        intent.putExtra("id", id + "");
                        startActivity(intent);
                    }
                });
            } else {
                Toast.makeText(getActivity(), "网络请求超时", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
