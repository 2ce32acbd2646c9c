/*
 * Resolves a content Uri to a file path through MediaStore's DATA column, checks whether a URL or
 * path names an existing file, and deletes directory trees recursively. delDir empties a directory
 * with delAllFiles before deleting it, because File.delete removes only empty directories. Errors
 * are swallowed, so failures show up only as null, false or files left in place.
 */
package com.pritenor.video.util.app

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File

/**
 * Reads the DATA column of the first row. A null cursor, an empty result or a missing column all
 * end in null.
 */
fun getRealFilePathFromContentUri(context: Context, contentUri: Uri): String? {
    try {
        val columns = Array(1) { MediaStore.MediaColumns.DATA }
        val cursor = context.contentResolver
            .query(contentUri, columns, null, null, null)
        cursor?.use {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            cursor.moveToFirst()
            val res = cursor.getString(columnIndex)
            cursor.close()
            return res
        }
    } catch (e: Exception) {
    }
    return null
}

/**
 * A null dir does nothing. The contents go first because delete fails on a non-empty directory.
 */
fun delDir(dir: File?) {
    try {
        dir?.let {
            delAllFiles(dir)
            dir.delete()
        }
    } catch (e: Exception) {
    }
}

fun delDir(dirFullName: String) {
    delDir(File(dirFullName))
}

/**
 * 检查文件是否存在
 */
fun fileExists(context: Context, mediaUrl: String): Boolean {
    var isExists = false
    if (!TextUtils.isEmpty(mediaUrl)) {
        val uri = Uri.parse(mediaUrl)
        val path: String?
        if (!TextUtils.isEmpty(uri.scheme)) {
            if (uri.scheme == "content") {
                path = getRealFilePathFromContentUri(context, uri)
            } else {
                // TODO 多种情况处理
                path = mediaUrl.replace("file://", "")
            }
        } else {
            path = mediaUrl.replace("file://", "")
        }

        if (!TextUtils.isEmpty(path)) {
            val file = File(path!!)
            isExists = file.exists()
        }
    }
    return isExists
}

/**
 * 删除文件夹内所有文件
 */
fun delAllFiles(dir: File) {
    // A missing path or a plain file returns silently. Only the contents are removed, and the
    // directory itself is kept.
    if (!dir.exists()) {
        return
    }
    if (!dir.isDirectory) {
        return
    }
    var tempFile: File?
    val dirPath = dir.absolutePath
    val fileList = dir.list()
    for (i in fileList.indices) {
        // Avoids a doubled separator when absolutePath already ends with one, as the root "/"
        // does.
        tempFile = if (dirPath.endsWith(File.separator)) {
            File(dirPath + fileList[i])
        } else {
            File(dirPath + File.separator + fileList[i])
        }

        if (tempFile.isFile) {
            tempFile.delete()
        }
        if (tempFile.isDirectory) {
            delAllFiles(dirPath + "/" + fileList[i])
            delDir(dirPath + "/" + fileList[i])
        }
    }
}

fun delAllFiles(dirFullName: String) {
    delAllFiles(File(dirFullName))
}
