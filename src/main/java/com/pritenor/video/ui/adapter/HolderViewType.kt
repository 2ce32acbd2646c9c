/*
 * Holds integer view-type constants for search list holders: history, hot words, results, and the
 * empty-result notice.
 */
package com.pritenor.video.ui.adapter

class HolderViewType {
    companion object {


        /**
         * 历史搜索记录的holder
         */
        const val SEARCH_HISTORY = 131
        /**
         * 热搜词的holder
         */
        const val SEARCH_HOT = 132
        /**
         * 搜索结果的holder
         */
        const val SEARCH_RESULT = 133
        /**
         * 搜索时结果为空的提示
         */
        const val SEARCH_EMPTY = 130
    }
}
