/*
 * Runs the login screen: the typed username and password are checked by validate and sent through
 * LoginListener, while Facebook and Google buttons start external sign-in whose results return
 * through onActivityResult to SocialMediaLogin and then to onGetDataBack and social_login. Every
 * service call first shows a loading overlay that blocks touches, and the result callbacks
 * onSuccess, onError and onSuccessForgetPassword hide it again. The "Name" extra read in onCreate
 * is kept in reservationKey and decides which fragment MainPagesActivity opens after a successful
 * login. A forgot-password dialog collects an email address and sends it through the same
 * listener.
 */
package com.solvanix.tabebapp.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.SocialMediaLogin
import com.solvanix.tabebapp.interfaces.Login_Interface
import com.solvanix.tabebapp.interfaces.Social_Interface
import com.solvanix.tabebapp.listeners.LoginListener
import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.SocialUserData
import com.solvanix.tabebapp.models.StringOutput
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.button.MaterialButton

class LoginActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener, Login_Interface,
    Social_Interface {
    //global Variable
    //=================
    private var mGoogleSignInClient: GoogleSignInClient? = null
    lateinit var callbackManager: CallbackManager
    lateinit var dialog: Dialog
    /**
     * Filled from the username field by getData each time validate runs, and sent by
     * Login_service.
     */
    var userName = ""
    var password = ""
    /**
     * Set by dialogValidate from the dialog's email field and read by forgetPassword_service.
     */
    var dialogUserEmail = ""
    /**
     * Stays empty for a normal login; "Reservation" or "ReservationOffer" makes onSuccess open a
     * details fragment instead of "Speciality".
     */
    var reservationKey = ""

    //Declare Views
    //==============
    lateinit var login_btn_createAccount: MaterialButton
    lateinit var btnLoginAsDoctor: MaterialButton
    lateinit var login_edtUserName: EditText
    lateinit var login_edtPassword: EditText
    lateinit var btn_forget_ok: Button
    lateinit var btn_forget_cancel: Button
    lateinit var txt_forget_email: EditText
    //===========================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Must run before any listener below touches the lateinit view fields, or they throw on
        // first access.
        declareView()
        reservationKey = ""
        // Only a non-null, non-empty "Name" extra replaces the empty default; for example,
        // Name="ReservationOffer" gives reservationKey "ReservationOffer".
        if (intent.extras != null) {
            if (intent.extras!!.getString("Name") != null) {
                if (intent.extras!!.getString("Name") != "") {
                    reservationKey = intent.extras!!.getString("Name")!!

                }
            }

        }


        //facebook Login Button
        //====================
        callbackManager = SocialMediaLogin.facebookInitialize(this, this)
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // No loading overlay is shown at this point; it appears only once social_login
                // starts the service call.
                SocialMediaLogin.getUserFacebookData(loginResult)
            }

            override fun onCancel() {
                Global.makeLongToast(this@LoginActivity, "Canceled login by facebook", 5000)
            }

            override fun onError(exception: FacebookException) {
                Global.makeLongToast(this@LoginActivity, exception.localizedMessage, 5000)
            }
        })
        val fb_button = findViewById<ImageButton>(R.id.btn_face)
        fb_button.setOnClickListener {
            // Asks for the public_profile and email permissions; the outcome comes back through
            // onActivityResult and callbackManager to the callback registered above.
            LoginManager.getInstance().logInWithReadPermissions(
                this@LoginActivity,
                listOf("public_profile", "email")
            )
        }

        //google Login Button
        //===================

        //Starting Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        // The client is built with requestEmail so the Google account returned later carries an
        // email address.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        val gmail_button = findViewById<ImageButton>(R.id.btn_google)


        gmail_button.setOnClickListener {
            //start the Google Sign In screen; result comes back in onActivityResult
            val signInIntent = mGoogleSignInClient!!.signInIntent
            // onActivityResult does not compare against this request code; any result that is not
            // a Facebook request is handled as Google.
            startActivityForResult(signInIntent, Constants.google_SIGN_IN)
        }

        findViewById<View>(R.id.login_btnLogin).setOnClickListener(View.OnClickListener {
            // The request is sent only when both fields are non-empty, so an empty form never
            // reaches the service.
            if (validate()) {
                Login_service()
            }
        })

        findViewById<View>(R.id.txt_forgetPassword).setOnClickListener(View.OnClickListener {
            forgetPassword_Dialog()
        })


        // Goes through the onBackPressed override, which opens MainActivity.
        findViewById<ImageView>(R.id.login_imgBack).setOnClickListener(View.OnClickListener { onBackPressed() })

        login_btn_createAccount.setOnClickListener { v: View? ->
            val intent = Intent(this@LoginActivity, SignUpActivity::class.java)
            startActivity(intent)

        }

        btnLoginAsDoctor.setOnClickListener { v: View? ->
            val intent = Intent(this@LoginActivity, RegisterAsDoctorActivity::class.java)
            startActivity(intent)

        }


    }

   /**
    * Binds only the views of the activity layout; the forgot-password views live in the dialog and
    * are bound in forgetPassword_Dialog.
    */
   fun declareView() {

        login_btn_createAccount = findViewById(R.id.login_btn_createAccount)
        btnLoginAsDoctor = findViewById(R.id.btnLoginAsDoctor)
        login_edtUserName = findViewById(R.id.login_edtUserName)
        login_edtPassword = findViewById(R.id.login_edtPassword)

    }


    /**
     * Clears old errors and re-reads both fields, then checks the username first, so with both
     * fields empty only the username is flagged. Text such as a single space counts as filled.
     */
    private fun validate(): Boolean {
        login_edtUserName.error = null
        login_edtPassword.error = null
        getData()

        if (userName.length == 0)
        {
            login_edtUserName.error = getString(R.string.Pages_Login_RequiredUsername)
            login_edtUserName.requestFocus()
            return false
        } else
        if (password.length == 0) {
            login_edtPassword.error = getString(R.string.Pages_Login_RequiredPassword)
            login_edtPassword.requestFocus()

            return false
        }
        return true
    }

    private fun getData() {
        userName = login_edtUserName.text.toString()
        password = login_edtPassword.text.toString()
    }


    //what to do when finish Login from the Apps :[ Facebook OR Google  ]
    //==================================================================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Facebook request codes go to the Facebook SDK; every other code, including unrelated
        // ones, is treated as a Google sign-in result.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        } else {    //not Facebook => for Google Sign In
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            SocialMediaLogin.login_google(this, task)
        }
    }

    //for Google Sign Failed
    override fun onConnectionFailed(result: ConnectionResult) {
        TODO("not implemented")
    }




    override fun onBackPressed() {
        // super is not called, so this starts MainActivity on top rather than finishing the login
        // screen.
        startActivity(Intent(this, MainActivity::class.java))
    }

    //Dialog Forget Password
    fun forgetPassword_Dialog() {
        // A fresh Dialog is created on each tap, and the dialog and its view fields are replaced
        // by the new one.
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the dialog layout draw its own shape.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_forget_password)
        txt_forget_email = dialog.findViewById(R.id.txt_forget_email)
        btn_forget_ok = dialog.findViewById(R.id.btn_forget_ok)
        btn_forget_cancel = dialog.findViewById(R.id.btn_forget_cancel)
        btn_forget_ok.setOnClickListener(View.OnClickListener {
            if (dialogValidate()) {
                forgetPassword_service()
            }
        })

        btn_forget_cancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })

        dialog.show()
    }


    /**
     * An empty address is rejected first; otherwise Global.checkEmail decides the format, and a
     * failure marks the field. The else-if test is always true when it is reached.
     */
    private fun dialogValidate(): Boolean {

        txt_forget_email.error = null
        dialogUserEmail = txt_forget_email.text.toString()
        if (dialogUserEmail.length == 0) {
            txt_forget_email.error = getString(R.string.Pages_Signup_RequiredEmail)
            txt_forget_email.requestFocus()
            return false
        } else if (dialogUserEmail.length != 0) {
            if (!Global.checkEmail(dialogUserEmail)) {
                txt_forget_email.error = getString(R.string.Pages_Signup_EmailNotCorrect)
                txt_forget_email.requestFocus()
                return false
            }
        }

        return true
    }



    fun Login_service() {
        // The overlay is shown before the request so that the buttons cannot start a second login
        // while this one is pending.
        show_loading_bar()
        var listener= LoginListener(this,this)
        var hashMap=HashMap<String,Any>()
        // Uses the same values that validate just read from the fields.
        hashMap.put("userNameOrEmailAddress",userName)
        hashMap.put("password",password)
        listener.login_service(hashMap)
    }
    //when Error From Service
    //======================
    override fun onError(error: String) {
        // Hiding the overlay also clears FLAG_NOT_TOUCHABLE, so the screen accepts touches again
        // after a failure.
        hide_loading_bar()
        Global.makeLongToast(this,error,5000)
    }



    //when Success From Service
    //========================
    override fun onSuccess(result: LoginOutput) {
        // Only the two listed keys change the target fragment; any other non-empty value, such as
        // "Other", falls to the else branch and opens "Speciality".
        if (reservationKey != "" &&
            (reservationKey == "Reservation" || reservationKey == "ReservationOffer")
        ) {
            hide_loading_bar()
            Global.makeLongToast(applicationContext, getString(R.string.Pages_login_loginSuccessfully), 5000)


            // The access token is saved under Constants.user_AccessToken before MainPagesActivity
            // starts.
            Global.setDefaults(
                Constants.user_AccessToken,
                result.accessToken,
                this
            )
            val intent = Intent(this, MainPagesActivity::class.java)
            // "Reservation" leads to DoctorDetails, and "ReservationOffer" leads to OfferDetails.
            if (reservationKey == "Reservation") {
                intent.putExtra("NameFragment", "DoctorDetails")
            } else {
                intent.putExtra("NameFragment", "OfferDetails")
            }

            startActivity(intent)


        } else {

            hide_loading_bar()
            Global.makeLongToast(applicationContext, getString(R.string.Pages_login_loginSuccessfully), 5000)
            Global.setDefaults(
                Constants.user_AccessToken,
                result.accessToken,
                this
            )


            val intent = Intent(this, MainPagesActivity::class.java)
            intent.putExtra("NameFragment", "Speciality")
            startActivity(intent)
        }
    }


    override fun onSuccessForgetPassword(result: StringOutput) {
        // Only the overlay and a toast are handled here; the dialog is not dismissed by this
        // method.
        hide_loading_bar()
       Global.makeLongToast(applicationContext,getString(R.string.Pages_login_passwordResetSent),5000)

    }


    fun forgetPassword_service() {
        show_loading_bar()
        var listener= LoginListener(this,this)
        var hashMap=HashMap<String,Any>()
        // The address comes from dialogUserEmail, which dialogValidate has already checked for
        // format.
        hashMap.put("EmailAddress",dialogUserEmail)
        listener.forgetPassword_service(hashMap)
    }


    //Set Data After Setup Login With any Social Media
    //================================================
    override fun onGetDataBack(result: SocialUserData) {
        // The arguments map by position: providerKey becomes providerkey, name becomes firstName,
        // surname becomes lastName, emailAddress becomes email, and id becomes provider.
        social_login(result.providerKey,result.name,result.surname,result.emailAddress,result.id)
    }

    /**
     * lastName is accepted but not put into the request map.
     */
    fun social_login( providerkey:String, firstName:String,  lastName:String,  email:String,provider:String) {
        show_loading_bar()
        var listener= LoginListener(this,this)
        var hashMap=HashMap<String,Any>()
        hashMap.put("ProviderKey",providerkey)
        hashMap.put("name",firstName)
        hashMap.put("EmailAddress",email)
        hashMap.put("Provider",provider)
        hashMap.put("DeviceType",2)
        listener.ExternalLogin_service(hashMap)
    }


    fun show_loading_bar() {
        // The overlay is tinted black at half alpha by Global.getColorWithAlpha so the screen
        // behind it stays visible.
        findViewById<RelativeLayout>(R.id.login_loadingPanel).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.login_loadingPanel).setBackgroundColor(Global.getColorWithAlpha(Color.BLACK, 0.5f))
        // FLAG_NOT_TOUCHABLE blocks all touches on the window until hide_loading_bar clears it, so
        // every result path needs to call hide_loading_bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    fun hide_loading_bar() {
        // GONE removes the overlay from layout, and clearing the flag restores touch input.
        findViewById<RelativeLayout>(R.id.login_loadingPanel).visibility = View.GONE

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

}
