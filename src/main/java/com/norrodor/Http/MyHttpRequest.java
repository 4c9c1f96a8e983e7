/*
 * Wraps one shared Retrofit/OkHttp client to send form GET and POST requests and stream file
 * downloads, with results reported through small callback interfaces run on the handler from
 * HandlerUtil. getInstance records the caller's Context, and each request captures that Context
 * when it starts, so its dialogs attach to that caller even if another page calls getInstance
 * later. GetRequest and PostRequest build a call from RestService and hand it to CallData.
 * CallData shows an optional loading dialog, parses a successful body with GsonUtil into the
 * requested class, and shows error dialogs. DownloadFile writes the streamed body to disk on a
 * separate thread, reports progress and returns the saved path; the client and Retrofit instance
 * are built lazily once and kept in static fields.
 */
package com.norrodor.Http;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.norrodor.Dialog.DialogUtil;
import com.norrodor.Dialog.DownloadDialog;
import com.norrodor.Dialog.LoadingDialog;
import com.norrodor.Utils.GsonUtil;
import com.norrodor.Utils.HandlerUtil;
import com.norrodor.Utils.LogConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求，下载附件
 */

public class MyHttpRequest {

    private static MyHttpRequest Instance;
    /**
     * Overwritten by every getInstance call, so it holds the Context of the most recent caller;
     * requests read it when they start, not when they finish.
     */
    private static Context mContext;
    /**
     * Built on first use and then reused; the logging flag read while building it is fixed from
     * then on.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Built on first use and then reused; the base address read while building it is fixed from
     * then on.
     */
    private static Retrofit retrofit;
    /**
     * Default base address; relative paths such as "Update/Info/" are resolved against it.
     */
    private static final String ServerIP = "https://service.example/";
    /**
     * Connect and read timeouts in milliseconds, so 20000 ms is 20 s; the write timeout is set
     * separately to 60 s in getOkHttpClient.
     */
    private static final int TIME_OUT_CONNECT = 20000;
    private static final int TIME_OUT_READ = 20000;

    private MyHttpRequest() {
    }

    /**
     * 单例模式
     */
    public static MyHttpRequest getInstance(Context context) {
        // Assigned before the null check, so the stored Context is refreshed even when the
        // singleton already exists.
        mContext = context;
        if (Instance == null) {
            synchronized (MyHttpRequest.class) {
                if (Instance == null) {
                    Instance = new MyHttpRequest();
                }
            }
        }
        return Instance;
    }

    /**
     * 服务地址，系统属性ServerIP可指向其他服务
     */
    public String getHttpIp() {
        // The property only takes effect if it is set before the first request, because
        // getRetrofit reads it once when it builds the cached Retrofit instance.
        return System.getProperty("ServerIP", ServerIP);
    }

    /**
     * 拦截器
     * 设置连接时长
     */
    private OkHttpClient getOkHttpClient() {
        if (null == okHttpClient) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Checked only when the client is first built; turning logging on or off later does
            // not add or remove the interceptor.
            if (LogConstants.getInstance().isLog())
                builder.addInterceptor(new OkHttpInterceptor());
            builder.readTimeout(TIME_OUT_READ, TimeUnit.MILLISECONDS);
            builder.connectTimeout(TIME_OUT_CONNECT, TimeUnit.MILLISECONDS);
            // Uploads get a longer window (60 s) than connects and reads (20 s each).
            builder.writeTimeout(60, TimeUnit.SECONDS);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * 设置服务地址
     */
    private Retrofit getRetrofit() {
        if (null == retrofit) {
            // The base URL comes from getHttpIp here and is not re-read while this instance
            // exists.
            retrofit = new Retrofit.Builder()
                    .baseUrl(getHttpIp())
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // 回调在主线程执行
                            HandlerUtil.getInstance().getHandler().post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    /**
     * 网络请求回调
     */
    public interface HttpRequetCallback<T> {
        /**
         * Called on the handler thread with the bean parsed from a successful response body.
         */
        void onSuccess(T data);

        /**
         * Called for an HTTP error status or a transport failure; no detail is passed, and the
         * message is shown in a dialog instead when isToastShow is set.
         */
        void onFailure();
    }

    /**
     * Get 请求
     *
     * @param tClass      Gson对象
     * @param URLPath     地址
     * @param postmap     参数
     * @param ShowDialog  是否显示等待框
     * @param isToastShow 是否显示错误提示框
     */
    public <T> void GetRequest(@NonNull Class<T> tClass, String URLPath, Map<String, String> postmap, boolean ShowDialog, boolean isToastShow, HttpRequetCallback<T> callback) {
        // URLPath is bound with @Url, so a relative path is resolved against the base address, and
        // the map entries become query parameters.
        Call<ResponseBody> call = getRetrofit().create(RestService.class).Get(URLPath, postmap);
        CallData(tClass, ShowDialog, isToastShow, callback, call);
    }


    /**
     * Post 请求
     *
     * @param tClass      Gson对象
     * @param URLPath     地址
     * @param postmap     参数
     * @param showDialog  是否显示等待框
     * @param isToastShow 是否显示错误提示框
     */
    public <T> void PostRequest(@NonNull Class<T> tClass, String URLPath, Map<String, String> postmap, boolean showDialog, boolean isToastShow, HttpRequetCallback<T> callback) {
        // The map is sent as form fields, unlike GET, which puts them in the query string.
        Call<ResponseBody> call = getRetrofit().create(RestService.class).Post(URLPath, postmap);
        CallData(tClass, showDialog, isToastShow, callback, call);
    }

    /**
     * 执行通用网络请求
     */
    private <T> void CallData(@NonNull Class<T> tClass, boolean showDialog, boolean isToastShow, HttpRequetCallback<T> callback, Call<ResponseBody> call) {
        // 回调使用发起请求的页面
        final Context context = mContext;
        // The dialog is created even when showDialog is false, because its dismiss listener ties
        // the call to it: dismissing the dialog cancels the request.
        final LoadingDialog dialog = getLoadingDialog(call);
        if (showDialog) dialog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Dismissing here also fires the listener that cancels the call, which has
                    // already completed at this point.
                    if (dialog.isShowing()) dialog.dismiss();
                    if (response.isSuccessful()) {
                        if (callback != null) {
                            // The body is only read when a callback exists; with a null callback a
                            // successful response is dropped unread. A JSON parse error, or an
                            // exception thrown by onSuccess, lands in the outer catch below.
                            T bean = GsonUtil.JsonToBean(response.body().string(), tClass);
                            callback.onSuccess(bean);
                        }
                    } else {
                        // The callback is notified before the error body is read, so it runs even
                        // if reading that body fails.
                        if (callback != null) callback.onFailure();
                        try {
                            String msg = response.errorBody().string();
                            // For example, a 404 with body "not found" shows the message "404\nnot
                            // found"; bodies containing "Socket closed" show no dialog.
                            if (isToastShow && !msg.contains("Socket closed")) {
                                DialogUtil.getInstance().SingleDialogShow(context, "访问服务失败", response.code() + "\n" + msg, null);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This dialog appears regardless of isToastShow, and callback.onFailure is not
                    // called on this path.
                    DialogUtil.getInstance().SingleDialogShow(context, "网络错误", e.getMessage(), null);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The callback runs first, then the dialog closes; the error dialog is skipped
                // when the throwable's message contains "Socket closed".
                if (callback != null) callback.onFailure();
                if (dialog.isShowing()) dialog.dismiss();
                if (isToastShow && !t.getMessage().contains("Socket closed")) {
                    DialogUtil.getInstance().SingleDialogShow(context, "访问网络异常", "Failure\n" + t.getMessage(), null);
                }
            }
        });
    }

    /**
     * 创建一个等待框
     */
    private LoadingDialog getLoadingDialog(final Call<ResponseBody> call) {
        // Uses mContext as it is at request time, which matches the Context captured in CallData.
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling here lets a user who closes the waiting dialog abort the request.
                call.cancel();
            }
        });
        return dialog;
    }

    /**
     * 下载附件回调
     */
    public interface DownloadFileCallback {
        void onSuccess(String FilePath);

        void onFailure();
    }

    /**
     * 下载附件
     *
     * @param url             服务器地址
     * @param path            保存路经
     * @param ShowDialog      是否显示等待框
     * @param isToastShow     是否显示错误提示
     * @param callback        下载结果监听
     */
    public void DownloadFile(@NonNull String url, @NonNull final String path, boolean ShowDialog, boolean isToastShow, DownloadFileCallback callback) {
        LogConstants.getInstance().Log("下载地址：" + url, "保存地址：" + path);
        // The full download URL is passed through @Url, and the @Streaming method lets the body be
        // read as a stream instead of being buffered in memory first.
        final Call<ResponseBody> call = getRetrofit().create(RestService.class).downloadFileUrl(url);
        final Context context = mContext;
        final DownloadDialog dialog = new DownloadDialog(context);
        // Closing the progress dialog cancels the call, just as the loading dialog does for
        // ordinary requests.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                call.cancel();
            }
        });
        if (ShowDialog) dialog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // onResponse runs on the handler thread set in getRetrofit, so the file copy
                    // runs on a new thread and its results are posted back to the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            InputStream is = null;
                            OutputStream output = null;
                            try {
                                final File file = new File(path);
                                // Any earlier file at the path is removed first, so the download
                                // starts from an empty file.
                                if (file.exists()) file.delete();
                                byte data[] = new byte[2048];
                                int count;
                                long total = 0;
                                ResponseBody body = response.body();
                                // contentLength is -1 when the server sends no length, and that
                                // value is passed to the dialog as the total.
                                final long Total = body.contentLength();
                                if (dialog.isShowing()) dialog.setSize(0, Total);
                                is = body.byteStream();
                                output = new FileOutputStream(file);
                                while ((count = is.read(data)) != -1) {
                                    output.write(data, 0, count);
                                    // Running byte count; for example, after three full 2048-byte
                                    // reads the total is 6144.
                                    total += count;
                                    if (dialog.isShowing()) dialog.setSize(total, Total);
                                }
                                HandlerUtil.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing()) dialog.dismiss();
                                        if (callback != null) {
                                            // A file that exists but is empty counts as a failure:
                                            // a toast is shown and onFailure is called. When
                                            // callback is null, neither outcome is reported.
                                            if (file.length() > 0) {
                                                callback.onSuccess(file.getPath());
                                            } else {
                                                DialogUtil.getInstance().ToastShow(context, "下载失败");
                                                callback.onFailure();
                                            }
                                        }
                                    }
                                });
                            } catch (final Exception e) {
                                e.printStackTrace();
                                // The partly written file is deleted, so a failed download leaves
                                // nothing at the path.
                                File file = new File(path);
                                if (file.exists()) file.delete();
                                HandlerUtil.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) callback.onFailure();
                                        if (dialog.isShowing()) dialog.dismiss();
                                        if (isToastShow && !e.toString().contains("Socket closed"))
                                            DialogUtil.getInstance().SingleDialogShow(context, "下载失败", "Exception\n" + e.toString(), null);
                                    }
                                });
                            } finally {
                                // Runs after both success and failure; the completion Runnable is
                                // only posted, so it may run after the streams have been closed.
                                close(is, output);
                            }
                        }
                    }).start();

                } else {
                    // The callback runs first, then the dialog closes; the error text follows
                    // CallData's format, status code, newline, then error body.
                    if (callback != null) callback.onFailure();
                    if (dialog.isShowing()) dialog.dismiss();
                    try {
                        String msg = response.errorBody().string();
                        if (isToastShow && !msg.contains("Socket closed")) {
                            DialogUtil.getInstance().SingleDialogShow(context, "下载失败", response.code() + "\n" + msg, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure before any body arrives; the same "Socket closed" filter as
                // in CallData applies.
                if (callback != null) callback.onFailure();
                if (dialog.isShowing()) dialog.dismiss();
                if (isToastShow && !t.getMessage().contains("Socket closed")) {
                    DialogUtil.getInstance().SingleDialogShow(context, "下载异常", "Failure\n" + t.getMessage(), null);
                }
            }
        });
    }

    /**
     * The input is closed first, then the output is flushed and closed; both steps share one try,
     * and any exception is only printed.
     */
    private void close(InputStream is, OutputStream output) {
        try {
            if (is != null) {
                is.close();
            }
            if (output != null) {
                output.flush();
                output.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

}
