/*
 * Sets cell widths for the picker's four-column grid: view type 2 fills the whole row, while type
 * 1 and any other type take one column.
 */
package com.lorvidex.olksjejx.camera

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.GridSpanSizeLookup

class ImagePickSpanLookup : GridSpanSizeLookup {
   override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
        return if (viewType == 1) {
           return 1
        } else if (viewType == 2) {
           return 4
        } else {
           return 1
        }

    }
}
