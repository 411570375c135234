// Stands in for listener.OnItemChildClickListener of the list-adapter library BaseRecyclerViewAdapterHelper 3.x.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
