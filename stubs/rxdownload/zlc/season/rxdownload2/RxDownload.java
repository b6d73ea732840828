// Stand-in for the RxDownload library's RxDownload: downloads a URL with OkHttp into savePath/saveName, emitting progress.
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Fetches the whole file in one OkHttp request on the io scheduler and writes it to a .download
 * file that is renamed over the target at the end; the library also resumes partial downloads with
 * range requests and splits them across threads.
 */
public class RxDownload {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();

    private RxDownload() {
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) instance = new RxDownload();
        return instance;
    }

    /** For each upstream item, downloads the URL; emits progress while the file is written, then completes. */
    public <Upstream> ObservableTransformer<Upstream, DownloadStatus> transform(final String url, final String saveName, final String savePath) {
        return new ObservableTransformer<Upstream, DownloadStatus>() {
            @Override
            public ObservableSource<DownloadStatus> apply(Observable<Upstream> upstream) {
                return upstream.flatMap(new Function<Upstream, ObservableSource<DownloadStatus>>() {
                    @Override
                    public ObservableSource<DownloadStatus> apply(Upstream ignored) {
                        return download(url, new File(savePath, saveName));
                    }
                });
            }
        };
    }

    /**
     * Gives only the target file, while the library also returns its temporary file and
     * last-modified record file.
     */
    public File[] getRealFiles(String saveName, String savePath) {
        return new File[]{new File(savePath, saveName)};
    }

    private Observable<DownloadStatus> download(final String url, final File file) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws IOException {
                final Call call = client.newCall(new Request.Builder().url(url).build());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                Response response = call.execute();
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null) parent.mkdirs();
                    File temp = new File(file.getPath() + ".download");
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    emitter.onNext(new DownloadStatus(0, total));
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        emitter.onNext(new DownloadStatus(done, total < 0 ? done : total));
                    }
                    out.close();
                    if (file.exists()) file.delete();
                    if (!temp.renameTo(file)) throw new IOException("cannot write " + file);
                    emitter.onComplete();
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
