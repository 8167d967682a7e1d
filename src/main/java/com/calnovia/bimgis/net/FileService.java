/*
 * Downloads a file from an absolute URL given on each call; @Streaming leaves the body unbuffered,
 * so the caller must read it and close it.
 */
package com.calnovia.bimgis.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件名：FileService
 * 描    述：下载文件
 */
public interface FileService {
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);
}
