/*
 * Binds each contact DataBean to one list row by writing its name into the conversation_name text
 * view; the list may start null and is replaced through setNewData.
 */
package com.velmero.mall.mimc;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.mimc.bean.ContactBean;

import java.util.List;

/**
 * 联系人列表适配器
 * */
public class ContactAdapter extends BaseQuickAdapter<ContactBean.DataBean, BaseViewHolder> {
    public ContactAdapter(int layoutResId, @Nullable List<ContactBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean.DataBean item) {
        helper.setText(R.id.conversation_name, item.getName());
    }
}
