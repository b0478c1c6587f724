// Stand-in for Google Sign-In's options: the scopes the sign-in screen asks the user for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(val scopes: Set<String>) {
    class Builder(options: GoogleSignInOptions) {
        private val scopes = LinkedHashSet(options.scopes)

        fun requestEmail(): Builder {
            scopes.add("email")
            return this
        }

        fun build() = GoogleSignInOptions(scopes)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(setOf("openid", "profile"))
    }
}
