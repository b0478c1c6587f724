/*
 * Shows a pushed notification as a dialog over an untitled screen. onCreate reads the title, body
 * and type from the intent extras. It then calls dialog with the body. The type only picks the
 * dialog's image.
 */
package com.solvanix.tabebapp.activities

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solvanix.tabebapp.FcmNotificationType
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.ScreenDimensions

class NotificationActivity : AppCompatActivity() {

    var title = ""
    var body = ""
    var type = ""
    lateinit var bundle: Bundle
    lateinit var dialog: Dialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_notification)
        // Without extras, or without Notifi, there is no notification to show.
        bundle = intent.extras ?: return
        if (bundle.getInt("Notifi") == 0)
            return
        // A title, body or type missing from the extras stays empty.
        title = bundle.getString("title") ?: ""
        body = bundle.getString("body") ?: ""
        type= bundle.getString("type") ?: ""
        dialog(body)
    }

    fun dialog(message: String) {
        dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_notification)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Width is six sevenths of what getScreenDim returns for 1. Integer division rounds down,
        // so 1080 gives 925.
        dialog.window!!.setLayout((ScreenDimensions.getScreenDim(this, 1) * 6) / 7, ViewGroup.LayoutParams.WRAP_CONTENT)
        val txt = dialog.findViewById<TextView>(R.id.txt_dialog)

        val im = dialog.findViewById<ImageView>(R.id.imgDialog)


        txt.text = message

        // The type holds the ordinal as text, so Reservation matches only "2". Any other or empty
        // type keeps the layout's own image.
        if(type.equals(FcmNotificationType.Reservation.ordinal.toString()))
        {
            im.setImageResource(R.drawable.reminder)
        }

        dialog.show()
    }
}
