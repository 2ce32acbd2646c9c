package com.pritenor.library.datacollection.datacollection

import com.pritenor.library.datacollection.response.BasePagedList

/**
 * The adapters' name for the library's paged list of items.
 */
typealias DataItemCollection<E> = BasePagedList<E>
