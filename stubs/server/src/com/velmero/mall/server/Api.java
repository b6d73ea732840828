// Stands in for the mall backend's REST API: every path of AppRestService, RetrofitService(New) and the classic fragments' URLs.
package com.velmero.mall.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmero.mall.server.Store.Account;
import com.velmero.mall.server.Store.Address;
import com.velmero.mall.server.Store.Card;
import com.velmero.mall.server.Store.Category;
import com.velmero.mall.server.Store.Coupon;
import com.velmero.mall.server.Store.Order;
import com.velmero.mall.server.Store.OrderLine;
import com.velmero.mall.server.Store.PayRecord;
import com.velmero.mall.server.Store.Product;
import com.velmero.mall.server.Store.Review;
import com.velmero.mall.server.Store.Shop;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static com.velmero.mall.server.Store.fmt;
import static com.velmero.mall.server.Store.money;
import static com.velmero.mall.server.Store.now;

/** Answers the JSON keys the app's data/model classes and weex beans declare. Status "2000" ok, "4001" not logged in. */
class Api {
    /** One request: path without version prefix, lower case; query and form fields, looked up case-insensitively. */
    static class Req {
        String path, token;
        Account acc;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        /** The first of these fields that is given (empty and "null" count as not given). */
        String p(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.trim().isEmpty() && !"null".equals(v.trim())) return v.trim();
            }
            return null;
        }
        int i(int def, String... keys) {
            try { return (int) Double.parseDouble(p(keys)); } catch (Exception e) { return def; }
        }
    }

    // key names the app's maps send to the sign-in and password endpoints (DataManager, LoginPresenter, FindPasswordPresenter, PayPresenter)
    static final String[] PHONE = {"Mobile"};
    static final String[] PWD = {"Password", "NewPwd"};
    static final String[] CODE = {"Code", "VerificationCode"};
    static final String[] UNION = {"WxUnionId"};
    static final String[] OPEN = {"WxOpenId"};
    static final String[] LOGIN_FREE = {"account/verificationcode", "account/resetloginpassword",
            "account/checkversion", "account/getpreferential"};
    static final Gson GSON = new Gson();

    final Store s;
    final String base;

    Api(Store s, String base) { this.s = s; this.base = base; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> ok(Object data) { return okMsg("请求成功", data); }
    static Map<String, Object> okMsg(String msg, Object data) { return m("Status", "2000", "Message", msg, "Data", data); }
    static Map<String, Object> err(String status, String msg) { return m("Status", status, "Message", msg); }

    static boolean needsLogin(String path) {
        if (Arrays.asList(LOGIN_FREE).contains(path)) return false;
        for (String pre : new String[]{"account/", "shoppingcart/", "order/", "pay/", "bankcard/", "invoice/", "attention/", "thridplatform/"})
            if (path.startsWith(pre)) return true;
        return path.equals("product/attention") || path.equals("product/addproductreviews") || path.equals("product/addproductcomment");
    }

    /** The JSON answer, or null for a path the backend does not have. */
    Object handle(Req r) {
        Account a = r.acc = r.token == null ? null : s.tokens.get(r.token);
        if (a == null && needsLogin(r.path)) return err("4001", "请先登录");
        switch (r.path) {
            // ---- home, categories, product lists
            case "home/getbanners": {
                List<Object> l = new ArrayList<>();
                for (Store.Banner b : s.banners) l.add(m("BannerUrl", url(b.BannerUrl), "Link", "2".equals(b.LinkType) ? url(b.Link) : b.Link, "LinkType", b.LinkType));
                return ok(l);
            }
            case "home/getstrengthsupplier": {
                List<Object> l = new ArrayList<>();
                int count = r.i(0, "count");
                for (Shop sh : s.shops) if (sh.IsExcellent == 1 && (count <= 0 || l.size() < count)) l.add(shop(sh));
                return ok(l);
            }
            case "home/getnewarrivals": return ok(page(sorted(select(r.i(0, "Category"), 0, null, false), NEW), r, this::prod));
            case "category/gethotsellinggoods": return ok(page(sorted(select(r.i(0, "Category"), 0, null, false), HOT), r, this::prod));
            case "category/getpottedgoods": return ok(page(select(1, 0, null, false), r, this::prod));
            case "product/getmaterials": return ok(page(select(12, 0, null, false), r, this::prod));
            case "product/getmanufacturerproducts": return ok(page(select(0, r.i(-1, "ManufacturerId"), null, false), r, this::prod));
            case "product/search": return ok(page(select(r.i(0, "Category"), 0, r.p("Name"), false), r, this::prod));
            case "product/getrecommendation": {
                int cat = r.i(0, "Category");
                Map<String, Object> d = page(sorted(select(cat, 0, null, false), "1".equals(r.p("Type")) ? HOT : NEW), r, this::prod);
                d.put("Pic", img("cat-banner-" + cat));
                return ok(d);
            }
            case "product": // the "excellent goods" (form keyword, page, pagesize): a plain list
                return ok(page(select(0, 0, r.p("keyword"), true), r, this::prod).get("list"));
            case "product/getcategory": {
                String id = r.p("Id");
                List<Object> l = new ArrayList<>();
                int parent = id == null ? 0 : (int) money(id).longValue();
                for (Category c : s.categories) if (c.ParentId == parent) l.add(m("ID", c.ID, "Name", c.Name, "Picture", img("cat-" + c.ID)));
                if ("0".equals(id)) for (Category c : s.homeTiles) l.add(m("ID", c.ID, "Name", c.Name, "Picture", c.ID == -1 ? null : img("cat-" + c.ID)));
                return ok(l);
            }
            case "product/getproductinfo": {
                Product p = s.product(r.i(0, "Id"));
                if (p == null) return err("4004", "商品不存在");
                Shop sh = s.shop(p.ShopId);
                List<Object> comments = new ArrayList<>(), fav = new ArrayList<>();
                for (Review rv : s.reviewsOf(p.ID)) if (comments.size() < 2) comments.add(review(rv));
                for (Product q : select(0, p.ShopId, null, false)) if (q != p && fav.size() < 6) fav.add(prod(q));
                return ok(m("ProductInfo", prod(p), "ManufacturerInfo", shop(sh),
                        "CommissionerInfo", m("Level", "金牌专员", "CommissionerName", sh.Owner, "Phone", sh.Phone, "Comment", "专业养护指导",
                                "Avatar", img("owner-" + sh.ID), "IsAudit", sh.IsAudit),
                        "isAttention", a != null && a.followedProducts.contains(p.ID) ? "1" : "0", "productComment", comments, "favProduct", fav));
            }
            case "product/getproductreviews": {
                List<Review> l = s.reviewsOf(r.i(0, "ProductId"));
                int good = 0;
                for (Review rv : l) if (rv.Rating >= 4) good++;
                Map<String, Object> d = page(l, r, this::review);
                d.put("Praise", String.valueOf(l.isEmpty() ? 100 : Math.round(good * 100f / l.size())));
                d.put("TotalCount", l.size());
                return ok(d);
            }
            case "product/getlogistics": return ok(s.logistics);
            case "product/getproduct": {
                String sku = r.p("Sku");
                for (Product p : s.products)
                    if (p.Sku.equalsIgnoreCase(String.valueOf(sku)) || String.valueOf(p.ID).equals(sku)) {
                        Map<String, Object> d = prod(p);
                        d.put("Pumber", p.Minimum);
                        return ok(d);
                    }
                return err("4004", "未找到该商品");
            }
            case "product/getmanufacturehome": {
                Shop sh = s.shop(r.i(0, "ShopId"));
                if (sh == null) return err("4004", "店铺不存在");
                List<Product> all = select(0, sh.ID, null, false), fav = new ArrayList<>(all);
                fav.sort(Comparator.comparing((Product p) -> !"1".equals(p.IsOptimize)));
                return ok(m("isAttention", a != null && a.followedShops.contains(sh.ID) ? 1 : 0, "manufacturer", shop(sh),
                        "favProduct", top(fav), "saleProduct", top(sorted(all, HOT)),
                        "attentionProduct", top(sorted(all, Comparator.comparing((Product p) -> -s.followers(false, p.ID))))));
            }
            case "product/getproductsearch": {
                Shop sh = s.shop(r.i(0, "ShopId"));
                List<Product> l = select(r.i(0, "Category"), sh == null ? -1 : sh.ID, r.p("Name"), false);
                String f = String.valueOf(r.p("OrderField"));
                Comparator<Product> c = f.equals("1") ? HOT : f.equals("2") ? NEW        // OrderField 0 overall, 1 sales, 2 new, 3 price;
                        : f.equals("3") ? Comparator.comparing((Product p) -> money(p.SpecialPrice)).reversed() : null;
                if (c != null && "1".equals(r.p("OrderType"))) c = c.reversed();          // OrderType 0 descending, 1 ascending
                Map<String, Object> d = page(c == null ? l : sorted(l, c), r, this::prod);
                d.put("manufacturer", sh == null ? null : shop(sh));
                return ok(d);
            }
            // ---- shops
            case "manufacturer/getmanufacturerlists": {
                List<Shop> l = new ArrayList<>();
                String name = r.p("Name");
                for (Shop sh : s.shops) if (name == null || sh.Name.contains(name) || sh.Address.contains(name)) l.add(sh);
                return ok(page(l, r, this::shop));
            }
            case "manufacturer/getmanufacturers": {
                String area = r.p("AreaCode");
                List<Object> l = new ArrayList<>(), all = new ArrayList<>();
                for (Shop sh : s.shops) {
                    all.add(shop(sh));
                    if (sh.AreaCode.equals(area)) l.add(shop(sh));
                }
                return ok(l.isEmpty() ? all : l); // an area with no shop shows them all
            }
            case "manufacturer/getmanufacturerinfo": {
                Shop sh = s.shop(r.i(0, "Id"));
                if (sh == null) return err("4004", "店铺不存在");
                List<Object> l = new ArrayList<>();
                for (Product p : select(0, sh.ID, null, false)) l.add(prod(p));
                return ok(m("ManufacturerModel", shop(sh), "ProductModel", l));
            }
            case "manufacturer/getmanufacturer": {
                Shop sh = s.shop(r.i(0, "Id"));
                return sh == null ? err("4004", "店铺不存在") : ok(shop(sh));
            }
            // ---- sign-in, codes, passwords
            case "account/verificationcode": {
                String kw = r.p("keyword");
                String phone = kw != null ? s.phoneOf(kw) : a != null ? a.Phone : null;
                if (kw == null && phone == null) return err("4000", "请输入手机号");
                s.issueCode(phone, kw);
                return okMsg("验证码已发送", m("IsNewCustomer", phone == null || !s.accounts.containsKey(phone)));
            }
            case "token": return login(r);
            case "account/resetloginpassword": {
                String phone = r.p(PHONE), pwd = r.p(PWD);
                Account n = phone == null ? null : s.accounts.get(phone);
                if (n == null) return err("4000", "该手机号未注册");
                if (pwd == null) return err("4000", "请输入新密码");
                if (!s.useCode(phone, r.p(CODE))) return err("4000", "验证码错误");
                n.Password = pwd;
                return tokenAnswer(n, "修改成功");
            }
            case "account/changeloginpassword": {
                String pwd = r.p(PWD), old = r.p("OldPwd");
                if (pwd == null) return err("4000", "请输入密码");
                if (a.Password != null && old != null && !old.equals(a.Password)) return err("4000", "原密码错误");
                a.Password = pwd;
                return okMsg("密码设置成功", null);
            }
            case "account/checkversion": return ok(s.version);
            case "api/getusername": {
                Account x = s.accountById(r.i(0, "memberid"));
                return x == null ? err("4004", "用户不存在") : ok(x.Phone);
            }
            // ---- account
            case "account/getpreferential":
                return ok(m("ActivityName", s.ad.ActivityName, "PosterImgUrl", url(s.ad.PosterImgUrl), "PosterUrl", url(s.ad.PosterUrl),
                        "IsUse", a != null && a.GiftObtained, "IsValid", true));
            case "account/obtaincoupon": {
                if (a.GiftObtained) return err("4000", "您已领取过新人礼包");
                for (Coupon t : s.giftCoupons) {
                    Coupon c = GSON.fromJson(GSON.toJson(t), Coupon.class);
                    c.Id = ++s.seq;
                    c.EndDate = Store.later(t.Days);
                    a.coupons.add(0, c);
                }
                a.GiftObtained = true;
                return okMsg("领取成功", null);
            }
            case "account/getuserhome": return ok(userInfo(a));
            case "account/changeavatar": {
                String key = r.p("Avatar");
                if (key == null) return err("4000", "请上传头像");
                a.Avatar = key;
                return okMsg("头像修改成功", null);
            }
            case "account/changeuserinfo": {
                String v;
                if ((v = r.p("NikeName")) != null) a.NikeName = v;
                if ((v = r.p("Birthday")) != null) a.Birthday = v;
                if ((v = r.p("Sex")) != null) a.Sex = v;
                if ((v = r.p("Province")) != null) a.Province = v;
                if ((v = r.p("City")) != null) a.City = v;
                if ((v = r.p("Area")) != null) a.Area = v;
                if ((v = r.p("Address")) != null) a.Address = v;
                if ((v = r.p("Avatar")) != null) a.Avatar = v;
                return okMsg("修改成功", null);
            }
            case "account/getcustomeraddress": return ok(addresses(a));
            case "account/changeaddress": return changeAddress(r, a);
            case "account/checkpaypassword": return ok(m("IsPassword", a.PayPassword != null));
            case "account/changepaypassword": {
                String old = r.p("OldPayPassword"), pwd = r.p("PayPassword");
                if (a.PayPassword != null && !a.PayPassword.equals(old)) return err("4003", "原支付密码错误");
                if (pwd == null) return err("4000", "请输入支付密码");
                a.PayPassword = pwd;
                return okMsg("支付密码设置成功", null);
            }
            case "account/resetpwd": {
                String pwd = r.p("NewPwd");
                if (pwd == null) return err("4000", "请输入新密码");
                if (!s.useCode(a.Phone, r.p(CODE))) return err("4000", "验证码错误");
                a.PayPassword = pwd;
                return okMsg("支付密码已重置", null);
            }
            case "thridplatform/getqiniuuploadtoken":
            case "thridplatform/getavataruploadtoken": {
                String t = "up-" + Store.hex(12);
                s.uploadTokens.add(t);
                return ok(t);
            }
            // ---- cart
            case "shoppingcart/getshoppingcartcount": return ok(m("shoppingCartCount", a.cart.size()));
            case "shoppingcart/getshoppingcartlist": {
                Map<Integer, List<Object>> byShop = new LinkedHashMap<>();
                for (Store.CartLine l : a.cart.values()) {
                    Product p = s.product(l.ProductId);
                    if (p != null) byShop.computeIfAbsent(p.ShopId, k -> new ArrayList<>()).add(cartLine(p, l.Number));
                }
                List<Object> groups = new ArrayList<>();
                for (Map.Entry<Integer, List<Object>> e : byShop.entrySet())
                    groups.add(m("ShopId", e.getKey(), "ShopName", s.shop(e.getKey()).Name, "LogisticsName", "", "ShoppingCartData", e.getValue()));
                return ok(m("list", groups, "isEnd", true));
            }
            case "shoppingcart/shoppingcartadd": {
                Product p = s.product(r.i(0, "ProductId"));
                if (p == null) return err("4004", "商品不存在");
                Store.CartLine l = a.cart.get(p.ID);
                int n = r.i(p.Minimum, "Number") + (l == null ? 0 : l.Number);
                if (n > p.StockQuantity) return err("4000", "库存不足");
                if (l == null) a.cart.put(p.ID, l = new Store.CartLine());
                l.ProductId = p.ID;
                l.Number = Math.max(n, p.Minimum);
                return okMsg("加入购物车成功", null);
            }
            case "shoppingcart/shoppingcartchange":
            case "shoppingcart/shoppingcartchangenumber": {
                Store.CartLine l = a.cart.get(r.i(0, "ProductId"));
                if (l == null) return err("4004", "购物车中没有该商品");
                Product p = s.product(l.ProductId);
                int n = r.path.endsWith("number") ? r.i(l.Number, "Number")
                        : l.Number + (r.i(1, "ChangeType") == 2 ? -1 : 1);
                if (n > p.StockQuantity) return err("4000", "不能多于库存数量");
                if (n < p.Minimum) return err("4000", "不能少于最低采购数量");
                l.Number = n;
                return okMsg("修改成功", null);
            }
            case "shoppingcart/shoppingcartdel": {
                String ids = r.p("ProductIdList");
                if (ids == null) return err("4000", "请选择商品");
                for (String id : ids.split("[^0-9]+")) if (!id.isEmpty()) a.cart.remove(Integer.parseInt(id));
                return okMsg("删除成功", null);
            }
            // ---- orders
            case "pay/generateorder": return generateOrder(r, a, null);
            case "order/getorderlist": {
                int type = r.i(-1, "OrderType");
                List<Order> l = new ArrayList<>();
                for (Order o : s.orders) if (o.AccountId == a.ID && !o.Deleted && (type < 0 || o.State == type)) l.add(0, o);
                return ok(page(l, r, this::order));
            }
            case "order/getorderdetail":
            case "order/cancelorder":
            case "order/confirmreceipt":
            case "order/orderexpedite":
            case "order/delorder": {
                Order o = s.order(a, String.valueOf(r.p("OrderNo")));
                if (o == null) return err("4004", "订单不存在");
                switch (r.path) {
                    case "order/getorderdetail": return ok(order(o));
                    case "order/cancelorder":
                        if (o.State != 1) return err("4000", "该订单不能取消");
                        o.State = 0;
                        for (OrderLine l : o.lines) { Product p = s.product(l.ProductId); if (p != null) p.StockQuantity += l.Number; }
                        for (Coupon c : a.coupons) if (c.Id == o.CouponId) c.State = 0;
                        return okMsg("订单已取消", null);
                    case "order/confirmreceipt":
                        if (o.State != 3) return err("4000", "该订单不能确认收货");
                        o.State = 4;
                        o.ReceiveTime = now();
                        return okMsg("已确认收货", null);
                    case "order/orderexpedite":
                        if (o.State != 2) return err("4000", "该订单不能催发");
                        o.Expedited = true;
                        s.ship(o);
                        return okMsg("已提醒商家发货", null);
                    default:
                        if (o.State != 0 && o.State != 4) return err("4000", "该订单不能删除");
                        o.Deleted = true;
                        return okMsg("删除成功", null);
                }
            }
            // ---- payments, wallet
            case "pay/payorder": return payOrder(r, a);
            case "pay/jdquickpay": {
                PayRecord pr = s.payments.get(String.valueOf(r.p("PayOrderNo")));
                if (pr == null || pr.account != a || pr.Payment != 3) return err("4004", "支付单不存在");
                Card c = card(a, Integer.parseInt(pr.QuickBankId));
                if (c == null || !s.useCode(c.Phone, r.p(CODE))) return err("4000", "验证码错误");
                s.confirmPayment(pr.PayOrderNo);
                return okMsg("支付成功", null);
            }
            case "pay/withdrawmoney": {
                BigDecimal v = money(String.valueOf(r.p("money")));
                Card c = card(a, r.i(0, "bankCardId"));
                if (v.signum() <= 0) return err("4000", "请输入提现金额");
                if (c == null) return err("4000", "请先绑定银行卡");
                Object e = payPwd(a, r.p("payPwd"));
                if (e != null) return e;
                if (v.compareTo(a.Balance) > 0) return err("4000", "零钱余额不足");
                a.Balance = a.Balance.subtract(v);
                s.log(a, v, "2", "提现到" + c.BankName + "(尾号" + tail(c.BankCardNo) + ")");
                return okMsg("提现申请已提交，预计1-3个工作日到账", null);
            }
            case "pay/getchangelist":
                return ok(page(a.changes, r, c -> m("Id", c.Id, "UserId", "" + a.ID, "Value", c.Value, "ScoreType", c.ScoreType, "Remark", c.Remark, "CreateTime", c.CreateTime)));
            case "pay/getcouponlist": {
                String type = String.valueOf(r.p("type"));
                List<Coupon> l = new ArrayList<>();
                for (Coupon c : a.coupons)
                    if (type.equals("1") ? c.State == 1 : type.equals("2") ? "2".equals(Store.expired(c)) : true) l.add(c);
                return ok(page(l, r, this::coupon));
            }
            case "pay/getusablecouponlist":
            case "pay/getusablecouponlistbyshop": {
                List<Group> groups = new ArrayList<>();
                String json = r.p("JsonData");
                if (json != null) groups = groups(json);
                else for (String no : String.valueOf(r.p("OrderNo")).split(",")) {
                    Order o = s.order(a, no.trim());
                    if (o != null) { Group g = new Group(); g.shop = o.ShopId; g.sub = o.GoodsMoney; groups.add(g); }
                }
                List<String> taken = Arrays.asList(String.valueOf(r.p("Cards")).split(","));
                List<Coupon> l = new ArrayList<>();
                for (Coupon c : a.coupons)
                    for (Group g : groups) if (usable(c, g) && !taken.contains("" + c.Id) && !l.contains(c)) l.add(c);
                l.sort(Comparator.comparing((Coupon c) -> money(c.FaceValue)).reversed());
                return ok(page(l, r, this::coupon));
            }
            case "pay/getcouponcount": {
                int used = 0, exp = 0;
                for (Coupon c : a.coupons) { if (c.State == 1) used++; if ("2".equals(Store.expired(c))) exp++; }
                return ok(m("AllNum", a.coupons.size(), "UseNum", used, "ExpriedNum", exp));
            }
            // ---- bank cards, invoices
            case "bankcard/getbankcardlist": {
                List<Object> l = new ArrayList<>();
                for (Card c : a.cards) l.add(m("Id", c.Id, "BankName", c.BankName, "BankCardNo", c.BankCardNo, "IsDefault", c.IsDefault, "Index", l.size()));
                return ok(m("list", l, "isEnd", true));
            }
            case "bankcard/bandbankcard": {
                String no = String.valueOf(r.p("BankCardNo")).replaceAll("\\s", "");
                if (!no.matches("\\d{12,19}")) return err("4000", "银行卡号有误");
                for (Card c : a.cards) if (c.BankCardNo.equals(no)) return err("4000", "该银行卡已绑定");
                Object e = payPwd(a, r.p("PayPwd"));
                if (e != null) return e;
                Card c = new Card();
                c.Id = ++s.seq;
                c.BankCardNo = no;
                c.BankName = bankName(no);
                c.RealName = r.p("RealName");
                c.NumberId = r.p("NumberId");
                c.Phone = r.p("Phone") != null ? r.p("Phone") : a.Phone;
                c.IsDefault = a.cards.isEmpty() ? 1 : 0;
                a.cards.add(c);
                return okMsg("绑定成功", c.BankName);
            }
            case "bankcard/delbankcard": {
                Card c = card(a, r.i(0, "Id"));
                if (c == null) return err("4004", "银行卡不存在");
                Object e = payPwd(a, r.p("PayPwd"));
                if (e != null) return e;
                a.cards.remove(c);
                if (c.IsDefault == 1 && !a.cards.isEmpty()) a.cards.get(0).IsDefault = 1;
                return okMsg("删除成功", null);
            }
            case "invoice/invoiceapply": {
                List<Order> l = new ArrayList<>();
                BigDecimal sum = BigDecimal.ZERO;
                for (String id : String.valueOf(r.p("OrderIds")).split("[^0-9]+")) {
                    for (Order o : s.orders) if (o.AccountId == a.ID && !o.Deleted && String.valueOf(o.Id).equals(id)) l.add(o);
                }
                if (l.isEmpty()) return err("4000", "请选择订单");
                for (Order o : l) {
                    if (o.State != 4) return err("4000", "订单" + o.OrderNo + "未完成");
                    if (!"0".equals(o.InvoiceState)) return err("4000", "订单" + o.OrderNo + "已开过发票");
                    sum = sum.add(o.OrderMoney);
                }
                Store.Invoice v = GSON.fromJson(GSON.toJson(r.p), Store.Invoice.class);
                v.Id = ++s.seq;
                v.Money = fmt(sum);
                v.CreateTime = now();
                a.invoices.add(v);
                for (Order o : l) o.InvoiceState = "1";
                return okMsg("发票申请已提交", null);
            }
            // ---- follows, reviews
            case "product/attention": {
                int id = r.i(0, "ObjectId");
                boolean shop = "1".equals(r.p("ObjectType"));
                if (shop ? s.shop(id) == null : s.product(id) == null) return err("4004", shop ? "店铺不存在" : "商品不存在");
                java.util.Set<Integer> set = shop ? a.followedShops : a.followedProducts;
                String act = r.p("Action");
                boolean on = act == null ? !set.contains(id) : !act.equalsIgnoreCase("false") && !act.equals("0");
                if (on) set.add(id); else set.remove(id);
                return okMsg(on ? "关注成功" : "已取消关注", null);
            }
            case "attention/getattentionproductlist": {
                List<Product> l = new ArrayList<>();
                for (int id : a.followedProducts) l.add(0, s.product(id));
                return ok(page(l, r, this::prod));
            }
            case "attention/getattentionshoplist": {
                List<Shop> l = new ArrayList<>();
                for (int id : a.followedShops) l.add(0, s.shop(id));
                return ok(page(l, r, this::shop));
            }
            case "product/addproductreviews": {
                int sub = r.i(0, "OrderSubId");
                for (Order o : s.orders)
                    for (OrderLine l : o.lines)
                        if (o.AccountId == a.ID && l.Id == sub) return review(a, o, l, r.i(5, "Rating"), null, null);
                return err("4004", "订单商品不存在");
            }
            case "product/addproductcomment": return addComments(r, a);
            default: return null;
        }
    }

    // ---- sign-in
    Object login(Req r) {
        String phone = r.p(PHONE), pwd = r.p(PWD), code = r.p(CODE), type = r.p("Type");
        String uid = r.p(UNION) != null ? r.p(UNION) : r.p(OPEN);
        boolean qq = "2".equals(type) || "qq".equalsIgnoreCase(type);
        Account a = null;
        if (phone == null) {
            if (uid == null) return err("4000", "请输入手机号");
            for (Account x : s.accounts.values()) if (uid.equals(qq ? x.QqUid : x.WxUnionId)) a = x;
            if (a == null) return err("4014", "该账号尚未绑定手机号");
        } else if (code != null) {
            if (!s.useCode(phone, code)) return err("4000", "验证码错误");
            a = s.accounts.get(phone);
            if (a == null) a = s.newAccount(phone);
            if (uid != null && qq) a.QqUid = uid;
            else if (uid != null) a.WxUnionId = uid;
        } else if (pwd != null) {
            a = s.accounts.get(phone);
            if (a == null) return err("4000", "该手机号未注册");
            if (!pwd.equals(a.Password)) return err("4000", "密码错误");
        } else return err("4000", "请输入密码或验证码");
        return tokenAnswer(a, "登录成功");
    }

    Object tokenAnswer(Account a, String msg) {
        return m("Status", "2000", "Message", msg, "access_token", s.issueToken(a), "token_type", "bearer", "expires_in", "2592000",
                "refresh_token", Store.hex(16), "IsExistLoginPwd", a.Password == null ? "0" : "1");
    }

    Object payPwd(Account a, String pwd) { return payPwd(a, pwd, "4003"); }

    /** The status tells the caller's screens apart: the cashier shows "4022" as a plain error. */
    Object payPwd(Account a, String pwd, String status) {
        if (a.PayPassword == null) return err(status, "请先设置支付密码");
        return pwd == null || pwd.equals(a.PayPassword) ? null : err(status, "支付密码错误");
    }

    // ---- addresses
    Object changeAddress(Req r, Account a) {
        int id = r.i(0, "Id");
        Address d = null;
        for (Address x : a.addresses) if (x.Id == id) d = x;
        if (id != 0 && d == null) return err("4004", "地址不存在");
        if ("true".equalsIgnoreCase(r.p("IsDelete"))) {
            if (d == null) return err("4004", "地址不存在");
            a.addresses.remove(d);
            if (d.IsDefault && !a.addresses.isEmpty()) a.addresses.get(0).IsDefault = true;
            return okMsg("删除成功", addresses(a));
        }
        if (d == null) {
            if (r.p("CustomerName") == null || r.p("CustomerMobile") == null || r.p("Address") == null) return err("4000", "请填写完整的收货信息");
            d = new Address();
            d.Id = ++s.seq;
            a.addresses.add(d);
        }
        String v;
        if ((v = r.p("CustomerName")) != null) d.CustomerName = v;
        if ((v = r.p("CustomerMobile")) != null) d.CustomerMobile = v;
        if ((v = r.p("Province")) != null) d.Province = v;
        if ((v = r.p("City")) != null) d.City = v;
        if ((v = r.p("Area")) != null) d.Area = v;
        if ((v = r.p("Address")) != null) d.Address = v;
        if ((v = r.p("IsDefault")) != null) d.IsDefault = v.equalsIgnoreCase("true") || v.equals("1");
        boolean any = false;
        for (Address x : a.addresses) {
            if (d.IsDefault && x != d) x.IsDefault = false;
            any |= x.IsDefault;
        }
        if (!any) d.IsDefault = true;
        return okMsg("保存成功", addresses(a));
    }

    List<Object> addresses(Account a) {
        List<Object> l = new ArrayList<>();
        for (Address d : a.addresses)
            l.add(m("Id", d.Id, "CustomerId", "" + a.ID, "CustomerName", d.CustomerName, "CustomerMobile", d.CustomerMobile, "Province", s(d.Province),
                    "City", s(d.City), "Area", s(d.Area), "Address", d.Address, "IsDefault", d.IsDefault));
        return l;
    }

    // ---- checkout: one order per shop of the JsonData list
    static class Group {
        int shop;
        String logistics, card, remark;
        Map<Product, Integer> items = new LinkedHashMap<>();
        BigDecimal sub = BigDecimal.ZERO;
    }

    /** Reads a list of {ShopId, LogisticsId, CardId, Remark, ProductData:[{ProductId, Number}]} (any key case). */
    List<Group> groups(String json) {
        List<Group> l = new ArrayList<>();
        JsonElement root = GSON.fromJson(json, JsonElement.class);
        JsonArray arr = root.isJsonArray() ? root.getAsJsonArray() : new JsonArray();
        if (root.isJsonObject()) arr.add(root);
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.shop = (int) money(String.valueOf(js(o, "ShopId"))).longValue();
            g.logistics = js(o, "LogisticsId");
            g.card = js(o, "CardId");
            g.remark = js(o, "Remark");
            String items = js(o, "ProductData");
            if (items != null) for (JsonElement i : GSON.fromJson(items, JsonArray.class)) {
                JsonObject it = i.getAsJsonObject();
                Product p = s.product((int) money(String.valueOf(js(it, "ProductId"))).longValue());
                int n = (int) money(String.valueOf(js(it, "Number"))).longValue();
                if (p == null || n <= 0) continue;
                g.items.merge(p, n, Integer::sum);
                g.sub = g.sub.add(price(p).multiply(BigDecimal.valueOf(n)));
                if (g.shop == 0) g.shop = p.ShopId;
            }
            l.add(g);
        }
        return l;
    }

    static String js(JsonObject o, String... keys) {
        for (String k : keys)
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (e.getKey().equalsIgnoreCase(k) && !e.getValue().isJsonNull())
                    return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
        return null;
    }

    boolean usable(Coupon c, Group g) {
        return c.State == 0 && !"2".equals(Store.expired(c)) && (c.ShopId == 0 || c.ShopId == g.shop) && money(c.UseLimit).compareTo(g.sub) <= 0;
    }

    Object generateOrder(Req r, Account a, BigDecimal balance) {
        String json = r.p("JsonData");
        if (json == null) for (String v : r.p.values()) if (v.trim().startsWith("[")) json = v;
        if (json == null) return err("4000", "请选择商品");
        List<Group> groups = groups(json);
        for (Group g : groups) { // a list without these per shop may carry them once for all
            if (g.logistics == null) g.logistics = r.p("LogisticsId");
            if (g.card == null && groups.size() == 1) g.card = r.p("CouponId");
        }
        int addrId = r.i(0, "AddressId");
        Address d = null;
        for (Address x : a.addresses) if (x.Id == addrId || (d == null && x.IsDefault)) d = x;
        List<Coupon> cards = new ArrayList<>();
        for (Group g : groups) { // check everything before changing anything
            if (g.items.isEmpty()) return err("4000", "请选择商品");
            for (Map.Entry<Product, Integer> e : g.items.entrySet())
                if (e.getValue() > e.getKey().StockQuantity) return err("4000", e.getKey().Name + "库存不足");
            if (d == null && !"1".equals(g.logistics)) return err("4000", "请选择收货地址");
            Coupon cc = null;
            if (g.card != null && !g.card.isEmpty() && !g.card.equals("-1") && !g.card.equals("0")) {
                for (Coupon c : a.coupons) if (String.valueOf(c.Id).equals(g.card)) cc = c;
                if (cc == null || !usable(cc, g) || cards.contains(cc)) return err("4000", "优惠券不可用");
            }
            cards.add(cc);
        }
        BigDecimal due = BigDecimal.ZERO; // paid from the balance: it must cover all before anything is made
        Coupon extra = null; // with several shops, payOrder gives the cashier's coupon to the first order without one
        for (Coupon c : a.coupons) if (groups.size() > 1 && String.valueOf(c.Id).equals(r.p("CouponId"))) extra = c;
        for (int gi = 0; gi < groups.size(); gi++) {
            Coupon c = cards.get(gi) != null ? cards.get(gi) : extra;
            if (c == extra) extra = null;
            due = due.add(groups.get(gi).sub.subtract(c == null ? BigDecimal.ZERO : money(c.FaceValue).min(groups.get(gi).sub)));
        }
        if (balance != null && balance.compareTo(due) < 0) return err("4022", "零钱余额不足");
        List<String> nos = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (int gi = 0; gi < groups.size(); gi++) {
            Group g = groups.get(gi);
            Coupon c = cards.get(gi);
            Order o = new Order();
            o.Id = ++s.seq;
            o.OrderNo = s.no("D");
            o.AccountId = a.ID;
            o.ShopId = g.shop;
            o.CreateTime = now();
            o.LogisticsId = g.logistics == null ? "1" : g.logistics;
            for (Store.Logistic l : s.logistics) if (l.Id.equals(o.LogisticsId)) o.LogisticsName = l.Name;
            if (d != null) {
                o.ReceiveName = d.CustomerName;
                o.ReceivePhone = d.CustomerMobile;
            }
            o.ReceiveAddress = d == null || "1".equals(o.LogisticsId) ? "" : s(d.Province) + s(d.City) + s(d.Area) + d.Address;
            o.Remark = g.remark;
            for (Map.Entry<Product, Integer> e : g.items.entrySet()) {
                Product p = e.getKey();
                OrderLine l = new OrderLine();
                l.Id = ++s.seq;
                l.ProductId = p.ID;
                l.ProductName = p.Name;
                l.Number = e.getValue();
                l.Price = p.Price;
                l.SpecialPrice = fmt(price(p));
                o.lines.add(l);
                p.StockQuantity -= l.Number;
                if (!"2".equals(r.p("PayType"))) a.cart.remove(p.ID); // "2" is buy-now, not from the cart
            }
            o.GoodsMoney = g.sub;
            if (c != null) {
                c.State = 1;
                o.CouponId = c.Id;
                o.CardMoney = money(c.FaceValue).min(g.sub);
            }
            o.OrderMoney = g.sub.subtract(o.CardMoney);
            s.orders.add(o);
            nos.add(o.OrderNo);
            sum = sum.add(o.OrderMoney);
        }
        return okMsg("下单成功", m("OrderNos", String.join(",", nos), "SumMoney", fmt(sum)));
    }

    // ---- payments
    Object payOrder(Req r, Account a) {
        Object e;
        PayRecord pr = new PayRecord();
        pr.PayOrderNo = s.no("P");
        pr.account = a;
        pr.PayType = r.i(1, "PayType");
        pr.Payment = r.i(0, "Payment");
        if (pr.Payment < 1 || pr.Payment > 4) return err("4000", "请先选择支付方式");
        if (pr.PayType == 4) {
            pr.Money = money(String.valueOf(r.p("Money")));
            if (pr.Money.signum() <= 0) return err("4000", "请输入充值金额");
            if (pr.Payment == 4) return err("4000", "不能用零钱充值");
        } else {
            List<String> nos = new ArrayList<>();
            pr.Money = BigDecimal.ZERO;
            String orderNos = r.p("OrderNo");
            if (orderNos == null && r.p("JsonData") != null) { // goods not ordered yet (scan, detail): order them first
                if (pr.Payment == 4 && (e = payPwd(a, r.p("PayPwd"), "4022")) != null) return e;
                Map<?, ?> made = (Map<?, ?>) generateOrder(r, a, pr.Payment == 4 ? a.Balance : null);
                if (!"2000".equals(made.get("Status"))) return made;
                orderNos = (String) ((Map<?, ?>) made.get("Data")).get("OrderNos");
            }
            Coupon cc = null; // a coupon picked at the cashier for an order made before
            for (Coupon c : a.coupons) if (String.valueOf(c.Id).equals(r.p("CouponId"))) cc = c;
            for (String no : String.valueOf(orderNos).split(",")) {
                Order o = s.order(a, no.trim());
                if (o != null && o.State == 1 && cc != null && o.CouponId == 0) {
                    Group g = new Group();
                    g.shop = o.ShopId;
                    g.sub = o.GoodsMoney;
                    if (!usable(cc, g)) return err("4000", "优惠券不可用");
                    cc.State = 1;
                    o.CouponId = cc.Id;
                    o.CardMoney = money(cc.FaceValue).min(o.GoodsMoney);
                    o.OrderMoney = o.GoodsMoney.subtract(o.CardMoney);
                    cc = null;
                }
                if (o != null && o.State == 1) { nos.add(o.OrderNo); pr.Money = pr.Money.add(o.OrderMoney); }
            }
            if (nos.isEmpty()) return err("4000", "订单不存在或已支付");
            pr.OrderNos = String.join(",", nos);
        }
        if (pr.Payment == 4) {
            if ((e = payPwd(a, r.p("PayPwd"), "4022")) != null) return e;
            if (a.Balance.compareTo(pr.Money) < 0) return err("4022", "零钱余额不足");
            a.Balance = a.Balance.subtract(pr.Money);
            s.log(a, pr.Money, "2", "订单支付");
            s.payments.put(pr.PayOrderNo, pr);
            s.confirmPayment(pr.PayOrderNo);
        } else {
            if (pr.Payment == 3) { // JD quick pay: a code goes to the card's phone, Pay/JDQuickPay checks it
                Card c = card(a, r.i(0, "QuickBankId"));
                for (Card x : a.cards) if (c == null && x.IsDefault == 1) c = x;
                if (c == null) return err("4000", "请先绑定银行卡");
                pr.QuickBankId = "" + c.Id;
                s.issueCode(c.Phone, null);
            }
            s.payments.put(pr.PayOrderNo, pr);
        }
        String no = pr.PayOrderNo;
        // noncestr and sign are random hex and prepayid is made up, so sign is no WeChat Pay
        // signature over these fields. alikey is an Alipay order string without a sign. Neither
        // would pass a payment SDK as a backend's signed answer does.
        return ok(m("appid", "wx-stand-in", "partnerid", "1900000109", "device_info", "", "noncestr", Store.hex(8), "sign", Store.hex(16),
                "trade_type", "APP", "prepayid", "wx" + no, "timestamp", "" + System.currentTimeMillis() / 1000, "payorderno", no, "PayOrderNo", no,
                "alikey", "app_id=2016000000000000&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + fmt(pr.Money)));
    }

    Card card(Account a, int id) {
        for (Card c : a.cards) if (c.Id == id) return c;
        return null;
    }

    static String bankName(String no) {
        String[][] bins = {{"622202", "工商银行"}, {"621700", "建设银行"}, {"622700", "建设银行"}, {"622848", "农业银行"},
                {"621483", "招商银行"}, {"622588", "招商银行"}, {"621661", "中国银行"}, {"622262", "交通银行"}};
        for (String[] b : bins) if (no.startsWith(b[0])) return b[1];
        return "银联";
    }

    static String tail(String no) { return no.substring(Math.max(0, no.length() - 4)); }

    // ---- reviews
    Object addComments(Req r, Account a) {
        String json = r.p("JsonData");
        if (json == null) for (String v : r.p.values()) if (v.trim().startsWith("[")) json = v;
        if (json == null) return err("4000", "请填写评价");
        String no = r.p("OrderNo");
        int done = 0;
        for (JsonElement e : GSON.fromJson(json, JsonArray.class)) {
            JsonObject c = e.getAsJsonObject();
            int pid = (int) money(String.valueOf(js(c, "ProductId"))).longValue();
            Order fo = null;
            OrderLine fl = null;
            for (Order o : s.orders)
                if (o.AccountId == a.ID && o.State == 4 && !o.Deleted && (no == null || o.OrderNo.equals(no)))
                    for (OrderLine l : o.lines) if (fl == null && l.ProductId == pid && l.EvaluateState == 0) { fo = o; fl = l; }
            if (fl == null) continue;
            review(a, fo, fl, (int) money(String.valueOf(js(c, "Rating"))).longValue(), js(c, "Comment"), js(c, "Pic"));
            done++;
        }
        return done == 0 ? err("4000", "没有可评价的商品") : okMsg("评价成功", null);
    }

    Object review(Account a, Order o, OrderLine l, int rating, String comment, String pic) {
        if (o.State != 4) return err("4000", "订单未完成，不能评价");
        if (l.EvaluateState == 1) return err("4000", "该商品已评价");
        Review rv = new Review();
        rv.ProductId = l.ProductId;
        rv.AccountId = a.ID;
        rv.Rating = Math.max(1, Math.min(5, rating));
        rv.CustomerName = a.NikeName;
        rv.Avatar = avatar(a);
        rv.Comment = comment == null ? "" : comment;
        if (pic != null) {
            List<String> urls = new ArrayList<>();
            for (String k : pic.split("\\|")) if (!k.isEmpty()) urls.add(k.startsWith("http") ? k : base + "files/" + k);
            rv.Pic = String.join("|", urls);
        }
        rv.CreateTime = now();
        s.reviews.add(rv);
        l.EvaluateState = 1;
        boolean all = true;
        for (OrderLine x : o.lines) all &= x.EvaluateState == 1;
        if (all) o.EvaluateState = 1;
        return okMsg("评价成功", null);
    }

    // ---- JSON views of the state
    static final Comparator<Product> HOT = Comparator.comparing((Product p) -> -p.SaleCount), NEW = Comparator.comparing((Product p) -> -p.ID);

    /** Products of a category (0 = all) and shop (0 = all), whose name holds the text, optionally "excellent" only. */
    List<Product> select(int cat, int shop, String name, boolean optimized) {
        List<Product> l = new ArrayList<>();
        for (Product p : s.products)
            if ((cat <= 0 || s.inCategory(p, cat)) && (shop == 0 || p.ShopId == shop) && (name == null || p.Name.contains(name))
                    && (!optimized || "1".equals(p.IsOptimize))) l.add(p);
        return l;
    }
    static List<Product> sorted(List<Product> l, Comparator<Product> c) { l.sort(c); return l; }
    List<Object> top(List<Product> l) {
        List<Object> r = new ArrayList<>();
        for (Product p : l) if (r.size() < 6) r.add(prod(p));
        return r;
    }

    <T> Map<String, Object> page(List<T> all, Req r, Function<T, Object> f) {
        int size = Math.max(1, r.i(10, "PageSize")), idx = Math.max(1, r.i(1, "PageIndex", "Page"));
        List<Object> l = new ArrayList<>();
        for (int i = (idx - 1) * size; i < Math.min(all.size(), idx * size); i++) l.add(f.apply(all.get(i)));
        return m("list", l, "isEnd", idx * size >= all.size());
    }

    String url(String path) { return path == null || path.startsWith("http") ? path : base + path; }
    String img(String name) { return base + "img/" + name + ".png"; }
    static String s(String v) { return v == null ? "" : v; }
    static BigDecimal price(Product p) { BigDecimal v = money(p.SpecialPrice); return v.signum() > 0 ? v : money(p.Price); }
    String avatar(Account a) { return a.Avatar == null ? img("avatar-" + a.ID) : url(a.Avatar.startsWith("http") ? a.Avatar : "files/" + a.Avatar); }

    Map<String, Object> prod(Product p) {
        Shop sh = s.shop(p.ShopId);
        Category c = s.category(p.Category);
        List<Review> rv = s.reviewsOf(p.ID);
        int good = 0;
        for (Review x : rv) if (x.Rating >= 4) good++;
        List<Object> pics = new ArrayList<>();
        for (int i = 1; i <= 3; i++)
            pics.add(m("AttachmentId", p.ID + "-" + i, "Name", p.Name, "PictureUrl", img("p" + p.ID + "-" + i), "IsCover", i == 1, "FileType", 0, "DisplayOrder", i));
        return m("ID", p.ID, "Sku", p.Sku, "Name", p.Name, "ShortDescription", p.ShortDescription,
                "FullDescription", p.ShortDescription + "。产地直供，精心包装，收到后请及时拆箱通风。", "StockQuantity", p.StockQuantity,
                "Category", p.Category, "CategoryName", c == null ? "" : c.Name, "Price", p.Price, "SpecialPrice", p.SpecialPrice, "Color", p.Color,
                "ShippingMethod", "快递/自提", "Minimum", p.Minimum, "Status", 1, "ShopId", p.ShopId, "shopId", p.ShopId, "ShopName", sh.Name,
                "IsHot", p.SaleCount >= 200, "IsOptimize", p.IsOptimize, "Remarks", "基地直发，坏损包赔", "IsAudit", sh.IsAudit,
                "Rating", rv.isEmpty() ? 100 : Math.round(good * 100f / rv.size()), "PictureUrl", img("p" + p.ID + "-1"), "Image", img("p" + p.ID + "-1"),
                "Picture", pics, "AttentionCount", s.followers(false, p.ID), "EvaluateCount", rv.size(), "GoodEvaluateCount", good, "SaleCount", p.SaleCount);
    }

    Map<String, Object> shop(Shop sh) {
        return m("ID", sh.ID, "Name", sh.Name, "Logo", img("logo-" + sh.ID), "HeadImg", img("shop-" + sh.ID), "PicUrl", img("shop-" + sh.ID),
                "BackGroundImg", img("shopbg-" + sh.ID), "Phone", sh.Phone, "Address", sh.Address, "AreaCode", sh.AreaCode,
                "Longitude", String.valueOf(sh.Longitude), "Latitude", String.valueOf(sh.Latitude), "IsAudit", sh.IsAudit,
                "IsExcellent", sh.IsExcellent, "Reputation", sh.Reputation, "IsLatest", sh.IsLatest, "AttentionCount", s.followers(true, sh.ID));
    }

    Map<String, Object> cartLine(Product p, int n) {
        Category c = s.category(p.Category);
        return m("ID", "" + p.ID, "ProductName", p.Name, "CategoryName", c == null ? "" : c.Name, "PictureUrl", img("p" + p.ID + "-1"),
                "Color", p.Color, "Minimum", p.Minimum, "SpecialPrice", p.SpecialPrice, "Price", p.Price, "shopId", p.ShopId,
                "ShopName", s.shop(p.ShopId).Name, "StockQuantity", p.StockQuantity, "Pumber", n, "isSelect", false);
    }

    Object review(Review r) {
        return m("Avatar", r.Avatar != null ? r.Avatar : img("avatar-r" + Math.abs(r.CustomerName.hashCode())), "CustomerName", r.CustomerName,
                "Rating", r.Rating, "CreateTime", r.CreateTime, "Comment", r.Comment, "Pic", r.Pic);
    }

    Object coupon(Coupon c) {
        return m("Id", "" + c.Id, "State", c.State, "CardName", c.CardName, "FaceValue", c.FaceValue, "EndDate", c.EndDate, "UseLimit", c.UseLimit,
                "IsExpired", Store.expired(c), "Category", c.Category, "CategoryName", c.CategoryName, "ShopId", c.ShopId);
    }

    Object order(Order o) {
        Shop sh = s.shop(o.ShopId);
        List<Object> subs = new ArrayList<>();
        for (OrderLine l : o.lines)
            subs.add(m("Id", l.Id, "Pic", img("p" + l.ProductId + "-1"), "ProductName", l.ProductName, "Pumber", "" + l.Number, "Price", l.Price,
                    "ProductId", "" + l.ProductId, "SpecialPrice", l.SpecialPrice, "EvaluateState", l.EvaluateState));
        return m("Id", o.Id, "OrderNo", o.OrderNo, "State", o.State, "ShopId", "" + o.ShopId, "ShopName", sh == null ? "" : sh.Name,
                "HeadImg", img("shop-" + o.ShopId), "OrderMoney", fmt(o.OrderMoney), "GoodsMoney", fmt(o.GoodsMoney), "CardMoney", fmt(o.CardMoney),
                "CreateTime", o.CreateTime, "PayTime", o.PayTime, "DeliveryTime", o.DeliveryTime, "ReceiveTime", o.ReceiveTime,
                "OrderSubData", subs, "ReturnsState", 0, "EvaluateState", o.EvaluateState, "ReceiveName", o.ReceiveName,
                "ReceivePhone", o.ReceivePhone, "ReceiveAddress", o.ReceiveAddress, "ExpressNo", o.ExpressNo, "InvoiceState", o.InvoiceState,
                "LogisticsName", o.LogisticsName, "LogisticsId", o.LogisticsId, "Remark", o.Remark);
    }

    Map<String, Object> userInfo(Account a) {
        int[] n = new int[5];
        int exp = 0, cards = 0;
        for (Order o : s.orders)
            if (o.AccountId == a.ID && !o.Deleted) {
                n[o.State]++;
                if (o.State == 4) exp += o.OrderMoney.intValue();
            }
        for (Coupon c : a.coupons) if (c.State == 0 && !"2".equals(Store.expired(c))) cards++;
        String addr = a.Address;
        for (Address d : a.addresses) if (d.IsDefault) addr = s(d.Province) + s(d.City) + s(d.Area) + d.Address;
        if (a.Province != null) addr = s(a.Province) + s(a.City) + s(a.Area); // the region saved in the profile
        String age = null;
        if (a.Birthday != null && a.Birthday.matches("\\d{4}.*"))
            age = "" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(a.Birthday.substring(0, 4)));
        return m("ID", "" + a.ID, "UserId", "" + a.ID, "LoginName", a.Phone, "NikeName", a.NikeName, "Avatar", avatar(a), "Address", addr,
                "ShopId", "", "Exp", "" + exp, "Point", "" + exp, "Balance", fmt(a.Balance), "Birthday", a.Birthday, "Age", age,
                "Province", a.Province, "City", a.City, "Area", a.Area, "Sex", a.Sex, "PayNum", "" + n[1], "DeleveryNum", "" + n[2],
                "ReceiveNum", "" + n[3], "CompleteNum", "" + n[4], "CardNum", "" + cards, "BankNum", "" + a.cards.size(),
                "OtherNum", "" + (a.followedProducts.size() + a.followedShops.size()));
    }
}
