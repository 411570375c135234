// Stands in for listener.GridSpanSizeLookup of the list-adapter library BaseRecyclerViewAdapterHelper 3.x.
package com.chad.library.adapter.base.listener

import androidx.recyclerview.widget.GridLayoutManager

fun interface GridSpanSizeLookup {
    fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int
}
