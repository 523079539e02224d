package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Replacement for xUtils 2 (not served): sends requests and downloads files on a worker thread
 * through OkHttp 3, and calls the RequestCallBack on the main thread. GET carries every parameter
 * in the query string; POST carries the body parameters as a form, or as multipart when there are
 * files. An answer outside 2xx or no answer at all goes to onFailure. No response cache is kept.
 */
public class HttpUtils {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final OkHttpClient client;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int timeoutMillis) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The expiry is ignored and the same instance is returned, whereas xUtils 2 uses it for how
     * long cached GET answers stay valid.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * The default expiry is ignored as well; in xUtils 2 it sets the cache lifetime that every new
     * HttpUtils starts from.
     */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public <T> void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = build(method, url, params == null ? new RequestParams() : params);
        } catch (RuntimeException e) {
            fail(main, callBack, new HttpException(e));
            return;
        }
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        WORKERS.execute(new Runnable() {
            public void run() {
                try {
                    Response response = client.newCall(request).execute();
                    final String body = response.body().string();
                    final int code = response.code();
                    if (!response.isSuccessful()) {
                        // A non-2xx answer hands its body to onFailure as the message, whereas
                        // xUtils 2 passes the exception's message, which is the status line's
                        // reason phrase.
                        fail(main, callBack, new HttpException(code, response.message()), body);
                        return;
                    }
                    main.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body, code));
                        }
                    });
                } catch (IOException e) {
                    fail(main, callBack, new HttpException(e));
                }
            }
        });
    }

    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(main, callBack, new HttpException(e));
            return;
        }
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        WORKERS.execute(new Runnable() {
            public void run() {
                try {
                    Response response = client.newCall(request).execute();
                    final int code = response.code();
                    if (!response.isSuccessful()) {
                        fail(main, callBack, new HttpException(code, response.message()));
                        return;
                    }
                    final long total = response.body().contentLength();
                    final File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            main.post(new Runnable() {
                                public void run() {
                                    callBack.onLoading(total, current, false);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file, code));
                        }
                    });
                } catch (IOException e) {
                    fail(main, callBack, new HttpException(e));
                }
            }
        });
    }

    private static Request build(HttpMethod method, String url, RequestParams params) {
        HttpUrl.Builder address = HttpUrl.get(url).newBuilder();
        for (String[] p : params.getQueryStringParams()) {
            address.addQueryParameter(p[0], p[1]);
        }
        Request.Builder request = new Request.Builder();
        if (method == HttpMethod.GET) {
            for (String[] p : params.getBodyParams()) {
                address.addQueryParameter(p[0], p[1]);
            }
            return request.url(address.build()).get().build();
        }
        RequestBody body;
        if (params.getFileParams().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params.getBodyParams()) {
                form.add(p[0], p[1] == null ? "" : p[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params.getBodyParams()) {
                multipart.addFormDataPart(p[0], p[1] == null ? "" : p[1]);
            }
            for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
                multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
            }
            body = multipart.build();
        }
        return request.url(address.build()).post(body).build();
    }

    private static <T> void fail(Handler main, RequestCallBack<T> callBack, HttpException error) {
        fail(main, callBack, error, error.getMessage());
    }

    private static <T> void fail(Handler main, final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
