// Stands in for the mall backend's database: the in-memory state of the backend replacement, seeded from mall-seed.json.
package com.velmero.mall.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Public collections, read and changed by Api and by tests. Field names are the JSON keys of the seed file. */
public class Store {
    public static class Category { public int ID, ParentId; public String Name; }
    public static class Shop {
        public int ID, IsExcellent, Reputation;
        public String Name, Owner, Phone, Address, AreaCode;
        public double Latitude, Longitude;
        public boolean IsAudit, IsLatest;
    }
    public static class Product {
        public int ID, Category, ShopId, StockQuantity, Minimum, SaleCount;
        public String Sku, Name, Price, SpecialPrice, Color, IsOptimize, ShortDescription;
    }
    public static class Review { public int ProductId, AccountId, Rating; public String CustomerName, Avatar, Comment, Pic, CreateTime; }
    public static class Logistic { public String Id, Name; }
    public static class Banner { public String BannerUrl, Link, LinkType; }
    public static class Coupon {
        public int Id, Category, Days, ShopId, State; // State 0 unused, 1 used
        public String CardName, FaceValue, UseLimit, CategoryName, EndDate;
    }
    public static class Address {
        public int Id;
        public String CustomerName, CustomerMobile, Province, City, Area, Address;
        public boolean IsDefault;
    }
    public static class Card { public int Id, IsDefault; public String BankName, BankCardNo, RealName, NumberId, Phone; }
    public static class Change { public int Id; public String Value, ScoreType, Remark, CreateTime; } // ScoreType 1 in, 2 out
    public static class CartLine { public int ProductId, Number; }
    public static class OrderLine { public int Id, ProductId, Number, EvaluateState; public String ProductName, Price, SpecialPrice; }
    /** State: 0 cancelled, 1 awaiting payment, 2 paid (awaiting delivery), 3 shipped, 4 received. */
    public static class Order {
        public int Id, AccountId, ShopId, State = 1, EvaluateState, CouponId;
        public String OrderNo, CreateTime, PayTime, DeliveryTime, ReceiveTime, ReceiveName, ReceivePhone, ReceiveAddress,
                LogisticsId, LogisticsName, ExpressNo, Remark, InvoiceState = "0";
        public BigDecimal GoodsMoney = BigDecimal.ZERO, CardMoney = BigDecimal.ZERO, OrderMoney = BigDecimal.ZERO;
        public boolean Deleted, Expedited;
        public List<OrderLine> lines = new ArrayList<>();
    }
    public static class Invoice {
        public int Id;
        public String HeaderType, HeaderName, TaxNumber, Content, AddressAndPhone, BankInfo, Email, Remark, OrderIds, Money, CreateTime;
    }
    public static class Account {
        public int ID;
        public String Phone, Password, PayPassword, NikeName, Avatar, Birthday, Sex, Province, City, Area, Address, WxUnionId, QqUid;
        public String Token; // the last one issued
        public BigDecimal Balance = BigDecimal.ZERO;
        public boolean GiftObtained;
        public List<Address> addresses = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();
        public List<Change> changes = new ArrayList<>();
        public List<Invoice> invoices = new ArrayList<>();
        public Map<Integer, CartLine> cart = new LinkedHashMap<>();
        public Set<Integer> followedProducts = new LinkedHashSet<>(), followedShops = new LinkedHashSet<>();
    }
    /** A payment asked of a provider (PayType 1 orders, 4 top-up; Payment 1 WeChat, 2 Alipay, 3 JD, 4 balance). */
    public static class PayRecord {
        public String PayOrderNo, OrderNos, QuickBankId;
        public int PayType, Payment;
        public BigDecimal Money;
        public Account account;
        public boolean Paid;
    }
    public static class Version { public String Version, VersionNo, IsForceUpdate, VersionTitle, VersionContent; }
    public static class Ad { public String ActivityName, PosterImgUrl, PosterUrl; }
    public static class Message { public String packetId, from, to, payload, bizType; public long timestamp; }

    // seeded
    public List<Category> categories = new ArrayList<>(), homeTiles = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    public List<Logistic> logistics = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Coupon> giftCoupons = new ArrayList<>();
    public Ad ad = new Ad();
    public Version version = new Version();
    public Map<String, Account> accounts = new LinkedHashMap<>(); // by phone
    // made at run time
    public Map<String, Account> tokens = new HashMap<>();
    public List<Order> orders = new ArrayList<>();
    public Map<String, PayRecord> payments = new LinkedHashMap<>();
    public Map<String, String> codes = new HashMap<>();          // phone -> SMS code
    public Map<String, String> pendingCodes = new LinkedHashMap<>(); // RSA-encrypted phone -> SMS code
    public String lastPendingCode;
    public Map<String, byte[]> files = new HashMap<>();
    public Set<String> uploadTokens = new HashSet<>();
    public List<Message> messages = new ArrayList<>();
    public int seq = 1000;

    /** The public key the app encrypts phone numbers with (LoginActivityNew.getSecret); its private half is not in the code. */
    static final String APP_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCjFxUl9tGsp2i2bVZUH+FVvrTm4WuaZA9ZPDSr10LLplaybJxfkB9vTtXYoBC4FaFU0KMfOQwBQWStiWNpfK9TUjarXKZxBhNecYimh1JLqJgyNLv9qI9v/GVCQaKLnY5TejfZyETEJ0XpoMetY6Oz1bOaGcMWyvNARu0mL8dJwIDAQAB";
    static final SecureRandom RND = new SecureRandom();

    public static Store load() {
        try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/mall-seed.json"), StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(in, Store.class);
            for (Account a : s.accounts.values()) for (Address d : a.addresses) s.seq = Math.max(s.seq, d.Id + 1);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("mall-seed.json not on the class path", e);
        }
    }

    // ---- look-ups
    public Product product(int id) { for (Product p : products) if (p.ID == id) return p; return null; }
    public Shop shop(int id) { for (Shop s : shops) if (s.ID == id) return s; return null; }
    public Category category(int id) { for (Category c : categories) if (c.ID == id) return c; return null; }
    public Account accountById(int id) { for (Account a : accounts.values()) if (a.ID == id) return a; return null; }
    public Order order(Account a, String no) {
        for (Order o : orders) if (o.AccountId == a.ID && o.OrderNo.equals(no) && !o.Deleted) return o;
        return null;
    }
    /** True when product p sits in category c or below it. */
    public boolean inCategory(Product p, int c) {
        for (Category k = category(p.Category); k != null; k = k.ParentId == 0 ? null : category(k.ParentId)) if (k.ID == c) return true;
        return false;
    }
    public List<Review> reviewsOf(int productId) {
        List<Review> l = new ArrayList<>();
        for (Review r : reviews) if (r.ProductId == productId) l.add(0, r);
        return l;
    }
    public int followers(boolean shop, int id) {
        int n = 0;
        for (Account a : accounts.values()) if ((shop ? a.followedShops : a.followedProducts).contains(id)) n++;
        return n;
    }

    // ---- accounts, tokens
    public Account newAccount(String phone) {
        Account a = new Account();
        a.ID = ++seq;
        a.Phone = phone;
        a.NikeName = "花友" + phone.substring(Math.max(0, phone.length() - 4));
        accounts.put(phone, a);
        return a;
    }
    public String issueToken(Account a) {
        String t = hex(16);
        tokens.put(t, a);
        a.Token = t;
        return t;
    }

    // ---- SMS codes (no SMS can be sent: each code is logged)
    public String issueCode(String phone, String keyword) {
        String code = String.format("%06d", RND.nextInt(1000000));
        if (phone != null) {
            codes.put(phone, code);
            System.out.println("[mall-server] SMS code " + code + " for " + phone);
        } else {
            pendingCodes.put(keyword, code);
            lastPendingCode = code;
            System.out.println("[mall-server] SMS code " + code + " for an RSA-encrypted phone (bound by the call that sends the phone with the code)");
        }
        return code;
    }
    /** The code last issued for this phone, else the last one issued for a phone the server could not read. */
    public String lastCode(String phone) {
        String c = codes.get(phone);
        return c != null ? c : lastPendingCode;
    }
    /** Checks and uses up a code. A code issued for an encrypted phone is taken by the first call carrying its phone in plain. */
    public boolean useCode(String phone, String code) {
        if (phone == null || code == null || code.isEmpty()) return false;
        if (code.equals(codes.get(phone))) { codes.remove(phone); return true; }
        for (Iterator<Map.Entry<String, String>> it = pendingCodes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(code)) { it.remove(); return true; }
        }
        return false;
    }
    /**
     * The phone behind a "keyword": itself when plain digits; else an account phone whose textbook RSA encryption
     * (what a Cipher "RSA" without padding gives, as on Android) equals it. A padded encryption can't be read: null.
     */
    public String phoneOf(String keyword) {
        if (keyword == null || keyword.isEmpty()) return null;
        if (keyword.matches("\\+?\\d{5,15}")) return keyword;
        try {
            RSAPublicKey k = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(APP_RSA_PUBLIC_KEY)));
            String s = keyword.replace(' ', '+').replaceAll("\\s", "");
            BigInteger c = s.matches("[0-9a-fA-F]+") && s.length() % 2 == 0 && s.length() >= 256
                    ? new BigInteger(s, 16) : new BigInteger(1, Base64.getMimeDecoder().decode(s.replace('-', '+').replace('_', '/')));
            for (String phone : accounts.keySet())
                if (new BigInteger(1, phone.getBytes(StandardCharsets.UTF_8)).modPow(k.getPublicExponent(), k.getModulus()).equals(c)) return phone;
        } catch (Exception ignored) {
        }
        return null;
    }

    // ---- money, time, ids
    public static BigDecimal money(String s) {
        try { return new BigDecimal(s.trim()); } catch (Exception e) { return BigDecimal.ZERO; }
    }
    public static String fmt(BigDecimal m) { return m.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    public static String later(int days) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L)); }
    public String no(String prefix) { return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq); }
    public static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }
    /** "0" valid, "1" ends within 3 days, "2" expired (the values CouponAdapter tells apart). */
    public static String expired(Coupon c) {
        String now = now();
        return c.EndDate.compareTo(now) < 0 ? "2" : c.EndDate.compareTo(later(3)) < 0 ? "1" : "0";
    }
    public void log(Account a, BigDecimal value, String type, String remark) {
        Change c = new Change();
        c.Id = ++seq;
        c.Value = fmt(value);
        c.ScoreType = type;
        c.Remark = remark;
        c.CreateTime = now();
        a.changes.add(0, c);
    }

    // ---- payments
    /** Marks a payment done, as the provider's notification would: orders become paid, a top-up credits the balance. */
    public synchronized boolean confirmPayment(String payOrderNo) {
        PayRecord r = payments.get(payOrderNo);
        if (r == null || r.Paid) return false;
        r.Paid = true;
        if (r.PayType == 4) {
            r.account.Balance = r.account.Balance.add(r.Money);
            log(r.account, r.Money, "1", "充值");
        } else for (String no : r.OrderNos.split(",")) {
            Order o = order(r.account, no.trim());
            if (o == null || o.State != 1) continue;
            o.State = 2;
            o.PayTime = now();
            for (OrderLine l : o.lines) { Product p = product(l.ProductId); if (p != null) p.SaleCount += l.Number; }
        }
        return true;
    }
    /** The shop dispatches a paid order (the stand-in shop does it when the buyer hurries it). */
    public void ship(Order o) {
        if (o.State != 2) return;
        o.State = 3;
        o.DeliveryTime = now();
        if (!"1".equals(o.LogisticsId)) o.ExpressNo = "SF" + (100000000L + RND.nextInt(900000000));
    }
}
