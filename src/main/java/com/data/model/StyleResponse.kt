package com.data.model

/** Answer of the image service: a request id and the processed image in base64. */
data class StyleResponse(val log_id: Long, val image: String)
