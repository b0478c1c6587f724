/*
 * Callback that delivers the fetched GetMyProfileOutput, with errors through the inherited
 * onError.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.GetMyProfileOutput

interface Profile_Interface : Global_Interface {

    fun onSuccess(result: GetMyProfileOutput)

}
