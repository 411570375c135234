package com.common.model

/** A cell of the pickers' grids: its file path, its type (1 = image, 2 = the camera row) and its checked mark. */
class ImageItem(val url: String, val type: Int) {
    var isChecked: Boolean = false
}
