/*
 * Checks a server for a newer app build, offers it in a dialog, downloads the package and hands it
 * to the installer. checkUpdate posts the device details. When the returned build number is above
 * the installed version code, it stores the result and calls showNewVersionDialog. The dialog's
 * download button calls startDownload, which installs a matching local file or downloads a fresh
 * one through OkDownload. The stored result, the dialog and the isDownloading flag are shared
 * between these steps, so the dialog must exist before startDownload runs, and optional listener
 * callbacks report the start and outcome of each check.
 */
package com.prideren.vcontrol.module.upgrade;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.prideren.base.utils.SystemUtil;
import com.prideren.vcontrol.bean.BCheckUpgradeResult;
import com.prideren.vcontrol.common.Urls;
import com.prideren.vcontrol.common.Utils;
import com.prideren.vcontrol.network.HttpResult;
import com.prideren.vcontrol.network.OkGoUtil;
import com.prideren.vcontrol.network.RxObserver;
import com.prideren.vcontrol.network.exception.ApiException;
import com.prideren.vcontrol.widget.dialog.UpgradeDialog;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

public class UpdateHelper {

    /**
     * Optional; every callback site checks it for null, so a check runs the same without it.
     */
    private CheckUpdateListener checkUpdateListener;

    /**
     * When true, the user is told the outcome through toasts even when no update is found; it is
     * also passed on to RxObserver.
     */
    private boolean show;
    private SupportActivity activity;
    /**
     * Set only when a newer build is found; the dialog and download steps read the version, notes,
     * bundle URL and MD5 from it.
     */
    private BCheckUpgradeResult checkUpgradeResult;
    private UpgradeDialog upgradeDialog;
    /**
     * Static, so it holds the most recent task started by downloadFile across all helper
     * instances.
     */
    private static DownloadTask apkDownloadTask;
    /**
     * Set by the download listener's onStart and cleared on error, finish or remove; the dialog's
     * cancel button removes the task only while it is true.
     */
    private boolean isDownloading = false;

    public UpdateHelper(SupportActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    public CheckUpdateListener getCheckUpdateListener() {
        return checkUpdateListener;
    }

    public void setCheckUpdateListener(CheckUpdateListener checkUpdateListener) {
        this.checkUpdateListener = checkUpdateListener;
    }

    public void checkUpdate() {
        if (getCheckUpdateListener() != null) {
            getCheckUpdateListener().onStart();
        }
        HttpParams params = new HttpParams("platform", "android");
        params.put("deviceId", Utils.getDeviceId(activity));
        params.put("mobileLang", "zh");
        // The subscription is bound to the activity's lifecycle through AutoDispose, so the
        // response is dropped once that scope ends instead of reaching a finished activity.
        OkGoUtil.postRequest(Urls.CHECK_UPGRADE, params, new TypeToken<HttpResult<BCheckUpgradeResult>>() {
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new RxObserver<BCheckUpgradeResult>(null, show, false) {
                    @Override
                    public void _onNext(BCheckUpgradeResult result) {
                        if (result != null) {
                            int versionCode = SystemUtil.getVersionCode(activity);
                            // A build is offered only when strictly newer: with an installed
                            // version code of 12, a result with buildNo 12 reports no update and
                            // one with 13 opens the dialog.
                            if (result.buildNo <= versionCode) {
                                if (getCheckUpdateListener() != null) {
                                    getCheckUpdateListener().onComplete(false);
                                }
                                if (show) {
                                    ToastUtils.showShort("已经是最新版本");
                                }
                            } else {
                                if (getCheckUpdateListener() != null) {
                                    getCheckUpdateListener().onComplete(true);
                                }
                                // Stored before the dialog opens because showNewVersionDialog and
                                // startDownload read it from the field.
                                checkUpgradeResult = result;
                                showNewVersionDialog();
                            }
                        } else {
                            // A null result is treated the same as being up to date.
                            if (getCheckUpdateListener() != null) {
                                getCheckUpdateListener().onComplete(false);
                            }
                            if (show) {
                                ToastUtils.showShort("已经是最新版本");
                            }
                        }
                    }

                    @Override
                    public void _onError(ApiException e) {
                        if (getCheckUpdateListener() != null) {
                            getCheckUpdateListener().onComplete(false);
                        }
                        // A failed check is told as such, not as being up to date.
                        if (show) {
                            ToastUtils.showShort(e.getDisplayMessage());
                        }
                    }
                });
    }

    /**
     * Expects checkUpgradeResult to be set, as its version and notes are read without a check. The
     * dialog cannot be dismissed by back or outside taps, so it closes only through its cancel
     * button or when a download ends.
     */
    public void showNewVersionDialog() {
        upgradeDialog = new UpgradeDialog(activity);
        upgradeDialog.setCancelable(false);
        upgradeDialog.showVersionTipView(checkUpgradeResult.version, checkUpgradeResult.releaseNote);
        upgradeDialog.setClickDownloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a bundle URL the click does nothing and the dialog stays on the version
                // tip.
                if (checkUpgradeResult == null || TextUtils.isEmpty(checkUpgradeResult.bundleUrl)) {
                    return;
                }
                startDownload();
            }
        });
        upgradeDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running download is removed before the dialog closes so it does not continue
                // in the background.
                if (isDownloading) {
                    cancelDownload(checkUpgradeResult.bundleUrl);
                }
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.show();
    }

    /**
     * Needs the dialog from showNewVersionDialog, since it switches that dialog to its progress
     * view.
     */
    public void startDownload() {
        if (checkUpgradeResult == null || TextUtils.isEmpty(checkUpgradeResult.bundleUrl)) {
            return;
        }
        String destPath = PathUtils.getExternalStoragePath();
        // Packages go in an upgrade_apk folder under the app's external files when external
        // storage is available, otherwise under the internal app files.
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            destPath = PathUtils.getExternalAppFilesPath() + "/upgrade_apk";
        } else {
            destPath = PathUtils.getInternalAppFilesPath() + "/upgrade_apk";
        }
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The file name is the last path segment of the bundle URL; a URL ending in
        // /files/app-2.apk gives upgrade_apk/app-2.apk.
        int index = checkUpgradeResult.bundleUrl.lastIndexOf("/");
        String fileName = checkUpgradeResult.bundleUrl.substring(index + 1);
        File destFile = new File(destDir, fileName);
        // Copied into a final local so the download callback checks against the MD5 of this result
        // even if the field changes later.
        final String expectedMd5 = checkUpgradeResult.bundleMd5;
        // A file already on disk is installed directly only when its MD5 matches; with no MD5 in
        // the result it is never reused and is downloaded again.
        if (checkLocalUpgradeApk(destFile, checkUpgradeResult.bundleMd5)) {
            SystemUtil.installApk(activity, destFile.getAbsolutePath(), "com.prideren.vcontrol");
        } else {
            // The folder is emptied first so earlier packages or partial files do not pile up next
            // to the new one.
            FileUtils.deleteAllInDir(destPath);
            upgradeDialog.showProgressView();
            downloadFile(checkUpgradeResult.bundleUrl, destPath, new DownloadListener(checkUpgradeResult.bundleUrl) {

                @Override
                public void onStart(Progress progress) {
                    isDownloading = true;
                }

                @Override
                public void onProgress(Progress progress) {
                    // fraction runs from 0 to 1 and the cast truncates, so 0.457 shows as 45
                    // percent.
                    int percent = (int) (progress.fraction * 100);
                    // Guarded because the dialog may already be closed when progress arrives.
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.setPercent(percent);
                    }
                }

                @Override
                public void onError(Progress progress) {
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                    isDownloading = false;
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    isDownloading = false;
                    upgradeDialog.dismiss();
                    // With an MD5 given, a finished file that does not match is deleted and not
                    // installed; with no MD5 the file is installed as downloaded.
                    if (!TextUtils.isEmpty(expectedMd5) && !checkLocalUpgradeApk(file, expectedMd5)) {
                        file.delete();
                        return;
                    }
                    SystemUtil.installApk(activity, file.getAbsolutePath(), "com.prideren.vcontrol");
                }

                @Override
                public void onRemove(Progress progress) {
                    isDownloading = false;
                }
            });
        }
    }

    /**
     * Points OkDownload's shared folder at path and sizes its thread pool, so these settings apply
     * to every task it runs afterwards. Any task already registered for the URL is removed first.
     * A new task keyed by the URL is then saved, given the listener and started, so each call
     * begins the download again rather than resuming it.
     */
    public static void downloadFile(String url, String path, DownloadListener listener) {
        OkDownload.getInstance().setFolder(path);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
        if (OkDownload.getInstance().hasTask(url)) {
            DownloadTask task = OkDownload.getInstance().getTask(url).register(listener);
            if (task != null) {
                task.remove();
            }
        }
        apkDownloadTask = OkDownload.request(url, OkGo.get(url));
        apkDownloadTask.save().register(listener).start();
    }

    /**
     * Does nothing when OkDownload has no task for the URL.
     */
    public static void cancelDownload(String url) {
        if (OkDownload.getInstance().hasTask(url)) {
            DownloadTask task = OkDownload.getInstance().getTask(url);
            if (task != null) {
                task.remove();
            }
        }
    }

    /**
     * Returns true only when the MD5 is non-empty, the file exists with a positive length and its
     * computed MD5 equals the given string; TextUtils.equals compares case-sensitively, so the
     * letter case of both hashes must agree.
     */
    private boolean checkLocalUpgradeApk(File localApk, String MD5) {
        if (TextUtils.isEmpty(MD5)) {
            return false;
        }
        if (!localApk.exists() || localApk.length() <= 0) {
            return false;
        }
        String md5str = Utils.getFileMD5(localApk);
        if (TextUtils.equals(md5str, MD5)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets a caller follow a check: onStart fires before the request is sent, and onComplete fires
     * once per response or error, with true only when a newer build was found.
     */
    public interface CheckUpdateListener {
        void onStart();

        void onComplete(boolean hasNewVersion);
    }
}
