/*
 * Base error callback that every interface here extends, and implementers receive a message
 * string.
 */
package com.solvanix.tabebapp.interfaces

interface Global_Interface {

    fun onError(error: String)

}
