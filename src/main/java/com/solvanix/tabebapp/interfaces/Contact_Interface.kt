/*
 * ContactListener reports a sent contact message here, and errors through onError.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.StringOutput

interface Contact_Interface : Global_Interface {

    fun onSuccess(result: StringOutput)

}
