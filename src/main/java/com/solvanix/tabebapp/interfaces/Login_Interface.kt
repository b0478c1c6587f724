/*
 * Login callbacks: a LoginOutput on success, a StringOutput for a forgotten-password request, and
 * errors through onError.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.StringOutput

interface Login_Interface : Global_Interface {

    fun onSuccess(result: LoginOutput)

    fun onSuccessForgetPassword(result: StringOutput)

}
