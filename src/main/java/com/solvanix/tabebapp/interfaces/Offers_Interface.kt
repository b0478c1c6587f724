/*
 * Callbacks for offer listings: a general list and a best-sale list, both as GetOffersOutput, plus
 * categories and the add-favorite result. The action methods handle favorites, booking and
 * category clicks.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.GetCategoriesOutput
import com.solvanix.tabebapp.models.GetOffersOutput
import com.solvanix.tabebapp.models.StringOutput

interface Offers_Interface : Global_Interface {

    fun onSuccessGetOffers(result: GetOffersOutput)

    fun onSuccessGetOffersBestSale(result: GetOffersOutput)

    fun onSuccessGetCategory(result: GetCategoriesOutput)

    fun onSuccessAddFav(result: StringOutput)

    /**
     * The offer id is a Long here and comes with a list position.
     */
    fun addToFav(position: Int, offerId: Long)

    /**
     * The offer id is an Int here.
     */
    fun clickToBook(offerId: Int)

    fun onClickCategory(id: Int, name: String)
}
