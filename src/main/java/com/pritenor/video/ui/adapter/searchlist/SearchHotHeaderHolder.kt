/*
 * A RecyclerView view holder that shows hot search words as two-column rows inside one container,
 * each word with an optional tag icon. setItems drops words with empty keywords, clears the
 * container and hands the rest to initHotLayout, which inflates one row per pair of words. A click
 * on a word sends a statistics event and then passes the shown text to the listener. The refresh
 * button is wired on every build and forwards to the same listener.
 */
package com.pritenor.video.ui.adapter.searchlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.HotWord
import com.pritenor.video.ext.statistics
import org.json.JSONObject

class SearchHotHeaderHolder(itemView: View): RecyclerView.ViewHolder(itemView), KodeinInjected {
    override val injector: KodeinInjector = KodeinInjector()

    private val videoSearchHotSearchContainer by lazy {
        itemView.findViewById<LinearLayout>(R.id.videoSearchHotSearchContainer)
    }

    private val ivRefresh by lazy {
        itemView.findViewById<ImageView>(R.id.iv_refresh)
    }

    init {
        inject(itemView.context.appKodein())
    }

    /**
     * Read at click time, so setting the listener after setItems still works; while it is null,
     * clicks only send statistics.
     */
    private var mListener: OnItemListener? = null
    interface OnItemListener {
        fun onClickItem(view: View, text: String)
        fun onClickRefresh(refreshBtn: ImageView)
    }

    fun setItemListener(listener: OnItemListener?) {
        mListener = listener
    }

    fun setItems(items: List<HotWord>) {
        // Clearing first makes the childCount check in initHotLayout pass, so each call rebuilds
        // all rows instead of appending.
        videoSearchHotSearchContainer.removeAllViews()
        val context = videoSearchHotSearchContainer.context
        // 过滤掉空数据
        val newItems = mutableListOf<HotWord>()
        items.forEach {
            if (it != null && TextUtils.isEmpty(it.keyword).not()) {
                newItems.add(it)
            }
        }
        initHotLayout(context, newItems)
    }

    /**
     * Indexes used here refer to the filtered list from setItems, not the caller's list.
     */
    private fun initHotLayout(context: Context, dataList: List<HotWord>?) {
        if (videoSearchHotSearchContainer.childCount == 0) {
            if (dataList != null && dataList.isNotEmpty()) {
                // Integer division pairs the words, so an odd last word is not shown: 5 words give
                // 2 rows holding words 0 to 3.
                val length = dataList.size / 2
                for (index in 0 until length) {
                    val item_x2 =
                            LayoutInflater.from(context).inflate(R.layout.search_item_hot_item, null, false)
                    val ll_item0 = item_x2.findViewById<LinearLayout>(R.id.searchHotLeftItem)
                    val ll_item1 = item_x2.findViewById<LinearLayout>(R.id.searchHotRightItem)
                    val textView0 = ll_item0.findViewById<TextView>(R.id.itemTextContent)
                    val searchHotTag0 = ll_item0.findViewById<ImageView>(R.id.iv_search_hot_tag)
                    val textView1 = ll_item1.findViewById<TextView>(R.id.itemTextContent)
                    val searchHotTag1 = ll_item1.findViewById<ImageView>(R.id.iv_search_hot_tag)
                    // 左边
                    textView0.text = dataList[index * 2].keyword
                    setHotSearchTag(searchHotTag0, dataList[index * 2].tag)
                    // 右边
                    textView1.text = dataList[index * 2 + 1].keyword
                    setHotSearchTag(searchHotTag1, dataList[index * 2 + 1].tag)
                    //左侧view
                    ll_item0.setOnClickListener {
                        // Position is the word's index in the filtered list, matching its place on
                        // screen.
                        context.statistics("search_hot_item_click", "search",
                                getStatisticExtra(dataList[index * 2], index * 2))
                        mListener?.onClickItem(ll_item0, textView0.text.toString())
                    }
                    //右侧view
                    ll_item1.setOnClickListener {
                        context.statistics("search_hot_item_click", "search",
                                getStatisticExtra(dataList[index * 2 + 1], index * 2 + 1))
                        mListener?.onClickItem(ll_item1, textView1.text.toString())
                    }
                    // LayoutParams
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    // MATCH_PARENT width lets the two halves of the row span the container.
                    videoSearchHotSearchContainer.addView(item_x2, params)
                }
            }
        }
        // Set even when there are no words, so refresh stays usable with an empty list.
        ivRefresh.setOnClickListener {
            mListener?.onClickRefresh(ivRefresh)
        }
    }

    /**
     * Builds the statistics payload from the word's keyword, its tag and its on-screen position.
     */
    private fun getStatisticExtra(word: HotWord, index: Int): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("name", word.keyword)
        jsonObject.put("tag", word.tag)
        jsonObject.put("position", index)
        return jsonObject
    }

    /**
     * 根据标签设置标签图标
     */
    private fun setHotSearchTag(imageView: ImageView?, tag: String?) {
        // Only the exact strings hot, new and recommend show an icon; a null or any other tag
        // hides the view with GONE.
        if ("hot" == tag) {
            imageView?.visibility = View.VISIBLE
            imageView?.setImageResource(R.drawable.icon_search_hot)
        } else if ("new" == tag) {
            imageView?.visibility = View.VISIBLE
            imageView?.setImageResource(R.drawable.icon_search_new)
        } else if ("recommend" == tag) {
            imageView?.visibility = View.VISIBLE
            imageView?.setImageResource(R.drawable.icon_search_recommend)
        } else {
            imageView?.visibility = View.GONE
        }
    }

}
