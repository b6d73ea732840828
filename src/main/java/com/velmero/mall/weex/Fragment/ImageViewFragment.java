/*
 * Fills three fixed slots from the first three entries of the shop list given through setListData.
 * Each slot gets a background image loaded by Glide, a name and an address. The list must be set
 * before onCreateView runs, because initData reads it only once, right after the views are found.
 * This is a framework android.app.Fragment, not the support-library Fragment.
 */
package com.velmero.mall.weex.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.ShopBean;

import java.util.ArrayList;
import java.util.List;

public class ImageViewFragment extends Fragment {

    private ImageView image_layout_iv, image_layout_iv2, image_layout_iv3;
    private TextView image_layout_name1, image_layout_address1;
    private TextView image_layout_name2, image_layout_address2;
    private TextView image_layout_name3, image_layout_address3;

    /**
     * Starts empty so the size check in initData works even when setListData is never called.
     */
    List<ShopBean.DataBean> listData = new ArrayList<>();

    /**
     * The fragment keeps its empty list until this is called, and the given list is stored by
     * reference.
     */
    public void setListData(List<ShopBean.DataBean> bean) {
        this.listData = bean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.image_layout, container, false);

        image_layout_iv = view.findViewById(R.id.image_layout_iv);

        image_layout_name1 = view.findViewById(R.id.image_layout_name1);
        image_layout_address1 = view.findViewById(R.id.image_layout_address1);

        image_layout_iv2 = view.findViewById(R.id.image_layout_iv2);

        image_layout_name2 = view.findViewById(R.id.image_layout_name2);
        image_layout_address2 = view.findViewById(R.id.image_layout_address2);

        image_layout_iv3 = view.findViewById(R.id.image_layout_iv3);
        image_layout_name3 = view.findViewById(R.id.image_layout_name3);
        image_layout_address3 = view.findViewById(R.id.image_layout_address3);

        initData();

        return view;
    }

    private void initData() {

        // Needs at least three entries. With fewer, all three slots keep their layout defaults;
        // entries after the third are ignored.
        if (listData.size() > 2) {
            // Glide.with(this) ties each image load to this fragment's lifecycle.
            Glide.with(this).load(listData.get(0).getBackGroundImg()).into(image_layout_iv);
            image_layout_name1.setText(listData.get(0).getName());
            image_layout_address1.setText(listData.get(0).getAddress());

            Glide.with(this).load(listData.get(1).getBackGroundImg()).into(image_layout_iv2);
            image_layout_name2.setText(listData.get(1).getName());
            image_layout_address2.setText(listData.get(1).getAddress());

            Glide.with(this).load(listData.get(2).getBackGroundImg()).into(image_layout_iv3);
            image_layout_name3.setText(listData.get(2).getName());
            image_layout_address3.setText(listData.get(2).getAddress());
        }
    }

}
