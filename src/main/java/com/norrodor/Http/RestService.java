package com.norrodor.Http;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Call接口网络请求
 */
public interface RestService {

    /**
     * Get请求
     *
     * @param URLPath  子地址
     * @param postmap  参数
     */
    @GET
    Call<ResponseBody> Get(@Url String URLPath, @QueryMap Map<String, String> postmap);

    /**
     * Post 请求
     *
     * @param URLPATH 子地址
     * @param map     参数
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> Post(@Url String URLPATH, @FieldMap Map<String, String> map);
    /**
     * Post 请求
     *
     * @param URLPATH 子地址
     * @param body     参数
     */
    @POST
    Call<ResponseBody> PostBody(@Url String URLPATH, @Body RequestBody body);

    /**
     * File文件下载
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileUrl(@Url String apkPath);

}
