/*
 * Builds one ListView row per item being reviewed, where the user gives one to five stars, writes
 * a comment and attaches pictures. All input is written straight into the shared CommentBean list,
 * so getSelectList hands back the ratings, texts and pictures the rows collected. Each row also
 * holds a four-column picture grid driven by GridImageAdapter. Its add button first reports the
 * row's position through SubClickListener and then opens a bottom popup whose album and camera
 * options start PictureSelector with request code 188. setsubClickListener has to be called before
 * any add tap, because onAddPicClick calls the listener without a null check.
 */
package com.velmero.mall.weex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmero.mall.R;
import com.velmero.mall.weex.Activity.FullyGridLayoutManager;
import com.velmero.mall.weex.bean.CommentBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    private Context mContent;

    /**
     * Caps both the row's picture grid and the gallery picker at 8 pictures.
     */
    private int maxSelectNum = 8;

    /**
     * Holds one bean per row. getCount returns its size, and setSelectList replaces it by
     * reference.
     */
    private ArrayList<CommentBean> selectList = new ArrayList<>();

    public CommentAdapter(Context mContent) {
        this.mContent = mContent;
    }

    @Override
    public int getCount() {
        if (selectList != null) {
            return selectList.size();
        }
        return 0;
    }

    /**
     * Returns the list itself rather than a copy, so the caller sees every rating and comment the
     * rows wrote into it.
     */
    public ArrayList<CommentBean> getSelectList(){

        return selectList;
    }

    public void setSelectList(ArrayList<CommentBean> list){

        this.selectList = list;
    }

    @Override
    public Object getItem(int i) {
        return selectList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.mContent).inflate(R.layout.comment_adapter_item, viewGroup, false);
            viewHolder.star_one = view.findViewById(R.id.star_one);
            viewHolder.star_two = view.findViewById(R.id.star_two);
            viewHolder.star_three = view.findViewById(R.id.star_three);
            viewHolder.star_four = view.findViewById(R.id.star_four);
            viewHolder.star_five = view.findViewById(R.id.star_five);
            viewHolder.comment_item_et = view.findViewById(R.id.comment_item_et);
            viewHolder.mRecyclerView = view.findViewById(R.id.recycler);
            viewHolder.star_tv = view.findViewById(R.id.star_tv);
            viewHolder.comment_item_iv = view.findViewById(R.id.comment_item_iv);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }




        // A new four-column layout manager and grid adapter are made on every bind, recycled rows
        // included, so the grid always shows this position's pictures.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContent, 4, GridLayoutManager.VERTICAL, false);
        viewHolder.mRecyclerView.setLayoutManager(manager);

        Glide.with(mContent).load(selectList.get(position).getImagePath()).into(viewHolder.comment_item_iv);

        // The position is reported before the popup opens, so the caller knows which row should
        // receive the pictures that come back under request code 188.
        GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {

                subClickListener.OntopicClickListener(position);

                showPop();
            }
        };


        GridImageAdapter adapter = new GridImageAdapter(mContent, onAddPicClickListener);

        // The grid shows this bean's own media list, so pictures are kept per row.
        adapter.setList(selectList.get(position).getList());

        adapter.setSelectMax(maxSelectNum);
        viewHolder.mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position2, View v) {
                // The tapped picture's type decides the preview. An image opens the preview at its
                // index within the row's whole list, video and audio are played from their path,
                // and any other type does nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position).getList().get(position2);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create((Activity) mContent).externalPicturePreview(position2, selectList.get(position).getList());
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create((Activity) mContent).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create((Activity) mContent).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        // Each star passes its own count to setStar, together with the holder and the position
        // captured in this bind. Listeners are set again on every bind, so a recycled row's stars
        // always write to its current position.
        viewHolder.star_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setStar(1, viewHolder, position);

            }
        });

        viewHolder.star_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setStar(2, viewHolder, position);
            }
        });

        viewHolder.star_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setStar(3, viewHolder, position);
            }
        });

        viewHolder.star_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setStar(4, viewHolder, position);
            }
        });

        viewHolder.star_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setStar(5, viewHolder, position);
            }
        });

        // The stars and the text show this position's bean, since a recycled row still shows the
        // previous item.
        CommentBean saved = selectList.get(position);
        // The rating is stored as text. For example, "4" selects four stars with its label, and a
        // null rating gives 0, which leaves all stars empty.
        setStar(saved.getRating() == null ? 0 : Integer.parseInt(saved.getRating()), viewHolder, position);
        // The old watcher must come off before setText. Otherwise setText would fire it and copy
        // this position's text into the bean of the position the row showed before.
        if (viewHolder.comment_item_et.getTag() instanceof TextWatcher) {
            viewHolder.comment_item_et.removeTextChangedListener((TextWatcher) viewHolder.comment_item_et.getTag());
        }
        viewHolder.comment_item_et.setText(saved.getComment() == null ? "" : saved.getComment());

        // Copies the full text into the bean after every change, so the bean always holds what the
        // field shows. The row keeps only this watcher (in the field's tag), for its current
        // position.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The captured position ties this watcher to the bind that added it.
                selectList.get(position).setComment(viewHolder.comment_item_et.getText().toString());
            }
        };
        viewHolder.comment_item_et.addTextChangedListener(watcher);
        viewHolder.comment_item_et.setTag(watcher);

        return view;
    }


    /**
     * Holds only the most recently shown popup; closePopupWindow dismisses it and sets the field
     * back to null.
     */
    private PopupWindow popupWindow;


    public void showPop() {
        View bottomView = View.inflate(mContent, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        popupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置点击popupwindow外屏幕其它地方消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The activity window is dimmed to half opacity while the popup shows, and the dismiss
        // listener sets it back to full opacity.
        WindowManager.LayoutParams params = ((Activity) mContent).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) mContent).getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContent).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) mContent).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_photo_anim);
        popupWindow.showAtLocation(((Activity) mContent).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_album:
                        // The gallery allows 1 to 8 images with crop and compression, four per
                        // row. It uses the same request code 188 as the camera, so the activity
                        // handles both results in one place.
                        PictureSelector.create((Activity) mContent)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum)
                                .minSelectNum(1)
                                .enableCrop(true)
                                .compress(true)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(188);
                        break;
                    case R.id.tv_camera:
                        PictureSelector.create((Activity) mContent)
                                .openCamera(PictureMimeType.ofImage())
                                .enableCrop(true)
                                .compress(true)
                                .forResult(188);
                        break;
                    case R.id.tv_cancel:
                        break;
                }
                // Every option, cancel included, closes the popup, which runs the dismiss listener
                // and undims the window.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /**
     * Does nothing when no popup is showing, so a second call after a dismiss is harmless.
     */
    public void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setsubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    private SubClickListener subClickListener;


    /**
     * Implemented by the host to learn which row's add-picture button was tapped.
     */
    public interface SubClickListener {

        void OntopicClickListener(int position);
    }

    /**
     * First resets all five stars to unselected and the label to empty, then selects the first
     * starCount and sets the label. For example, 3 selects one, two and three. 0 (not rated yet)
     * stores nothing and leaves all stars unselected.
     */
    private void setStar(int starCount, ViewHolder viewHolder, int position) {

        // The count is stored as text; for example, 3 becomes "3", which getView parses again on
        // the next bind. A count of 0 leaves any stored rating unchanged.
        if (starCount > 0) selectList.get(position).setRating(starCount + "");

        viewHolder.star_tv.setText("");
        viewHolder.star_one.setImageResource(R.drawable.star_iv);
        viewHolder.star_two.setImageResource(R.drawable.star_iv);
        viewHolder.star_three.setImageResource(R.drawable.star_iv);
        viewHolder.star_four.setImageResource(R.drawable.star_iv);
        viewHolder.star_five.setImageResource(R.drawable.star_iv);

        // Each count from 1 to 5 gets its own label. Any other count, such as a stored 7, keeps
        // the blank label and empty stars set above.
        if (starCount == 1) {

            viewHolder.star_tv.setText("极差");

            viewHolder.star_one.setImageResource(R.drawable.star_select_iv);
        } else if (starCount == 2) {

            viewHolder.star_tv.setText("差");

            viewHolder.star_one.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_two.setImageResource(R.drawable.star_select_iv);

        } else if (starCount == 3) {

            viewHolder.star_tv.setText("一般");

            viewHolder.star_one.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_two.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_three.setImageResource(R.drawable.star_select_iv);

        } else if (starCount == 4) {

            viewHolder.star_tv.setText("好");

            viewHolder.star_one.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_two.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_three.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_four.setImageResource(R.drawable.star_select_iv);

        } else if (starCount == 5) {

            viewHolder.star_tv.setText("非常好");

            viewHolder.star_one.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_two.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_three.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_four.setImageResource(R.drawable.star_select_iv);
            viewHolder.star_five.setImageResource(R.drawable.star_select_iv);
        }

    }

    /**
     * Views of one row, looked up once at inflate time and kept in the row's tag.
     */
    class ViewHolder {

        ImageView star_one;
        ImageView star_two;
        ImageView star_three;
        ImageView star_four;
        ImageView star_five;
        EditText comment_item_et;
        RecyclerView mRecyclerView;
        TextView star_tv;
        ImageView comment_item_iv;
    }
}
