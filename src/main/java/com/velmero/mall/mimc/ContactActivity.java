/*
 * Shows the chat contact list and opens a chat with the contact that is tapped. In onCreate the
 * activity registers itself as the UserManager listener and asks for contacts. onStart asks again
 * when the current user is ONLINE; otherwise it builds a user from the stored "phone" value and
 * logs in. The contact JSON reaches onHandleGetContact, is parsed on the main thread and handed to
 * the adapter. A row tap passes that row's contact name to ChatActivity, and the other listener
 * callbacks do nothing.
 */
package com.velmero.mall.mimc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmero.mall.R;
import com.velmero.mall.mimc.bean.ChatMsg;
import com.velmero.mall.mimc.bean.ContactBean;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import org.jetbrains.annotations.Nullable;

/**
 * 聊天联系人页面
 * */
public class ContactActivity extends BaseActivity implements UserManager.OnHandleMIMCMsgListener{
    private RecyclerView contact_rv;
    private ContactAdapter adapter;
    /**
     * Last parsed contact reply; item clicks index into its data list, which is the same list the
     * adapter displays.
     */
    private ContactBean infoDo;

    @Override
    protected void onStart() {
        super.onStart();
        //根据当前在线状态获取联系人或重新登录
        if(UserManager.getInstance().getUser() != null) updateOnlineStatus(UserManager.getInstance().getUser().getOnlineStatus());
    }

    /**
     * When the status is not ONLINE, a user keyed by the saved phone value is created and logged
     * in; if newUser returns null, no login is attempted.
     */
    public void updateOnlineStatus(MIMCConstant.OnlineStatus status) {
        if (status == MIMCConstant.OnlineStatus.ONLINE) {
            UserManager.getInstance().getContact();
        } else {
            //未连接时登录
            MIMCUser user = UserManager.getInstance().newUser(SPUtils.INSTANCE.getValue("phone"));
            if (user != null) {
                user.login();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the request, so the contact reply can be delivered to this
        // activity's onHandleGetContact.
        UserManager.getInstance().setHandleMIMCMsgListener(this);
        //获取联系人
        UserManager.getInstance().getContact();
    }

    @Override
    public void initView(){
        super.initView();
        contact_rv = findViewById(R.id.contact_rv);
        contact_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, so the list stays empty until onHandleGetContact
        // supplies contacts.
        adapter = new ContactAdapter(R.layout.new_fragment_item, null);
        contact_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ContactActivity.this, ChatActivity.class);
                // The position indexes infoDo's data, so the tapped row's name is sent as the
                // "phone" extra.
                intent.putExtra("phone", infoDo.getData().get(position).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_contact;
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }


    @Override
    public void onHandleGroupMessage(ChatMsg msg) {

    }

    @Override
    public void onHandleGetContact(final String content, boolean success) {
        // This handler is bound to the main looper, so parsing and adapter updates run on the UI
        // thread whichever thread delivers the callback.
        Handler handler = new Handler(Looper.getMainLooper()) {
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                // infoDo is replaced before setNewData, so later clicks and the shown rows refer
                // to the same list.
                infoDo = JSON.parseObject(content, ContactBean.class);
                adapter.setNewData(infoDo.getData());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHandleMessage(ChatMsg msg) {

    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage message) {

    }

    @Override
    public void onHandlePullP2PHistory(String content, boolean success) {

    }

    @Override
    public void onHandleServerAck(MIMCServerAck serverAck) {

    }

    /**
     * Status changes are ignored here; onStart reads the status again each time the activity
     * starts.
     */
    @Override
    public void onHandleStatusChanged(MIMCConstant.OnlineStatus status) {

    }
}
