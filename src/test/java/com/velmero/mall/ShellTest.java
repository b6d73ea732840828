/*
 * Runs the app's start-up and shell flows under Robolectric: the splash's version check and update
 * dialog, the main tabs, the APK download, the expired-session redirect, the new-user gift and the
 * guide pages. It also calls the main screen's presenter directly with built responses to check
 * how each status code and exception is handled. Started screens are read through next(), which
 * passes over permission requests, and dialogs are found by fragment tag. freshUpdateState clears
 * the remembered update choice and the token around every test.
 */
package com.velmero.mall;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonSyntaxException;
import com.velmero.mall.data.model.AdResponse;
import com.velmero.mall.server.Store;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.GuideActivity;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.activities.person.wallet.WalletActivity;
import com.velmero.mall.views.activities.splash.SplashActivity;
import com.velmero.mall.weex.Activity.CouponActivityJ;
import com.velmero.mall.weex.Activity.LoginActivityNew;
import com.velmero.mall.weex.Activity.NewGiftbagActivityK;
import com.velmero.mall.weex.Fragment.PersonCenterFragmentNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J01-J04, J47 and the rules they rest on: BasePresenter's status handling and the update dialog's branches. */
public class ShellTest extends AppTest {

    /**
     * Runs both before and after each test, so neither an earlier test's update answer nor this
     * one's can decide whether the splash shows its dialog.
     */
    @Before @After
    public void freshUpdateState() {
        for (String k : new String[]{SPUtils.INSTANCE.getLAST_VERSION(), SPUtils.INSTANCE.getSELECT_NEXT_UPDATE(), "token"}) SPUtils.INSTANCE.remove(k);
    }

    /**
     * The wait's result is ignored. If the fragment never appears, this returns null and the
     * caller fails on first use.
     */
    private static DialogFragment dialog(FragmentActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void tap(DialogFragment d, int id) {
        d.getView().findViewById(id).performClick();
        settle();
    }

    /** The next started activity, passing over the permission requests (they name no component). */
    private static Intent next() {
        Intent i;
        // Skips intents with no component but keeps ACTION_VIEW ones, which is how j02 sees the
        // APK install intent. Returns null once no started intent is left.
        do i = nextStarted(); while (i != null && i.getComponent() == null && !Intent.ACTION_VIEW.equals(i.getAction()));
        return i;
    }

    private static Intent waitStarted() {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals. It stays null if the wait times out.
        Intent[] next = {null};
        waitFor(() -> (next[0] = next()) != null);
        return next[0];
    }

    private static String started(Intent i) {
        // Accepts null so the result of next() can go straight into assertNull or assertEquals.
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * The splash starts nothing until the update dialog is answered. Answering 稍后 lets it start
     * MainActivity, whose 我的 tab holds PersonCenterFragmentNew.
     */
    @Test
    public void j01_splashChecksVersionThenOpensMainWithFourTabs() {
        SplashActivity splash = launch(SplashActivity.class);
        DialogFragment update = dialog(splash, "update"); // the seeded version "2" is newer than versionCode 1
        assertTrue(texts(update.getView()).contains(server.store.version.VersionTitle));
        assertNull("main waits for the answer", next());
        tap(update, R.id.btn_negative); // 稍后
        Intent next = next();
        assertEquals(MainActivity.class.getName(), started(next));
        MainActivity main = launch(MainActivity.class, next);
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        assertTrue(texts(host).containsAll(java.util.Arrays.asList("首页", "分类", "购物车", "我的")));
        host.setCurrentTab(3); // 我的 (under Robolectric the tab indicators take no clicks)
        settle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("我的");
        assertTrue(mine instanceof PersonCenterFragmentNew && mine.isVisible());
    }

    @Test
    public void j02_checkVersionFromMineDownloadsAndInstalls() {
        // Grants the write permission up front so the download isn't held back by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath()); // one storage, as on a device
        MainActivity main = launch(MainActivity.class);
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        host.setCurrentTab(3); // 我的 (under Robolectric the tab indicators take no clicks)
        settle();
        main.findViewById(R.id.my_version).performClick();
        DialogFragment update = dialog(main, "update");
        tap(update, R.id.btn_positive); // 立即
        // Waits up to 15 s for the install intent, an ACTION_VIEW with the APK MIME type; on each
        // try next() drops the other intents.
        assertTrue(waitFor(() -> { Intent i = next(); return i != null && Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType()); }, 15000));
        // The file name carries the seeded version number 2, the version j01 reports as newer.
        File apk = new File(downloads, "FlowerMall_2.apk");
        assertTrue(apk.length() > 0);
    }

    /**
     * With a token the server rejects, both of the wallet's requests could lead to login; only the
     * first may start it.
     */
    @Test
    public void j03_expiredSessionOpensLoginOnce() {
        login();
        SPUtils.INSTANCE.setValue("token", "expired");
        launch(WalletActivity.class); // asks for the user info and the pay-password state
        assertEquals(LoginActivityNew.class.getName(), started(waitStarted()));
        waitFor(() -> false, 1500); // the other answer
        assertNull(next());
    }

    /**
     * Claiming the gift marks the account and gives it one coupon per gift coupon before the gift
     * page opens.
     */
    @Test
    public void j04_newUserGiftClaimsCouponsThenOpensGiftPage() {
        Store.Account a = login();
        launch(MainActivity.class);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog gift = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        gift.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 立即领取
        Intent next = waitStarted();
        assertEquals(NewGiftbagActivityK.class.getName(), started(next));
        assertTrue(a.GiftObtained);
        assertEquals(server.store.giftCoupons.size(), a.coupons.size());
        NewGiftbagActivityK page = launch(NewGiftbagActivityK.class, next);
        page.findViewById(R.id.new_giftbag_ll).performClick();
        assertEquals(CouponActivityJ.class.getName(), started(next()));
        page.findViewById(R.id.new_giftbag_ll_2).performClick(); // invite share: the stand-in answers cancelled
        settle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The guide has 4 pages, and only a tap on the picture of the page on screen after the last
     * swipe leaves it, opening login with is_goto_main set.
     */
    @Test
    public void j47_guidePagesEndInLogin() {
        GuideActivity guide = launch(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 1; i < 4; i++) { pager.setCurrentItem(i, false); settle(); }
        assertNull(next());
        View last = null; // the page on screen
        // ViewPager lays its pages side by side and scrolls, so the page on screen is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) last = pager.getChildAt(i);
        last.findViewById(R.id.guide_img).performClick();
        Intent next = next();
        assertEquals(LoginActivityNew.class.getName(), started(next));
        assertTrue(next.getBundleExtra("extra_key").getBoolean("is_goto_main"));
    }

    /**
     * The waits and resets below clear the gift dialog and drain pending intents, so later checks
     * see only what the presenter calls produce.
     */
    @Test
    public void presenterStatusHandling() {
        login();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.reset();
        while (next() != null) ;
        AdResponse ok = new AdResponse();
        ok.setStatus("2000");
        ok.setData(new AdResponse.AdInfo("新人礼包", null, null, false, true));
        // Status 2000 counts as success and its data reaches the screen, which shows a dialog
        // again.
        main.getMPresenter().checkCode(ok, true, false);
        assertNotNull("2000 hands the data to the screen", ShadowAlertDialog.getLatestAlertDialog());
        AdResponse out = new AdResponse();
        out.setStatus("4001");
        // 4001 is sent twice: the first opens login and the second must open nothing.
        main.getMPresenter().checkCode(out, true, false);
        main.getMPresenter().checkCode(out, true, false);
        assertEquals(LoginActivityNew.class.getName(), started(next()));
        assertNull("4001 opens login only once", next());
        // Any other status shows the response's message as a toast.
        AdResponse other = new AdResponse();
        other.setStatus("4000");
        other.setMessage("活动已结束");
        main.getMPresenter().checkCode(other, true, false);
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        // Each exception type maps to its own toast text.
        main.getMPresenter().checkException(new ConnectException());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        main.getMPresenter().checkException(new SocketTimeoutException());
        assertEquals("网络链接超时，请稍后再试", ShadowToast.getTextOfLatestToast());
        main.getMPresenter().checkException(new JsonSyntaxException("x"));
        assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Four splash launches in sequence, each depending on what the one before stored: same
     * version, a newer version answered later, the newer version shown again on Wi-Fi and ignored,
     * then the ignored version.
     */
    @Test
    public void updateDialogBranches() {
        // the same version as installed: no dialog, main after the two-second splash
        String latest = server.store.version.VersionNo;
        // Makes the seeded version equal the app's versionCode 1. It is restored in finally so a
        // failure can't leave later steps and tests with the wrong version.
        server.store.version.VersionNo = "1";
        try {
            SplashActivity same = launch(SplashActivity.class);
            assertNull(same.getSupportFragmentManager().findFragmentByTag("update"));
            assertNull(next());
            // Idling the main looper for 2 s runs the splash's delay; before it, next() is null.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(MainActivity.class.getName(), started(next()));
        } finally {
            server.store.version.VersionNo = latest;
        }
        // a newer version, answered later: main at once, the version kept
        tap(dialog(launch(SplashActivity.class), "update"), R.id.btn_negative);
        assertEquals(MainActivity.class.getName(), started(next()));
        // Answering later stores version 2 under LAST_VERSION.
        assertEquals(Integer.valueOf(2), SPUtils.INSTANCE.getIntValue(SPUtils.INSTANCE.getLAST_VERSION()));
        // asked again on Wi-Fi; this time ignored
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DialogFragment update = dialog(launch(SplashActivity.class), "update");
        ((CheckBox) update.getView().findViewById(R.id.alert_checkbox_btn)).setChecked(true); // 忽略此版本
        tap(update, R.id.btn_negative);
        assertEquals(MainActivity.class.getName(), started(next()));
        // the ignored version: no dialog, main right after the version check
        SplashActivity again = launch(SplashActivity.class);
        // The ignored version leads to main without the two-second idle the first step needed.
        assertEquals(MainActivity.class.getName(), started(next()));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("update"));
    }
}
