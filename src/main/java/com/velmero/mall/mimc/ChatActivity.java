/*
 * Shows a one-to-one chat with a single contact as plain text lines in a ListView. On start it
 * copies that contact's stored history from UserManager, then becomes UserManager's only message
 * listener, so later messages are appended on the UI thread. A sent text appears only after
 * UserManager accepts it and keeps its own copy, so reopening the screen rebuilds the same lines.
 */
package com.velmero.mall.mimc;

import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.velmero.mall.R;
import com.velmero.mall.mimc.bean.ChatMsg;
import com.velmero.mall.views.base.BackBaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面: the conversation with the contact in extra "phone"; text typed in chat_input is sent
 * with chat_send.
 */
public class ChatActivity extends BackBaseActivity implements UserManager.OnHandleMIMCMsgListener {
    private String phone;
    /**
     * Backs the adapter directly, so each add followed by notifyDataSetChanged shows one new row;
     * change it only on the UI thread.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    public int getLayoutID() {
        return R.layout.activity_chat;
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");
        setTitle(phone, R.color.white);
        for (ChatMsg msg : UserManager.getInstance().getMessages(phone)) lines.add(line(msg));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ListView list = findViewById(R.id.chat_list);
        list.setAdapter(adapter);
        input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            // A null packet id means there is no chat user or the message was not sent; the input
            // keeps the text so it can be sent again.
            if (UserManager.getInstance().sendText(phone, text) == null) {
                showToast("未连接，发送失败");
                return;
            }
            input.setText("");
            lines.add("我: " + text);
            adapter.notifyDataSetChanged();
        });
        UserManager.getInstance().setHandleMIMCMsgListener(this);
    }

    private String line(ChatMsg msg) {
        // Lines from the contact are labelled with the phone; every other sender, including this
        // user's own sent copies, becomes 我.
        return (phone.equals(msg.getFromAccount()) ? phone : "我") + ": " + msg.getContent();
    }

    @Override
    public void onHandleMessage(final ChatMsg msg) {
        // Messages from any other account are dropped here, although UserManager has already
        // stored them.
        if (!phone.equals(msg.getFromAccount())) return;
        runOnUiThread(() -> {
            lines.add(line(msg));
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onHandleGroupMessage(ChatMsg msg) {
    }

    @Override
    public void onHandleGetContact(String json, boolean success) {
    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage message) {
        runOnUiThread(() -> showToast("发送失败"));
    }

    @Override
    public void onHandlePullP2PHistory(String json, boolean success) {
    }

    @Override
    public void onHandleServerAck(MIMCServerAck serverAck) {
    }

    @Override
    public void onHandleStatusChanged(MIMCConstant.OnlineStatus status) {
    }
}
