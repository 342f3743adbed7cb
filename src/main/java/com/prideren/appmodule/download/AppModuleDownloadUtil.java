/*
 * Queues app module bundles and installs them one at a time. downloadAppModule appends to a shared
 * static list and starts work only when that list was empty. startDownload always works on the
 * head, which stays in the list while its bundle downloads through BaseHttp, is copied to the
 * module zip path and is unpacked on BackgroundExecutor. Every path through a module (skip,
 * failure or install) ends by removing index 0 and calling startDownload again, which is what
 * drives the next entry. Results go both to the single optional listener and as AppModuleEvent
 * posts on the default EventBus.
 */
package com.prideren.appmodule.download;

import android.text.TextUtils;

import com.lzy.okgo.model.Progress;
import com.prideren.appmodule.bean.AppModuleBean;
import com.prideren.appmodule.module.AppModule;
import com.prideren.basehttp.BaseHttp;
import com.prideren.basehttp.callback.FileDownloadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;

public class AppModuleDownloadUtil {

    /**
     * Created lazily by getInstance; the private constructor keeps other code from making a second
     * instance.
     */
    private static AppModuleDownloadUtil instance;
    /**
     * Work queue shared by the download callbacks and the background unzip task; index 0 is the
     * module in progress, and each add or remove is done while synchronized on this list.
     */
    private static ArrayList<AppModule> needDownloadAppModules;
    /**
     * Only one listener is held; setting a new one replaces the last.
     */
    private AppModuleDownloadProgressListener downloadProgressListener;
    /**
     * 4096-byte chunk size used by copyLarge.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    /**
     * Taken from the downloadAppModule call that found the queue empty and read when each module
     * is installed, so modules queued behind it use that same value until the queue next drains.
     */
    private boolean needSaveCordova;

    /**
     * Called from the download callbacks and from the background unzip task; progress is the
     * download fraction times 100, cut to an int.
     */
    public interface AppModuleDownloadProgressListener {
        void downloadProgressChanged(AppModule appModule, int progress);
        void downloadSuccess(AppModule appModule);
        void downloadFailed(AppModule appModule);
    }

    /**
     * Allocating the queue here means it exists once getInstance has been called; startDownload
     * still checks it for null.
     */
    private AppModuleDownloadUtil() {
        needDownloadAppModules = new ArrayList<AppModule>();
    }

    /**
     * Synchronized so two first callers cannot build two instances, each of which would replace
     * the static queue with a fresh one.
     */
    public static synchronized AppModuleDownloadUtil getInstance() {
        if (instance == null) {
            instance = new AppModuleDownloadUtil();
        }
        return instance;
    }

    /**
     * Appends the module and starts the queue only if it was idle. Example: A is added to an empty
     * list, size becomes 1, so A's download begins; B added while A runs makes size 2 and just
     * waits until A's outcome removes index 0 and calls startDownload. Duplicates are not
     * filtered, so adding the same module twice queues it twice.
     */
    public void downloadAppModule(AppModule appModule, boolean needSaveCordova) {

        synchronized (needDownloadAppModules) {
            needDownloadAppModules.add(appModule);
            if(needDownloadAppModules.size() == 1) {
                this.needSaveCordova = needSaveCordova;
                startDownload();
            }
        }
    }

    public void setDownloadProgresslistener(AppModuleDownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }

    /**
     * Processes the head without removing it first; the head is removed only once its outcome is
     * known, and then this method is called again, recursing directly for modules that are
     * skipped.
     */
    public void startDownload() {
        if(needDownloadAppModules == null || needDownloadAppModules.size() == 0) {

            return;
        }

        final AppModule appModule = needDownloadAppModules.get(0);
        try {
            // A module with no bundle URL has nothing to fetch, so it is dropped and the next one
            // tried.
            if(TextUtils.isEmpty(appModule.bundleUrl)) {
                synchronized (needDownloadAppModules) {
                    needDownloadAppModules.remove(0);
                }
                startDownload();
                return;
            }

            // An auto-download module not flagged for upgrade counts as installed when its
            // index.html is present, so it is not fetched again.
            if(appModule.autoDownload && !appModule.needUpgrade) {
                String indexPath = AppModuleBean.getModulePath(appModule.identifier) + "/index.html";
                File appModuleIndexFile = new File(indexPath);
                if(appModuleIndexFile.exists()) {
                    synchronized (needDownloadAppModules) {
                        needDownloadAppModules.remove(0);
                    }
                    startDownload();
                    return;
                }
            }

            // The zip target is removed beforehand so the later copy writes a fresh file.
            final String zipPath = AppModuleBean.getModuleZipPath(appModule.identifier, appModule.version);

            File moduleZipFile = new File(zipPath);
            if(moduleZipFile.exists()) {
                moduleZipFile.delete();
            }

            // The file lands under the install base path first; onFinish copies it to the zip path
            // and deletes the downloaded copy.
            BaseHttp.downloadFile(appModule.bundleUrl, AppModuleBean.AppModuleInstallBasePath, new FileDownloadListener(appModule.bundleUrl) {

                @Override
                public void onStart(Progress progress) {

                }

                public void onProgress(Progress progress) {
                    // Example: fraction 0.437 gives 43; the cast truncates, it does not round.
                    int percent = (int)(progress.fraction * 100);
                    if(downloadProgressListener != null) {
                        downloadProgressListener.downloadProgressChanged(appModule, percent);
                    }
                    EventBus.getDefault().post(new AppModuleEvent.RefreshModuleProgressEvent(appModule, percent));
                }

                // A failed download reports to both the listener and EventBus, then drops the head
                // and moves on.
                public void onError(Progress progress) {
                    if(downloadProgressListener != null) {
                        downloadProgressListener.downloadFailed(appModule);
                    }
                    EventBus.getDefault().post(new AppModuleEvent.RefreshModuleFailEvent(appModule));

                    synchronized (needDownloadAppModules) {
                        needDownloadAppModules.remove(0);
                    }
                    startDownload();
                }

                // The module stays at index 0 until unZipAndInstall's finally block, so queued
                // modules wait through extraction too. copyFile(String,String) prints and swallows
                // its own stream errors, so this catch only sees failures raised outside that
                // copy.
                public void onFinish(File file, Progress progress) {
                    try {
                        copyFile(file, new File(zipPath));
                        file.delete();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        onError(progress);
                        return;
                    }
                    unzipAppModule(appModule);
                }

                @Override
                public void onRemove(Progress progress) {

                }
            });
        } catch (Throwable e) {
            // A failure while setting up the download posts only the EventBus failure event, not
            // the listener callback, then advances the queue.
            e.printStackTrace();
            EventBus.getDefault().post(new AppModuleEvent.RefreshModuleFailEvent(appModule));
            synchronized (needDownloadAppModules) {
                needDownloadAppModules.remove(0);
            }
            startDownload();
        }

    }

    /**
     * Extraction runs off the calling thread on BackgroundExecutor; the queue advances from inside
     * unZipAndInstall, not here.
     */
    private void unzipAppModule(final AppModule appModule) {

        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {

                unZipAndInstall(appModule);
            }
        });
    }

    /**
     * Replaces the module folder's contents with the zip's entries, adds the Cordova files when
     * needSaveCordova is set, clears needUpgrade and reports success; any exception during
     * extraction reports failure instead. Returns early on null without touching the queue;
     * otherwise the finally block removes index 0 whatever module was passed, so the module given
     * should be the current queue head.
     */
    public void unZipAndInstall(AppModule appModule) {
        if(appModule == null) {
            return;
        }

        String zipPath = AppModuleBean.getModuleZipPath(appModule.identifier, appModule.version);
        String modulePath = AppModuleBean.getModulePath(appModule.identifier);

        //先删除原文件
        delAllFile(modulePath);

        File file = new File(zipPath);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                unzipEntry(zipFile, entry, modulePath);
            }

            // Run after extraction so these copies replace any same-named files from the zip.
            copyCordovaFile(appModule.identifier, needSaveCordova);
            // installed at the catalogue's build: opening it again downloads nothing
            appModule.needUpgrade = false;

            if(downloadProgressListener != null) {
                downloadProgressListener.downloadSuccess(appModule);
            }
            EventBus.getDefault().post(new AppModuleEvent.RefreshModuleChangeEvent(appModule));
        } catch (Throwable e) {
            if(downloadProgressListener != null) {
                downloadProgressListener.downloadFailed(appModule);
            }
            EventBus.getDefault().post(new AppModuleEvent.RefreshModuleFailEvent(appModule));
        } finally {
            try {
                if(zipFile != null) {
                    zipFile.close();
                    // The zip is deleted only if it was opened; a zip that fails to open stays on
                    // disk.
                    file.delete();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Reached on success and failure alike, so a bad module does not stall the queue.
            synchronized (needDownloadAppModules) {
                needDownloadAppModules.remove(0);
            }
            startDownload();
        }
    }

    /**
     * Writes one entry beneath outputDir, creating folders as needed; an entry that fails the
     * containment test or whose path cannot be resolved is skipped without error.
     */
    private void unzipEntry(ZipFile zipFile, ZipEntry entry, String outputDir) {
        File outputFile = new File(outputDir, entry.getName());
        // skip entries whose path would leave the output directory
        try {
            // The trailing separator matters: with outputDir /data/m an entry ../m2/a resolves to
            // /data/m2/a, which starts with /data/m but not /data/m/, so it is rejected.
            if (!outputFile.getCanonicalPath().startsWith(new File(outputDir).getCanonicalPath() + File.separator)) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        if (entry.isDirectory()) {
            createDir(outputFile);
            return;
        }
        // A file entry can come without an entry for its folder, so the parent is made here.
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            copy(inputStream, outputStream);
        } catch (Throwable e) {
            // a file that could not be written fails the install
            throw new RuntimeException(e);
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * A failed mkdirs throws, which unzipEntry lets propagate and unZipAndInstall turns into a
     * failed install.
     */
    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }


    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied, for example a 3 GB stream,
     * though all bytes are still written.
     */
    public static int copy(InputStream input, OutputStream output) {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }
    /**
     * Reads 4 KB at a time until read returns -1 and totals the bytes in a long; neither stream is
     * flushed or closed here, which is left to the caller.
     */
    public static long copyLarge(InputStream input, OutputStream output) {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int read = 0;
        try {
            while (-1 != (read = input.read(buffer))) {
                output.write(buffer, 0, read);
                count += read;
            }
        } catch (Throwable e){
            // a copy broken off midway is an error, not a shorter file
            throw new RuntimeException(e);
        }

        return count;
    }

    /**
     * 删除指定文件夹下所有文件
     * @param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {
        // Ends true only if at least one subfolder was removed; a folder holding only files, a
        // missing path or a plain file all give false. The folder at path itself is kept.
        boolean flag = false;
        try {

            File file = new File(path);
            if (!file.exists()) {
                return flag;
            }
            if (!file.isDirectory()) {
                return flag;
            }
            String[] tempList = file.list();
            File temp = null;
            for (int i = 0; i < tempList.length; i++) {
                // Avoids a doubled separator: "/a/m/" with child "x" gives "/a/m/x", the same as
                // "/a/m" does.
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                // Subfolders are emptied depth first and then removed by delFolder.
                if (temp.isDirectory()) {
                    delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                    delFolder(path + "/" + tempList[i]);//再删除空文件夹
                    flag = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除文件夹
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        // Empties the folder through delAllFile, then deletes the folder, which only succeeds once
        // it is empty.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            new File(folderPath).delete(); //删除空文件夹
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制单个文件
     * @param oldPath String 原文件绝对路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) {

        // Overwrites newPath in 5 KB chunks. Any error is printed and swallowed, so callers see a
        // normal return whether or not the copy finished.
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {

            inputStream = new BufferedInputStream(new FileInputStream(oldPath));
            outputStream = new BufferedOutputStream(new FileOutputStream(newPath));

            byte[] buffer = new byte[5120];
            int length;

            while( ( length = inputStream.read(buffer) ) != -1){
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 复制单个文件
     * @param oldPath File 原文件路径 如：c:/fqf.txt
     * @param newPath File 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(File oldPath, File newPath) {

        // Deletes an existing target before delegating to the path-based copy.
        if(newPath != null && newPath.exists()) {
            newPath.delete();
        }
        copyFile(oldPath.getPath(), newPath.getPath());
    }

    /**
     * 复制整个文件夹的内容
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     */
    public static void copyDirectory(String oldPath, String newPath) {

        //如果文件夹不存在 则建立新文件夹
        (new File(newPath)).mkdirs();

        //读取整个文件夹的内容
        File file=new File(oldPath);
        // listFiles gives null for a missing or unreadable source, so in that case only the empty
        // target folder is made.
        File[] files=file.listFiles();

        //循环
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    copyFile(files[i], new File((new File(newPath)).getAbsolutePath() + File.separator + (files[i]).getName()));
                }
                if (files[i].isDirectory()) {//如果是子文件夹
                    copyDirectory(oldPath + "/" + (files[i]).getName(), newPath + "/" + (files[i]).getName());
                }
            }
        }
    }

    public static void copyCordovaFile(String identifier, boolean needSave) {
        // Without needSave nothing is copied.
        if(!needSave) {
            return;
        }

        try {
            // Copies the shared cordova.js, cordova_plugins.js and plugins folder from the install
            // base's www folder into the module folder; copyFile swallows its own errors, so a
            // missing source just leaves the module without that file and raises nothing.
            copyFile(AppModuleBean.AppModuleInstallBasePath + "/www/cordova.js", AppModuleBean.getModulePath(identifier) + "/cordova.js");
            copyFile(AppModuleBean.AppModuleInstallBasePath + "/www/cordova_plugins.js", AppModuleBean.getModulePath(identifier) + "/cordova_plugins.js");
            copyDirectory(AppModuleBean.AppModuleInstallBasePath + "/www/plugins", AppModuleBean.getModulePath(identifier) + "/plugins");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
