package com.velmero.mall.mimc;

import com.velmero.mall.application.MyAppliciton;
import com.velmero.mall.mimc.bean.ChatMsg;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The one chat user of the app (account = the login phone) and its messages since it was made. Every
 * MIMC callback goes to the one listener set last; callbacks come on MIMC's worker threads.
 */
public class UserManager {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final UserManager instance = new UserManager();
    private final List<ChatMsg> messages = new ArrayList<>();
    private MIMCUser user;
    private OnHandleMIMCMsgListener listener;

    public interface OnHandleMIMCMsgListener {
        void onHandleMessage(ChatMsg chatMsg);

        void onHandleGroupMessage(ChatMsg chatMsg);

        void onHandleGetContact(String json, boolean success);

        void onHandleSendMessageTimeout(MIMCMessage message);

        void onHandlePullP2PHistory(String json, boolean success);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);
    }

    public static UserManager getInstance() {
        return instance;
    }

    public MIMCUser getUser() {
        return user;
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        this.listener = listener;
    }

    /** Replaces the chat user with one for account (null for an empty account); login() is the caller's. */
    public MIMCUser newUser(String account) {
        if (user != null) user.logout();
        synchronized (messages) { messages.clear(); }
        user = MIMCUser.newInstance(account, MyAppliciton.getInstance().getCacheDir().getPath());
        if (user == null) return null;
        user.registerOnlineStatusListener((status, type, reason, desc) -> {
            if (listener != null) listener.onHandleStatusChanged(status);
        });
        user.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                for (MIMCMessage m : packets) {
                    ChatMsg msg = new ChatMsg(m.getFromAccount(), m.getToAccount(), new String(m.getPayload(), UTF8));
                    synchronized (messages) { messages.add(msg); }
                    if (listener != null) listener.onHandleMessage(msg);
                }
            }

            @Override
            public void handleServerAck(MIMCServerAck serverAck) {
                if (listener != null) listener.onHandleServerAck(serverAck);
            }

            @Override
            public void handleSendMessageTimeout(MIMCMessage message) {
                if (listener != null) listener.onHandleSendMessageTimeout(message);
            }
        });
        return user;
    }

    /** Asks for the contacts; the answer comes to onHandleGetContact. */
    public void getContact() {
        if (user != null) user.pullContacts((json, success) -> {
            if (listener != null) listener.onHandleGetContact(json, success);
        });
    }

    /** Sends a text to account; null when it can't be sent (not online). */
    public String sendText(String account, String text) {
        String packetId = user == null ? null : user.sendMessage(account, text.getBytes(UTF8), "TEXT");
        if (packetId != null) synchronized (messages) { messages.add(new ChatMsg(user.getAppAccount(), account, text)); }
        return packetId;
    }

    /** The messages of this user from or to account, oldest first. */
    public List<ChatMsg> getMessages(String account) {
        List<ChatMsg> list = new ArrayList<>();
        synchronized (messages) {
            for (ChatMsg m : messages) if (account.equals(m.getFromAccount()) || account.equals(m.getToAccount())) list.add(m);
        }
        return list;
    }
}
