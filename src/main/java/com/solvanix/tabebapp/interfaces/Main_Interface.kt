/*
 * Callbacks that receive an about-text result and a LoginOutput, with errors through the inherited
 * onError.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.StringAbout

interface Main_Interface : Global_Interface {

    fun onSuccessAbout(result: StringAbout)

    fun onSuccess(result: LoginOutput)
}
