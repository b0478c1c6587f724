/*
 * Callbacks for favorites: the fetched list and a delete result, plus delete and book actions that
 * each take an id together with a type string.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.GetMyFavoriteOutput
import com.solvanix.tabebapp.models.StringOutput

interface Favorites_Interface : Global_Interface {

    fun onSuccessGetFavourites(result: GetMyFavoriteOutput)

    fun onSuccessDeleteFav(result: StringOutput)

    fun deleteFromFav(id: Long, type: String)

    fun clickToBook(doctorId: Long, type: String)

}
