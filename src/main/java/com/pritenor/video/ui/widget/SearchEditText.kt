/*
 * Wraps RxBinding so callers get plain values; the search stream emits only for the keyboard's
 * search action.
 */
package com.pritenor.video.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import rx.Observable

/**
 * The search box: its text, focus and the keyboard's search key as streams (each starts when
 * subscribed; text and focus emit their current value first).
 */
class SearchEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    /**
     * toString takes a String snapshot on each emission, so later edits to the box do not change a
     * value already emitted.
     */
    fun textChanges(): Observable<String> = RxTextView.textChanges(this).map { it.toString() }

    fun focusChanges(): Observable<Boolean> = RxView.focusChanges(this)

    /** true each time the search key is pressed. */
    fun searchActions(): Observable<Boolean> =
            RxTextView.editorActions(this) { it == EditorInfo.IME_ACTION_SEARCH }.map { true }
}
