/*
 * Shows the signed-in user's profile, lets them edit name, surname, username, phone and email, and
 * lets them pick a new avatar before sending the changes back. onCreateView hides the form, locks
 * the fields and asks ProfileListener for the profile. The reply arrives through the
 * Profile_Interface callbacks onSuccess or onError, and onSuccess fills the fields and reveals the
 * form. Tapping edit unlocks the fields, swaps in the save button and arms the avatar tap, which
 * checks read-storage permission before opening a picker. Save validates, relocks and posts the
 * fields as JSON plus an optional image part, and the same onSuccess handles that reply.
 */
package com.solvanix.tabebapp.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.method.KeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.DownloadImageTask
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.helpers.RealPathUtil
import com.solvanix.tabebapp.interfaces.Profile_Interface
import com.solvanix.tabebapp.listeners.ProfileListener
import com.solvanix.tabebapp.models.ApiUserDto
import com.solvanix.tabebapp.models.GetMyProfileOutput
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileFragment : Fragment(), Profile_Interface {
    lateinit var layout_profileFrag: LinearLayout
    lateinit var edt_profileFrag_userName: EditText
    lateinit var edt_profileFrag_phone: EditText
    lateinit var edt_profileFrag_email: EditText
    lateinit var txt_profileFrag_edit: TextView
    lateinit var btn_profileFrag_save: Button
    lateinit var profileFrag_image: CircleImageView
    lateinit var edt_profileFrag_lastName: EditText
    lateinit var edt_profileFrag_name: EditText
    lateinit var mainActivity: MainPagesActivity

    /**
     * Filled by getData from the edit texts just before validation and upload. userId is set only
     * in onSuccess, so it stays 0 until the first profile reply arrives.
     */
    var userId: Long = 0
    var userName = ""
    var phone = ""
    var email = ""
    var name = ""
    var lastName = ""

    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    val PICK_IMAGE_REQUEST = 1
    /**
     * imageUrl holds the file path of the picked image and stays empty until one is chosen;
     * updateProfile adds an avatar part only when it is non-empty. text becomes "update" on save
     * so onSuccess knows to put the edit link back.
     */
    var imageUrl = ""
    var avatarPath = ""
    var text = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        declareView(view)

        // The form stays invisible until onSuccess delivers data, and the fields start locked with
        // only the edit link showing.
        layout_profileFrag.visibility = View.INVISIBLE
        txt_profileFrag_edit.visibility = View.VISIBLE
        btn_profileFrag_save.visibility = View.GONE
        unWritableEditText()
        getProfile()

        txt_profileFrag_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                writableEditText()
                txt_profileFrag_edit.visibility = View.GONE
                btn_profileFrag_save.visibility = View.VISIBLE
                // The avatar click listener is registered only after the first edit tap, so
                // tapping the image before that does nothing; each further edit tap registers it
                // again.
                profileFrag_image.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Constants.READ_EXST)
                    }
                })
            }
        })

        btn_profileFrag_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Mode is switched back only when every field passes. The edit link and save
                // button are swapped back in onSuccess, not here, so they stay as they are until
                // the server replies.
                if (validate()){
                    text = "update"
                    unWritableEditText()
                    updateProfile()
                }
            }
        })
        return view
    }

    /**
     * The host must be a MainPagesActivity, or this cast throws; mainActivity is used for the
     * loading bar and the login redirect.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivity = context as MainPagesActivity
    }

    /**
     * Must run before anything else touches the lateinit views, which is why onCreateView calls it
     * first.
     */
    fun declareView(view: View) {
        edt_profileFrag_userName = view.findViewById(R.id.edt_profileFrag_userName)
        edt_profileFrag_phone = view.findViewById(R.id.edt_profileFrag_phone)
        edt_profileFrag_email = view.findViewById(R.id.edt_profileFrag_email)
        txt_profileFrag_edit = view.findViewById(R.id.txt_profileFrag_edit)
        btn_profileFrag_save = view.findViewById(R.id.btn_profileFrag_save)
        profileFrag_image = view.findViewById(R.id.profileFrag_image)
        edt_profileFrag_lastName = view.findViewById(R.id.edt_profileFrag_lastName)
        edt_profileFrag_name = view.findViewById(R.id.edt_profileFrag_name)
        layout_profileFrag = view.findViewById(R.id.layout_profileFrag)
    }

    fun unWritableEditText() {
        // Each field's key listener is parked in its own tag so writableEditText can restore it;
        // clearing keyListener blocks typing while the text stays visible and selectable. Fields
        // already locked keep the listeners parked before.
        if (edt_profileFrag_userName.keyListener == null) return
        edt_profileFrag_name.tag = edt_profileFrag_name.keyListener
        edt_profileFrag_name.keyListener = null
        edt_profileFrag_lastName.tag = edt_profileFrag_lastName.keyListener
        edt_profileFrag_lastName.keyListener = null
        edt_profileFrag_userName.tag = edt_profileFrag_userName.keyListener
        edt_profileFrag_userName.keyListener = null
        edt_profileFrag_phone.tag = edt_profileFrag_phone.keyListener
        edt_profileFrag_phone.keyListener = null
        edt_profileFrag_email.tag = edt_profileFrag_email.keyListener
        edt_profileFrag_email.keyListener = null
    }

    /**
     * Puts back the listeners parked in the tags by unWritableEditText, so it must follow that
     * call; a null tag makes the cast throw. The name and last-name fields receive the listener
     * parked on the username field.
     */
    fun writableEditText() {
        edt_profileFrag_name.keyListener = edt_profileFrag_userName.tag as KeyListener
        edt_profileFrag_lastName.keyListener = edt_profileFrag_userName.tag as KeyListener
        edt_profileFrag_userName.keyListener = edt_profileFrag_userName.tag as KeyListener
        edt_profileFrag_phone.keyListener = edt_profileFrag_phone.tag as KeyListener
        edt_profileFrag_email.keyListener = edt_profileFrag_email.tag as KeyListener
    }

    /**
     * Clears old errors, reads the fields, then checks name, last name, username, phone and email
     * in that order. The first empty field gets its error and focus and the method returns false,
     * so only one error shows at a time. For example, name "Ali" with an empty last name flags the
     * last name and returns false. Whitespace-only text counts as filled.
     */
    fun validate(): Boolean {
        edt_profileFrag_name.error = null
        edt_profileFrag_lastName.error = null
        edt_profileFrag_userName.error = null
        edt_profileFrag_phone.error = null
        edt_profileFrag_email.error = null
        getData()

        if (name.length == 0) {
            edt_profileFrag_name.error = getString(R.string.Pages_Signup_RequiredName)
            edt_profileFrag_name.requestFocus()
        } else if (lastName.length == 0) {
            edt_profileFrag_lastName.error = getString(R.string.Pages_Signup_RequiredLastName)
            edt_profileFrag_lastName.requestFocus()
        } else if (userName.length == 0) {
            edt_profileFrag_userName.error = getString(R.string.Pages_Login_RequiredUsername)
            edt_profileFrag_userName.requestFocus()
        } else if (phone.length == 0) {
            edt_profileFrag_phone.error = getString(R.string.Pages_Signup_RequiredPhone)
            edt_profileFrag_phone.requestFocus()
        } else if (email.length == 0) {
            edt_profileFrag_email.error = getString(R.string.Pages_Signup_RequiredEmail)
            edt_profileFrag_email.requestFocus()
        } else
            return true

        return false
    }

    fun getData() {
        name = edt_profileFrag_name.text.toString()
        lastName = edt_profileFrag_lastName.text.toString()
        userName = edt_profileFrag_userName.text.toString()
        phone = edt_profileFrag_phone.text.toString()
        email = edt_profileFrag_email.text.toString()
    }

    /**
     * Opens the picker at once when the permission is already granted. Otherwise the request goes
     * through the activity, so the grant result reaches the activity's onRequestPermissionsResult
     * rather than opening the picker here. A null requestCode makes the !! throw.
     */
    fun askForPermission(permission: String, requestCode: Int?) {

        if (ContextCompat.checkSelfPermission(activity!!,
                permission)
            != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                    permission)) {

                ActivityCompat.requestPermissions(activity!!,
                    arrayOf(permission, permission),
                    requestCode!!)

            } else {


                ActivityCompat.requestPermissions(activity!!,
                    arrayOf(permission),
                    requestCode!!)
            }
        } else {
            selectImage()
        }
    }

    /**
     * Any app that returns image content can answer, and its result comes back to onActivityResult
     * under PICK_IMAGE_REQUEST.
     */
    fun selectImage(){
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            PICK_IMAGE_REQUEST
        )
    }

    /**
     * Acts only on an OK result from the picker that carries a URI. It turns the URI into a file
     * path, keeps the path for upload, decodes the bitmap, corrects its orientation using that
     * path and shows it as a preview. An IOException is only printed, and because imageUrl was
     * already set, the file is still uploaded. A null path from getRealPath makes the !! throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val filePath = data?.data
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && filePath != null) {
            imageUrl = RealPathUtil.getRealPath(context, filePath)!!
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(context!!.contentResolver, filePath)
                val newBitmap: Bitmap = Global.modifyOrientation(bitmap, imageUrl)
                profileFrag_image.setImageBitmap(newBitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The string "Login" means the session is no longer valid, so the user is told to log in and
     * sent to the login screen; any other error text is shown as a 5000 ms toast.
     */
    override fun onError(error: String) {
        mainActivity.hide_loading_bar()
        mainActivity.hide_loading_bar()
        if (error.equals("Login")) {
            Global.makeLongToast(context!!, getString(R.string.Pages_Main_PleaseLogin), 5000)
            mainActivity.go_to_login("", 0)
        } else
            Global.makeLongToast(context!!, error, 5000)
    }

    /**
     * Handles both the first load and the reply to an update. After a save, text equals "update",
     * so the edit link returns and the save button hides. The avatar is downloaded at 100 by 100
     * from domain_Url plus the relative path, but only when the server sends a non-empty one.
     */
    override fun onSuccess(result: GetMyProfileOutput) {
        mainActivity.hide_loading_bar()

        layout_profileFrag.visibility = View.VISIBLE

        if (text.equals("update")) {
            txt_profileFrag_edit.visibility = View.VISIBLE
            btn_profileFrag_save.visibility = View.GONE
        }

        userId = result.user.id

        if (result.user.avatar != null && result.user.avatar != "") {
            avatarPath = result.user.avatar
            var url = Constants.domain_Url + result.user.avatar
            DownloadImageTask(
                context, profileFrag_image, url, 100,
                100
            ).execute()
        }

        edt_profileFrag_name.setText(Editable.Factory.getInstance().newEditable(result.user.name))
        edt_profileFrag_lastName.setText(Editable.Factory.getInstance().newEditable(result.user.surname))
        edt_profileFrag_userName.setText(Editable.Factory.getInstance().newEditable(result.user.userName))
        edt_profileFrag_phone.setText(Editable.Factory.getInstance().newEditable(result.user.phoneNumber))
        edt_profileFrag_email.setText(Editable.Factory.getInstance().newEditable(result.user.emailAddress))
    }

    /**
     * The loading bar shown here is hidden again in onSuccess or onError.
     */
    fun getProfile() {

        mainActivity.show_loading_bar()
        ProfileListener(context!!, this).get_profile()
    }

    /**
     * Builds an ApiUserDto from the current fields plus the stored userId and serialises it with
     * Gson into the "Data" part, next to a "lang" part with the locale. An "Avatar" file part is
     * added only when imageUrl is set; with imageUrl "" filebody stays null and only the text
     * parts are sent.
     */
    fun updateProfile() {
        mainActivity.show_loading_bar()
        getData()

        var profile = ApiUserDto()
        profile.id = userId
        profile.name = name
        profile.emailAddress = email
        profile.phoneNumber = phone
        profile.surname = lastName
        profile.userName = userName

        val dto = Gson().toJson(profile)
        val data = createPartFromString(dto)

        val language = createPartFromString(Localization.checkLocale(context!!))

        val map = HashMap<String, RequestBody>()
        map["lang"] = language
        map["Data"] = data

        var filebody: MultipartBody.Part? = null
        if (imageUrl != "") {
            val file = File(imageUrl)

            val requestBody = RequestBody.create(MediaType.parse("image/*"), file)

            filebody = MultipartBody.Part.createFormData("Avatar", file.name, requestBody)

        }

        ProfileListener(context!!, this).update_profile(map, filebody)
    }

    /**
     * Wraps a string as a text/plain body, so each map entry is sent as a plain-text form part.
     */
    fun createPartFromString(string: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), string)
    }
}
