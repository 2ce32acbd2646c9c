package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View

/** The "more videos" row of the detail list; VideoMoreDelegate binds it. */
class VideoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
