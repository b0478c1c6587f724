// Stand-in for Google Sign-In's entry point: the sign-in screen's answer comes back as the result
// Intent, which carries the signed-in account (or none when the user cancelled).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.solvanix.tabebapp.stub.SIGN_IN_WITH_GOOGLE"
    const val EXTRA_ACCOUNT = "signed_in_account"
    /**
     * Google Sign-In reports a cancel as 12501; this stub uses 1.
     */
    private const val SIGN_IN_CANCELLED = 1

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val account = data?.getSerializableExtra(EXTRA_ACCOUNT) as? GoogleSignInAccount
        return if (account != null) Tasks.forResult(account)
        else Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED)))
    }
}
