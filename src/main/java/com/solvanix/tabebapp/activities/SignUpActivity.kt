/*
 * Collects a sign-up form, checks it one field at a time and sends it as a registration request.
 * onCreate inflates the layout and binds the views through declareView. The create button then
 * runs validate, which calls getData to copy the EditText contents into the string fields.
 * RegisterService later reads those fields, so validate must run first. RegisterService shows a
 * blocking loading overlay and hands a parameter map to RegisterListener; the activity implements
 * Register_Interface, and its onError and onSuccess each hide that overlay again. Tapping the
 * terms checkbox opens a dialog that lists the terms.
 */
package com.solvanix.tabebapp.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.adapters.TermsAdapter
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Register_Interface
import com.solvanix.tabebapp.listeners.RegisterListener
import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.TermsModel
import com.google.android.material.button.MaterialButton

/**
 * Passes itself to RegisterListener both as the context and as the Register_Interface receiver, so
 * the results of registration arrive in this activity's onError and onSuccess.
 */
class SignUpActivity : AppCompatActivity(), Register_Interface {

    // Commons
    lateinit var signup_btnCreateAccount: MaterialButton
    lateinit var signup_imgBack: ImageView
    lateinit var txtLoginAsDoctor: AppCompatTextView
    lateinit var signup_edtUserName: EditText
    lateinit var signup_edtPhone: EditText
    lateinit var signup_edtEmail: EditText
    lateinit var signup_edtPassword: EditText
    lateinit var signup_edtConfirmPassword: EditText
    lateinit var signup_edtName: EditText
    lateinit var signup_edtLastName: EditText
    lateinit var simpleCheckBox: CheckBox
    /**
     * A snapshot of the form taken by getData; the fields start empty and are refreshed only when
     * validate runs.
     */
    var userName = ""
    var phone = ""
    var email = ""
    var password = ""
    var confirmPassword = ""
    var name = ""
    var lastName = ""

    // Terms
    lateinit var recyclerTerms: RecyclerView
    lateinit var adapter: TermsAdapter
    /**
     * Replaced with a new list every time termsDialog runs, so opening the dialog again does not
     * add duplicate entries.
     */
    lateinit var termsList: ArrayList<TermsModel>
    lateinit var txtDialogTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        declareView()

        // Handlers
        signup_imgBack.setOnClickListener { view ->
            intent.putExtra("NameFragment", "Speciality")
            onBackPressed()
        }
        signup_btnCreateAccount.setOnClickListener { view ->
            if (validate())
                // Valid only in this order, because RegisterService reads the fields that validate
                // has just filled through getData.
                RegisterService()
        }
        // Every tap opens the dialog, whether it checks or unchecks the box; the tap still toggles
        // the checked state that validate reads.
        simpleCheckBox.setOnClickListener { view ->
            termsDialog()
        }
        txtLoginAsDoctor.setOnClickListener { view ->
            val intent = Intent(this, RegisterAsDoctorActivity::class.java)
            startActivity(intent)
        }
    }

    fun declareView() {
        // Commons
        signup_btnCreateAccount = findViewById(R.id.signup_btnCreateAccount)
        signup_imgBack = findViewById(R.id.signup_imgBack)
        txtLoginAsDoctor = findViewById(R.id.txtLoginAsDoctor)
        signup_edtUserName = findViewById(R.id.signup_edtUserName)
        signup_edtPhone = findViewById(R.id.signup_edtPhone)
        signup_edtEmail = findViewById(R.id.signup_edtEmail)
        signup_edtPassword = findViewById(R.id.signup_edtPassword)
        signup_edtConfirmPassword = findViewById(R.id.signup_edtConfirmPassword)
        signup_edtName = findViewById(R.id.signup_edtName)
        signup_edtLastName = findViewById(R.id.signup_edtLastName)
        simpleCheckBox = findViewById(R.id.simpleCheckBox)
    }

    /**
     * Builds a new Dialog on each call, filled from 13 pairs of title and body string resources.
     */
    private fun termsDialog() {
        val dialog = Dialog(this)
        termsList = ArrayList()

        // Must come before setContentView, because window features can only be requested before
        // content is set; the transparent background leaves only the terms_popup layout visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setContentView(R.layout.terms_popup)

        recyclerTerms = dialog.findViewById(R.id.recyclerTerms)
        txtDialogTitle = dialog.findViewById(R.id.txtDialogTitle)

        txtDialogTitle.text = getString(R.string.termsTitle)
        termsList.add(TermsModel(getString(R.string.firstTitleTerms) , getString(R.string.firstTerms)))
        termsList.add(TermsModel(getString(R.string.secondTitleTerms) , getString(R.string.secondTerms)))
        termsList.add(TermsModel(getString(R.string.thirdTitleTerms) , getString(R.string.thirdTerms)))
        termsList.add(TermsModel(getString(R.string.fourthTitleTerms) , getString(R.string.fourthTerms)))
        termsList.add(TermsModel(getString(R.string.fiftyTitleTerms) , getString(R.string.fiftyTerms)))
        termsList.add(TermsModel(getString(R.string.sixityTitleTerms) , getString(R.string.sixityTerms)))
        termsList.add(TermsModel(getString(R.string.seventyTitleTerms) , getString(R.string.seventyTerms)))
        termsList.add(TermsModel(getString(R.string.eightyTitleTerms) , getString(R.string.eightyTerms)))
        termsList.add(TermsModel(getString(R.string.tenTitleTerms) , getString(R.string.tenTerms)))
        termsList.add(TermsModel(getString(R.string.elevenTitleTerms) , getString(R.string.elevenTerms)))
        termsList.add(TermsModel(getString(R.string.twelveTitleTerms) , getString(R.string.twelveTerms)))
        termsList.add(TermsModel(getString(R.string.thirteenTitleTerms) , getString(R.string.thirteenTerms)))
        termsList.add(TermsModel(getString(R.string.fourteenTitleTerms) , getString(R.string.fourteenTerms)))


        adapter = TermsAdapter(this , termsList)
        // A vertical, non-reversed LinearLayoutManager shows the terms in the order they were
        // added.
        recyclerTerms.adapter = adapter
        recyclerTerms.layoutManager = LinearLayoutManager(this , RecyclerView.VERTICAL , false)

        dialog.show()

    }
    /**
     * Returns true only when every check passes; the else-if chain stops at the first failure, so
     * only one field shows an error at a time. For example, with an empty name and an empty email,
     * only the name field gets the error and the focus.
     */
    private fun validate(): Boolean {
        // Reset errors.
        signup_edtName.error = null
        signup_edtLastName.error = null
        signup_edtUserName.error = null
        signup_edtPhone.error = null
        signup_edtEmail.error = null
        signup_edtPassword.error = null
        signup_edtConfirmPassword.error = null
        simpleCheckBox.error = null
        var cancel = false
        var focusView: View? = null
        // Get data
        getData();

        // Check for a valid name.
        if (TextUtils.isEmpty(name)) {
            signup_edtName.error = getString(R.string.Pages_Signup_RequiredName)
            focusView = signup_edtName
            cancel = true
        } else if (TextUtils.isEmpty(lastName)) {
            signup_edtLastName.error = getString(R.string.Pages_Signup_RequiredLastName)
            focusView = signup_edtLastName
            cancel = true
        }

        // Check for a valid username.
        else if (TextUtils.isEmpty(userName)) {
            signup_edtUserName.error = getString(R.string.Pages_Login_RequiredUsername)
            focusView = signup_edtUserName
            cancel = true
        }

        // Check for a valid phone number.
        else if (TextUtils.isEmpty(phone)) {
            signup_edtPhone.error = getString(R.string.Pages_Signup_RequiredPhone)
            focusView = signup_edtPhone
            cancel = true
        }

        // Check for a valid email address.
        else if (TextUtils.isEmpty(email)) {
            signup_edtEmail.error = getString(R.string.Pages_Signup_RequiredEmail)
            focusView = signup_edtEmail
            cancel = true
        } else if (!TextUtils.isEmpty(email) && !Global.checkEmail(email)) {
            signup_edtEmail.error = getString(R.string.Pages_Signup_EmailNotCorrect)
            focusView = signup_edtEmail
            cancel = true
        }

        // Check for a valid password.
        else if (TextUtils.isEmpty(password)) {
            signup_edtPassword.error = getString(R.string.Pages_Login_RequiredPassword)
            focusView = signup_edtPassword
            cancel = true
        }

        // Check for a valid confirm password.
        else if (TextUtils.isEmpty(confirmPassword)) {
            signup_edtConfirmPassword.error = getString(R.string.Pages_Signup_RequiredConfirmPassword)
            focusView = signup_edtConfirmPassword
            cancel = true
        } else if (!TextUtils.isEmpty(confirmPassword) && password != confirmPassword) {
            signup_edtConfirmPassword.error = getString(R.string.Pages_Signup_PasswordNotMatched)
            focusView = signup_edtConfirmPassword
            cancel = true
        } else if(!simpleCheckBox.isChecked){
            simpleCheckBox.error = ""
            focusView = simpleCheckBox
            cancel = true
        }

        // focusView is non-null here, because each branch that sets cancel also sets focusView.
        if (cancel) {
            // There was an error; don't attempt register and focus the first
            // form field with an error.
            focusView!!.requestFocus()
            return false
        } else {
            // Register
            return true
        }
    }

    /**
     * Copies the raw text without trimming; TextUtils.isEmpty rejects only length zero, so a field
     * holding only spaces passes its emptiness check.
     */
    fun getData() {
        name = signup_edtName.text.toString()
        lastName = signup_edtLastName.text.toString()
        userName = signup_edtUserName.text.toString()
        phone = signup_edtPhone.text.toString()
        email = signup_edtEmail.text.toString()
        password = signup_edtPassword.text.toString()
        confirmPassword = signup_edtConfirmPassword.text.toString()
    }

    /**
     * The default back handling finishes this activity, and then LoginActivity is started; the
     * back arrow also comes through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Sends only the validated fields; confirmPassword is used for the local check and is not put
     * into the map.
     */
    private fun RegisterService() {
        // Shown before the request is made, so the window ignores touches while the request is
        // running, and a second tap cannot send it twice.
        this.show_loading_bar()

        val listener = RegisterListener(this, this)
        val paramObject: HashMap<String, Any> = HashMap()
        paramObject["name"] = name
        paramObject["surname"] = lastName
        paramObject["avatar"] = ""
        paramObject["userName"] = userName
        paramObject["emailAddress"] = email
        paramObject["phoneNumber"] = phone
        paramObject["password"] = password
        paramObject["DeviceType"] = 2
        listener.register_service(paramObject)
    }

    /**
     * Restores touch input and shows the error text in a long toast; the form keeps its contents,
     * so the user can fix them and submit again.
     */
    override fun onError(error: String) {
        this.hide_loading_bar()
        Global.makeLongToast(this, error, 5000)
    }

    /**
     * Stores the returned accessToken under Constants.user_AccessToken through Global.setDefaults
     * before opening MainPagesActivity; this activity is not finished, so it stays in the back
     * stack.
     */
    override fun onSuccess(result: LoginOutput) {
        this.hide_loading_bar()
        Global.makeLongToast(applicationContext, getString(R.string.Pages_SignUp_CreatedAccount), 5000)
        Global.setDefaults(Constants.user_AccessToken, result.accessToken, this)
        val intent = Intent(this, MainPagesActivity::class.java)
        intent.putExtra("NameFragment", "Speciality")
        startActivity(intent)
    }

    /**
     * Dims the screen with a half-transparent black backdrop, and FLAG_NOT_TOUCHABLE makes the
     * whole window ignore touches. Every call must therefore be matched by hide_loading_bar, which
     * both result callbacks do.
     */
    fun show_loading_bar() {
        val layout_loading = findViewById<RelativeLayout>(R.id.signup_loadingPanel)
        layout_loading.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.signup_loadingPanel).setBackgroundColor(
                Global.getColorWithAlpha(Color.BLACK, 0.5f)
        )
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Clearing the flag is what gives touch input back; hiding the panel alone would leave the
     * screen unresponsive.
     */
    fun hide_loading_bar() {
        val layout_loading = findViewById<RelativeLayout>(R.id.signup_loadingPanel)
        layout_loading.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
