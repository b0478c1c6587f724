package com.solvanix.tabebapp.helpers

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

object RealPathUtil {

    /**
     * The file path behind a picked image's uri: a file uri's own path, or the data column the
     * media store keeps for a content or media-document uri; null when none is found.
     */
    @Suppress("DEPRECATION")
    fun getRealPath(context: Context?, uri: Uri): String? {
        // A file uri already carries its path and needs no query.
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path

        var contentUri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // A media document id is "image:<row id>" in the media store's images table.
        if (DocumentsContract.isDocumentUri(context, uri) && uri.authority == "com.android.providers.media.documents") {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            selection = MediaStore.Images.Media._ID + "=?"
            // split(":")[1] throws IndexOutOfBoundsException when the document id has no colon.
            selectionArgs = arrayOf(DocumentsContract.getDocumentId(uri).split(":")[1])
        }

        // A null context fails here for any uri that is not a file uri.
        val cursor = context!!.contentResolver.query(
            contentUri, arrayOf(MediaStore.Images.Media.DATA), selection, selectionArgs, null
        ) ?: return null
        cursor.use {
            // Only the first row is read; use closes the cursor even on this early return, and a
            // missing column throws.
            if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        }
        return null
    }
}
