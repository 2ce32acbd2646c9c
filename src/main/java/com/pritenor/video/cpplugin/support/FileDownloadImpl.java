/*
 * Callbacks reporting a download's start, progress, failure, success and cleanup by file name; the
 * clear callback takes the path before the name.
 */
package com.pritenor.video.cpplugin.support;

import java.io.Serializable;

/**
 * 下载状态通知接口
 *
 */
public interface FileDownloadImpl extends Serializable {

  public void notifyDownloadStart(String name);

  public void notifyDownloadProgress(String name, int value);

  public void notifyDownloadFailure(String name, String error);

  public void notifyDownloadSuccess(String name, String value);

  public void notifyDownloadClear(boolean result, String filePath, String fileName);
}
