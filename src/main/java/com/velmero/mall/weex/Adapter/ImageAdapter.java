/*
 * Lets Weex load images through Glide: setImage loads the URL into the given view and ignores the
 * quality and strategy arguments.
 */
package com.velmero.mall.weex.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
