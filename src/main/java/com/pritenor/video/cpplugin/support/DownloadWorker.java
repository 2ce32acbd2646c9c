package com.pritenor.video.cpplugin.support;

import java.io.Serializable;

/**
 * 插件下载的工作线程
 *
 */
public interface DownloadWorker extends Serializable, Runnable {
  /**
   * 获取当前下载的目标文件名
   *
   * @return 文件名
   */
  String getFileName();

  /**
   * 获取当前文件是否在路径中存在。
   *
   * @param path 当前文件路径
   * @param name 文件名
   * @param size 文件大小
   * @return 当前的文件，如果没有找到，返回null
   */
  String isFileExist(String path, String name, long size);

  /**
   * This is the local cached size for name under path.
   */
  long getlocalCacheFileSize(String path, String name);

  /**
   * This is the size reported for the file at url.
   */
  long  getDownloadFileSize(String url) ;

}
