package com.solvanix.tabebapp.helpers

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.ImageView

/**
 * Downloads the image at url off the main thread and sets it into imageView, scaled to
 * width x height dp; a failed download leaves the view as it was.
 */
@Suppress("DEPRECATION")
class DownloadImageTask(
    private val context: Context?,
    private val imageView: ImageView,
    private val url: String,
    private val width: Int,
    private val height: Int
) : AsyncTask<Void, Void, Bitmap?>() {

    override fun doInBackground(vararg params: Void): Bitmap? {
        return Global.getBitmapFromURL(url)
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        // A failed download gives null and leaves the view unchanged.
        if (result == null) return
        // width and height are dp: 50 dp at density 2.0 gives 100 px, and toInt truncates. A null
        // context throws here, but only after a successful download.
        val density = context!!.resources.displayMetrics.density
        imageView.setImageBitmap(
            Bitmap.createScaledBitmap(result, (width * density).toInt(), (height * density).toInt(), true)
        )
    }
}
