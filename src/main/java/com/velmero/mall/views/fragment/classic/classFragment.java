/*
 * Shows one page of recommended products in a three-column grid and opens a product's detail
 * screen when a cell is tapped. onCreateView starts an asynchronous request, and the reply is
 * parsed and bound on the UI thread once it arrives, so the grid stays empty until then. The
 * parsed response and its product list are kept in fields that the click handler reads later.
 */
package com.velmero.mall.views.fragment.classic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velmero.mall.R;
import com.velmero.mall.views.activities.flowers.detail.adapter.FlowerDetailActivity1;
import com.velmero.mall.views.fragment.recommended.Adapter.recommendedAdapter2;
import com.velmero.mall.views.fragment.recommended.Recommended;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class classFragment extends Fragment {

    private RecyclerView mlist;


    private String CESGU_URL = System.getProperty("mall.server", "http://test.shop.example:9000/") + "Product/GetRecommendation?Type=2&Category=12&pageIndex=1&pagesize=6";
    /**
     * The base address comes from the mall.server system property when it is set, else from the
     * default; the query asks for category 12, page 1, six items.
     */
    private String DATA_ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example/v12/") + "Product/GetRecommendation?Type=2&Category=12&pageIndex=1&pagesize=6";
    private String str;
    private Recommended recommended;
    private List<Recommended.DataBean.ListBean> list;
    private recommendedAdapter2 adapter;//数据的适配器


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_recy_item, container, false);

        mlist = (RecyclerView) view.findViewById(R.id.class_item_recycler);
        // Runs before the view is returned but only starts the request; the reply comes back later
        // on another thread.
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //推荐数据
    private void initData() {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(DATA_ZHENGSHI_URL).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //调用string方法只能调用一次
                str = response.body().string();
                // The body is read before this check, so it is consumed even when the reply is
                // dropped; a detached fragment has no activity to post the result to.
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调用Gson获取接口list
                        try {
                            Gson gson = new Gson();
                            recommended = gson.fromJson(str, Recommended.class);
                            initshuju();
                        } catch (Exception e) {
                            // Any exception while parsing or binding, including a missing field in
                            // the reply, ends up here and shows a toast instead of crashing.
                            Toast.makeText(getActivity(), "网络请求超时", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //数据设置
    private void initshuju() {
        // Only the success message fills the grid; any other message shows the same toast as a
        // failed parse.
        if (recommended.getMessage().equals("请求成功")) {
            list = recommended.getData().getList();

            adapter = new recommendedAdapter2(getActivity(), list);

            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            mlist.setLayoutManager(manager);
            mlist.setAdapter(adapter);
            adapter.setOnItemC(new recommendedAdapter2.setOnItem() {
                @Override
                public void onItem(int p) {
                    // p is the tapped cell's position, which indexes the same list handed to the
                    // adapter; the product's ID goes to the detail screen as an int extra named
                    // ID.
                    int id = list.get(p).getID();
                    Intent intent = new Intent(getActivity(), FlowerDetailActivity1.class);
                    intent.putExtra("ID", id);
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(getActivity(), "网络请求超时", Toast.LENGTH_SHORT).show();
        }
    }
}
