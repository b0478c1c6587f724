// Stand-in for Google Sign-In's client: gives the Intent that opens the sign-in screen.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent

class GoogleSignInClient(context: Context, options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
}
