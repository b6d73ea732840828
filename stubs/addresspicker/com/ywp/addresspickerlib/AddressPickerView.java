// Stand-in for the AddressPicker library's AddressPickerView: pick province, city and district from a region table, then confirm.
package com.ywp.addresspickerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerView extends LinearLayout {
    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String areaCode);
    }

    /** Region table (GB/T 2260 codes): xx0000 province, xxyy00 city, other codes districts of the city before them. */
    private static final String REGIONS = "110000北京市,110100北京市,110101东城区,110102西城区,110105朝阳区,110106丰台区,110108海淀区,"
            + "120000天津市,120100天津市,120101和平区,120102河东区,120103河西区,120104南开区,"
            + "130000河北省,130100石家庄市,130102长安区,130104桥西区,130105新华区,130200唐山市,130202路南区,130203路北区,"
            + "140000山西省,140100太原市,140105小店区,140106迎泽区,140107杏花岭区,"
            + "150000内蒙古自治区,150100呼和浩特市,150102新城区,150103回民区,"
            + "210000辽宁省,210100沈阳市,210102和平区,210103沈河区,210200大连市,210202中山区,210203西岗区,"
            + "220000吉林省,220100长春市,220102南关区,220103宽城区,"
            + "230000黑龙江省,230100哈尔滨市,230102道里区,230103南岗区,"
            + "310000上海市,310100上海市,310101黄浦区,310104徐汇区,310105长宁区,310115浦东新区,"
            + "320000江苏省,320100南京市,320102玄武区,320104秦淮区,320105建邺区,320500苏州市,320505虎丘区,320506吴中区,320508姑苏区,"
            + "330000浙江省,330100杭州市,330102上城区,330105拱墅区,330106西湖区,330200宁波市,330203海曙区,330212鄞州区,"
            + "340000安徽省,340100合肥市,340102瑶海区,340103庐阳区,340104蜀山区,"
            + "350000福建省,350100福州市,350102鼓楼区,350103台江区,350200厦门市,350203思明区,350206湖里区,"
            + "360000江西省,360100南昌市,360102东湖区,360103西湖区,"
            + "370000山东省,370100济南市,370102历下区,370103市中区,370200青岛市,370202市南区,370203市北区,"
            + "410000河南省,410100郑州市,410102中原区,410103二七区,410105金水区,"
            + "420000湖北省,420100武汉市,420102江岸区,420103江汉区,420106武昌区,"
            + "430000湖南省,430100长沙市,430102芙蓉区,430103天心区,430104岳麓区,"
            + "440000广东省,440100广州市,440103荔湾区,440104越秀区,440106天河区,440300深圳市,440303罗湖区,440304福田区,440305南山区,"
            + "450000广西壮族自治区,450100南宁市,450102兴宁区,450103青秀区,"
            + "460000海南省,460100海口市,460105秀英区,460106龙华区,"
            + "500000重庆市,500100重庆市,500103渝中区,500105江北区,500106沙坪坝区,"
            + "510000四川省,510100成都市,510104锦江区,510105青羊区,510106金牛区,510107武侯区,"
            + "520000贵州省,520100贵阳市,520102南明区,520103云岩区,"
            + "530000云南省,530100昆明市,530102五华区,530103盘龙区,530111官渡区,530112西山区,530114呈贡区,530400玉溪市,530402红塔区,"
            + "540000西藏自治区,540100拉萨市,540102城关区,"
            + "610000陕西省,610100西安市,610102新城区,610103碑林区,610104莲湖区,"
            + "620000甘肃省,620100兰州市,620102城关区,620103七里河区,"
            + "630000青海省,630100西宁市,630102城东区,630103城中区,"
            + "640000宁夏回族自治区,640100银川市,640104兴庆区,640105西夏区,"
            + "650000新疆维吾尔自治区,650100乌鲁木齐市,650102天山区,650103沙依巴克区";

    private static class Region {
        final String code, name;
        final List<Region> children = new ArrayList<>();

        Region(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private static final List<Region> PROVINCES = new ArrayList<>();

    static {
        Region province = null, city = null;
        for (String entry : REGIONS.split(",")) {
            Region region = new Region(entry.substring(0, 6), entry.substring(6));
            if (region.code.endsWith("0000")) PROVINCES.add(province = region);
            else if (region.code.endsWith("00")) province.children.add(city = region);
            else city.children.add(region);
        }
    }

    private final TextView[] tabs = new TextView[3];
    private final Region[] picked = new Region[3];
    private final ListView list;
    private int level;
    private OnAddressPickerSureListener listener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(pad, pad, pad, pad);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabLevel == 0 || picked[tabLevel - 1] != null) show(tabLevel);
                }
            });
            tabRow.addView(tabs[i]);
        }
        addView(tabRow);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked[level] = options(level).get(position);
                for (int i = level + 1; i < 3; i++) picked[i] = null;
                show(level < 2 && !picked[level].children.isEmpty() ? level + 1 : level);
            }
        });
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setGravity(Gravity.CENTER);
        sure.setPadding(pad, pad, pad, pad);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        addView(sure, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(0);
    }

    private List<Region> options(int level) {
        return level == 0 ? PROVINCES : picked[level - 1].children;
    }

    private void show(int level) {
        this.level = level;
        for (int i = 0; i < 3; i++) {
            boolean reachable = i == 0 || (picked[i - 1] != null && !picked[i - 1].children.isEmpty());
            tabs[i].setVisibility(reachable ? VISIBLE : GONE);
            tabs[i].setText(picked[i] != null ? picked[i].name : "请选择");
            tabs[i].setTextColor(i == level ? 0xFFEE774A : 0xFF333333);
        }
        List<String> names = new ArrayList<>();
        for (Region region : options(level)) names.add(region.name);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    private void sure() {
        Region province = picked[0], city = picked[1], area = picked[2];
        if (province == null || city == null || (area == null && !city.children.isEmpty())) {
            Toast.makeText(getContext(), "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onSureClick(province.name + " " + city.name + (area == null ? "" : " " + area.name),
                    province.code, city.code, area == null ? "" : area.code);
        }
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }
}
