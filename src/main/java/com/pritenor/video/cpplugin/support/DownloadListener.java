package com.pritenor.video.cpplugin.support;

import android.content.Context;

import java.io.Serializable;

/**
 * 下载回调接口
 *
 */
public interface DownloadListener extends Serializable{

	/**
	 * 下载启动提示
	 *
	 * @param name 文件名
	 */
	void onDownloadStart(String name);

	/**
	 * 下载进度通报
	 *
	 * @param name 文件名
	 * @param value 当前的进度值
	 */
	void onDownloadProgress(String name, int value);

	/**
	 * 下载失败
	 *
	 * @param name 文件名
	 * @param error 错误原因
	 */
	void onDownloadFailure(String name, String error);

	/**
	 * 下载成功
	 *
	 * @param name 文件名
	 * @param value 下载的文件的路径
	 */
	void onDownloadSuccess(String name, String value);

	/**
	 * 下载清理通知
	 *
	 * @param result 结果
	 * @param name 文件名
	 * @param value 文件路径
	 */
	void onDownloadClear(boolean result, String name, String value);

	/**
	 * 下载取消通知
	 *
	 * @param name 文件名
	 */
	void onDownloadCancel(String name);

	/***
	 * 检查是否已初始化
	 *
	 * @param context 上下文
	 * @param path 文件路径
	 * @return 检查结果
	 */
	boolean checkInitialized(Context context, String path);

	/****
	 * 获取释放版本号
	 *
	 * @return 版本号
	 */
	String getReleaseCode();
}
