/*
 * Builds a card's view in two steps: createView runs the subclass's init, which ends in setView,
 * and returns what was set. Each createView call inflates anew, while getView reuses the view once
 * built.
 */
package com.pritenor.video.ui.card.inter

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * A list card: a subclass inflates its layout in [init] and hands the root to [setView].
 */
abstract class MCard(val context: Context) {
    var inflater: LayoutInflater? = LayoutInflater.from(context)
    private var cardView: View? = null

    abstract fun init()

    fun setView(view: View?) {
        cardView = view
    }

    /** Inflates the card's layout and returns its root. */
    fun createView(): View {
        init()
        // Throws if init set no view, for instance when the inflater is null and inflate is
        // skipped.
        return cardView!!
    }

    /** The card's root, inflated on first use. */
    fun getView(): View = cardView ?: createView()
}
