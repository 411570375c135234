package com.data.model

import java.io.Serializable

/** The chosen watermark template (type 1 to 15) and its place on the preview; -1 = not placed yet. */
class CameraBinding(var type: Int, var left: Int = -1, var top: Int = -1) : Serializable
