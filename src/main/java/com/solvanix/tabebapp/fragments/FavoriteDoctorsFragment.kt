/*
 * Shows the user's favorite doctors and favorite offers as two tabs that share one RecyclerView. A
 * tab tap or a swipe-refresh calls getMyFavoriteOutput, which restyles the tabs, records the
 * requested type in favEnum and sends the request through FavoritesListener, with this fragment as
 * the callback. onSuccessGetFavourites then builds the adapter that matches favEnum, and onError
 * hides the loading state. For a delete, an adapter calls deleteFromFav, which saves the row id
 * and type so that onSuccessDeleteFav can drop that row locally. mainActivity is set in onAttach,
 * which runs before onCreateView makes its first request.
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
import com.solvanix.tabebapp.adapters.FavoritesAdapter
import com.solvanix.tabebapp.adapters.OffersFavouritesAdapter
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Favorites_Interface
import com.solvanix.tabebapp.listeners.FavoritesListener
import com.solvanix.tabebapp.models.GetMyFavoriteOutput
import com.solvanix.tabebapp.models.SmallFavoriteDto
import com.solvanix.tabebapp.models.StringOutput

class FavoriteDoctorsFragment : Fragment(), Favorites_Interface {
    /**
     * Assigned in onAttach by a cast, so a host that is not a MainPagesActivity throws
     * ClassCastException there.
     */
    lateinit var mainActivity: MainPagesActivity
    // 1 = doctors, 2 = offers
    private var favEnum = 0
    lateinit var adapter: FavoritesAdapter
    lateinit var adapterOffers: OffersFavouritesAdapter
    lateinit var favDoctors_recycler: RecyclerView
    lateinit var txt_noDoctors: TextView
    lateinit var txtDoctorFav: TextView
    lateinit var txtOfferFav: TextView
    lateinit var layout_refresh_favDoctors: SwipeRefreshLayout
    /**
     * Backs the current tab's adapter; it is replaced on every fetch and edited in place after a
     * delete.
     */
    lateinit var list: ArrayList<SmallFavoriteDto>
    lateinit var layoutFav: LinearLayout

    /**
     * rowId and favType hold one pending delete between deleteFromFav and its reply, so a second
     * delete before the first reply overwrites them.
     */
    private var rowId: Long = 0
    private var favType = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_doctors, container, false)
        declareView(view)
        // Stays hidden until the first successful fetch makes it visible.
        layoutFav.visibility = View.INVISIBLE
        // The doctors tab is the one loaded on open.
        getMyFavoriteOutput(1)
        layout_refresh_favDoctors.setOnRefreshListener {
            // Refresh reloads whichever tab made the last request.
            getMyFavoriteOutput(favEnum)
        }
        txtDoctorFav.setOnClickListener {
            getMyFavoriteOutput(1)
        }
        txtOfferFav.setOnClickListener {
            getMyFavoriteOutput(2)
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivity = context as MainPagesActivity
    }
    fun declareView(view: View){
        favDoctors_recycler = view.findViewById(R.id.favDoctors_recycler)
        txt_noDoctors = view.findViewById(R.id.txt_noDoctors)
        txtDoctorFav = view.findViewById(R.id.txtDoctorFav)
        txtOfferFav = view.findViewById(R.id.txtOfferFav)
        layout_refresh_favDoctors = view.findViewById(R.id.layout_refresh_favDoctors)
        layoutFav = view.findViewById(R.id.layoutFav)
    }
    /**
     * The parameter shadows the field, so this.favEnum is needed. It is stored before the request
     * so the reply handler reads the type that was asked for: tapping offers stores 2, and
     * onSuccessGetFavourites takes its offers branch.
     */
    private fun getMyFavoriteOutput(favEnum: Int){
        mainActivity.show_loading_bar()
        getFavouriteDesign(favEnum)
        this.favEnum=favEnum
        var hashMap = HashMap<String,Any>()
        hashMap["FavoriteType"] = favEnum
        FavoritesListener(context!!,this).getMyFavoriteOutput(hashMap)
    }



    /**
     * Both tabs keep the primary background, and only the text colour marks the selection: yellow
     * for the selected tab, white for the other. Any type other than 1 highlights offers.
     */
    private fun getFavouriteDesign(type:Int){
        if (type==1){
            txtDoctorFav.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtDoctorFav.setTextColor(resources.getColor(R.color.colorYellow))
            txtOfferFav.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtOfferFav.setTextColor(resources.getColor(R.color.white))
        } else{
            txtOfferFav.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtOfferFav.setTextColor(resources.getColor(R.color.colorYellow))
            txtDoctorFav.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtDoctorFav.setTextColor(resources.getColor(R.color.white))
        }
    }
    /**
     * The reply arrives in onSuccessDeleteFav or onError.
     */
    private fun deleteFromFavorite(id: Long){
        mainActivity.show_loading_bar()
        var hashMap = HashMap<String,Any>()
        hashMap["Id"]= id
        FavoritesListener(context!!,this).deleteFromFavorite(hashMap)
    }
    override fun onError(error: String) {
        mainActivity.hide_loading_bar()
        layout_refresh_favDoctors.isRefreshing=false
        // The exact string "Login" sends the user to the login screen. Any other message is shown
        // as a toast.
        if (error=="Login"){
            Global.makeLongToast(context!!, getString(R.string.Pages_Main_PleaseLogin), 5000)
            mainActivity.go_to_login("",0)
        }else{
            Global.makeLongToast(context!!,error , 5000)
        }
    }

    override fun onSuccessGetFavourites(result: GetMyFavoriteOutput) {
        mainActivity.hide_loading_bar()
        layoutFav.visibility = View.VISIBLE
        layout_refresh_favDoctors.isRefreshing=false
        // Reset first so the list is never left holding the previous tab's rows.
        list = ArrayList<SmallFavoriteDto>()
        if (favEnum == 1){
            // A null list and an empty list both lead to the empty message.
            if (result.favorites !=null && result.favorites.size > 0){
                txt_noDoctors.visibility=View.GONE
                list = result.favorites
                adapter = FavoritesAdapter(context!!, this,list)
                favDoctors_recycler.adapter = adapter
                // Each non-empty load creates a new adapter and layout manager instead of updating
                // the existing one.
                favDoctors_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            } else{
                txt_noDoctors.visibility=View.VISIBLE
                txt_noDoctors.text = getString(R.string.Pages_favFrag_noDoctors)
                list = ArrayList<SmallFavoriteDto>()
                // The guard is needed because adapter exists only after a non-empty doctors load.
                if (::adapter.isInitialized) adapter.updateAdapter(list)
                // The list may still hold the offers tab's adapter.
                favDoctors_recycler.adapter = null
            }
        } else{
            if (result.favorites !=null && result.favorites.size > 0){
                txt_noDoctors.visibility=View.GONE
                list = result.favorites
                adapterOffers = OffersFavouritesAdapter(context!!, this,list)
                favDoctors_recycler.adapter = adapterOffers
                favDoctors_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            } else{
                txt_noDoctors.visibility=View.VISIBLE
                txt_noDoctors.text = getString(R.string.Pages_favFrag_noOffers)
                list = ArrayList<SmallFavoriteDto>()
                // adapterOffers likewise exists only after a non-empty offers load.
                if (::adapterOffers.isInitialized) adapterOffers.updateAdapter(list)
                favDoctors_recycler.adapter = null
            }
        }
    }

    /**
     * The branch is picked by favType from deleteFromFav, and any value other than "doctor" takes
     * the offers branch.
     */
    override fun onSuccessDeleteFav(result: StringOutput) {
        mainActivity.hide_loading_bar()
        if (favType=="doctor"){
            if (list.size>0){
                for (item in list){
                    // The first item whose id equals rowId is removed, and the break right after
                    // stops the loop from iterating a list it has just modified. For example, ids
                    // [5, 8] with rowId 8 leave [5], and the empty message stays hidden.
                    if (item.id==rowId){
                        list.remove(item)
                        if (list.size==0){
                            txt_noDoctors.visibility=View.VISIBLE
                            txt_noDoctors.text = getString(R.string.Pages_favFrag_noDoctors)
                        }
                        break
                    }
                }
                // The adapter is refreshed even when no id matched.
                adapter.updateAdapter(list)

            }
        } else{
            if (list.size>0){
                for (item in list){
                    if (item.id==rowId){
                        list.remove(item)
                        if (list.size==0){
                            txt_noDoctors.visibility=View.VISIBLE
                            txt_noDoctors.text = getString(R.string.Pages_favFrag_noOffers)
                        }
                        break
                    }
                }
                adapterOffers.updateAdapter(list)
            }
        }

    }

    /**
     * Adapters receive this fragment in their constructors and call back here. The id and type are
     * saved before the request is sent.
     */
    override fun deleteFromFav(id: Long,type: String) {
        rowId=id
        favType=type
        deleteFromFavorite(id)

    }

    /**
     * The id is stored as a string under DoctorId or OfferId before the named fragment is opened.
     * The doctorId parameter carries the offer id too.
     */
    override fun clickToBook(doctorId: Long, type: String) {
        if (type == "doctor"){
            Global.setDefaults("DoctorId",doctorId.toString() , context!!)
            mainActivity.open_fragment("DoctorDetails")
        } else{
            Global.setDefaults("OfferId",doctorId.toString() , context!!)
            mainActivity.open_fragment("OfferDetails")
        }

    }
}
