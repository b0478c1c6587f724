/*
 * Shows an offers screen with a horizontal category strip and two horizontal offer lists, filled
 * by OffersListener requests whose results return through the Offers_Interface callbacks this
 * class implements. onCreateView binds the views, then offersServices hides the sections and sends
 * one category request and two offer requests with filters 1 and 2. Each success callback hides
 * the loading bar, stops the swipe spinner and reveals its section, while onError reports
 * failures. Marking a favorite stores the offer id and sends a request, and a successful reply
 * flips the flag in every list that holds that offer. The host activity must be a
 * MainPagesActivity.
 */
package com.solvanix.tabebapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.BestSaleAdapter
import com.solvanix.tabebapp.adapters.CategoryAdapter
import com.solvanix.tabebapp.adapters.MostWatchedAdapter
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Offers_Interface
import com.solvanix.tabebapp.listeners.OffersListener
import com.solvanix.tabebapp.models.ApiOfferDto
import com.solvanix.tabebapp.models.GetCategoriesOutput
import com.solvanix.tabebapp.models.GetOffersOutput
import com.solvanix.tabebapp.models.SmallCategoryDto
import com.solvanix.tabebapp.models.StringOutput

class OffersFragment : Fragment(), Offers_Interface {

    /**
     * Assigned only when the server returns a non-empty category list, so it stays uninitialized
     * after a null or empty response.
     */
    lateinit var list: ArrayList<SmallCategoryDto>
    /**
     * Each non-empty response replaces this list. It starts empty, so the favorite loop in
     * onSuccessAddFav runs over nothing and never touches the lateinit adapter before the first
     * load.
     */
    var offersBestSaleList: ArrayList<ApiOfferDto> = ArrayList()
    var offersMostWatchList: ArrayList<ApiOfferDto> = ArrayList()
    /**
     * Int copy of the offer id sent in the last favorite request, which onSuccessAddFav matches
     * offers against.
     */
    var offerFavId = 0
    var adapterPosition = 0

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the loading-bar
     * calls made from onCreateView can use it.
     */
    lateinit var mainActivity: MainPagesActivity
    lateinit var adapter: CategoryAdapter
    lateinit var mostWatchedAdapter: MostWatchedAdapter
    lateinit var bestSaleAdapter: BestSaleAdapter

    lateinit var recyclerBestSale: RecyclerView
    lateinit var recyclerCategory: RecyclerView
    lateinit var recyclerMostWatch: RecyclerView
    lateinit var layoutMostWatch: LinearLayout
    lateinit var layoutBestSale: LinearLayout
    lateinit var layoutOffers: LinearLayout
    lateinit var txtNoOffers: TextView
    lateinit var layoutRefresh: SwipeRefreshLayout


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_offers, container, false)
        // The views must be bound before offersServices, which changes their visibility straight
        // away.
        declareView(rootView)

        offersServices()

        // A swipe sends all three requests again, and each callback clears isRefreshing.
        layoutRefresh.setOnRefreshListener {
            offersServices()
        }
        return rootView
    }

    private fun offersServices() {
        // Each section stays hidden until its own callback reports data, so old content is not
        // shown while reloading.
        layoutOffers.visibility = View.GONE
        layoutBestSale.visibility = View.GONE
        layoutMostWatch.visibility = View.GONE

        getCategories()
        // Filters 1 and 2 go out as separate requests, each with its own loading-bar call.
        getOffers(1)
        getOffers(2)
    }


    private fun declareView(view: View) {
        recyclerBestSale = view.findViewById(R.id.recyclerBestSale)
        recyclerCategory = view.findViewById(R.id.recyclerCategory)
        recyclerMostWatch = view.findViewById(R.id.recyclerMostWatch)
        layoutMostWatch = view.findViewById(R.id.layoutMostWatch)
        layoutBestSale = view.findViewById(R.id.layoutBestSale)
        layoutOffers = view.findViewById(R.id.layoutOffers)
        txtNoOffers = view.findViewById(R.id.txtNoOffers)
        layoutRefresh = view.findViewById(R.id.layoutRefresh)
    }

    private fun getCategories() {
        mainActivity.show_loading_bar()
        val map = HashMap<String, Any>()

        // The map is sent empty. context!! throws if the fragment is detached when this runs.
        OffersListener(context!!, this).getCategoryService(map)
    }


    private fun getOffers(offerFilter: Int) {
        mainActivity.show_loading_bar()
        val map = HashMap<String, Any>()
        map["OfferFilter"] = offerFilter

        OffersListener(context!!, this).getOffersService(map)
    }

    private fun addToFavorite(offerId: Long) {
        mainActivity.show_loading_bar()
        val map = HashMap<String, Any>()
        map["OfferId"] = offerId

        OffersListener(context!!, this).addToFavorite(map)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if any other activity hosts the fragment.
        mainActivity = context as MainPagesActivity
    }

    override fun onError(error: String) {
        mainActivity.hide_loading_bar()
        layoutRefresh.isRefreshing = false
        // The exact string "Login" is treated as a sign-in requirement and sends the user to the
        // login screen, while any other text is shown as a toast.
        if (error == "Login") {
            Global.makeLongToast(context!!,getString(R.string.Pages_Main_PleaseLogin), 5000)
            mainActivity.go_to_login("", 0)
        } else {
            Global.makeLongToast(context!!,error, 5000)
        }
    }

    override fun onSuccessGetCategory(result: GetCategoriesOutput) {
        mainActivity.hide_loading_bar()
        layoutRefresh.isRefreshing = false
        layoutOffers.visibility = View.VISIBLE
        // A null or empty category list keeps whatever adapter was set before, so a refresh that
        // returns nothing leaves the old strip in place.
        if (result.categories != null) {
            if (result.categories.size > 0) {
                list = result.categories

                adapter = CategoryAdapter(context!!, list, this)
                recyclerCategory.adapter = adapter
                recyclerCategory.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
        }

    }

    override fun onClickCategory(id: Int, name: String) {
        // The id and name are stored on the host activity's intent before open_fragment switches
        // the screen.
        activity!!.intent.putExtra("CategoryId", id)
        activity!!.intent.putExtra("CategoryName", name)
        mainActivity.open_fragment("SearchByCategory")
    }

    override fun onSuccessGetOffersBestSale(result: GetOffersOutput) {
        mainActivity.hide_loading_bar()
        layoutOffers.visibility = View.VISIBLE
        layoutRefresh.isRefreshing = false
        // An empty result hides only this section and shows the no-offers text, and the other
        // section is decided by its own callback.
        if (result.offers != null && result.offers.size > 0) {
            layoutBestSale.visibility = View.VISIBLE
            offersBestSaleList = result.offers
            bestSaleAdapter = BestSaleAdapter(context!!, offersBestSaleList, this, "offers")
            recyclerBestSale.adapter = bestSaleAdapter
            recyclerBestSale.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            layoutBestSale.visibility = View.GONE
            txtNoOffers.visibility = View.VISIBLE
        }
    }

    override fun onSuccessGetOffers(result: GetOffersOutput) {
        mainActivity.hide_loading_bar()
        layoutOffers.visibility = View.VISIBLE
        layoutRefresh.isRefreshing = false
        if (result.offers != null && result.offers.size > 0) {
            layoutMostWatch.visibility = View.VISIBLE
            offersMostWatchList = result.offers
            mostWatchedAdapter = MostWatchedAdapter(context!!, offersMostWatchList, this, "offers")
            recyclerMostWatch.adapter = mostWatchedAdapter
            recyclerMostWatch.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            layoutMostWatch.visibility = View.GONE
            txtNoOffers.visibility = View.VISIBLE
        }
    }

    override fun addToFav(position: Int, offerId: Long) {
        adapterPosition = position
        // Kept as Int because it is compared with ApiOfferDto ids in onSuccessAddFav, while the
        // full Long is what goes into the request.
        offerFavId = offerId.toInt()
        addToFavorite(offerId)
    }

    override fun onSuccessAddFav(result: StringOutput) {
        mainActivity.hide_loading_bar()

        // The flag is flipped locally rather than read from result. For example, an offer with id
        // 7 that is in both lists is flipped in each, and both adapters redraw it at the index
        // indexOf returns.
        offersBestSaleList.forEach {
            if (offerFavId == it.id) {
                it.isFavorite = !it.isFavorite
                bestSaleAdapter.updateAdapter(offersBestSaleList.indexOf(it), it)
            }
        }


        offersMostWatchList.forEach {
            if (offerFavId == it.id) {
                it.isFavorite = !it.isFavorite
                mostWatchedAdapter.updateAdapter(offersMostWatchList.indexOf(it), it)
            }
        }
    }

    override fun clickToBook(offerId: Int) {

        // The id is saved as a string under "OfferId" through Global.setDefaults before the
        // details screen opens.
        Global.setDefaults("OfferId", offerId.toString(), context!!)
        mainActivity.open_fragment("OfferDetails")

    }

}
