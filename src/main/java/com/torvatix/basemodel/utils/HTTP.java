/*
 * Builds a process-wide Retrofit client on OkHttp with RxJava2, and offers JSON POST helpers and a
 * multipart image upload helper that report to an HttpRequestCallBack. init(baseUrl) must run
 * first. It builds the OkHttp client with a fixed-header interceptor, optional body logging and
 * certificate setup, then the Retrofit instance and the RequestManager proxy, and it replaces the
 * shared header map and Gson. Each request method checks isInit and okClient; when either check
 * fails it only prints a stack trace. The lifecycle-aware helpers call checkHeader first, which
 * adds or removes the user token header according to SP and the one-shot noToken flag. Results
 * arrive on the Android main thread: HTTP error bodies are read for "status" and "message",
 * connection failures become code -911, and other failures become -1 with a numbered suffix.
 * Setters such as isOffSSLVerify, setCertificate and setIsDeBug write static fields that
 * initClient reads, so they must be called before init.
 */
package com.torvatix.basemodel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.torvatix.xlog.XLog;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * <p>Title:HTTP
 * <p>Description:Retrofit2+Rx2进行的Http网络请求工具类。<br/>
 * 功能:
 * <li>1.SSL证书配置和校验，支持本地证书配置和关闭校验。</li><br/>
 * <li>2.请求头统一管理，方便添加，删除请求头</li><br/>
 * <li>3.统一解析错误响应中的status和message，统一反馈处理。</li>
 * </p>
 */

public class HTTP extends BaseUtils {

    /**
     * Retrofit proxy that every helper sends its requests through; it is assigned in initClient
     * and keeps its earlier value if building Retrofit throws, because that exception is only
     * printed.
     */
    private static RequestManager manager;
    /*获取Retrofit对象*/
    private static Retrofit retrofit;
    /**
     * Set to true by init after initClient returns. Together with okClient != null it gates each
     * request helper.
     */
    private static boolean isInit;

    /**
     * Shared Gson; init replaces it with a new instance and getGson creates one lazily if init has
     * not run.
     */
    private static Gson gson;
    /**
     * Built in initClient from the builder after certificate setup. When SSL verification is
     * switched off, two private fields are also rewritten after build.
     */
    private static OkHttpClient okClient;
    /*请求头*/
    private static Map<String, String> headers;
    /*SSL路径*/
    private static String CertificateName = null;
    /*证书校验：true 可绕过证书检验 ；false 进行证书检验*/
    private static boolean isOffSSLVerify = false;

    /*添加HTTP信息日志，默认调试模式下是否需要显示。*/
    private static boolean isAddInterceptor = true;
    /*下次请求是否不携带Token*/
    private boolean noToken;
    /*服务器地址*/
    private String baseUrl;

    /**
     * Logs request and response bodies at BODY level. initClient installs it only when
     * isAddInterceptor is true, and it writes nothing unless isDeBug is set.
     */
    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // isDeBug is read on every log call, so setIsDeBug(false) after init silences output
            // even though the interceptor stays installed on the already built client.
            if (isDeBug)
                Log.i(TAG, "请求过程 ==== " + message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Private constructor; callers get the holder-class INSTANCE from getInstance.
     */
    private HTTP() {
    }

    /**
     * 异常状态码
     */
    public final static int FAILURE = 100;

    public final static int SUCCESS = 0;
    /**
     * Static, although setIsDeBug writes it through this; one value applies to every instance.
     */
    private static boolean isDeBug = true;
    private static boolean isAscending = true;
    /*打印的tag*/
    private static String TAG = "HTTP";

    /*1-5 为下载回调，6-10 为上传回调*/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Handler() with no Looper binds to the thread that creates the HTTP object, so these
        // callbacks run there. Codes 1 to 5 go to downLoadcallBack and 6 to 10 go to
        // upLoadcallBack.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    FilePro pro = (FilePro) msg.obj;
                    // Percentage is len / contentLen * 100 in float; for example, 512 of 2048
                    // bytes gives 25.0. When the server sends no length, OkHttp reports -1, so the
                    // value comes out negative.
                    downLoadcallBack.onDownLoading(pro.getLen(), pro.getContentLen(), ((float) pro.getLen()) / ((float) pro.getContentLen()) * 100);
                    break;
                case 2:
                    // msg.obj holds the saved file's path string that saveFileByResponseBody posts
                    // after writing.
                    downLoadcallBack.onDownLoadSuccessful(msg.obj.toString());
                    break;
                case 3:
                    // The error comes from the downLoadthrowable field, not from msg.obj, so that
                    // field must be set before a code 3 message is posted.
                    downLoadcallBack.onDownLoadError(downLoadthrowable);
                    break;
                case 4:
                    downLoadcallBack.onFinished();
                    break;
                case 5:
                    downLoadcallBack.onDownLoadStart();
                    break;
                case 6:
                    upLoadcallBack.onUpLoadStart();
                    break;
                case 7:
                    FilePro upLoadPro = (FilePro) msg.obj;
                    // isOver is true only once the bytes written equal the body's content length.
                    upLoadcallBack.onUpLoadProgress(upLoadPro.getLen(), upLoadPro.getContentLen(), upLoadPro.isOver());
                    break;
                case 8:
                    upLoadcallBack.onUpLoadSuccessful();
                    break;
                case 9:
                    upLoadcallBack.onFinished();
                    break;
                case 10:
                    // As with downloads, the upload error is read from the upLoadthrowable field
                    // rather than from the message.
                    upLoadcallBack.onUpLoadError(upLoadthrowable);
                    break;

            }
        }
    };

    /**
     * 单例
     *
     * @return 获取实例
     */
    public static HTTP getInstance() {
        if (instance == null) {
            instance = new HTTP();
        }
        return Builder.INSTANCE;
    }

    private static HTTP instance;

    /**
     * Holder class: the JVM creates INSTANCE once, the first time Builder is touched, and class
     * initialization is thread-safe.
     */
    public static class Builder {
        private static final HTTP INSTANCE = new HTTP();
    }


    /**
     * Receives Handler messages 6 to 10; upLoadthrowable carries the error that code 10 delivers.
     */
    ProgressRequestListener upLoadcallBack;
    Throwable upLoadthrowable;

    /**
     * 是否关闭证书验证<br/>
     * 默认进行证书验证
     *
     * @param offSSLVerify
     * @return 功能：true 可绕过证书检验 ；false 进行证书检验
     */
    public HTTP isOffSSLVerify(boolean offSSLVerify) {
        // Writes the static flag, which initClient and addCertificate read, so it only affects a
        // client built by a later init.
        isOffSSLVerify = offSSLVerify;
        return this;
    }

    /**
     * 功能:证书名称如"ssl.cer"
     *
     * @param name
     * @return
     */
    public HTTP setCertificate(String name) {
        // Read by addCertificate during initClient. A null or empty name leaves OkHttp's default
        // socket factory in place.
        CertificateName = name;
        return this;
    }

    /**
     * @param baseurl 服务器地址
     */
    public HTTP init(String baseurl) {
        // baseUrl and the client are set on the static instance field, and initClient reads
        // baseUrl from that same object.
        getInstance();
        this.instance.baseUrl = baseurl;
        this.instance.initClient();
        isInit = true;
        // headers and gson are replaced after the client is built, so any header added before
        // init, or by an earlier init, is dropped here.
        headers = new HashMap<>();
        gson = new Gson();
        return this;
    }


    /**
     * 设置打印的tag
     */
    public HTTP setTAG(String tag) {
        // TAG is static, so the new tag applies to all later log calls made with it.
        TAG = tag;
        return this;
    }

    /**
     * true则输出调试log
     */
    public HTTP setIsDeBug(boolean isDeBug) {
        this.isDeBug = isDeBug;
        // Also decides whether initClient installs httpLoggingInterceptor, so this must precede
        // init to keep the logging interceptor off the client.
        isAddInterceptor = isDeBug;
        return this;
    }

    /**
     * 初始化网络请求
     */
    private void initClient() {
        /*若是非debug模式下,则测试信息不打印*/
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    // Application interceptor that adds fixed headers to every request. For
                    // example, version name "1.2" and code 5 give App-Version "Android_v1.2.5";
                    // addHeader appends, so a same-named header already on the request is kept
                    // alongside.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .addHeader("User-Agent", "Android_" + Build.VERSION.SDK_INT + ",Retrofit2")
                                .addHeader("DeviceID", "Android_" + AppUtils.getDeviceToken())
                                .addHeader("App-Version", String.format("Android_v%s.%s",
                                        AppUtils.getAppVersionName(),
                                        AppUtils.getAppVersionCode()))
                                .build());
                    }
                })
                .connectTimeout(30, TimeUnit.SECONDS);
        // Added after the header interceptor, so the logged request already carries the fixed
        // headers.
        if (isAddInterceptor)
            builder.addInterceptor(httpLoggingInterceptor);
        // addCertificate runs before build because OkHttpClient cannot be changed through its
        // public API once built.
        okClient = addCertificate(builder).build();

        if (isOffSSLVerify) {
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }
                }}, new SecureRandom());
            } catch (Exception e) {
                e.printStackTrace();
            }

            HostnameVerifier hnv = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
            // Reflection writes the built client's private hostnameVerifier and sslSocketFactory
            // fields by name. If a field lookup fails, or sslContext is null because SSLContext
            // setup threw, the exception is printed and any field not yet written keeps its built
            // value.
            try {
                Class<?> clazz = Class.forName("okhttp3.OkHttpClient");
                Field hostnameVerifier = clazz.getDeclaredField("hostnameVerifier");
                hostnameVerifier.setAccessible(true);
                hostnameVerifier.set(okClient, hnv);

                Field sslSocketFactory = clazz.getDeclaredField("sslSocketFactory");
                sslSocketFactory.setAccessible(true);
                sslSocketFactory.set(okClient, sslContext.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*构建retrofit*/
        try {
            // Retrofit rejects a malformed baseUrl, or one with a path that doesn't end in "/", by
            // throwing. That exception is printed here, and manager is then not created.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okClient)
                    .build();
            manager = retrofit.create(RequestManager.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*添加请求头*/
    public HTTP addHeader(String headerName, String headerValue) {
        // Ignores the call before init (null map) or when the name or value is empty. An existing
        // name keeps its first value, so to replace a value call removeHeader first.
        if (headers != null && !TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue))
            if (!headers.containsKey(headerName))
                headers.put(headerName, headerValue);
        return this;
    }

    /*移除指定请求头*/
    public HTTP removeHeader(String headerName) {
        // Does nothing before init or for an empty name; a name that is absent is a no-op.
        if (headers != null && !TextUtils.isEmpty(headerName)) {
            if (headers.containsKey(headerName))
                headers.remove(headerName);
        }
        return this;
    }

    /**
     * Clears every stored header, not only the token; the token header returns on the next
     * checkHeader if SP still holds a token.
     */
    public void clearToken() {
        headers.clear();
    }


    /*若没拿到Token 则下次请求不再携带Token*/
    public HTTP ignoreToken() {
        // Acts only when the stored user token is empty. It drops any token header and sets
        // noToken, which the next checkHeader uses once and then clears.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getPrefString(SP.USER_TOKEN, ""))) {
            if (headers != null && !TextUtils.isEmpty(SP.getUserTokenName()))
                if (headers.containsKey(SP.getUserTokenName()))
                    headers.remove(SP.getUserTokenName());
            noToken = true;
        }
        return this;
    }

    /**
     * @return 自动添加证书验证
     */
    private OkHttpClient.Builder addCertificate(OkHttpClient.Builder builder) {
        // With verification off the builder is returned unchanged, because initClient patches the
        // SSL settings after build instead.
        if (isOffSSLVerify) return builder;
        try {
            // The socket factory comes from an SSLContext that HttpSslUtils builds for the named
            // certificate file.
            if (!TextUtils.isEmpty(CertificateName)) {
                //sslSocketFactory直接获得对应的证书文件
                builder.sslSocketFactory(HttpSslUtils.getSslContextForCertificateFile(mContext, CertificateName).getSocketFactory());
            }
        } catch (Exception e) {
            // On failure the builder keeps its default socket factory and the client is still
            // built.
            XLog.d(TAG, "证书加载异常");
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Post请求
     *
     * @param requestBean RequestBody类型的Json格式参数:将定义的实体JavaBean对象传进来即可
     * @param url 请求路径
     * @param <T>
     */

    public <T> void postJsonData(final Object requestBean, String url, final HttpRequestCallBack callBack) {
        // Unlike postJson, this variant shows no loading dialog, binds to no lifecycle and does
        // not call checkHeader, so it sends the headers map exactly as it stands.
        XLog.d(TAG, isInit + "," + (okClient == null));
        if (isInit && okClient != null) {
            String gsonStr = gson.toJson(requestBean);
            if (isDeBug)
                XLog.e(TAG, gsonStr + "\n" + url);

            // The request runs on the io scheduler and callbacks run on the main thread. Here
            // onFinished is wired through doOnComplete, so it fires only after a successful
            // completion and not on error.
            manager.PostRequest(headers, url, requestBean).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (callBack != null)
                                callBack.onStart();
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (callBack != null)
                                callBack.onFinished();
                            if (isDeBug)
                                Log.d(TAG, "请求结束");
                        }
                    })
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            try {
                                // string() reads the whole body into memory and consumes it, so
                                // the body cannot be read a second time.
                                String tips = responseBody.string();
                                if (callBack != null)
                                    callBack.onSuccessful(tips);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Retrofit raises HttpException for non-2xx responses. For example, an
                            // error body {"status":401,"message":"expired"} gives onError(401,
                            // "expired"); a missing key yields 0 or "" from optInt and optString.
                            if (throwable instanceof HttpException) {
                                ResponseBody response = ((HttpException) throwable).response().errorBody();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.string());
                                    int code = jsonObject.optInt("status");
                                    String message = jsonObject.optString("message");
                                    if (callBack != null)
                                        callBack.onError(code, message);
                                    if (isDeBug)
                                        Log.d(TAG, "请求出错：" + message);
                                } catch (IOException | JSONException e) {
                                    // The error body was not readable JSON, so a generic -1 is
                                    // reported; the numeric suffix tells which helper and branch
                                    // produced it.
                                    e.printStackTrace();
                                    if (callBack != null)
                                        callBack.onError(-1, "连接错误" + "-7");
                                }
                            } else if (!(throwable instanceof ConnectException)) {
                                if (callBack != null)
                                    callBack.onError(-1, "连接错误" + "-8");
                            }

                            // A ConnectException, meaning the host could not be reached, is
                            // reported as -911 with a network hint instead of -1.
                            if (throwable instanceof ConnectException) {
                                if (callBack != null)
                                    callBack.onError(-911, "App君找不到服务器君，请检查网络链接");
                            }
                        }
                    });
        } else {
            // When init has not run, the exception is only created and printed; the callback is
            // never invoked.
            try {
                throw new Exception("网络请求工具未进行初始化，请在Application类中进行初始化。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Post请求
     *
     * @param requestBean RequestBody类型的Json格式参数:将定义的实体JavaBean对象传进来即可
     * @param url 请求路径
     * @param <T>
     */

    public <T> void postJson(final Fragment fragment, @NonNull final Object requestBean, String url, final boolean showLoading, final HttpRequestCallBack callBack) {
        XLog.d(TAG, isInit + "," + (okClient == null));

        LifecycleProvider lifecycleProvider = null;
        // Only a fragment that implements LifecycleProvider gets lifecycle binding. Any other
        // fragment's request runs until it terminates.
        if (fragment instanceof LifecycleProvider) {
            try {
                lifecycleProvider = (LifecycleProvider) fragment;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return;
            }
        }
        if (isInit && okClient != null) {
            // checkHeader runs before the call is built so that the token header matches the
            // current SP state and noToken.
            checkHeader();
            Observable<ResponseBody> observable = manager.PostRequest(headers, url, requestBean).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // bindToLifecycle disposes the stream on the matching lifecycle event. Disposal runs
            // doOnDispose and doFinally but delivers neither onComplete nor onError.
            if (lifecycleProvider != null) observable = observable.compose(lifecycleProvider.bindToLifecycle());
            observable.doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            XLog.e("doOnDispose");
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (showLoading) {
                                LoadingDialog.getInstance().closeLoading();
                            }
                            if (callBack != null)
                                callBack.onFinished();
                            if (isDeBug)
                                XLog.d(TAG, "请求结束");
                        }
                    })
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // fragment.getActivity() is passed as the dialog context, so the
                            // fragment should be attached when the request starts.
                            if (showLoading) {
                                LoadingDialog.getInstance().show(fragment.getActivity(), null);
                            }

                            if (callBack != null)
                                callBack.onStart();
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String tips = responseBody.string();
                                if (callBack != null)
                                    callBack.onSuccessful(tips);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            // Same error mapping as postJsonData, with suffixes -1 and -2 for this
                            // helper.
                            if (throwable instanceof HttpException) {
                                ResponseBody response = ((HttpException) throwable).response().errorBody();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.string());
                                    int code = jsonObject.optInt("status");
                                    String message = jsonObject.optString("message");
                                    if (callBack != null)
                                        callBack.onError(code, message);
                                    if (isDeBug)
                                        Log.d(TAG, "请求出错：" + message);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    if (callBack != null)
                                        callBack.onError(-1, "连接错误" + "-1");
                                }
                            } else if (!(throwable instanceof ConnectException)) {
                                if (callBack != null)
                                    callBack.onError(-1, "连接错误" + "-2");
                            }

                            if (throwable instanceof ConnectException) {
                                if (callBack != null)
                                    callBack.onError(-911, "App君找不到服务器君，请检查网络链接");
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Closes the loading dialog and reports completion once the response
                            // has been delivered to onNext.
                            if (showLoading) {
                                LoadingDialog.getInstance().closeLoading();
                            }
                            if (callBack != null)
                                callBack.onFinished();
                            if (isDeBug)
                                XLog.d(TAG, "请求结束");
                        }
                    });
        } else {
            try {
                throw new Exception("网络请求工具未进行初始化，请在Application类中进行初始化。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Post请求
     *
     * @param requestBean RequestBody类型的Json格式参数:将定义的实体JavaBean对象传进来即可
     * @param url 请求路径
     * @param <T>
     */

    public <T> void postJson(final Context context, @NonNull final Object requestBean, String url, final boolean showLoading, final HttpRequestCallBack callBack) {
        XLog.d(TAG, isInit + "," + (okClient == null));

        LifecycleProvider lifecycleProvider = null;
        // Same lifecycle rule as the Fragment variant: an Activity context that implements
        // LifecycleProvider binds the request to that lifecycle.
        if (context instanceof LifecycleProvider) {
            try {
                lifecycleProvider = (LifecycleProvider) context;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return;
            }
        }
        if (isInit && okClient != null) {
            // Gson serializes the bean only for the debug log; Retrofit's Gson converter
            // serializes it again for the body.
            String gsonStr = gson.toJson(requestBean);

            if (isDeBug)
                XLog.e(TAG, gsonStr + "\n" + url);

            checkHeader();
            Observable<ResponseBody> observable = manager.PostRequest(headers, url, requestBean).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            if (lifecycleProvider != null) observable = observable.compose(lifecycleProvider.bindToLifecycle());


            observable.doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    XLog.e("doOnDispose");
                }
            })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (showLoading) {
                                LoadingDialog.getInstance().closeLoading();
                            }
                            if (callBack != null)
                                callBack.onFinished();
                            if (isDeBug)
                                XLog.d(TAG, "请求结束");
                        }
                    })
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (showLoading) {
                                // The caller's context is used directly as the dialog context.
                                LoadingDialog.getInstance().show(context, null);
                            }

                            if (callBack != null)
                                callBack.onStart();
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String tips = responseBody.string();
                                if (callBack != null)
                                    callBack.onSuccessful(tips);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            // Same error mapping as the other helpers, with suffixes -3 and -4.
                            if (throwable instanceof HttpException) {
                                ResponseBody response = ((HttpException) throwable).response().errorBody();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.string());
                                    int code = jsonObject.optInt("status");
                                    String message = jsonObject.optString("message");
                                    if (callBack != null)
                                        callBack.onError(code, message);
                                    if (isDeBug)
                                        Log.d(TAG, "请求出错：" + message);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    if (callBack != null)
                                        callBack.onError(-1, "连接错误" + "-3");
                                }
                            } else if (!(throwable instanceof ConnectException)) {
                                if (callBack != null)
                                    callBack.onError(-1, "连接错误" + "-4");
                            }

                            if (throwable instanceof ConnectException) {
                                if (callBack != null)
                                    callBack.onError(-911, "App君找不到服务器君，请检查网络链接");
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (showLoading) {
                                LoadingDialog.getInstance().closeLoading();
                            }
                            if (callBack != null)
                                callBack.onFinished();
                            if (isDeBug)
                                XLog.d(TAG, "请求结束");
                        }
                    });
        } else {
            try {
                throw new Exception("网络请求工具未进行初始化，请在Application类中进行初始化。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片
     *
     * @path 上传的图片路径
     */
    public void updateImageByForm(final Context context, String path, @NotNull String url, final boolean showLoading, final HttpRequestCallBack callBack) {
        XLog.d(TAG, isInit + "," + (okClient == null));

        LifecycleProvider lifecycleProvider = null;
        if (context instanceof LifecycleProvider) {
            try {
                lifecycleProvider = (LifecycleProvider) context;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return;
            }
        }
        if (isInit && okClient != null) {

            if (isDeBug)
                XLog.e(TAG, path + "\n" + url);
            // An empty path or an unreadable file returns silently, before any callback or dialog.
            if (TextUtils.isEmpty(path))
                return;
            File file = new File(path);
            if (!file.canRead()) return;
            // Sends the file with the media type multipart/form-data under the form field "file".
            // The file name is its last path segment, so "/sdcard/a/b.jpg" is sent as "b.jpg".
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part photo = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
            // Headers are checked only after the file checks pass, so a skipped upload leaves
            // noToken unchanged.
            checkHeader();
            Observable<ResponseBody> observable = manager.updateImage(headers, photo, url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            if (lifecycleProvider != null) observable = observable.compose(lifecycleProvider.bindToLifecycle());

            observable.doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    XLog.e("doOnDispose");
                }
            })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (showLoading) {
                                LoadingDialog.getInstance().closeLoading();
                            }
                            if (callBack != null)
                                callBack.onFinished();
                            if (isDeBug)
                                XLog.d(TAG, "请求结束");
                        }
                    })
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (showLoading) {

                                LoadingDialog.getInstance().show(context, null);
                            }

                            if (callBack != null)
                                callBack.onStart();
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String tips = responseBody.string();
                                if (callBack != null)
                                    callBack.onSuccessful(tips);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            // Same error mapping as the JSON helpers, with suffixes -5 and -6.
                            if (throwable instanceof HttpException) {
                                ResponseBody response = ((HttpException) throwable).response().errorBody();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.string());
                                    int code = jsonObject.optInt("status");
                                    String message = jsonObject.optString("message");
                                    if (callBack != null)
                                        callBack.onError(code, message);
                                    if (isDeBug)
                                        Log.d(TAG, "请求出错：" + message);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    if (callBack != null)
                                        callBack.onError(-1, "连接错误" + "-5");
                                }
                            } else if (!(throwable instanceof ConnectException)) {
                                if (callBack != null)
                                    callBack.onError(-1, "连接错误" + "-6");
                            }

                            if (throwable instanceof ConnectException) {
                                if (callBack != null)
                                    callBack.onError(-911, "App君找不到服务器君，请检查网络链接");
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (showLoading) {
                                LoadingDialog.getInstance().closeLoading();
                            }
                            if (callBack != null)
                                callBack.onFinished();
                            if (isDeBug)
                                XLog.d(TAG, "请求结束");
                        }
                    });
        } else {
            try {
                throw new Exception("网络请求工具未进行初始化，请在Application类中进行初始化。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Target of Handler messages 1 to 5; downLoadthrowable carries the error that code 3 delivers.
     */
    HttpDownLoadCallBack downLoadcallBack;
    Throwable downLoadthrowable;

    /* 获取流，保存文件到对应位置 */
    private void saveFileByResponseBody(ResponseBody responseBody, String path, String saveFileName) {
        try {
            InputStream is = responseBody.byteStream();
            // OkHttp returns -1 here when the response has no length, and that value flows into
            // every progress message.
            long contentLen = responseBody.contentLength();
            /*则创建当前文件所在的文件夹*/
            File fileRoot = new File(path);
            // For a directory, canExecute is false when it is missing or not traversable, and
            // mkdirs then creates the whole path.
            if (!fileRoot.canExecute()) {
                fileRoot.mkdirs();
            }

            File file = new File(path, saveFileName);
            try {
                boolean success = file.createNewFile();
                if (success) {
                    file.mkdirs();
                }
            } catch (Exception e) {
            }

            /*写入文件*/
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            int len = 0;
            int sum = 0;

            // Reads in 1 KB chunks and posts a new FilePro for each chunk, so the Handler never
            // sees a progress object change after it is sent. sum is an int and wraps past
            // 2,147,483,647 bytes.
            byte[] buffer = new byte[1024];
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                sum += len;
                FilePro pro = new FilePro();
                pro.setContentLen(contentLen);
                pro.setLen(sum);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = pro;
                mHandler.sendMessage(msg);
            }
            // The streams are closed only on the normal path. An IOException anywhere above is
            // just printed, and no code 3 or code 4 message is posted.
            fos.flush();
            fos.close();
            bis.close();
            is.close();

            // Code 2 carries the saved file's full path to onDownLoadSuccessful.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = file.getPath();
            mHandler.sendMessage(msg);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 进度监听
     */
    private interface ProgressRequestListener {
        /**
         * Callback set for uploads; the Handler calls it for codes 6 to 10.
         */
        void onUpLoadStart();

        /**
         * over is true on the write that brings the byte count up to the total length.
         */
        void onUpLoadProgress(long currentBytesCount, long totalBytesCount, boolean over);

        void onUpLoadSuccessful();

        void onFinished();

        void onUpLoadError(Throwable ex);
    }

    /**
     * 上传进度监听
     */
    public class ProgressRequestBody extends RequestBody {
        //实际要调用的requestbody
        private final RequestBody requestBody;
        /**
         * Stored by the constructor; progress itself is posted to the outer Handler, which calls
         * upLoadcallBack.
         */
        private final ProgressRequestListener progressListener;
        /**
         * Created on the first writeTo and reused on later calls to this body.
         */
        private BufferedSink bufferedSink;

        /**
         * Inner, non-static class, so it needs an enclosing HTTP instance whose mHandler receives
         * the progress messages.
         */
        public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
        }

        /**
         * Type and length are delegated so that the wrapper sends the same headers as the wrapped
         * body.
         */
        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Wraps OkHttp's sink in the counting sink below, so every byte the wrapped body
            // writes passes through write().
            if (bufferedSink == null) {
                //包装完成的BufferedSink
                bufferedSink = Okio.buffer(sink(sink));
            }
            requestBody.writeTo(bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();
        }

        /*写入*/
        private Sink sink(Sink sink) {
            // The counters live in this sink and start from zero when it is created.
            return new ForwardingSink(sink) {
                //当前写入字节数
                long bytesWritten = 0L;
                //总字节长度，避免多次调用contentLength()方法
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are forwarded before they are counted, so a reported count never runs
                    // ahead of what was passed on.
                    super.write(source, byteCount);
                    // contentLength() is fetched on the first write, while the stored value is
                    // still 0. A body of unknown length (-1) keeps that value, and over then stays
                    // false.
                    if (contentLength == 0) {
                        //获得contentLength的值，后续不再调用
                        contentLength = contentLength();
                    }
                    //增加当前写入的字节数
                    bytesWritten += byteCount;

                    Message msg = Message.obtain();
                    msg.what = 7;
                    FilePro pro = new FilePro();
                    pro.setLen(bytesWritten);
                    pro.setContentLen(contentLength);
                    pro.setOver(bytesWritten == contentLength ? true : false);
                    msg.obj = pro;
                    // Posted to the enclosing instance's Handler, so upload progress reaches the
                    // callback on the Handler's thread, not on OkHttp's writer thread.
                    HTTP.this.mHandler.sendMessage(msg);
                }
            };
        }
    }

    /**
     * 下载监听回调
     */
    public interface HttpDownLoadCallBack {
        /*当HTTP请求开始时，可以进行加载圈提示*/
        void onDownLoadStart();

        /*当HTTP请求结束时，可以进行加载圈隐藏操作，但不能结束您在网络请求中写的方法*/
        void onFinished();

        /*HTTP请求成功后，可以隐藏加载提示，可以根据需求进行相应消息通知*/
        void onDownLoadSuccessful(String path);

        /*HTTP请求出现异常和错误时，可以隐藏加载提示，可以根据需求进行相应消息通知和崩溃报告*/
        void onDownLoadError(Throwable ex);

        /*下载*/
        void onDownLoading(long current, long total, float progress);
    }

    /**
     * 请求回调
     */
    public interface HttpRequestCallBack {
        /*当HTTP请求开始时，可以进行加载圈提示*/
        void onStart();

        /*当HTTP请求结束时，可以进行加载圈隐藏操作，但不能结束您在网络请求中写的方法*/
        void onFinished();

        /*HTTP请求成功后，可以隐藏加载提示，可以根据需求进行相应消息通知*/
        void onSuccessful(String s);

        /*HTTP请求出现异常和错误时，可以隐藏加载提示，可以根据需求进行相应消息通知和崩溃报告*/
        void onError(int code, String msg);
    }


    /**
     * Creates the Gson lazily when init has not run yet; a later init replaces it.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 异步操作后返回值转化成JavaBean
     */
    private <T> T formatJson(String s, HttpRequestCallBack callBack) {
        // Finds the callback's public onSuccessful method, including inherited ones, and takes its
        // first parameter type as the target. If that type's simple name is "String", the text is
        // returned unchanged; otherwise Gson parses into that type and returns null on failure.
        // With overloads, getMethods order is unspecified, so which one is picked is not fixed.
        Class<?> clazz = null;
        Method[] methods = callBack.getClass().getMethods();
        for (Method method : methods) {
            if (TextUtils.equals(method.getName(), "onSuccessful")) {
                clazz = method.getParameterTypes()[0];
                break;
            }
        }
        if (TextUtils.equals(clazz.getSimpleName(), "String")) {
            return (T) s;
        } else try {
            return (T) getGson().fromJson(s, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*检查默认请求头配置*/
    private void checkHeader() {
        // With a stored token and noToken clear, the token header is added, keeping any value
        // already present. Otherwise noToken is reset and the header removed. After ignoreToken,
        // the next request goes without a token and the following one adds it again if SP has one.
        if (!noToken && !TextUtils.isEmpty(SP.getUserToken())) {
            addHeader(SP.getUserTokenName(), SP.getUserToken());
        } else {
            noToken = false;
            removeHeader(SP.getUserTokenName());
        }
        // Logs whether the token header is present after the check, to show what the request will
        // carry.
        XLog.d(TAG, "请求头验证：" + headers.containsKey(SP.getUserTokenName()));
    }

    /* json to map  */
    private Map<String, String> json2Map(String jsonString) {
        // A TreeMap keeps keys in String natural order, so {"b":1,"a":2,"sign":"x"} becomes {a=2,
        // b=1}. The "sign" key is left out, and nested objects or arrays become their JSON text
        // through toString.
        Map<String, String> map = new TreeMap<>();//初始化map为TreeMap是按字母排序，便于排序
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = null;
            try {
                value = jsonObject.get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (key.equals("sign")) {
                continue;
            }
            map.put(key, value);
        }

        return map;
    }

    /**
     * Returns a fixed tag, independent of the TAG field that setTAG changes.
     */
    @Override
    String setTag() {
        return "HTTP";
    }

    /**
     * Carrier for progress values inside Handler messages. A new one is created per message, so a
     * queued message keeps its own numbers.
     */
    private class FilePro {
        /**
         * Bytes read or written so far.
         */
        long len;
        /**
         * Total length as reported by OkHttp; -1 when unknown.
         */
        long contentLen;
        /**
         * Set only by the upload path, when the written count equals the total.
         */
        boolean isOver;

        private boolean isOver() {
            return isOver;
        }

        private FilePro setOver(boolean over) {
            isOver = over;
            return this;
        }

        public long getLen() {
            return len;
        }

        public FilePro setLen(long len) {
            this.len = len;
            return this;
        }

        private long getContentLen() {
            return contentLen;
        }

        private FilePro setContentLen(long contentLen) {
            this.contentLen = contentLen;
            return this;
        }
    }

    /**
     * 请求接口
     */
    private interface RequestManager {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> Request(@retrofit2.http.Field("appid") String appid,
                                         @retrofit2.http.Field("data") String data,
                                         @Url String url);

        /**
         * The body object is serialized to JSON by the Gson converter, and every entry in the
         * header map becomes a request header.
         */
        @POST
        Observable<ResponseBody> PostRequest(@HeaderMap Map<String, String> headers, @Url String url, @Body Object object);

        /**
         * GET whose query string is built from the parameters map; json2Map output, with keys in
         * sorted order, fits this shape.
         */
        @GET
        Observable<ResponseBody> GetRequest(@HeaderMap Map<String, String> headers, @Url String url, @QueryMap Map<String, String> parameters);


        /**
         * Returns a plain Call rather than an Observable, so it runs through Retrofit's default
         * call adapter and not through RxJava.
         */
        @POST
        Call<String> getInfo(@Url String url);


        /*上传图片*/
        @Multipart
        @POST
        Observable<ResponseBody> updateImage(@HeaderMap Map<String, String> headers, @Part MultipartBody.Part file, @Url String url);


        /*下载文件*/
        @Streaming//防止下载大文件造成OOM
        @GET
        Observable<ResponseBody> GetFileStream(@HeaderMap Map<String, String> headers, @Url String url);

        /*上传文件*/
        @POST
        Observable<ResponseBody> PutFileStream(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);
    }



}
