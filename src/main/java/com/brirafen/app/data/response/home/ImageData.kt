/*
 * Pairs an optional presigned URL and image URL with a mutable flag that starts false.
 */
package com.brirafen.app.data.response.home

data class ImageData(
    val presigned_url:String?,
    val image_url:String?,
    var urlUsed:Boolean=false
)
