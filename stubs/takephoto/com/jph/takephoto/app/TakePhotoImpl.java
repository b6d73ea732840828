// Stand-in for the TakePhoto library's TakePhotoImpl: starts the platform camera / gallery, then crops and compresses the returned image itself.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int CAPTURE = 0x3001, GALLERY = 0x3002;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private File captureFile;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        captureFile = new File(dir != null ? dir : activity.getFilesDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        captureFile.getParentFile().mkdirs();
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", captureFile);
        } catch (RuntimeException e) {
            uri = Uri.fromFile(captureFile);
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION), CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), "没有找到可用的应用");
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // The showCompressDialog argument is ignored in this stub, unlike the library, which can
        // show a progress dialog while it compresses.
        compressConfig = config;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outUri != null) outState.putParcelable("takePhoto.outUri", outUri);
        if (captureFile != null) outState.putString("takePhoto.captureFile", captureFile.getPath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != GALLERY) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            InputStream in = requestCode == CAPTURE ? new FileInputStream(captureFile)
                    : activity.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) throw new IOException("图片无法读取");
            File out = new File(outUri.getPath());
            // Cropping here is done in code with no crop screen, unlike the library, which opens a
            // crop activity where the user picks the area; the largest centred part with the
            // requested aspect ratio is kept.
            write(crop(bitmap), out, 100);
            TImage image = new TImage(out.getPath());
            if (compressConfig != null) compress(image, out);
            listener.takeSuccess(new TResult(image));
        } catch (Exception e) {
            listener.takeFail(new TResult(null), e.getMessage());
        }
    }

    /** The largest centred part of the image with the crop options' aspect ratio. */
    private Bitmap crop(Bitmap src) {
        if (cropOptions == null || cropOptions.getAspectX() <= 0 || cropOptions.getAspectY() <= 0) return src;
        int w = src.getWidth(), h = src.getHeight();
        int cw = Math.min(w, h * cropOptions.getAspectX() / cropOptions.getAspectY());
        int ch = Math.min(h, cw * cropOptions.getAspectY() / cropOptions.getAspectX());
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }

    /** Scales down to maxPixel (when enabled), then lowers JPEG quality until the file fits maxSize bytes. */
    private void compress(TImage image, File original) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath());
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int maxPixel = compressConfig.getMaxPixel();
        if (compressConfig.isEnablePixelCompress() && maxPixel > 0 && longest > maxPixel) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxPixel / longest, bitmap.getHeight() * maxPixel / longest, true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File out = new File(original.getParentFile(), original.getName().replaceFirst("(\\.[^.]*)?$", "_compress.jpg"));
        OutputStream os = new FileOutputStream(out);
        bytes.writeTo(os);
        os.close();
        image.setCompressPath(out.getPath());
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        OutputStream os = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        os.close();
    }
}
