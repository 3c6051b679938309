/*
 * Loads an image from a url through Coil's shared loader and hands back a software Bitmap that
 * widget layouts can embed, swallowing every failure as null.
 */
package com.evrerix.tvtime.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.ImageRequest

/**
 * Image fetching utility for Glance widgets.
 */
object WidgetImageUtil {

    /**
     * Asynchronously loads a Bitmap using Coil for use in Glance Appwidgets.
     * Returns null for a blank url, a failed load or a non-bitmap drawable.
     */
    suspend fun fetchWidgetBitmap(context: Context, url: String?): Bitmap? {
        if (url.isNullOrBlank()) return null
        return try {
            // Coil is asked to decode for a 120 by 180 target, so widget bitmaps stay small
            // whatever the source size.
            val request = ImageRequest.Builder(context)
                .data(url)
                .size(120, 180)
                .allowHardware(false) // Yields standard bitmaps compatible with RemoteViews & Glance
                .build()
            val result = Coil.imageLoader(context).execute(request)
            (result.drawable as? BitmapDrawable)?.bitmap
        } catch (e: Exception) {
            null
        }
    }
}
