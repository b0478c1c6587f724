/*
 * An AsyncTask that hands back its first string argument unchanged from the background thread; the
 * pre, post and progress hooks add nothing to the defaults.
 */
package com.solvanix.tabebapp.helpers

import android.os.AsyncTask

@Suppress("DEPRECATION")
class Async_Class : AsyncTask<String, String, String>() {

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: String): String? {
        var result: String? = null
        try {
            result = params[0]
        } catch (e: Exception) {
            // When no arguments are passed, params[0] throws, and the exception's message becomes
            // the result instead.
            return e.localizedMessage
        }

        return result
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
    }

    fun onProgressUpdate(vararg params: Void) {
    }
}
