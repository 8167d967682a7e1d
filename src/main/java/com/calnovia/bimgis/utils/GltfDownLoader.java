/*
 * Downloads a list of glTF model files one at a time through the system DownloadManager into the
 * app's external Downloads directory, naming each file by the lowercase MD5 hash of its URL. The
 * caller sets the callback and the list, then calls downLoadGltf(); it enqueues the first model
 * whose file is absent and reports that model's index. Each completion broadcast caught by the
 * registered receiver rescans the list and starts the next missing model. When nothing is missing,
 * the list is null or a download failed, onDownLoadAll is called. The constructor registers the
 * receiver on the Activity, so destroy() has to be called to unregister it.
 */
package com.calnovia.bimgis.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zalvibex.util.core.L;
import com.zalvibex.util.core.MD5Util;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.consts.AppConsts;

import java.io.File;
import java.util.List;

//1. 如果有这几个模型需要先下载
// ... 下载第一个
// ... 下载第二个
// ... 下载完成了，然后通知
public class GltfDownLoader {
    private Activity context;
    private GltfDownLoadCallBack gltfDownLoadCallBack;
    private List<GltfInfo> gltfs;
    /**
     * Stays null when the external files directory is unavailable at class load.
     */
    public static String DOWNLOAD_PATH;
    private CompleteReceiver downloadReceiver; //下载成功后的广播监听

    static {
        File externalFilesDir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalFilesDir != null) {
            DOWNLOAD_PATH = externalFilesDir.getAbsolutePath();
        }
    }

    public GltfDownLoader(Activity context) {
        this.context = context;
        if (downloadReceiver == null) {
            downloadReceiver = new CompleteReceiver();
            // Registered on the Activity and kept until destroy(), so each completed download
            // drives the next step of the sequence.
            context.registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

    }

    public void destroy() {
        if (downloadReceiver != null) {
            // Nulling the field makes a second destroy() do nothing; after this, completions no
            // longer advance the list.
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    public GltfDownLoadCallBack getGltfDownLoadCallBack() {
        return gltfDownLoadCallBack;
    }

    public void setGltfDownLoadCallBack(GltfDownLoadCallBack gltfDownLoadCallBack) {
        this.gltfDownLoadCallBack = gltfDownLoadCallBack;
    }

    public void setDownLoadGltfs(List<GltfInfo> gltfs) {
        this.gltfs = gltfs;
    }

    /**
     * 1. 将模型下载下来
     * 2. 下载完成之后，再通知下载成功
     */
    public void downLoadGltf() {
        // With no list, nothing is downloaded and completion is reported at once.
        if (gltfs == null) {
            downLoadAllGltf();
        } else {
            //顺序下载，每次只下载第一个不存在的模型
            for (int i = 0; i < gltfs.size(); i++) {
                GltfInfo gltfInfo = gltfs.get(i);
                // The existence check uses the same MD5 name that downLoadGltf writes, so models
                // already on disk are skipped; with three models where only the first exists,
                // index 1 is enqueued and onDownLoadIndex(1, 3) is reported.
                File gltfFile = new File(DOWNLOAD_PATH, getGltfFileName(gltfInfo.getGltfUrl()));
                L.d(gltfFile.getAbsolutePath());
                if (!gltfFile.exists()) {
                    downLoadGltf(gltfInfo.getGltfUrl());
                    if (gltfDownLoadCallBack != null)
                        gltfDownLoadCallBack.onDownLoadIndex(i, gltfs.size());
                    // Returning here keeps one download in flight at a time; the next one starts
                    // from the completion broadcast.
                    return;
                }
            }
            downLoadAllGltf();
        }
    }

    public String getFilePath(String gltfPath){
        return DOWNLOAD_PATH + File.separator + getGltfFileName(gltfPath);
    }
    /**
     * 下载gltf模型
     *
     * @param gltfUrl 模型地址，文件名由它生成
     */
    private void downLoadGltf(String gltfUrl) {
        String downloadUrl = gltfUrl;
        // Only the request URL is rewritten; the file name still comes from the original gltfUrl,
        // so the existence check and getFilePath find the same file whichever host served it.
        if (!TextUtils.isEmpty(gltfUrl) && !AppConsts.MAINHOST_ALIVE) {
            downloadUrl = gltfUrl.replaceFirst("iwhere", "pelrenex");
        }
        L.i(downloadUrl);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        File fileDir = new File(DOWNLOAD_PATH);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The destination is Environment.DIRECTORY_DOWNLOADS under the app's external files
        // directory, the same directory DOWNLOAD_PATH points to.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, getGltfFileName(gltfUrl));//将文件下载到file当中
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }

    private void downLoadAllGltf() {
        if (gltfDownLoadCallBack != null) gltfDownLoadCallBack.onDownLoadAll();
    }

    /**
     * 周期内下载gltf文件个数接口
     */
    public interface GltfDownLoadCallBack {
        void onDownLoadIndex(int index, int total);

        void onDownLoadAll();
    }

    /**
     * The name is the MD5 of the whole URL with no extension, so two entries with the same URL
     * share one file.
     */
    public static String getGltfFileName(String gltfUrl) {
        return MD5Util.encodeByLower(gltfUrl);
    }

    /**
     * 存放gltf的实体类
     */
    public static class GltfInfo {
        String gltfUrl;
        String gltfId;
        String gltfName;

        public String getGltfUrl() {
            return gltfUrl;
        }

        public void setGltfUrl(String gltfUrl) {
            this.gltfUrl = gltfUrl;
        }

        public String getGltfId() {
            return gltfId;
        }

        public void setGltfId(String gltfId) {
            this.gltfId = gltfId;
        }

        public String getGltfName() {
            return gltfName;
        }

        public void setGltfName(String gltfName) {
            this.gltfName = gltfName;
        }
    }

    /**
     * 下载结束后的监听
     * A broadcast receiver to be notified when a download has completed
     * successfully.
     */
    public class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every DownloadManager completion received here triggers a rescan of the list; a failed
            // download ends the downloads instead, so its model is not enqueued again and again.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The try-with-resources block closes the cursor. If the id has no row, for example
            // when the extra is missing and id is -1, no status is checked and the list is
            // rescanned.
            try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
                if (cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    downLoadAllGltf();
                    return;
                }
            }
            // The finished file now exists, so the rescan enqueues the next missing model or, when
            // none is left, calls onDownLoadAll.
            downLoadGltf();
        }
    }
}
