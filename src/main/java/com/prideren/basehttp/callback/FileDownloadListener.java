/*
 * Abstract base for download callbacks; the tag given here is passed unchanged to
 * DownloadListener.
 */
package com.prideren.basehttp.callback;

import com.lzy.okserver.download.DownloadListener;

/**
 * 继承DownloadListener的下载监听，由子类实现各下载回调
 */

public abstract class FileDownloadListener extends DownloadListener {

    public FileDownloadListener(String tag) {
        super(tag);
    }
}
