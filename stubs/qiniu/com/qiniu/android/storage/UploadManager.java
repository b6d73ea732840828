// Stand-in for the Qiniu SDK's uploader: POSTs the file to the mall server's qiniu/upload (multipart file, key, token).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the file as a multipart form to the mall server's qiniu/upload, whose base comes from the
 * mall.server system property, instead of to Qiniu's upload hosts.
 */
public class UploadManager {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    /**
     * options is ignored here, while the SDK applies its params, progress handler and cancellation
     * signal.
     */
    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        File f = filePath == null ? null : new File(filePath);
        if (f == null || !f.isFile()) {
            deliver(handler, key, new ResponseInfo(-3, "file not found: " + filePath), null);
            return;
        }
        upload(RequestBody.create(OCTET, f), f.getName(), key, token, handler);
    }

    private void upload(RequestBody file, String fileName, final String key, String token, final UpCompletionHandler handler) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, file);
        if (key != null) form.addFormDataPart("key", key);
        if (token != null) form.addFormDataPart("token", token);
        String url = System.getProperty("mall.server", "https://shop.example/v15/") + "qiniu/upload";
        HTTP.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, key, new ResponseInfo(-1, String.valueOf(e.getMessage())), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (Exception ignored) {
                    // not a JSON answer: the handler gets null
                }
                int code = response.code();
                deliver(handler, key, new ResponseInfo(code, response.isSuccessful() ? null : body), json);
            }
        });
    }

    private static void deliver(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, info, json));
    }
}
