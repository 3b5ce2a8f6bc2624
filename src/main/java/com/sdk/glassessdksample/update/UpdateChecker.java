/*
 * Asks the server for the latest app release, parses the JSON reply and compares its version code
 * with the installed one, then reports the result through an UpdateCallback. checkUpdate stores
 * the callback and sends the request through HttpUtil. A reply with code 200 is parsed into an
 * UpdateInfo, and processUpdateInfo then runs on the main looper, where the comparison and the
 * callback happen. Other codes and JSON errors are posted to the main looper as errors. A
 * transport error is reported directly from HttpUtil's error callback.
 */
package com.sdk.glassessdksample.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sdk.glassessdksample.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查工具类
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    private Context context;
    /**
     * Set by checkUpdate and read by processUpdateInfo, so a later checkUpdate call changes which
     * callback receives a result that is still pending.
     */
    private UpdateCallback callback;

    public interface UpdateCallback {
        void onUpdateAvailable(UpdateInfo.UpdateData updateData);
        void onNoUpdate();
        void onError(String error);
    }

    public UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 检查版本更新
     * @param callback 回调接口
     */
    public void checkUpdate(UpdateCallback callback) {
        this.callback = callback;
        HttpUtil.get("/app/update/latest", new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String response) {
             Log.d(TAG, "onSuccess: 获取版本成功" + response);
                // 解析响应数据并处理版本比较逻辑
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if code is missing or not a number, which sends
                    // control to the catch below.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // 创建并设置 UpdateInfo 对象
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.setCode(code);

                        UpdateInfo.UpdateData updateData = new UpdateInfo.UpdateData();
                        // Every one of these keys is required; a missing one throws JSONException,
                        // so an incomplete reply becomes a parse error instead of an update offer.
                        updateData.setVersionCode(data.getInt("version_code"));
                        updateData.setVersionName(data.getString("version_name"));
                        updateData.setDownloadUrl(data.getString("download_url"));
                        updateData.setUpdateLog(data.getString("update_log"));
                        updateData.setForceUpdate(data.getBoolean("force_update"));

                        updateInfo.setData(updateData);

                        // 在主线程中处理更新信息
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                            processUpdateInfo(updateInfo);
                        });
                        
                    } else {
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                            if (callback != null) {
                                callback.onError("服务器返回错误码: " + code);
                            }
                        });
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "解析JSON失败", e);
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                        if (callback != null) {
                            callback.onError("解析数据失败: " + e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "获取版本失败", e);
                // Unlike the branches above, this is not posted, so the callback runs on whatever
                // thread HttpUtil calls onError on.
                if (callback != null) {
                    callback.onError("获取版本失败: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 处理更新信息
     * @param updateInfo 更新信息
     */
    private void processUpdateInfo(UpdateInfo updateInfo) {
        try {
            Log.d(TAG, "processUpdateInfo: " + updateInfo.toString());
            if (updateInfo.getCode() == 200 && updateInfo.getData() != null) {
                // 获取当前版本号
                int currentVersionCode = getCurrentVersionCode();
                int latestVersionCode = updateInfo.getData().getVersionCode();

                Log.d(TAG, "currentVersionCode: " + currentVersionCode + "---" + "latestVersionCode:" + latestVersionCode);
                
                // Only a strictly larger code counts: installed 12 and server 13 gives
                // onUpdateAvailable; server 12 or 11 gives onNoUpdate.
                if (latestVersionCode > currentVersionCode) {
                    Log.d(TAG, "发现新版本，显示更新对话框");
                    if (callback != null) {
                        callback.onUpdateAvailable(updateInfo.getData());
                    }
                } else {
                    Log.d(TAG, "当前已是最新版本");
                    if (callback != null) {
                        callback.onNoUpdate();
                    }
                }
            } else {
                Log.e(TAG, "服务器返回数据格式错误");
                if (callback != null) {
                    callback.onError("服务器返回数据格式错误");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "处理更新信息失败", e);
            if (callback != null) {
                callback.onError("处理更新信息失败: " + e.getMessage());
            }
        }
    }

    /**
     * 获取当前应用版本号
     * @return 版本号
     */
    private int getCurrentVersionCode() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取当前版本号失败", e);
            // Returning 0 makes any server version above 0 count as newer, so a failed lookup
            // leads to an update offer.
            return 0;
        }
    }

}
