/*
 * Shows a category list beside a two-column product grid that loads more pages as the user
 * scrolls. On creation it requests the first recommendation page and the category list at once;
 * the categories fill array and pages, whose indexes line up, and pos picks the current category.
 * Tapping a category resets its page counter and rebuilds the grid from page 1, while scrolling
 * near the end appends the next page through loadPage and getData. Replies arrive on background
 * threads and are parsed and bound on the UI thread, and isLoadingMore keeps page requests from
 * overlapping.
 */
package com.velmero.mall.views.fragment.classic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velmero.mall.R;
import com.velmero.mall.data.model.ActionItem;
import com.velmero.mall.data.model.ClassData;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.fragment.recommended.Recommended;
import com.velmero.mall.views.widgets.HomePopupDialog;
import com.velmero.mall.weex.Activity.CollectionActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class classification extends Fragment {
    private HomePopupDialog mHomePopup;
    private ImageView class_scan_btn1, class_scan_sou;
    private ListView mlist;

    private ClassData classData;
    private ListAdapter madapter;

    private RecyclerView class_recy_item;//recyclerView控件


    private recommendedAdapter3 adapter;//recyclerView的适配器

    private String str, recom;
    private Recommended recommended;
    private List<Recommended.DataBean.ListBean> list;//数据

    /**
     * Category list address; its base comes from the mall.server system property when set.
     */
    private String ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example/v15/") + "Product/GetCategory";
    //分类
    private ArrayList<ClassData.DataBean> array = new ArrayList<>();

    //推荐
    private String DATA_ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example/v15/") + "Product/GetRecommendation?Type=2&Category=1&pageIndex=1&pagesize=10";

    /**
     * The two %s slots take the category ID and then the page number; for example, ID 7 and page 3
     * give Category=7&pageIndex=3&pagesize=10.
     */
    private String URL = System.getProperty("mall.server", "https://app.shop.example/v15/") + "Product/GetRecommendation?Type=2&Category=%s&pageIndex=%s&pagesize=10";

    /**
     * Set only when a recommendation reply builds the grid, and read by the scroll listener to
     * find the last visible cell.
     */
    private GridLayoutManager gridLayoutManager;


    /**
     * Set while a page request is out; cleared when it fails, after its page is appended, when a
     * category is tapped and when a new grid is built.
     */
    private Boolean isLoadingMore = false;//是否滑动到底部加载下一页
    /**
     * One page counter per category, in the same order as array; each starts at 1 and holds the
     * last page requested.
     */
    private ArrayList<Integer> pages = new ArrayList<>();
    /**
     * Index of the selected category into array and pages; reset to 0 whenever the category list
     * is reloaded.
     */
    private int pos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.classifica_layout, container, false);
        mlist = (ListView) inflate.findViewById(R.id.class_list);
        class_scan_btn1 = (ImageView) inflate.findViewById(R.id.class_scan_btn1);
        class_recy_item = (RecyclerView) inflate.findViewById(R.id.class_recy_item);
        class_scan_sou = (ImageView) inflate.findViewById(R.id.class_scan_sou);
        initData();
        class_scan_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        class_scan_sou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),CollectionActivity.class));

            }
        });
        initLoadMore();
        return inflate;
    }

    private void initLoadMore() {

        class_recy_item.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loading starts once the last visible cell is within four of the end while
                // scrolling down; with 10 cells, position 6 or later triggers it, since 6 >= 10 -
                // 4.
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                Log.e("debug", lastVisibleItem + "");
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem >= gridLayoutManager.getItemCount()-4 && dy > 0) {
                    //加载更多功能的代码
                    if (isLoadingMore) {
                        // A page is already on its way, so this scroll event asks for nothing
                        // more.
                        Log.d("debug", "ignore manually update!");
                    } else {
                        loadPage();
                    }
                }
            }
        });
    }

    /**
     * The counter is advanced before the request, so it holds the last page asked for: 1 becomes 2
     * and page 2 is fetched. It is rolled back if the request gets no reply. Nothing loads until
     * the categories have arrived.
     */
    private void loadPage() {
        if (pos >= pages.size()) {
            return;
        }
        int page = pages.get(pos);
        pages.set(pos, ++page);
        getData(page);
    }

    //分类初始化
    private void initCategory() {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(ZHENGSHI_URL).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here and kept in str for the UI-thread runnable below.
                str = response.body().string();
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            classData = gson.fromJson(str, ClassData.class);
                            // init must run before the adapter is built, because the adapter holds
                            // array itself and shows whatever init put there.
                            init(classData);
                            madapter = new ListAdapter(getActivity(), array);
                            mlist.setAdapter(madapter);
                            // Posted so that row 1 is checked only after the list has taken in the
                            // new adapter.
                            mlist.post(new Runnable() {
                                @Override
                                public void run() {
                                    mlist.setItemChecked(1, true);
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Both requests go out at once and may return in either order; the first grid does not wait
     * for the categories, but loading further pages does.
     */
    private void initData() {
        //推荐
        loadRecommendations(DATA_ZHENGSHI_URL);
        //分类
        initCategory();
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //listview点击事件
                for (int i = 0; i < pages.size(); i++) {
                    // Only the tapped category's counter goes back to 1; every other category
                    // keeps its last page.
                    if (i == position) {
                        pages.set(i, 1);
                    }
                }
                // Cleared so that a page request still out for the previous category does not
                // block loading for this one.
                isLoadingMore = false;
                madapter.setCurrentItem(position);
                madapter.notifyDataSetChanged();
                pos = position;
                // Fetches page 1 of the tapped category through loadRecommendations, which builds a new
                // adapter instead of appending. For example, ID 7 gives Category=7&pageIndex=1.
                String url = String.format(URL, array.get(pos).getID(), 1);
                loadRecommendations(url);
                madapter.notifyDataSetChanged();
            }
        });
    }

    private void getData(final int page) {
        // Set before the request so that scroll events during the wait do not start another page.
        isLoadingMore = true;
        // The category and adapter are captured now, because a tap can change pos and adapter
        // before the reply comes back.
        final int category = pos;
        final recommendedAdapter3 target = adapter;
        String url = String.format(URL, array.get(category).getID(), page);
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Rolls the counter back one page, so the next scroll asks for this same page
                // again; this runs on the network thread.
                pages.set(category, page - 1);
                isLoadingMore = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //调用string方法只能调用一次
                final String recom = response.body().string();
                Log.e("debug", recom);
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调用Gson获取接口list
                        try {
                            Gson gson = new Gson();
                            recommended = gson.fromJson(recom, Recommended.class);
                            // The list field now points at the new page alone, while the adapter
                            // keeps growing its own list through add.
                            list = recommended.getData().getList();
                            // Appends to the adapter the page was asked for, so earlier pages
                            // stay visible. A page for a grid since replaced is dropped.
                            if (adapter == target) {
                                adapter.add(list);
                                adapter.notifyDataSetChanged();
                            }
                            isLoadingMore = false;

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                isLoadingMore = false;
            }
        });
    }

    /**
     * Fetches one recommendation page from url and replaces the grid with a new two-column layout
     * and a new adapter over that page, so earlier pages are dropped; a failed request leaves the
     * grid as it was.
     */
    private void loadRecommendations(String url) {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //调用string方法只能调用一次
                final String recom = response.body().string();
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调用Gson获取接口list
                        try {
                            Gson gson = new Gson();
                            recommended = gson.fromJson(recom, Recommended.class);
                            list = recommended.getData().getList();
                            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                            adapter = new recommendedAdapter3(getActivity(), list);
                            //适配器
                            class_recy_item.setLayoutManager(gridLayoutManager);

                            class_recy_item.setAdapter(adapter);
                            // Replies still out for the old grid are dropped by getData's adapter
                            // check, so loading can start again at once.
                            isLoadingMore = false;
                            adapter.setOnItemC(new recommendedAdapter3.setOnItem() {
                                @Override
                                public void onItem(int p) {
                                    // Reads through the adapter rather than list, so cells added
                                    // by later pages resolve to their own products; the ID goes
                                    // out as a string extra named id.
                                    int id = adapter.getData(p).getID();
                                    Intent intent = new Intent(getActivity(), FlowerDetailActivityNew.class);
                                    intent.putExtra("id", "" + id);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void init(ClassData data) {
        // Replaces what an earlier view of this fragment loaded. For status 2000, each category
        // adds one entry to array and one counter of 1 to pages. For example, 8 categories give 8
        // of each. The first category is selected again, as the new list shows it.
        array.clear();
        pages.clear();
        pos = 0;
        // Any other status leaves both lists empty, so the category list shows no rows and
        // loadPage does nothing.
        if (data.getStatus() == 2000) {
            for (int i = 0; i < data.getData().size(); i++) {
                pages.add(1);
                array.add(data.getData().get(i));
            }
        }
    }


    /**
     * Adds three action entries, each with a label and an icon, to mHomePopup, which must be set
     * before this runs.
     */
    private void initPupData() {
        //进行初始化条目
        mHomePopup.addAction(new ActionItem(getActivity(), "扫一扫", R.drawable.mm_title_btn_compose_normal));
        mHomePopup.addAction(new ActionItem(getActivity(), "扫码购物", R.drawable.mm_title_btn_receiver_normal));
        mHomePopup.addAction(new ActionItem(getActivity(), "扫码支付", R.drawable.mm_title_btn_keyboard_normal));
    }


}
