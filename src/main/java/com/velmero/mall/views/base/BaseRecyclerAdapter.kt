/*
 * Generic RecyclerView adapter backed by the mutable mItems list. refreshItems replaces the
 * contents, concatItems appends to them and clear empties them, and each one redraws the whole
 * list with notifyDataSetChanged.
 */
package com.velmero.mall.views.base

import android.content.Context
import android.support.v7.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, M : RecyclerView.ViewHolder>(
        var context: Context,
        click: (T) -> Unit = {}) :
        RecyclerView.Adapter<M>(), BaseAdapterInterface<T> {
    var mItems: MutableList<T>? = mutableListOf()
    // Kept for subclasses to call when an item is tapped; it defaults to a function that does
    // nothing.
    var click: ((T) -> Unit)? = click

    override fun getItemCount(): Int {
        return mItems?.size ?: 0
    }

    override fun refreshItems(items: List<T>?) {
        // A null list is ignored, so the current items stay on screen.
        items ?: return
        mItems?.clear()
        mItems?.addAll(items)
        notifyDataSetChanged()
    }

    override fun concatItems(items: List<T>?) {
        items ?: return
        mItems?.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        mItems?.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T {
        return (mItems ?: throw NullPointerException())[position]
    }
}
