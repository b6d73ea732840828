/*
 * Walks the account screens of the app against the server's shared store. Each test logs in a new
 * account and seeds its profile, orders or upload tokens straight into the store. It then launches
 * screens, clicks through them and asserts on shown texts, toasts, dialogs and started intents,
 * and at the end on the same account object the server changed. Robolectric only records the
 * screens a click starts, so a test launches each one from its captured intent and, for results,
 * hands the finished screen's result back with answer before the caller can see the change. The
 * helpers below click and then settle the main looper, find dialog views by label or id, and drive
 * the region pop-up picker.
 */
package com.velmero.mall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmero.mall.server.Store;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.activities.person.info.PersonInfoActivity;
import com.velmero.mall.weex.Activity.HeadActivity;
import com.velmero.mall.weex.Activity.LoginActivityNew;
import com.velmero.mall.weex.Activity.PersonInfoNameActivity;
import com.velmero.mall.weex.Activity.SexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J31 我的 tab, J32 edit profile, and the checks of the profile screens. */
public class AccountTest extends AppTest {

    @Test
    public void meTab() {
        // The account returned is the store's own object, so fields set on it here are what the
        // profile request answers with.
        Store.Account a = login();
        a.NikeName = "小花";
        a.Balance = new BigDecimal("12.5");
        Store.Order o = new Store.Order();
        o.AccountId = a.ID;
        // The order numbers are prefixed with the account ID so they stay apart from the other
        // tests' orders in the shared store.
        o.OrderNo = "T" + a.ID;
        server.store.orders.add(o);
        Store.Order sent = new Store.Order();
        sent.AccountId = a.ID;
        sent.OrderNo = "S" + a.ID;
        // The order with State 3 is the one counted under 待收货 below, and the one with the default
        // state gives the 1 pending payment.
        sent.State = 3;
        server.store.orders.add(sent);
        MainActivity main = launch(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Switching tabs creates the fragment, and settle lets its profile request come back
        // before the lookup by tag.
        settle();
        View me = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
        // The name arrives asynchronously, so this waits for it instead of reading the view at
        // once.
        assertTrue(waitFor(() -> "小花".equals(text(me, R.id.person_name))));
        // The balance of 12.5 is shown with two decimals, as "12.50".
        assertEquals("12.50", text(me, R.id.balance_tv));
        assertEquals("1", text(me, R.id.my_payment_num_tv));
        // The button's visible texts are joined in layout order, so the count comes before the
        // label.
        assertEquals("1|待收货", String.join("|", texts(me.findViewById(R.id.person_btn_wait_receive))));
        assertEquals("收藏", String.join("|", texts(me.findViewById(R.id.collection_ll))));
        assertEquals("退出登录", text(me, R.id.person_exit_btn));
        assertEquals(PersonInfoActivity.class.getName(), clickStarts(me, R.id.person_info_layout).getComponent().getClassName());
        // customer service: the call dialog dials the hot line it shows, once the call permission is granted
        click(me.findViewById(R.id.person_customer_service_layout));
        // The dialog's visible texts are joined with "|" before the hot line is looked for.
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("400-123-4567"));
        while (nextStarted() != null) ;
        click(dialogView("呼叫"));
        // Without the permission no call is started; only the permission request is recorded.
        assertNull(nextStarted());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by calling the fragment's callback directly with
        // request code 1 and a grant.
        main.getSupportFragmentManager().findFragmentByTag("我的").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the shown one with its dashes removed.
        assertEquals("tel:4001234567", call.getDataString());
        // invite: the share stand-in answers cancelled
        me.findViewById(R.id.invitation_ll).performClick();
        assertTrue(waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast())));
        // check version: the server's version 2 is newer than the app's 1
        me.findViewById(R.id.my_version).performClick();
        // The null check covers the time before the version dialog exists, while the request is
        // still running.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("发现新版本 V1.1.0")));
        click(dialogView("稍后"));
        // logout, then the gated entries ask for a login
        Intent out = clickStarts(me, R.id.person_exit_btn, "确定");
        assertEquals(LoginActivityNew.class.getName(), out.getComponent().getClassName());
        // Logging out leaves the saved token as an empty string, not absent.
        assertEquals("", SPUtils.INSTANCE.getValue("token"));
        // The wallet entry needs a login, so with no token it toasts and starts the login screen
        // instead.
        Intent gated = clickStarts(me, R.id.person_wallet_layout);
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivityNew.class.getName(), gated.getComponent().getClassName());
    }

    @Test
    public void editProfile() throws Exception {
        Store.Account a = login();
        PersonInfoActivity info = launch(PersonInfoActivity.class);
        // Waits until the profile request has filled in the current nickname.
        assertTrue(waitFor(() -> a.NikeName.equals(text(info, R.id.person_info_name))));
        // name
        Intent toName = clickStarts(info.getWindow().getDecorView(), R.id.person_info_name_rl);
        // The name screen is built from the intent the click captured, so it gets the same extras
        // the app passed.
        PersonInfoNameActivity name = launch(PersonInfoNameActivity.class, toName);
        assertEquals(a.NikeName, text(name, R.id.person_info_name_et));
        ((EditText) name.findViewById(R.id.person_info_name_et)).setText("花语");
        click(name.findViewById(R.id.title_right_txt));
        // answer fails unless the name screen finished, then feeds its result back so the profile
        // screen shows the new name.
        answer(info, toName, name);
        // sex
        Intent toSex = clickStarts(info.getWindow().getDecorView(), R.id.info_sex_rl);
        SexActivity sex = launch(SexActivity.class, toSex);
        click(sex.findViewById(R.id.woman_rl));
        click(sex.findViewById(R.id.right_txt));
        answer(info, toSex, sex);
        // birthday: the date picker starts at today
        click(info.findViewById(R.id.person_info_birthday_ll));
        click(dialogView("确定"));
        // Taken after the picker is confirmed; the picker's initial day is the one the saved
        // birthday is expected to equal.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // region
        click(info.findViewById(R.id.info_address_rl));
        // The same list is clicked at 10, 0 and 2, one position per level, which gives 浙江省杭州市西湖区
        // as checked next.
        pickRegion(10, 0, 2);
        assertEquals("浙江省杭州市西湖区", text(info, R.id.info_address_tv));
        // Saving sends every edited field at once; the account fields only change once the screen
        // finishes.
        click(info.findViewById(R.id.right_txt));
        assertTrue(waitFor(info::isFinishing));
        assertEquals("花语", a.NikeName);
        assertEquals("女", a.Sex);
        assertEquals(today, a.Birthday);
        // The server keeps province, city and district as three fields while the screen shows them
        // joined.
        assertEquals("浙江省/杭州市/西湖区", a.Province + "/" + a.City + "/" + a.Area);
        // avatar: HeadActivity, a gallery pick (TakePhoto stand-in), the upload, then Account/ChangeAvatar
        PersonInfoActivity again = launch(PersonInfoActivity.class);
        assertTrue(waitFor(() -> "浙江省杭州市西湖区".equals(text(again, R.id.info_address_tv))));
        HeadActivity head = launch(HeadActivity.class, clickStarts(again.getWindow().getDecorView(), R.id.person_info_header));
        click(head.findViewById(R.id.activity_head_iv));
        // An Integer argument makes dialogView look the view up by id rather than by label.
        click(dialogView(R.id.take_pic_gallery));
        File png = new File(head.getCacheDir(), "me.png");
        // A 40 by 30 PNG is written to the cache directory as the picked image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The gallery request started for a result is answered with RESULT_OK and the file's URI.
        shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Uploading and then changing the avatar can take a while, so this allows 20 s for the new
        // key.
        assertTrue(waitFor(() -> a.Avatar.startsWith("icon_head_"), 20000));
        // The uploaded file is stored under the same key the account now holds.
        assertTrue(server.store.files.containsKey(a.Avatar));
    }

    /** A refused avatar upload closes the loading dialog and says so. */
    @Test
    public void avatarUploadRefused() throws Exception {
        login();
        // The real token set is kept so the finally block can put it back for the other tests
        // sharing the server.
        java.util.Set<String> tokens = server.store.uploadTokens;
        // add stores nothing and answers false, so no upload token issued during this test is ever
        // in the set.
        server.store.uploadTokens = new java.util.HashSet<String>() {
            @Override public boolean add(String t) { return false; }   // the storage accepts no upload token
        };
        try {
            HeadActivity head = launch(HeadActivity.class, clickStarts(launch(PersonInfoActivity.class).getWindow().getDecorView(), R.id.person_info_header));
            click(head.findViewById(R.id.activity_head_iv));
            click(dialogView(R.id.take_pic_gallery));
            File png = new File(head.getCacheDir(), "me.png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // Up to 15 s are allowed for the refused upload to come back as a toast.
            assertTrue(waitFor(() -> "上传头像失败，请重新设置".equals(ShadowToast.getTextOfLatestToast()), 15000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored even when an assertion fails, since the server and its store are static and
            // shared by every test.
            server.store.uploadTokens = tokens;
        }
    }

    /** The name screen refuses an empty name; backing out of the name or sex screen and saving without the region picker keep the values. */
    @Test
    public void profileChecks() {
        Store.Account a = login();
        // Set before the screen is launched, so its first load shows these values.
        a.Sex = "男";
        a.Province = "江苏省";
        a.City = "南京市";
        a.Area = "玄武区";
        PersonInfoActivity info = launch(PersonInfoActivity.class);
        assertTrue(waitFor(() -> "男".equals(text(info, R.id.info_sex_tv))));
        Intent toName = clickStarts(info.getWindow().getDecorView(), R.id.person_info_name_rl);
        PersonInfoNameActivity name = launch(PersonInfoNameActivity.class, toName);
        ((EditText) name.findViewById(R.id.person_info_name_et)).setText("");
        click(name.findViewById(R.id.title_right_txt));
        // An empty name is refused: the screen stays open after save.
        assertFalse(name.isFinishing());
        click(name.findViewById(R.id.title_back_layout));
        answer(info, toName, name);
        Intent toSex = clickStarts(info.getWindow().getDecorView(), R.id.info_sex_rl);
        SexActivity sex = launch(SexActivity.class, toSex);
        click(sex.findViewById(R.id.title_back_layout));
        // Backing out of the sex screen hands back its result unchanged.
        answer(info, toSex, sex);
        assertEquals(a.NikeName, text(info, R.id.person_info_name));
        assertEquals("男", text(info, R.id.info_sex_tv));
        String nick = a.NikeName;
        // Saving without opening the region picker must keep the region already stored.
        click(info.findViewById(R.id.right_txt));
        assertTrue(waitFor(info::isFinishing));
        assertEquals(nick, a.NikeName);
        assertEquals("男", a.Sex);
        assertEquals("江苏省/南京市/玄武区", a.Province + "/" + a.City + "/" + a.Area);
    }

    // ---- helpers

    private static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String shown(android.app.Dialog d) {
        // Dialog counterpart of shown(Activity): the visible texts of its window joined with "|".
        return String.join("|", texts(d.getWindow().getDecorView()));
    }

    private static void click(View v) {
        // A missing view fails here with an assertion rather than a NullPointerException in
        // performClick.
        assertNotNull(v);
        v.performClick();
        // settle runs the main looper long enough for any request the click sent to be answered.
        settle();
    }

    /** Clicks the view (then the dialog button with the given label, if any) and returns the activity it starts. */
    private static Intent clickStarts(View root, int id, String... dialogButton) {
        while (nextStarted() != null) ;
        click(root.findViewById(id));
        // The labels are clicked in order, each in whichever dialog is latest at that moment.
        for (String b : dialogButton) click(dialogView(b));
        Intent i = nextStarted();
        assertNotNull(i);
        return i;
    }

    private static View dialogView(Object textOrId) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // An Integer is taken as a view id and anything else is cast to String as a label; other
        // types throw.
        return textOrId instanceof Integer ? root.findViewById((Integer) textOrId) : find(root, (String) textOrId);
    }

    private static View find(View v, String text) {
        // Depth first, first match in child order; unlike texts, hidden views match too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void answer(Activity caller, Intent request, Activity called) {
        // The called screen must have finished, or there is no result to hand back.
        assertTrue(called.isFinishing());
        // The result code and data are the ones the called screen recorded with setResult.
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        settle();
    }

    /** Picks province, city and district by position in the address picker's pop-up, then confirms. */
    static void pickRegion(int... positions) {
        // The picker lives in the latest pop-up window the application shows.
        View picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.apvAddress);
        // Child 1 of the picker is the list of places; child 2, clicked after the positions,
        // confirms the choice.
        ListView list = (ListView) ((android.view.ViewGroup) picker).getChildAt(1);
        // The position doubles as the row id, and no row view is passed.
        for (int p : positions) list.performItemClick(null, p, p);
        click(((android.view.ViewGroup) picker).getChildAt(2));
    }
}
