/*
 * Extension helpers for building dialogs. dpToPx turns density-independent sizes into pixels, and
 * withEditTexts uses it to inset a vertical stack of edit texts before setting the wrapped view on
 * the builder.
 */
package com.dralanix.uniwebview

import android.app.AlertDialog
import android.content.res.Resources
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Uses the system display metrics rather than a context's and truncates toward zero, so at density
 * 2.75 a value of 8f gives 22 pixels.
 */
fun Float.dpToPx(): Int {
    val metrics = Resources.getSystem().displayMetrics
    return (this * metrics.density).toInt()
}

// Wraps the given edit texts in a vertical, padded container and sets it as the dialog's view.
fun AlertDialog.Builder.withEditTexts(vararg editTexts: EditText): AlertDialog.Builder {
    val container = LinearLayout(context)
    container.orientation = LinearLayout.VERTICAL

    editTexts.forEach {
        container.addView(it)
    }
    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // From this base, the top margin is 8dp and each side margin is 48dp.
    val margin = 16f
    params.topMargin = (margin / 2).dpToPx()
    params.leftMargin = (margin * 3).dpToPx()
    params.rightMargin = params.leftMargin
    container.layoutParams = params

    // The margins are FrameLayout params, so the container is placed in a FrameLayout for them to
    // apply.
    val frame = FrameLayout(context).also { it.addView(container) }
    setView(frame)

    return this
}
