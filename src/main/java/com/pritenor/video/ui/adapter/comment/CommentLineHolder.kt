/*
 * View holder that inflates one comment_sub_item row and fills it through bind. The thread header
 * and the replies both use it.
 */
package com.pritenor.video.ui.adapter.comment

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pritenor.video.R
import com.pritenor.video.util.format.diffTime
import com.pritenor.video.util.format.getTimeStrFromSecondTime

/**
 * A row of a comment thread: the writer's icon and name, how long ago, and what they wrote.
 */
class CommentLineHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.comment_sub_item, parent, false)) {

    /**
     * Every bind looks the views up again, since no references are kept in fields. at goes through
     * diffTime before it is formatted, so the row shows that difference rather than the raw value.
     */
    fun bind(icon: String, name: String, at: Long, content: String) {
        // The placeholder drawable shows while the icon loads.
        Glide.with(itemView.context).load(icon).placeholder(R.drawable.default_user_image_background)
                .into(itemView.findViewById<ImageView>(R.id.commentUserIcon))
        itemView.findViewById<TextView>(R.id.commentUserName).text = name
        itemView.findViewById<TextView>(R.id.commentTime).text = getTimeStrFromSecondTime(diffTime(at))
        itemView.findViewById<TextView>(R.id.commentContent).text = content
    }
}
