/*
 * Covers the shop map, the chat with the service account, and the in-app web pages. The map test
 * gives the shadow LocationManager a GPS fix with city extras, then walks marker, shop sheet,
 * route and navigation start. The chat test signs in to chat, sends a message and finds it in the
 * store, base64-encoded. The web tests call the JavaScript bridge and fire the WebViewClient
 * callbacks that Robolectric's WebView never fires by itself.
 */
package com.velmero.mall;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.velmero.mall.mimc.ChatActivity;
import com.velmero.mall.mimc.ContactActivity;
import com.velmero.mall.mimc.UserManager;
import com.velmero.mall.server.MallServer;
import com.velmero.mall.server.Store;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.StartNavigationActivity;
import com.velmero.mall.views.activities.map.MapActivity;
import com.velmero.mall.views.activities.shop.ShopActivityNew;
import com.velmero.mall.views.activities.web.WebActivity;
import com.velmero.mall.views.widgets.WVJBWebViewClient;
import com.velmero.mall.weex.Activity.HomeWedActivity;
import com.xiaomi.mimc.common.MIMCConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J42 shop map, J45 chat, J46 web pages. */
public class PlaceTest extends AppTest {

    @Test
    public void mapShowsNearbyShopsAndLeadsToThem() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission must be granted before the map asks for a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        Bundle city = new Bundle();
        city.putString("city", "杭州市");
        city.putString("cityCode", "0571");
        fix.setExtras(city);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known fix is what the map gets as its own position; its latitude, 30.27, is
        // checked later as the route's start.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapActivity m = launch(MapActivity.class);
        AMap map = ((MapView) m.findViewById(R.id.map)).getMap();
        // Nine markers: one for the own position and eight for the shops the server returns for
        // city code 0571.
        assertTrue(waitFor(() -> map.getMapScreenMarkers().size() == 9)); // own position + the 8 shops of 0571
        Marker shop = null;
        // Selects the shop by title. If no marker has that title, shop stays null.
        for (Marker k : map.getMapScreenMarkers()) if ("青禾花木".equals(k.getTitle())) shop = k;
        View sheet = tapMarker(m, map, shop);
        assertTrue(texts(sheet).contains("青禾花木"));
        sheet.findViewById(R.id.dialog_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13905710001", dial.getDataString());
        // The marker is tapped again so the sheet is open for its next button.
        tapMarker(m, map, shop).findViewById(R.id.map_dialog_go_shop).performClick();
        Intent go = nextStarted();
        assertEquals(ShopActivityNew.class.getName(), go.getComponent().getClassName());
        assertEquals("1", go.getStringExtra("id"));
        tapMarker(m, map, shop).findViewById(R.id.dialog_navigation).performClick();
        // Navigation mode shows the bottom bar and hides the shop markers; waiting on marker index
        // 1 shows the hiding is done.
        assertTrue(waitFor(() -> m.findViewById(R.id.bottom_navigation_layout).getVisibility() == View.VISIBLE && !map.getMapScreenMarkers().get(1).isVisible()));
        int visible = 0;
        for (Marker k : map.getMapScreenMarkers()) if (k.isVisible()) visible++;
        assertEquals(2, visible);                                   // the route's two ends; the own marker stays hidden
        m.findViewById(R.id.bottom_navigation_start).performClick();
        Intent nav = nextStarted();
        LatLonPoint end = nav.getBundleExtra("extra_key").getParcelable("end_point");
        LatLonPoint start = nav.getBundleExtra("extra_key").getParcelable("start_point");
        // The start point is the fix itself, 30.27, not a point taken from the route.
        assertEquals(30.27, start.getLatitude(), 1e-6);             // the own fix, not the middle of the route
        assertEquals(30.2799, end.getLatitude(), 1e-6);
        StartNavigationActivity n = launch(StartNavigationActivity.class, nav);
        // The route is computed asynchronously, so the test waits for a path before reading its
        // end point.
        assertTrue(waitFor(() -> AMapNavi.getInstance(n).getNaviPath() != null));
        assertEquals(120.1302, AMapNavi.getInstance(n).getNaviPath().getEndPoint().getLongitude(), 1e-6);
    }

    @Test
    public void chatWithServiceAccount() {
        Store.Account a = login();
        // The chat sign-in reads the phone from preferences, so it is stored first.
        SPUtils.INSTANCE.setValue("phone", a.Phone);        // as the login screen saves it, then signs in to chat
        UserManager.getInstance().newUser(a.Phone).login();
        assertTrue(waitFor(() -> UserManager.getInstance().getUser().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE));
        ContactActivity c = launch(ContactActivity.class);
        RecyclerView rv = c.findViewById(R.id.contact_rv);
        // The contact list holds exactly one row, the service account.
        assertTrue(waitFor(() -> rv.getChildCount() == 1 && texts(rv).contains(MallServer.SERVICE_ACCOUNT)));
        rv.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(MallServer.SERVICE_ACCOUNT, next.getStringExtra("phone"));
        ChatActivity chat = launch(ChatActivity.class, next);
        ListView list = chat.findViewById(R.id.chat_list);
        // The service account's greeting is the first and only message before the user writes.
        assertTrue(waitFor(() -> list.getCount() == 1 && list.getItemAtPosition(0).toString().startsWith(MallServer.SERVICE_ACCOUNT + ": 您好")));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("有红玫瑰吗？");
        chat.findViewById(R.id.chat_send).performClick();
        // The sent line appears at once as a local echo, before any reply from the server.
        assertEquals("我: 有红玫瑰吗？", list.getItemAtPosition(1).toString());
        assertTrue(waitFor(() -> {
            // Synchronized on the store because the server appends messages from its own thread.
            synchronized (server.store) {
                for (Store.Message msg : server.store.messages)
                    if (a.Phone.equals(msg.from) && MallServer.SERVICE_ACCOUNT.equals(msg.to)
                            && "有红玫瑰吗？".equals(new String(Base64.getDecoder().decode(msg.payload), StandardCharsets.UTF_8))) return true;
                return false;
            }
        }));
    }

    @Test
    public void webPagesLoadAndCloseFromTheBridge() {
        String url = server.baseUrl() + "html/agreement.html";
        WebActivity w = agreement(url);
        assertTrue(shown(w).contains("用户注册协议"));
        WebView web = w.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ((WVJBWebViewClient) shadowOf(web).getJavascriptInterface("WVJBInterface")).callHandler("submitFromWeb", "{\"action\":\"close\"}");
        settle();
        assertTrue(w.isFinishing());
        // a home banner of link type 2 opens its page in HomeWedActivity
        String page = server.baseUrl() + "html/garden.html";
        Activity h = launch(HomeWedActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeWedActivity.class).putExtra("url", page));
        // The WebView sits inside the home_wed container, so it is found by its type.
        assertEquals(page, shadowOf(find(h.findViewById(R.id.home_wed), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void aFailedPictureLeavesTheWebPageShown() {
        String url = server.baseUrl() + "html/agreement.html";
        WebActivity w = agreement(url);
        WebView web = w.findViewById(R.id.webView);
        // A subresource request: isForMainFrame is false, as for a picture on the page.
        WebResourceRequest picture = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(server.baseUrl() + "img/none.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError notFound = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        };
        WebViewClient client = shadowOf(web).getWebViewClient(); // Robolectric's WebView loads nothing: report as a real one does
        client.onPageStarted(web, url, null);
        // An error for one subresource must not be treated as a failed page.
        client.onReceivedError(web, picture, notFound);          // one picture of the page fails
        client.onPageFinished(web, url);
        settle();
        // The page stays visible and the error view stays hidden.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.error_console).getVisibility());
    }

    /** The registration agreement opened in WebActivity, as the WeChat and QQ login screens open it. */
    private static WebActivity agreement(String url) {
        // WebActivity reads its title and URL from a Bundle under "extra_key".
        Bundle extras = new Bundle();
        extras.putString("web_title", "用户注册协议");
        extras.putString("web_url", url);
        return launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("extra_key", extras));
    }

    /** Taps a shop marker and returns the shop sheet it opens. */
    private static View tapMarker(Activity m, AMap map, Marker shop) {
        // Each call taps the marker again, so the sheet can be reopened after one of its buttons
        // has been used.
        map.performMarkerClick(shop);
        assertTrue(waitFor(() -> m.getFragmentManager().findFragmentByTag("shop") != null && m.getFragmentManager().findFragmentByTag("shop").getView() != null));
        return m.getFragmentManager().findFragmentByTag("shop").getView();
    }

    /**
     * Depth-first search that returns the root or the first descendant of the given type, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
