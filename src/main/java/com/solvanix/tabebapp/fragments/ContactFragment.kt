/*
 * Reads email, subject and message from three fields and checks them. If they pass, it sends them
 * as a map through ContactListener, passing the fragment itself as the Contact_Interface callback.
 * The host activity captured in onAttach must be set before sending. It shows the loading bar
 * before the request, and both onSuccess and onError hide it again. The subject, message and email
 * properties hold the last values read by getData, which validate refreshes on each tap.
 */
package com.solvanix.tabebapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Contact_Interface
import com.solvanix.tabebapp.listeners.ContactListener
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

class ContactFragment : Fragment(), Contact_Interface {
    lateinit var edt_addressMessage: EditText
    lateinit var edt_writequary: EditText
    lateinit var edt_contactUs_email: EditText
    lateinit var btn_send: Button
    lateinit var mainActivity: MainPagesActivity
    var subject = ""
    var message = ""
    var email = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view : View = inflater.inflate(R.layout.fragment_contact, container, false)
        declareView(view)
        // The send uses the values validate has just read, so nothing goes out unless all three
        // checks pass.
        btn_send.setOnClickListener { if (validate()) SendContactMessage(email, subject, message) }
        return view
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity type.
        mainActivity = context as MainPagesActivity
    }
    fun declareView(view: View) {
        edt_addressMessage = view.findViewById(R.id.edt_addressMessage)
        edt_writequary = view.findViewById(R.id.edt_writequary)
        edt_contactUs_email = view.findViewById(R.id.edt_contactUs_email)
        btn_send = view.findViewById(R.id.btn_send)
    }
    /**
     * Checks run in a fixed order, and only the first failure gets an error and focus. For
     * example, an empty email and an empty message mark just the email field, and the method
     * returns false.
     */
    fun validate():Boolean{
        // Errors from an earlier attempt are cleared first, so only the current failure is shown.
        edt_contactUs_email.error = null
        edt_writequary.error = null
        edt_addressMessage.error = null
        getData()
        if (email.isEmpty()) {
            edt_contactUs_email.error =
                getString(R.string.Pages_Signup_RequiredEmail)
            edt_contactUs_email.requestFocus()
        } else if (email.isNotEmpty() && !Global.checkEmail(email)) {
            edt_contactUs_email.error =
                getString(R.string.Pages_Signup_EmailNotCorrect)
            edt_contactUs_email.requestFocus()
        } else if (subject.isEmpty()) {
            edt_addressMessage.error =
                getString(R.string.Pages_ContactUs_RequiredSubject)
            edt_addressMessage.requestFocus()
        } else if (message.isEmpty()) {
            edt_writequary.error =
                getString(R.string.Pages_ContactUs_RequiredMessage)
            edt_writequary.requestFocus()
        } else {
            return true
        }
        return false
    }
    fun getData(){
        message = edt_writequary.text.toString()
        subject = edt_addressMessage.text.toString()
        email = edt_contactUs_email.text.toString()
    }

    fun SendContactMessage(email: String, subject: String, message: String) {
        mainActivity.show_loading_bar()
        // The server-side field names are the keys Email, Subject and Message.
        val map: HashMap<String, Any> = HashMap()
        map["Email"] = email
        map["Subject"] = subject
        map["Message"] = message
        // Throws if the fragment is no longer attached, since context is then null.
        ContactListener(context!!, this@ContactFragment).SendContactMessage(map)
    }
    override fun onSuccess(result: StringOutput) {
        mainActivity.hide_loading_bar()
        Global.makeLongToast(context!!, getString(R.string.Pages_ContactUs_sendYourMessageSuccessfully), 5000)
        // The fields are emptied so the same message is not resent, then their hints are set again
        // from resources.
        edt_writequary.text.clear()
        edt_addressMessage.text.clear()
        edt_contactUs_email.text.clear()
        edt_addressMessage.hint = resources.getString(R.string.Pages_Contact_addressMessage)
        edt_writequary.hint = resources.getString(R.string.Pages_Contact_WriteQuaryHere)
        edt_contactUs_email.hint = resources.getString(R.string.Pages_SignUp_email)
    }
    override fun onError(error: String) {
        // The fields are left filled, so the user can retry without retyping.
        mainActivity.hide_loading_bar()
        Global.makeLongToast(context!!, error, 5000)
    }
}
