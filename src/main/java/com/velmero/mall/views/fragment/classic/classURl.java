/*
 * Holds request addresses for the catalog screens in pairs, one with a test default and one with a
 * production default, covering the category list, recommendations and several product groups.
 */
package com.velmero.mall.views.fragment.classic;

public class classURl {

    //分类
    private String CESGU_URL = System.getProperty("mall.server", "http://test.shop.example:9000/") + "Product/GetCategory";
    /**
     * Each address takes its base from the mall.server system property when set, so with the
     * property present both members of a pair resolve to the same address.
     */
    private String ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example//") + "Product/GetCategory";
    //推荐
    private String DATA_CESGU_URL = System.getProperty("mall.server", "http://test.shop.example:9000/") + "Product/GetRecommendation?Type=2&Category=12&pageIndex=1&pagesize=6";
    /**
     * The recommendation addresses differ only in Category: 12 here, then 11, 1 and 2 below; each
     * asks for page 1 with six items.
     */
    private String DATA_ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example/") + "Product/GetRecommendation?Type=2&Category=12&pageIndex=1&pagesize=6";
    //盆栽植物
    private String POTTED_CESGU_URL = System.getProperty("mall.server", "http://test.shop.example:9000/") + "Product/GetRecommendation?Type=2&Category=11&pageIndex=1&pagesize=6";
    private String POTTED_ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example/") + "Product/GetRecommendation?Type=2&Category=11&pageIndex=1&pagesize=6";

    //更多商品
    private String MORE_CESGU_URL = System.getProperty("mall.server", "https://app.shop.example/") + "Product/GetRecommendation?Type=2&Category=1&pageIndex=1&pagesize=6";
    private String MORE_ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example/") + "Product/GetRecommendation?Type=2&Category=1&pageIndex=1&pagesize=6";

    //精品花束
    private String FLOW_CESGU_URL = System.getProperty("mall.server", "http://test.shop.example:9000/") + "Product/GetRecommendation?Type=2&Category=2&pageIndex=1&pagesize=6";
    private String FLOW_ZHENGSHI_URL = System.getProperty("mall.server", "https://app.shop.example/") + "Product/GetRecommendation?Type=2&Category=2&pageIndex=1&pagesize=6";
}
