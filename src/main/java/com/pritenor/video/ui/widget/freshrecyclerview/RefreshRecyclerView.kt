package com.pritenor.video.ui.widget.freshrecyclerview

import android.content.Context
import android.util.AttributeSet
import com.pritenor.video.ui.widget.ExposeRecyclerView

/**
 * The list a [KRefreshLayout] pulls to refresh and loads more at its end; it reports its rows as
 * shown like any [ExposeRecyclerView].
 */
open class RefreshRecyclerView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyle: Int = 0) : ExposeRecyclerView(context, attrs, defStyle)
