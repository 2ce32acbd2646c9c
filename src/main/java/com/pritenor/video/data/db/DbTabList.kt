/*
 * Stores one string column, named by TAB_LIST, on a SabresObject row. query builds a new
 * SabresQuery for this class on each read. saveTabList creates a row, sets the JSON and saves it
 * in the background, so it returns before the row is written.
 */
package com.pritenor.video.data.db

import com.sabres.SabresObject
import com.sabres.SabresQuery

/**
 * The home tabs last fetched from the backend, kept as one row holding the TabList JSON; the
 * fallback when the network fails.
 */
class DbTabList : SabresObject() {
    companion object {
        /**
         * Stored column key; renaming it detaches existing rows.
         */
        val TAB_LIST = "tab_list"

        val query: SabresQuery<DbTabList>
            get() = SabresQuery.getQuery(DbTabList::class.java)

        /**
         * Saves one new row with the given TabList JSON; the caller deletes the old rows first.
         */
        fun saveTabList(json: String) {
            val dbTabList = DbTabList()
            dbTabList.tabList = json
            dbTabList.saveInBackground()
        }
    }

    /** The TabList as JSON; null on a row that has none. */
    var tabList: String?
        get() = getString(TAB_LIST)
        set(tabList) = put(TAB_LIST, tabList)
}
