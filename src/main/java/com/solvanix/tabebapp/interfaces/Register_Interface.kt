/*
 * Callback that receives a LoginOutput, with errors through the inherited onError.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.LoginOutput

interface Register_Interface : Global_Interface {

    fun onSuccess(result: LoginOutput)

}
