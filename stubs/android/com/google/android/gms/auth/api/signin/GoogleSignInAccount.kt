// Stand-in for Google Sign-In's account: the signed-in user's fields, carried in the result Intent.
package com.google.android.gms.auth.api.signin

import java.io.Serializable

class GoogleSignInAccount(
    val id: String?,
    val email: String?,
    val givenName: String?,
    val familyName: String?
) : Serializable
