/*
 * An ImageView that plays a single 500 ms half-turn spin about its own centre on demand; the
 * animation is built once at construction and reused by startRefresh, while stopRefresh and
 * detaching cancel it.
 */
package com.pritenor.video.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

class RefreshImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : ImageView(context, attrs, defStyle) {
  private lateinit var rotateAnimation: RotateAnimation

  init {
    init(context)
  }

  private fun init(context: Context) {
    // Rotating from 180 to 360 degrees is a half turn; the 0.5 relative pivots place it at the
    // view's centre.
    rotateAnimation = RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    rotateAnimation.duration = 500
  }

  fun startRefresh() = startAnimation(rotateAnimation)

  fun stopRefresh() {
    rotateAnimation.cancel()
    clearAnimation()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancelling and clearing here also stops the spin when the view leaves the window.
    rotateAnimation.cancel()
    clearAnimation()
  }

}
