/*
 * Animates a view's layout size from start to end dimensions by rewriting its layout params on
 * each frame and then requesting a new layout.
 */
package com.dralanix.uniwebview

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ViewResizeAnimation(
  private val view: View,
  private val startWidth: Int,
  endWidth: Int,
  private val startHeight: Int,
  endHeight: Int
) : Animation() {
  private var originalWidth = 0
  private var originalHeight = 0

  private val widthDelta: Int
  private val heightDelta: Int

  init {
    widthDelta = endWidth - startWidth
    heightDelta = endHeight - startHeight
    // The view's size when the animation is built, restored on the final frame if fill is off.
    originalWidth = view.width
    originalHeight = view.height
  }

  override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
    // Without fill, restore the size the view had when the animation was created.
    if (interpolatedTime == 1f && !isFillEnabled) {
      view.layoutParams.height = originalHeight
      view.layoutParams.width = originalWidth
    } else {
      if (heightDelta != 0) {
        // Linear step: startHeight 100 and endHeight 300 at time 0.25 give 100 + 200 * 0.25 = 150;
        // an axis with zero delta is left untouched.
        view.layoutParams.height = (startHeight + heightDelta * interpolatedTime).toInt()
      }
      if (widthDelta != 0) {
        view.layoutParams.width = (startWidth + widthDelta * interpolatedTime).toInt()
      }
    }
    view.requestLayout()
  }
}
