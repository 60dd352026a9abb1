/*
 * Base RecyclerView adapter that holds a list of items and leaves view typing, creation and
 * binding to subclasses. Each framework callback routes to the item at that position, and
 * positions past the list reach subclasses with a null item. setItems and clear change the list,
 * then redraw everything through notifyDataSetChanged.
 */
package com.lorsatro.zenith.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import java.util.ArrayList

abstract class ListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private var items: ArrayList<T> = ArrayList()
  private var extraCount: Int = 0

  override fun getItemCount(): Int {
    return try {
      items.size + extraCount
    } catch (e: Exception) {
      0
    }
  }

  override fun getItemViewType(position: Int): Int {
    return try {
      // A position past the list throws here, so getItemType is asked again with a null item; by
      // default every type is -1.
      getItemType(items[position], position)
    } catch (e: Exception) {
      return getItemType(null, position)
    }
  }

  protected open fun getItemType(item: T?, position: Int): Int {
    return -1
  }

  protected abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return createItemViewHolder(parent, viewType)
  }

  protected abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int,
                                  item: T?)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    try {
      bindItem(holder, position, items[position])
    } catch (e: IndexOutOfBoundsException) {
      bindItem(holder, position, null)
    }
  }

  open fun setItems(items: ArrayList<T>) {
    // The caller's list is kept, not copied, so clear later empties that same list.
    this.items = items
    notifyDataSetChanged()
  }

  open fun clear() {
    items.clear()
    notifyDataSetChanged()
  }
}
