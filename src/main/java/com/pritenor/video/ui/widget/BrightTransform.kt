/*
 * Draws the source through a ColorMatrixColorFilter into a bitmap of the same size, taken from
 * Glide's pool when it has one. outWidth and outHeight are not used.
 */
package com.pritenor.video.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Glide transformation that darkens a cover image (each colour channel times [brightness]), so
 * the white title and play button drawn over it stay readable.
 */
class BrightTransform @JvmOverloads constructor(context: Context, private val brightness: Float = 0.8f)
    : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Some bitmaps report a null config; ARGB_8888 is used in that case.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(width, height, config) ?: Bitmap.createBitmap(width, height, config)
        val matrix = ColorMatrix()
        // Alpha keeps a scale of 1. With the default 0.8, a channel value of 200 becomes 160.
        matrix.setScale(brightness, brightness, brightness, 1f)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        Canvas(result).drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    /**
     * The brightness is part of the cache key, so covers darkened by different amounts are cached
     * separately.
     */
    override fun getId(): String = "com.pritenor.video.ui.widget.BrightTransform($brightness)"
}
