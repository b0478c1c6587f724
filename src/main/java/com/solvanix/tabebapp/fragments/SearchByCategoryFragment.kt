/*
 * Shows the offers of one category, named by the host activity's intent, with a row of its
 * subcategories and a spinner that orders offers by price. onCreateView binds the views, builds
 * the spinner, then starts a category request and an offers request through OffersListener.
 * Replies come back through the Offers_Interface callbacks, and each reply hides the loading bar
 * its request showed. offersList and bestSaleAdapter are set only when a non-empty offers reply
 * arrives, and the spinner listener and the favourite handler then work on them. Tapping a
 * subcategory reloads the offers for it, while pull-to-refresh reloads with the original category
 * id.
 */
package com.solvanix.tabebapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.BestSaleAdapter
import com.solvanix.tabebapp.adapters.SortAdapter
import com.solvanix.tabebapp.adapters.SubCategoryAdapter
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Offers_Interface
import com.solvanix.tabebapp.listeners.OffersListener
import com.solvanix.tabebapp.models.ApiOfferDto
import com.solvanix.tabebapp.models.GetCategoriesOutput
import com.solvanix.tabebapp.models.GetOffersOutput
import com.solvanix.tabebapp.models.SmallCategoryDto
import com.solvanix.tabebapp.models.SortModel
import com.solvanix.tabebapp.models.StringOutput

/**
 * Acts as its own Offers_Interface, so the OffersListener requests and both adapters report back
 * to these overrides.
 */
class SearchByCategoryFragment : Fragment() , Offers_Interface{

    /**
     * Read once from the intent, where a missing extra gives 0. Refresh always reuses it, even
     * after a subcategory tap.
     */
    var categoryId: Int =0
    var categoryName:String =""
    /**
     * Set together with offerFavId by each addToFav call, so onSuccessAddFav applies to the most
     * recent tap.
     */
    var adapterPosition: Int = 0

    lateinit var layoutRefresh: SwipeRefreshLayout

    lateinit var recyclerSort: RecyclerView
    lateinit var offersList: ArrayList<ApiOfferDto>
    lateinit var bestSaleAdapter: BestSaleAdapter

    lateinit var recyclerSubCategory: RecyclerView
    lateinit var list: ArrayList<SmallCategoryDto>
    lateinit var adapter: SubCategoryAdapter
    lateinit var layoutSubCategory:LinearLayout
    lateinit var linearSubCategory: LinearLayout

    var offerFavId: Int = 0

    lateinit var spinnerSort: Spinner
    lateinit var sortList: ArrayList<SortModel>
    lateinit var sortAdapter: SortAdapter
    lateinit var mainPagesActivity: MainPagesActivity
    lateinit var txtNoOffers: TextView
    lateinit var linSort: LinearLayout
    lateinit var txtTypes: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_search_by_category, container, false)

        declareView(view)

        layoutSubCategory.visibility= GONE
        // The host activity must put CategoryName in its intent, because the non-null assertion
        // throws when that extra is absent.
        categoryId = activity!!.intent.getIntExtra("CategoryId",0)
        categoryName = activity!!.intent.getStringExtra("CategoryName")!!

        // The spinner gets its listener here, before any offers request starts, so
        // onSuccessGetOffers can re-dispatch the current sort.
        sortOffers()
        getSubCategories(categoryId,categoryName)
        getOffers(categoryId)

        // Both replies set isRefreshing to false, and onError does too, so the spinner stops
        // whichever way a request ends.
        layoutRefresh.setOnRefreshListener(OnRefreshListener {
            getSubCategories(categoryId,categoryName)
            getOffers(categoryId)
        })

        return view
    }

    private fun declareView(view: View) {
        recyclerSort = view.findViewById(R.id.recyclerSort)
        recyclerSubCategory =view.findViewById(R.id.recyclerSubCategory)
        layoutRefresh =view.findViewById(R.id.layoutRefresh)
        layoutSubCategory =view.findViewById(R.id.layoutSubCategory)
        linearSubCategory =view.findViewById(R.id.linearSubCategory)
        spinnerSort = view.findViewById(R.id.spinnerSort)
         txtNoOffers = view.findViewById(R.id.txtNoOffers)
         linSort = view.findViewById(R.id.linSort)
                 txtTypes = view.findViewById(R.id.txtTypes)

    }

    /**
     * The order of the entries matters: index 0 is the prompt, and indices 1 and 2 are the
     * positions the listener checks.
     */
    private fun sortOffers() {
        sortList = ArrayList<SortModel>()
        sortList.add(SortModel(getString(R.string.sortBy)))
        sortList.add(SortModel(getString(R.string.lowestPrice)))
        sortList.add(SortModel(getString(R.string.highestPrice)))
        sortAdapter = SortAdapter(context!!, sortList)
        spinnerSort.adapter = sortAdapter
        spinnerSort.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the "sort by" prompt and leaves the list order unchanged. Before
                // the offers arrive there is nothing to sort: onSuccessGetOffers sorts them.
                if (!::offersList.isInitialized) return
                if (position == 1) {
                    // Relies on ApiOfferDto's natural ordering being ascending price, the opposite
                    // of what position 2 produces.
                    offersList.sort()
                    bestSaleAdapter.updateAdapter(offersList)
                } else if (position == 2) {
                    offersList.sort()
                    // Reversing the ascending list gives descending order: prices 5, 20, 10 sort
                    // to 5, 10, 20 and then become 20, 10, 5.
                    offersList.reverse()
                    bestSaleAdapter.updateAdapter(offersList)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        })

    }


    /**
     * Only ParentId is sent. The reply arrives in onSuccessGetCategory, or in onError.
     */
    private fun getSubCategories(parentId: Int,name:String) {
        mainPagesActivity.show_loading_bar()
        val map = HashMap<String, Any>()
        map["ParentId"] = parentId
        OffersListener(context!!, this).getCategoryService(map)

    }

    private fun getOffers(catgoryId:Int) {
        mainPagesActivity.show_loading_bar()
        val map = HashMap<String, Any>()

        // The city is read from the intent on every call, so loads for a subcategory keep the same
        // city filter (0 when there is no extra).
        val cityId = activity!!.intent.getIntExtra("CityId",0)
        map["CityId"] = cityId
        map["CategoryId"] = catgoryId
        OffersListener(context!!, this).getOffersService(map)

    }


    /**
     * The id is sent as a Long, and the reply arrives in onSuccessAddFav.
     */
    private fun addToFavorite(offerId:Long) {
        mainPagesActivity.show_loading_bar()
        val map  = HashMap<String, Any>()
        map["OfferId"] = offerId
        OffersListener(context!!, this).addToFavorite(map)

    }

    override fun onAttach(mContext: Context) {
        super.onAttach(mContext)
        // The host must be a MainPagesActivity, since the cast throws otherwise. Every loading-bar
        // call and every navigation goes through this reference.
        this.mainPagesActivity = mContext as MainPagesActivity

    }

    override fun onSuccessGetCategory(result: GetCategoriesOutput) {
        mainPagesActivity.hide_loading_bar()
        layoutRefresh.isRefreshing= false
        layoutSubCategory.visibility = VISIBLE
         // A non-empty list builds a new horizontal adapter on each reply, and that adapter calls
         // onClickCategory on taps. A null or empty list hides the subcategory block instead.
         if(result.categories != null && result.categories.size > 0){
             txtTypes.visibility= VISIBLE
             list = result.categories
             adapter = SubCategoryAdapter(context!!, list, this)
             recyclerSubCategory.adapter = adapter
             recyclerSubCategory.layoutManager =
                 LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
         }else{
             linearSubCategory.visibility = GONE
         }
    }

    override fun onSuccessGetOffers(result: GetOffersOutput) {
        mainPagesActivity.hide_loading_bar()
        layoutSubCategory.visibility= VISIBLE
        layoutRefresh.isRefreshing= false
        // A non-empty reply replaces offersList and the adapter. An empty reply hides the list and
        // the sort row and shows the no-offers text.
        if(result.offers != null && result.offers.size > 0) {
            linSort.visibility = VISIBLE
            recyclerSort.visibility = VISIBLE
            recyclerSort.visibility= VISIBLE
            txtNoOffers.visibility = GONE
            offersList = result.offers
            // Passing this lets each row call addToFav and clickToBook.
            bestSaleAdapter = BestSaleAdapter(context!!, offersList, this, "")
            recyclerSort.adapter = bestSaleAdapter
            recyclerSort.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // New offers follow the sort the spinner shows, through its own listener.
            spinnerSort.onItemSelectedListener?.onItemSelected(spinnerSort, null, spinnerSort.selectedItemPosition, 0)
        }else{
            recyclerSort.visibility= GONE
            linSort.visibility= GONE
            txtNoOffers.visibility= VISIBLE

        }
    }

    override fun onSuccessGetOffersBestSale(result: GetOffersOutput) {
        TODO("not implemented")
    }

    override fun onSuccessAddFav(result: StringOutput) {
        mainPagesActivity.hide_loading_bar()
        // Flips isFavorite on every offer whose id equals the stored id, and redraws the row at
        // the stored position.
        for( item in offersList){
            if(offerFavId == item.id){
                item.isFavorite = !item.isFavorite
                bestSaleAdapter.updateAdapter(adapterPosition, item)
            }
        }
    }

    override fun onError(error: String) {
        mainPagesActivity.hide_loading_bar()
        layoutRefresh.isRefreshing= false
        // The exact text "Login" means the user must sign in: show a prompt, then hand off to the
        // activity's login flow. Any other text is shown as it is.
        if (error == "Login") {
            Global.makeLongToast(context!!, getString(R.string.Pages_Main_PleaseLogin), 5000)

            mainPagesActivity.go_to_login("", 0)
        } else {
            Global.makeLongToast(context!!, error, 5000)
        }
    }

    override fun addToFav(position: Int, offerId: Long) {
        this.adapterPosition = position
        // Narrowed for the comparison in onSuccessAddFav, and values past the Int range wrap:
        // 4294967297 becomes 1.
        offerFavId = offerId.toInt()
        addToFavorite(offerId)
    }

    /**
     * categoryId is left unchanged, so pull-to-refresh goes back to the parent category's offers.
     */
    override fun onClickCategory(id: Int, name: String) {
            getOffers(id)
    }

    override fun clickToBook(offerId: Int) {
        // The id is stored as a string under OfferId before the activity opens OfferDetails, so it
        // is already saved when that page is created.
        Global.setDefaults("OfferId", offerId.toString(), context!!)
        mainPagesActivity.open_fragment("OfferDetails")
    }


}
