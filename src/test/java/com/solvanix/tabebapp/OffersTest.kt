/*
 * Holds helpers that other test files also use: signing a user in, opening MainPagesActivity on a
 * page, forcing a list row to be bound, and reading the text of rows. OffersTest drives the offers
 * page with them. offersPage waits until both offer lists and the category list have loaded. Tests
 * then tap rows and check the page's lists against the shared Store, read while holding its
 * monitor. Tests that change store data restore it in finally.
 */
package com.solvanix.tabebapp

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.fragments.OffersFragment
import com.solvanix.tabebapp.fragments.SearchByCategoryFragment
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.mobileapi.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Adds a user to the stand-in and stores its token as a login does; returns the user id. */
fun signedInOfferUser(context: Context): Long {
    // The store is locked, so the id taken from the list size and the insert happen together.
    val s = Api.server.store()
    val id = synchronized(s) {
        // Inside apply, id means the new user's id, just assigned. With 4 users already present,
        // the id is 7004, the user name is "u7004" and the token is "t7004".
        val u = Store.User().apply { id = 7000L + s.users.size; userName = "u$id"; name = "U"; emailAddress = "u$id@example.com" }
        s.users.add(u)
        s.tokens["t${u.id}"] = u.id
        u.id
    }
    // Writing the token under the access-token key is what makes the app treat this user as signed
    // in.
    Global.setDefaults(Constants.user_AccessToken, "t$id", context)
    return id
}

/** Opens MainPagesActivity on the page [name], as the home screen does. */
fun openMainPages(name: String): MainPagesActivity = Robolectric.buildActivity(MainPagesActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), MainPagesActivity::class.java).putExtra("NameFragment", name)).setup().get()

/** The laid-out row at [pos] of a list on screen. */
fun RecyclerView.boundRow(pos: Int): View {
    // Scrolling alone does not bind rows here. Measuring and laying out at a fixed 1080×1920 makes
    // the holder for pos exist now, and !! fails if pos is out of range or still unbound.
    scrollToPosition(pos)
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

fun View.shownText(id: Int): String = findViewById<TextView>(id).text.toString()

/**
 * Only attached children are read, so only rows currently laid out appear.
 */
fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

/** The view [id] of the row that shows [text]. */
fun RecyclerView.row(id: Int, text: String): View =
    (0 until childCount).map { getChildAt(it).findViewById<TextView>(id) }.first { it.text.toString() == text }

@RunWith(RobolectricTestRunner::class)
class OffersTest {
    @Before
    fun server() {
        Api.server
        setUpPicassoProvider()
    }

    private fun offersPage(): Pair<MainPagesActivity, OffersFragment> {
        val activity = openMainPages("Offers")
        val page = activity.supportFragmentManager.findFragmentByTag("Offers") as OffersFragment
        // All three conditions must hold, since the two offer lists and the category adapter load
        // independently.
        waitFor("offers") { page.offersMostWatchList.isNotEmpty() && page.offersBestSaleList.isNotEmpty() && page.recyclerCategory.adapter != null }
        return activity to page
    }

    @Test
    fun offersPageShowsCategoriesAndBothListsAndTogglesAFavourite() {
        val user = signedInOfferUser(RuntimeEnvironment.getApplication())
        val (activity, page) = offersPage()
        // Three categories are listed.
        assertEquals(3, page.recyclerCategory.adapter!!.itemCount)
        // filter 1 lists the most seen first, filter 2 the most booked, then the biggest discount
        val seen = synchronized(Api.server.store()) { page.offersMostWatchList.map { Api.server.store().offer(it.id.toLong()).totalSeen } }
        assertEquals(seen.sortedDescending(), seen)
        val i = page.offersMostWatchList.indexOfFirst { it.id == 7 }
        var row = page.recyclerMostWatch.boundRow(i)
        assertEquals("Laser hair removal", row.shownText(R.id.txtOfferName))
        assertEquals("Skin Care - Laser", row.shownText(R.id.txtCategoryName))
        assertEquals("1200", row.shownText(R.id.txtOfferPrice))
        // 1200 less 40% is 1200 × 0.6 = 720.
        assertEquals("720", row.shownText(R.id.txtOfferAfterDiscount))
        assertEquals("40%", row.shownText(R.id.txtPersient))

        row.findViewById<View>(R.id.imagAddToFav).performClick()
        // Waits on the list item's flag, which the page sets once the server has answered.
        waitFor("favourite") { page.offersMostWatchList[i].isFavorite }
        val store = Api.server.store()
        synchronized(store) { assertEquals(1, store.favorites.count { it.userId == user && it.offerId == 7 }) }
        // Binds the row again, so its icons reflect the updated item rather than the earlier
        // binding.
        row = page.recyclerMostWatch.boundRow(i)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imagDeleteFromFave).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.imagAddToFav).visibility)
        // the same offer in the other list follows
        row = page.recyclerBestSale.boundRow(page.offersBestSaleList.indexOfFirst { it.id == 7 })
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imagDeleteFromFave).visibility)
        row.findViewById<View>(R.id.imagDeleteFromFave).performClick()
        waitFor("favourite removed") { !page.offersMostWatchList[i].isFavorite }
        // Removing from the other list clears this user's favourite rows completely.
        synchronized(store) { assertEquals(0, store.favorites.count { it.userId == user }) }

        page.recyclerBestSale.boundRow(0).findViewById<View>(R.id.btnBook).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The book button stores the tapped offer's id in defaults, then opens the OfferDetails
        // fragment.
        assertEquals(page.offersBestSaleList[0].id.toString(), Global.getDefaults("OfferId", activity))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("OfferDetails"))
    }

    @Test
    fun aFavouriteWhenNotSignedInGoesToLogin() {
        val (activity, page) = offersPage()
        // Without a token, a favourite tap goes to login instead.
        page.recyclerBestSale.boundRow(0).findViewById<View>(R.id.imagAddToFav).performClick()
        waitFor("login") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(activity.getString(R.string.Pages_Main_PleaseLogin), ShadowToast.getTextOfLatestToast())
        // The item's flag must stay unchanged when login is required.
        assertFalse(page.offersBestSaleList[0].isFavorite)
    }

    @Test
    fun aCategoryListsItsSubCategoriesAndOffersSortedByPrice() {
        val (activity, page) = offersPage()
        page.recyclerCategory.boundRow(page.list.indexOfFirst { it.id == 1 }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.findFragmentByTag("SearchByCategory") as SearchByCategoryFragment
        waitFor("category offers") { search.recyclerSort.adapter != null && search.recyclerSubCategory.adapter != null }
        assertEquals(listOf("Whitening", "Implants"), search.list.map { it.name })
        // Category 1 holds offers 1 to 6 across its sub-categories.
        assertEquals(setOf(1, 2, 3, 4, 5, 6), search.offersList.map { it.id }.toSet())

        search.spinnerSort.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // Sort choice 1 puts the row priced 250 first.
        assertEquals("250", search.recyclerSort.boundRow(0).shownText(R.id.txtOfferPrice))
        search.spinnerSort.setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        // Sort choice 2 puts the single implant first, at 3400 after discount.
        assertEquals("Single implant", search.recyclerSort.boundRow(0).shownText(R.id.txtOfferName))
        assertEquals("3400", search.recyclerSort.boundRow(0).shownText(R.id.txtOfferAfterDiscount))

        // The second sub-category narrows the list to its two offers.
        search.recyclerSubCategory.boundRow(1).findViewById<View>(R.id.btnSubCategory).performClick()
        waitFor("sub-category offers") { search.recyclerSort.adapter!!.itemCount == 2 }
        assertEquals(setOf(4, 5), search.offersList.map { it.id }.toSet())
    }

    @Test
    fun aSortPickedBeforeTheCategoryOffersArriveIsAppliedToThem() {
        val (activity, page) = offersPage()
        // The stand-in answers once the lock is let go.
        val search = synchronized(Api.server.store()) {
            page.recyclerCategory.boundRow(page.list.indexOfFirst { it.id == 1 }).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val search = activity.supportFragmentManager.findFragmentByTag("SearchByCategory") as SearchByCategoryFragment
            search.spinnerSort.setSelection(1)
            shadowOf(Looper.getMainLooper()).idle()
            search
        }
        waitFor("category offers") { search.recyclerSort.adapter != null }
        // The sort chosen early still applies: the 250 row comes first.
        assertEquals("250", search.recyclerSort.boundRow(0).shownText(R.id.txtOfferPrice))
    }

    /** The row made for [from] shows its loaded image, then is reused for [to]: the resource its image view [id] shows then. */
    private fun RecyclerView.imageWhenReused(from: Int, to: Int, id: Int): Int {
        val row = reusedRow()
        val image = row(from).findViewById<ImageView>(id)
        // The loaded image, from Picasso and not from a resource
        waitFor("image") { image.drawable?.let { shadowOf(it).createdFromResId } == -1 }
        row(to)
        // Rebinding the same row to another item changes its drawable. This reads which resource
        // that new drawable came from.
        return shadowOf(image.drawable).createdFromResId
    }

    @Test
    fun aReusedRowOfAnOfferOrACategoryWithoutAnImageShowsThePlaceholder() {
        val store = Api.server.store()
        val (offer, category) = synchronized(store) { store.offer(14) to store.categories.first { it.id == 3 } }
        val images = offer.image to category.file
        // Blanks offer 14's image and category 3's file in the shared store, and finally puts the
        // saved values back.
        synchronized(store) { offer.image = ""; category.file = "" }
        try {
            val (_, page) = offersPage()
            val offers = page.offersBestSaleList
            // A row that first showed a loaded image must switch to the offer placeholder when
            // reused for offer 14.
            assertEquals(R.drawable.ic_offer, page.recyclerBestSale.imageWhenReused(offers.indexOfFirst { it.id != 14 },
                offers.indexOfFirst { it.id == 14 }, R.id.imgLarge))
            assertEquals(R.drawable.ic_category, page.recyclerCategory.imageWhenReused(page.list.indexOfFirst { it.id != 3 },
                page.list.indexOfFirst { it.id == 3 }, R.id.imgCategory))
        } finally {
            synchronized(store) { offer.image = images.first; category.file = images.second }
        }
    }

    /** In the regions and cities dialog that SearchByCategory's city button opens, taps [region], then [city]. */
    private fun MainPagesActivity.chooseCity(region: String, city: String) {
        btnCities.performClick()
        // A lambda, so each call re-reads the latest dialog, since the list it holds changes
        // between the region and the city.
        val list = { ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.location_recycler) }
        for (name in listOf(region, city)) {
            // The region list appears first and its cities follow, so each name is awaited before
            // its row is clicked.
            waitFor(name) { name in list().texts(R.id.txt_City) }
            list().row(R.id.txt_City, name).performClick()
        }
        // Idles the looper so any work posted by the city choice runs before the caller checks the
        // page.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aChosenCityFiltersTheCategoryOffersOrShowsNone() {
        val (activity, page) = offersPage()
        page.recyclerCategory.boundRow(page.list.indexOfFirst { it.id == 1 }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.chooseCity("Western Region", "Jeddah")
        var search = activity.supportFragmentManager.findFragmentByTag("SearchByCategory") as SearchByCategoryFragment
        waitFor("city offers") { search.recyclerSort.adapter != null }
        // In Jeddah, only offers 1, 2 and 4 of category 1 remain.
        assertEquals(setOf(1, 2, 4), search.offersList.map { it.id }.toSet())

        activity.chooseCity("Western Region", "Makkah")
        // The fragment is looked up again by tag after the second choice rather than reused.
        search = activity.supportFragmentManager.findFragmentByTag("SearchByCategory") as SearchByCategoryFragment
        waitFor("no offers") { search.txtNoOffers.visibility == View.VISIBLE }
        assertEquals(View.GONE, search.recyclerSort.visibility)
        // The city button keeps the chosen name even when no offers match it.
        assertEquals("Makkah", activity.btnCities.text.toString())
    }
}
