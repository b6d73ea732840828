/*
 * Shows a list of shops in a MyListView and marks one of three indicator dots for the page this
 * fragment stands for; tapping a row opens ShopActivityNew for that shop. The list and page come
 * from the two-argument constructor and are also stored as JSON in the arguments, so onCreateView
 * can rebuild them when the framework recreates the fragment through the empty constructor.
 * initData reads mPage, so it runs only after that restore step.
 */
package com.velmero.mall.weex.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmero.mall.R;
import com.velmero.mall.views.activities.shop.ShopActivityNew;
import com.velmero.mall.weex.Adapter.BroadcastAdapter;
import com.velmero.mall.weex.bean.ShopBean;
import com.velmero.mall.weex.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class BroadcastFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private MyListView listView;
    private LinearLayout broadcast_ll;
    private ImageView imageview1, imageview2, imageview3;

    /**
     * Starts as an empty list; the two-argument constructor replaces it with the caller's list.
     */
    private List<ShopBean.DataBean> bean = new ArrayList<>();
    /**
     * Expected to be "1", "2" or "3"; any other value leaves all three dots as the layout sets
     * them.
     */
    private String mPage;

    public BroadcastFragment1() {
    }

    /**
     * Stores the list by reference, so the caller and this fragment share one list; page picks
     * which indicator dot is highlighted. Both are also kept in the arguments, which the framework
     * hands back when it recreates the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public BroadcastFragment1(List<ShopBean.DataBean> bean, String page) {
        this.bean = bean;
        this.mPage = page;
        Bundle args = new Bundle();
        args.putString("list", new Gson().toJson(bean));
        args.putString("page", page);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.broadcast_fragment_1, container, false);
        // mPage is null only when the empty constructor was used, so the JSON is read back only on
        // recreation. The TypeToken keeps the element type; without it Gson would build maps
        // instead of DataBean objects.
        if (mPage == null && getArguments() != null) {
            bean = new Gson().fromJson(getArguments().getString("list"), new TypeToken<List<ShopBean.DataBean>>() {}.getType());
            mPage = getArguments().getString("page");
        }

        listView = (MyListView) view.findViewById(R.id.listView);
        broadcast_ll = (LinearLayout) view.findViewById(R.id.broadcast_ll);

        imageview1 = (ImageView) view.findViewById(R.id.imageview1);
        imageview2 = (ImageView) view.findViewById(R.id.imageview2);
        imageview3 = (ImageView) view.findViewById(R.id.imageview3);

        final BroadcastAdapter adapter = new BroadcastAdapter(getActivity());
        listView.setAdapter(adapter);
        // The adapter gets the same list object that onItemClick indexes, so row positions and
        // list positions match.
        adapter.setList(bean);

        listView.setOnItemClickListener(this);
        initData();


        return view;
    }

    private void initData() {

        // Exactly one dot gets selector_bg_point and the other two get bg_point; for example, page
        // "2" selects imageview2.
        if (mPage.equals("1")){

            imageview1.setImageResource(R.drawable.selector_bg_point);
            imageview2.setImageResource(R.drawable.bg_point);
            imageview3.setImageResource(R.drawable.bg_point);

        } else if (mPage.equals("2")){

            imageview1.setImageResource(R.drawable.bg_point);
            imageview2.setImageResource(R.drawable.selector_bg_point);
            imageview3.setImageResource(R.drawable.bg_point);

        } else if (mPage.equals("3")){

            imageview1.setImageResource(R.drawable.bg_point);
            imageview2.setImageResource(R.drawable.bg_point);
            imageview3.setImageResource(R.drawable.selector_bg_point);

        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), ShopActivityNew.class);
        // The row position indexes bean directly, and the ID becomes a string extra by joining it
        // to "".
        intent.putExtra("id", "" + bean.get(position).getID());
        startActivity(intent);
    }
}
