// Stand-in for the PictureSelector library's PictureSelectionModel: the options of one pick, started as the platform gallery or camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;

public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9, minSelectNum = 1, imageSpanCount = 4, selectionMode = PictureConfig.MULTIPLE;
    private boolean enableCrop, compress;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Starts the platform picker; its answer comes back to the activity under requestCode. */
    public void forResult(int requestCode) {
        // The library opens its own grid gallery, which uses imageSpanCount, crops when enableCrop
        // is set and enforces minSelectNum; this stub hands off to the platform picker or camera
        // and ignores those three options.
        String mime = mimeType == PictureConfig.TYPE_VIDEO ? "video/*" : mimeType == PictureConfig.TYPE_AUDIO ? "audio/*" : "image/*";
        boolean multiple = selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1;
        Intent intent;
        File file = null;
        if (camera) {
            boolean video = mimeType == PictureConfig.TYPE_VIDEO;
            File dir = activity.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            file = new File(dir != null ? dir : activity.getFilesDir(), "camera_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            file.getParentFile().mkdirs();
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, PictureSelector.uriFor(activity, file))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mime).addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        }
        PictureSelector.pending(multiple && !camera ? maxSelectNum : 1, compress, mime, file);
        activity.startActivityForResult(intent, requestCode);
    }
}
