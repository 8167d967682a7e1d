/*
 * Uploads local photo files to Qiniu storage one after another, each under the key "photo/" plus
 * the MD5 of its path, and reports progress, per-file errors and a final list of keys through the
 * listener. uploadLocalPhoto sets URL photos aside to append to the result and passes local paths
 * to uploadPhoto, which starts a batch. The completion callback of each upload starts the next one
 * until every file has completed once, or until the listener or cancel() stops the chain. The
 * uploading flag rejects a new batch while one runs. The batch counter drops callbacks from an
 * earlier batch once a new one has started.
 */
package com.calnovia.bimgis.utils;

import android.support.annotation.NonNull;

import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.L;
import com.zalvibex.util.core.MD5Util;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.bean.LocalPhoto;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoUploader {
    private UploadManager uploadManager;
    private String qiniuToken;
    //上传到七牛多媒体的地址
    private Set<String> urlResult = new HashSet<>();
    private List<String> filePath;

    //指定 上传文件的索引
    private int uploadIndex = 0;
    //URL 路径上传
    private List<String> urlUploadPath = new ArrayList<>();
    /**
     * Both are reset at the start of each batch; uploadFinishCount counts successes and failures
     * alike.
     */
    private volatile int uploadFinishCount;
    private volatile int errorCount;
    /**
     * Cleared by cancel() and replaced by the listener's onError answer; it decides whether the
     * next file starts.
     */
    private boolean keepLoading;
    private boolean uploading;
    // 当前批次，取消后旧批次迟到的回调据此忽略
    private int batch;

    @NonNull
    private final PhotoUploaderListener listener;

    /**
     * 是否在上传
     *
     * @return true代表正在上传，false代表不在上传
     */
    public boolean isUploading() {
        return uploading;
    }

    public PhotoUploader(@NonNull PhotoUploaderListener listener) {
        this.listener = listener;
        Configuration config = new Configuration.Builder()
                // 分片上传时，每片的大小 256K
                .chunkSize(256 * 1024)
                // 启用分片上传阀值 512K
                .putThreshhold(512 * 1024)
                // 连接超时 10秒
                .connectTimeout(10)
                // 分片上传时，每次网络请求超时 60秒
                .responseTimeout(60)
                // 不记录断点文件
                .recorder(null)
                // 不记录断点文件
                .recorder(null, null)
                .zone(Zone.zone1)
                .build();
        uploadManager = new UploadManager(config);
        // The token is read once here, so this instance keeps using it for every later batch.
        qiniuToken = UserCache.getQiniuToken();
    }

    /**
     * URL photos are not uploaded. They are appended to the result list when the batch finishes. A
     * null or empty list uploads nothing. While a batch runs, the call returns false and changes
     * nothing.
     */
    public synchronized boolean uploadLocalPhoto(List<LocalPhoto> photos) {
        if (uploading) {
            return false;
        }
        if (Checker.isEmpty(photos)) {
            photos = new ArrayList<>();
        }
        // This is the only place URL paths are cleared, so a direct uploadPhoto call appends
        // whatever URL paths the last uploadLocalPhoto collected.
        urlUploadPath.clear();
        List<String> filePath;
        filePath = new ArrayList<>();
        for (LocalPhoto photo : photos) {
            // For [url A, local B, url C], urlUploadPath becomes [A, C] and only B is uploaded.
            if (photo.isUrl()) {
                urlUploadPath.add(photo.getShowPath());
            } else {
                filePath.add(photo.getShowPath());
            }
        }
        return uploadPhoto(filePath);
    }

    /**
     * 上传照片
     * 照片将先上传到七牛，然后回调通知上层
     * 仅本地存在的照片路径会被上传
     *
     * @param filePath 本地照片路径
     * @return 是否正常上传，true代表正常
     */
    public synchronized boolean uploadPhoto(List<String> filePath) {
        if (uploading) {
            return false;
        }
        this.filePath = filePath;
        // Raising batch before any upload starts lets late callbacks from the previous batch
        // recognise themselves and return.
        batch++;
        uploading = true;
        errorCount = 0;
        uploadFinishCount = 0;
        uploadIndex = 0;
        // An empty list reports progress 0 of 0 and finishes synchronously with only the URL photos.
        if (Checker.isEmpty(filePath)) {
            listener.onProgress(0, 0);
            listener.onFinish(new ArrayList<>(urlUploadPath), errorCount);
            uploading = false;
            return true;
        } else {
            // urlResult is cleared only when files will be uploaded; the empty case builds its
            // result from URL paths alone.
            urlResult.clear();
        }
        listener.onProgress(0, filePath.size());
        L.v("upload prepare");
        keepLoading = true;
        uploadOne();

        return true;
    }

    public synchronized void cancel() {
        keepLoading = false;
        uploading = false;
        urlResult.clear();
    }

    private void uploadOne() {
        // Precondition: uploadIndex is below filePath.size(), which holds because the chain stops
        // once every file has completed.
        final String path = filePath.get(uploadIndex);
        // Equal paths give equal keys, and urlResult is a set, so two identical paths in one batch
        // count as two completions but yield one key.
        String toMD5Path = "photo/" + MD5Util.encodeByLower(path);
        L.v("try upload:" + path + ",toMD5Path:" + toMD5Path);
        // Progress is 1-based: the first of three files reports onProgress(1, 3).
        int progress = Math.min(filePath.size(), uploadIndex + 1);
        listener.onProgress(progress, filePath.size());
        final int thisBatch = batch;
        uploadManager.put(path, toMD5Path, qiniuToken, (key, info, response) -> {
            L.d("onCompletion:" + key + ",info:" + info.toString() + ",response:" + response);

            synchronized (listener) {
                // Callbacks are dropped only when uploadPhoto has started another batch since this
                // upload began.
                if (thisBatch != batch) return;
                uploadFinishCount++;
                if (info.isOK()) {
                    urlResult.add(key);
                    L.d("upload success:" + path);
                } else {
                    keepLoading = listener.onError(uploadIndex, filePath.get(uploadIndex), info.error);
                    errorCount++;
                    L.d("upload failed:" + path);
                }
                // Example: with three files where the second fails and onError returns true, the
                // count reaches 3 and onFinish gets the keys of files one and three, plus any URL
                // paths, and an error count of 1.
                if (uploadFinishCount == filePath.size()) {
                    L.d("upload finish,error count:" + errorCount);
                    // The keys come out in set iteration order, not upload order; URL paths follow
                    // them.
                    ArrayList<String> urls = new ArrayList<>(urlResult);
                    if (!Checker.isEmpty(urlUploadPath)) {
                        urls.addAll(urlUploadPath);
                    }
                    listener.onFinish(urls, errorCount);
                    uploading = false;
                } else if (keepLoading) {
                    uploadIndex++;
                    // Each next upload is started from the previous one's callback, so only one
                    // file is in flight at a time.
                    uploadOne();
                } else {
                    // stopped by the listener or cancel(): no batch runs any more
                    uploading = false;
                }
            }
        }, null);
    }

    /**
     * onProgress gets 0 before the first upload and then the 1-based position of the file being
     * started; onError gets the 0-based index and local path of the failed file, and its return
     * decides whether the next file starts.
     */
    public interface PhotoUploaderListener {
        /**
         * 正在上传某一个操作
         *
         * @param current 正在上传的索引
         * @param total   总数
         */
        void onProgress(int current, int total);

        /**
         * 全部上传结束
         *
         * @param urls       上传结果地址
         * @param errorCount 失败个数
         */
        void onFinish(List<String> urls, int errorCount);

        /**
         * 上传失败了,是否继续上传
         *
         * @return true代表继续上传
         */
        boolean onError(int index, String remotePath, String error);
    }
}
