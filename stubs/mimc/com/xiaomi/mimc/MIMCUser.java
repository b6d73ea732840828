// Stand-in for the MIMC SDK's user: a client of the mall server's chat endpoints (mimc/login, contacts, send, receive by polling).
package com.xiaomi.mimc;

import com.xiaomi.mimc.cipher.Base64;
import com.xiaomi.mimc.common.MIMCConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MIMCUser {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final long POLL_MILLIS = 1000;

    private final String appAccount;
    private volatile MIMCConstant.OnlineStatus status = MIMCConstant.OnlineStatus.OFFLINE;
    private volatile Thread worker;
    private MIMCOnlineStatusListener statusListener;
    private MIMCMessageHandler messageHandler;
    private long since;
    private final Set<String> seen = new HashSet<>();

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    /**
     * cachePath is ignored in this stub, while the real SDK keeps its local data under that
     * folder.
     */
    public static MIMCUser newInstance(String appAccount, String cachePath) {
        return appAccount == null || appAccount.isEmpty() ? null : new MIMCUser(appAccount);
    }

    public String getAppAccount() { return appAccount; }

    public MIMCConstant.OnlineStatus getOnlineStatus() { return status; }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) { statusListener = listener; }

    public void registerMessageHandler(MIMCMessageHandler handler) { messageHandler = handler; }

    /** Logs in on a worker thread, which then polls for incoming messages while online. */
    public boolean login() {
        // There is no token fetch or long-lived connection here, unlike the real SDK: one HTTP
        // post to mimc/login, then the worker polls mimc/receive about once a second while it
        // stays the current worker.
        if (worker != null) return true;
        Thread t = new Thread(this::run, "mimc-" + appAccount);
        t.setDaemon(true);
        worker = t;
        t.start();
        return true;
    }

    public void logout() {
        worker = null;
        if (status == MIMCConstant.OnlineStatus.ONLINE) changeStatus(MIMCConstant.OnlineStatus.OFFLINE, null, "logout", null);
    }

    private void run() {
        try {
            JSONObject ans = new JSONObject(post("mimc/login", new JSONObject().put("account", appAccount)));
            if (!ans.optBoolean("ok")) throw new IOException("login refused");
        } catch (Exception e) {
            worker = null;
            changeStatus(MIMCConstant.OnlineStatus.OFFLINE, "login", e.getClass().getSimpleName(), e.getMessage());
            return;
        }
        changeStatus(MIMCConstant.OnlineStatus.ONLINE, null, null, null);
        while (worker == Thread.currentThread()) {
            try {
                receive();
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception ignored) {
                // the next poll tries again
            }
        }
    }

    private void changeStatus(MIMCConstant.OnlineStatus s, String type, String reason, String desc) {
        status = s;
        if (statusListener != null) statusListener.statusChange(s, type, reason, desc);
    }

    private void receive() throws Exception {
        HttpUrl url = HttpUrl.get(server() + "mimc/receive").newBuilder()
                .addQueryParameter("account", appAccount).addQueryParameter("since", String.valueOf(since)).build();
        JSONArray arr = new JSONArray(call(new Request.Builder().url(url).build()));
        List<MIMCMessage> got = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            String id = o.getString("packetId");
            long ts = o.optLong("timestamp");
            since = Math.max(since, ts - 1);
            if (!seen.add(id)) continue;
            got.add(new MIMCMessage(id, o.optString("from"), o.optString("to"),
                    Base64.decode(o.optString("payload")), o.optString("bizType", null), ts));
        }
        if (!got.isEmpty() && messageHandler != null) messageHandler.handleMessage(got);
    }

    /** Sends on a worker thread; the answer comes as handleServerAck, a failure as handleSendMessageTimeout. */
    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        if (status != MIMCConstant.OnlineStatus.ONLINE) return null;
        final MIMCMessage msg = new MIMCMessage(UUID.randomUUID().toString(), appAccount, toAppAccount, payload, bizType, System.currentTimeMillis());
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject().put("from", appAccount).put("to", toAppAccount)
                        .put("payload", Base64.encode(payload)).put("bizType", bizType);
                JSONObject ans = new JSONObject(post("mimc/send", body));
                if (messageHandler != null)
                    messageHandler.handleServerAck(new MIMCServerAck(msg.getPacketId(), ans.optLong("timestamp"), 0, ans.optString("packetId")));
            } catch (Exception e) {
                if (messageHandler != null) messageHandler.handleSendMessageTimeout(msg);
            }
        }).start();
        return msg.getPacketId();
    }

    /** The contacts this user has talked with, in the contact service's form {"code":200,"message":"success","data":[{"name",...}]}. */
    public void pullContacts(final MIMCContactHandler handler) {
        new Thread(() -> {
            try {
                HttpUrl url = HttpUrl.get(server() + "mimc/contacts").newBuilder().addQueryParameter("account", appAccount).build();
                JSONArray arr = new JSONArray(call(new Request.Builder().url(url).build()));
                JSONArray data = new JSONArray();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject c = arr.getJSONObject(i);
                    data.put(new JSONObject().put("name", c.optString("account"))
                            .put("lastMessage", c.opt("lastMessage")).put("timestamp", c.optLong("timestamp")));
                }
                handler.handleContacts(new JSONObject().put("code", 200).put("message", "success").put("data", data).toString(), true);
            } catch (Exception e) {
                handler.handleContacts(String.valueOf(e.getMessage()), false);
            }
        }).start();
    }

    private static String server() {
        return System.getProperty("mall.server", "https://shop.example/v15/");
    }

    private static String post(String path, JSONObject body) throws IOException {
        return call(new Request.Builder().url(server() + path).post(RequestBody.create(JSON_TYPE, body.toString())).build());
    }

    private static String call(Request request) throws IOException {
        try (Response r = HTTP.newCall(request).execute()) {
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
            return r.body().string();
        }
    }
}
