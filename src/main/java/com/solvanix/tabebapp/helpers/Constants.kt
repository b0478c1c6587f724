/*
 * Holds shared preference keys, request codes, durations and network settings in one singleton
 * object; the URLs are derived once, at initialization, from a configurable domain.
 */
package com.solvanix.tabebapp.helpers

object Constants {


    /**
     * Read from the JVM system property tabeb.domain_url, falling back to the built-in domain. It
     * must end with a slash because Base_Url and User_Avatar_Url append paths to it directly.
     */
    val domain_Url = System.getProperty("tabeb.domain_url", "https://clinic-backend.example/")
    val Base_Url = "${domain_Url}api/Mobile/"
    val User_Avatar_Url = "${domain_Url}Files/Users/"


    //--------------- Params ---------------------------
    val user_AccessToken = "User_AccessToken"
    val User_Id = "User_Id"
    val registration_Device = "Registration_Device"
    val app_lang = "app_lang"


    val google_SIGN_IN = 244

    val PLACE_PICKER_REQUEST = 1
    val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 99
    val PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 100
    val PICK_IMAGE_REQUEST = 3
    val MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1001


    val SPLASH_TIME_OUT = 5000
    val SPLASH_Slid_Duration = 2000
    val SPLASH_Logo_Duration = 3000


    /**
     * AppServices.api passes both values to OkHttp as seconds.
     */
    val Services_readTimeout = 60 // in seconds
    val Services_connectTimeout = 18 // in seconds
    val WEB_CLIENT_ID =
        "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

    val REQUEST_ID_MULTIPLE_PERMISSIONS = 2


    val REQUEST_CHECK_SETTINGS_GPS = 0x1

    val favoriteList = "FavoriteList"
    val READ_EXST = 4

}
