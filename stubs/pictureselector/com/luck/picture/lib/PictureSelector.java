// Stand-in for the PictureSelector library's PictureSelector: starts the platform gallery/camera/viewer and turns the returned result into LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    private static int maxSelectNum = 1;
    private static boolean compress;
    private static String requestedMime = "image/*";
    private static File cameraFile;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        // Only the item at position reaches the platform viewer, whereas the library's previewer
        // pages through the whole list.
        view(medias.get(position).getPath(), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String mime) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uriFor(activity, new File(path)), mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    static void pending(int max, boolean compressResult, String mime, File camera) {
        maxSelectNum = max;
        compress = compressResult;
        requestedMime = mime;
        cameraFile = camera;
    }

    static Uri uriFor(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    /** The picked files (content is copied to the cache), at most the requested number, compressed when asked. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library reads back the selection it put in the result intent; this stub rebuilds it
        // from the platform picker's clip data or data URI, or else from the last camera file,
        // using the options that the latest forResult kept in static fields.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraFile != null && cameraFile.length() > 0) {
            uris.add(Uri.fromFile(cameraFile));
        }
        List<LocalMedia> result = new ArrayList<>();
        ContentResolver resolver = appContext.getContentResolver();
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) break;
            try {
                String type = "file".equals(uri.getScheme()) ? null : resolver.getType(uri);
                File file;
                if ("file".equals(uri.getScheme())) {
                    file = new File(uri.getPath());
                } else {
                    String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    file = new File(dir(), System.nanoTime() + "." + (ext == null ? "jpg" : ext));
                    copy(resolver.openInputStream(uri), file);
                }
                if (type == null) {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                }
                LocalMedia media = new LocalMedia(file.getPath(), type != null ? type : requestedMime);
                if (compress && !media.getPictureType().startsWith("video") && !media.getPictureType().startsWith("audio")) {
                    compress(media);
                }
                result.add(media);
            } catch (IOException e) {
                // an unreadable item is left out
            }
        }
        return result;
    }

    private static File dir() {
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    private static void copy(InputStream in, File file) throws IOException {
        if (in == null) throw new IOException("no stream");
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        out.close();
        in.close();
    }

    /** Longest side at most 1280 px, JPEG quality 60. */
    private static void compress(LocalMedia media) throws IOException {
        // This is a fixed downscale to a 1280 px longest side with JPEG quality 60, not the
        // library's own compression engine.
        Bitmap bitmap = BitmapFactory.decodeFile(media.getPath());
        if (bitmap == null) return;
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > 1280) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1280 / longest, bitmap.getHeight() * 1280 / longest, true);
        }
        File out = new File(dir(), System.nanoTime() + "_compress.jpg");
        OutputStream os = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        os.close();
        media.setCompressPath(out.getPath());
    }
}
