/*
 * Base RecyclerView adapter that keeps its items in dataList and pairs each change with the
 * matching notify call, so subclasses only create and bind holders. The item count is always the
 * size of dataList.
 */
package com.pritenor.video.ui.adapter

import android.support.v7.widget.RecyclerView

/**
 * Adapter基类
 * 其他页面如果有自己的自定义需求可以重写
 */
abstract class KRefreshListAdapter<E> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val dataList = ArrayList<E>()

    override fun getItemCount(): Int {
        return dataList.size
    }

    open fun addFooterItem(data:E){
        dataList.add(data)
        notifyItemInserted(dataList.size-1)
    }

    /**
     * Appends at the end, the same as addFooterItem, and notifies position size-1.
     */
    open fun addHeaderItem(data:E){
        dataList.add(data)
        notifyItemInserted(dataList.size-1)
    }

    open fun addItemAt(index:Int,data:E){
        dataList.add(index,data)
        notifyItemInserted(index)
    }
    /**
     * 用新数据替换全部数据并整体刷新
     */
    open fun addHeaderItems(mList:ArrayList<E>){
        // The items of mList are copied in, so later changes to mList don't reach the adapter.
        dataList.clear()
        dataList.addAll(mList)
        notifyDataSetChanged()
    }

    /**
     * 在末尾追加数据
     */
    open fun addFooterItems(mList: ArrayList<E>){
        // The start is read before the add; with 5 items and 3 new ones, positions 5 to 7 are
        // notified.
        val start = dataList.size
        dataList.addAll(mList)
        notifyItemRangeInserted(start,mList.size)
    }

    open fun removeItem(data:E){
        // Only the first equal element is removed, and nothing is notified when none matches.
        if (dataList.remove(data)){
            notifyDataSetChanged()
        }
    }

    open fun removeAt(index:Int){
       if (index < dataList.size){
           dataList.removeAt(index)
           notifyItemRemoved(index)
       }
    }

    open fun getAt(index:Int):E?{
        // Returns null rather than throwing for an index at or past the end.
        return if(index < dataList.size) dataList[index] else null
    }

    open fun clearData(){
        dataList.clear()
        notifyDataSetChanged()
    }

    open fun isClear():Boolean{
        return dataList.isEmpty()
    }

    open fun size():Int{
        return dataList.size
    }
}
