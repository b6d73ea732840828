/*
 * Sets the banner layout as the content view, finds its ViewPager, and creates a DataManager and a
 * CompositeSubscription when the activity is created.
 */
package com.velmero.mall.weex.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.velmero.mall.R;
import com.velmero.mall.weex.Adapter.ViewPagerFragmentAdapter;
import com.velmero.mall.weex.retrofit.DataManager;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class LunBotu extends AppCompatActivity {

    private DataManager manager;
    private ViewPager viewpager;
    private CompositeSubscription mCompositeSubscription;
    private ViewPagerFragmentAdapter adapter;

    List<Fragment> listFragemnt=new ArrayList<>();
    boolean isRunning=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_new_layout);
        // findViewById returns null if this id is missing from the layout set on the line above,
        // so the id and the layout must match.
        viewpager = (ViewPager) findViewById(R.id.layout_person_banner_vp);
        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
    }

}
