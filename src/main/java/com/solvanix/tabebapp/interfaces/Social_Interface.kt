/*
 * Callback that receives a SocialUserData result, with errors through the inherited onError.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.SocialUserData

interface Social_Interface : Global_Interface {

    fun onGetDataBack(result: SocialUserData)

}
