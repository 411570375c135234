// Stands in for BaseQuickAdapter of the list-adapter library BaseRecyclerViewAdapterHelper 3.x
// (com.chad.library.adapter.base): one item layout, a live data list, child-view clicks and grid spans.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {
    var data: MutableList<T> = data ?: arrayListOf()
    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var gridSpanSizeLookup: GridSpanSizeLookup? = null

    protected abstract fun convert(holder: VH, item: T)

    /**
     * The count is only the data items, since this stub has no header, footer or empty views,
     * unlike the library's adapter, which counts those too.
     */
    override fun getItemCount() = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // This stub always builds a plain BaseViewHolder and casts it to VH, so a VH subclass
        // never gets its own instance; the library's adapter instead creates an instance of the VH
        // class itself.
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { view ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, view, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) = convert(holder, data[position])

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                gridSpanSizeLookup?.getSpanSize(manager, getItemViewType(position), position) ?: 1
        }
    }

    /** Replaces the items with [list] (kept as they are when it is the data list itself). */
    fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (list != null) data.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        childClickViewIds.addAll(viewIds.toList())
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }

    fun setGridSpanSizeLookup(lookup: GridSpanSizeLookup) {
        gridSpanSizeLookup = lookup
    }
}
