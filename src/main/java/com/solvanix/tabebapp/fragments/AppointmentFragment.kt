/*
 * Shows the user's reservations as a paged, pull-to-refresh list with two tabs, one for
 * reservation type 1 and one for type 2. Every load goes through getReservations, which highlights
 * the active tab, shows or hides the host activity's loading bar, records the page start and sends
 * Start, Length and ReservationType to AppointementListener. Results come back through
 * onSuccessAppointement or onError, which this fragment implements from Appointement_Interface. A
 * scroll listener asks for the next page once the last loaded row is visible and the server's
 * total is still larger. Cancelling stores the row id first, so onSuccessDelete can remove that
 * row when the server confirms.
 */
package com.solvanix.tabebapp.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.ApppointmentAdapter
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Appointement_Interface
import com.solvanix.tabebapp.listeners.AppointementListener
import com.solvanix.tabebapp.models.GetReservationsOutput
import com.solvanix.tabebapp.models.ReservationDto
import com.solvanix.tabebapp.models.StringOutput

class AppointmentFragment : Fragment(),Appointement_Interface{

    lateinit var mainActivity: MainPagesActivity
    lateinit var layout_refresh_appoinment: SwipeRefreshLayout
    lateinit var appointmentFrag_recycler: RecyclerView
    lateinit var appointmentFrag_txtNoAppoinment:TextView
    lateinit var txtDoctorAppoinment:TextView
    lateinit var txtOfferAppoinment:TextView
    /**
     * Set true when a request goes out and false in onError or onSuccessAppointement; while it is
     * true the scroll listener sends no further page request.
     */
    var loading_data: Boolean = false
    /**
     * Start value of the latest reservations request: zero makes onSuccessAppointement replace the
     * tab's list, anything else makes it append.
     */
    var pageStart: Int = 0
    /**
     * Becomes true on the first touch scroll and is not cleared in this class; after that, page
     * loads past the first hide the loading bar instead of showing it.
     */
    var isScrolling = false
    var itemsTotal = 0
    var lastItem = 0
    /**
     * 1 after the doctor tab or a refresh, 2 after the offer tab; it picks which list receives
     * results and is sent as ReservationType.
     */
    var reservationType: Int=0
    lateinit var list: ArrayList<ReservationDto>
    lateinit var listOffer: ArrayList<ReservationDto>
    lateinit var adapter: ApppointmentAdapter
    /**
     * Id of the reservation being cancelled, kept for onSuccessDelete to find the row.
     */
    var rowId: Long = 0
    /**
     * Total reported by the last reservations response; onSuccessDelete sets it to the remaining
     * list size.
     */
    var count : Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.fragment_appoinment, container, false)

        declareView(view)

        list=ArrayList()
        listOffer=ArrayList()
        adapter=ApppointmentAdapter(this.context!!,this,list,reservationType)
        // This second construction replaces the first, so the adapter starts out wrapping
        // listOffer with reservationType still 0; onSuccessAppointement later hands it the current
        // tab's list through updateAdapter.
        adapter=ApppointmentAdapter(this.context!!,this,listOffer,reservationType)

        reservationType = 1
        // The first load is always the first 10 reservations of type 1.
        getReservations(0,10,reservationType)

        // A pull-to-refresh always returns to tab 1 and reloads from the start.
        layout_refresh_appoinment.setOnRefreshListener {
            list=ArrayList()
            reservationType = 1
            getReservations(0,10,reservationType)
        }
        appointmentFrag_recycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    isScrolling = true
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                var currentItem :Int = (appointmentFrag_recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                var child :Int = (appointmentFrag_recycler.layoutManager as LinearLayoutManager).childCount
                itemsTotal = (appointmentFrag_recycler.layoutManager as LinearLayoutManager).itemCount
                // Example: first visible row 5 and 5 children on screen give lastItem 10; with
                // itemsTotal 10 and count 23 the next page is requested.
                lastItem = currentItem + child
                if (itemsTotal != count &&
                    itemsTotal < count &&
                    lastItem == itemsTotal) {

                    // Loaded rows of the current tab become the next Start; the length is capped
                    // at 10, so with count 23 the requests are 10 rows at skip 10, then 3 rows at
                    // skip 20.
                    val skip : Int = if (reservationType == 1) list.size else listOffer.size
                    if (count > skip && count > 0 && !loading_data){
                        var length: Int = count - skip
                        length = if (length > 10) 10 else length

                        getReservations(skip,length,reservationType)
                    }
                }
            }
        })
        txtDoctorAppoinment.setOnClickListener {
            reservationType = 1
            getReservations(0,10,reservationType)
        }
        txtOfferAppoinment.setOnClickListener {
            reservationType = 2
            getReservations(0,10,reservationType)
        }
        return view
    }
    fun declareView(view: View){
        appointmentFrag_recycler =view.findViewById(R.id.appointmentFrag_recycler)
        layout_refresh_appoinment =view.findViewById(R.id.layout_refresh_appoinment)
        appointmentFrag_txtNoAppoinment =view.findViewById(R.id.appointmentFrag_txtNoAppoinment)
        txtDoctorAppoinment =view.findViewById(R.id.txtDoctorAppoinment)
        txtOfferAppoinment =view.findViewById(R.id.txtOfferAppoinment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivity = context as MainPagesActivity
    }
    fun getReservations(start :Int,length :Int, type : Int){
        loading_data = true
        getAppointmentDesign(type)
        // The first page always shows the loading bar; later pages show it only until the user has
        // touch-scrolled once.
        if (start != 0){
            if (isScrolling){
                mainActivity.hide_loading_bar()
            }
            else{
                mainActivity.show_loading_bar()
            }
        }
        else{
            mainActivity.show_loading_bar()
        }
        // onSuccessAppointement reads pageStart to decide between appending a page and replacing
        // the list, so it must be set before the request goes out.
        pageStart = start
        var inputDictionary = HashMap<String, Any>()
        inputDictionary["Start"] = start
        inputDictionary["Length"] = length
        // The field reservationType is sent, not the type parameter; every caller here passes that
        // same field.
        inputDictionary["ReservationType"] = reservationType

        // A new listener is made for each request, and its result arrives through this fragment's
        // callbacks.
        AppointementListener(this.context!!,this).getReservations(inputDictionary)
    }

    /**
     * Both tabs keep the primary background; only the text colour marks the active tab, yellow
     * against white.
     */
    private fun getAppointmentDesign(type : Int) {
        if (type == 1){
            txtDoctorAppoinment.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtDoctorAppoinment.setTextColor(resources.getColor(R.color.colorYellow))
            txtOfferAppoinment.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtOfferAppoinment.setTextColor(resources.getColor(R.color.white))
        }else{
            txtOfferAppoinment.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtOfferAppoinment.setTextColor(resources.getColor(R.color.colorYellow))
            txtDoctorAppoinment.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            txtDoctorAppoinment.setTextColor(resources.getColor(R.color.white))
        }
    }

    private fun cancelReservation(id: Long){
        mainActivity.show_loading_bar()
        var inputDictionary = HashMap<String, Any>()
        inputDictionary["Id"] = id

        AppointementListener(this.context!!,this).cancelReservation(inputDictionary)
    }

    override fun showLocationOnMap(lat: Double, lng: Double) {
        // A geo URI centred at 0,0 with the coordinates as the query, so a maps app puts a marker
        // at that spot.
        val intent =  Intent(Intent.ACTION_VIEW,Uri.parse("geo:0,0?q=$lat,$lng"));
        startActivity(intent)
    }

    override fun cancel(id: Long) {
        // rowId must be set before the request because onSuccessDelete reads it to know which row
        // to drop.
        rowId = id
        cancelReservation(id)
    }

    override fun onError(error: String) {
        mainActivity.hide_loading_bar()
        loading_data = false
        layout_refresh_appoinment.isRefreshing = false
        // The string "Login" sends the user to the login screen; any other error text is shown as
        // it is.
        if(error == "Login"){
            Global.makeLongToast(this.context!!,  getString(R.string.Pages_Main_PleaseLogin),5000)
            mainActivity.go_to_login("",0)
        }
        else{
            Global.makeLongToast(this.context!!, error,5000)
        }
    }

    override fun onSuccessAppointement(result: GetReservationsOutput) {
        mainActivity.hide_loading_bar()
        loading_data = false
        layout_refresh_appoinment.isRefreshing = false

        // count is taken from every response, including empty ones, and drives the scroll
        // listener's paging condition.
        count = result.totalCount

        if (result.reservations != null && result.reservations.size > 0){
            appointmentFrag_txtNoAppoinment.visibility = View.GONE
            if (pageStart != 0){
                if (reservationType == 1){
                    list.addAll(result.reservations)
                    adapter.updateAdapter(list,reservationType)
                }else{
                    listOffer.addAll(result.reservations)
                    adapter.updateAdapter(listOffer,reservationType)
                }

            }
            else{
                if (reservationType == 1){
                    list = ArrayList()
                    // The field now refers to the response's own list, so later pages are appended
                    // to that object.
                    list = result.reservations
                    adapter.updateAdapter(list,reservationType)
                }else{
                    listOffer = ArrayList()
                    listOffer = result.reservations
                    adapter.updateAdapter(listOffer,reservationType)
                }

            }
            // The adapter and a new vertical layout manager are attached on every non-empty
            // response; scrolling to pageStart puts an appended page's first row in view, for
            // example row 10 after the second page, and the top of the list after a reload.
            appointmentFrag_recycler.adapter = adapter
            appointmentFrag_recycler.layoutManager = LinearLayoutManager(this.context,LinearLayout.VERTICAL,false)
            appointmentFrag_recycler.layoutManager!!.scrollToPosition(pageStart)
        }
        else{
            // An empty response clears only the current tab's list and shows the no-appointments
            // text, even when it answers a later page.
            if (reservationType == 1){
                list = ArrayList()
                adapter.updateAdapter(list,reservationType)
            }else{
                listOffer = ArrayList()
                adapter.updateAdapter(listOffer,reservationType)
            }
            appointmentFrag_txtNoAppoinment.visibility = View.VISIBLE
        }
    }

    override fun onSuccessDelete(result: StringOutput) {
        mainActivity.hide_loading_bar()
        if (reservationType == 1){
            for(item in list){
                if (item.id == rowId) {
                    // Breaking right after the removal ends the loop before the iterator steps
                    // past the changed list; only the first row with a matching id is removed.
                    list.remove(item)
                    count = list.size
                    if (list.isEmpty())
                        appointmentFrag_txtNoAppoinment.visibility = View.VISIBLE
                    break
                }
            }
            adapter.updateAdapter(list,reservationType)
        }
        else{
            for(item in listOffer){
                if (item.id == rowId) {
                    listOffer.remove(item)
                    count = listOffer.size
                    if (listOffer.isEmpty())
                        appointmentFrag_txtNoAppoinment.visibility = View.VISIBLE
                    break
                }
            }
            adapter.updateAdapter(listOffer,reservationType)
        }
    }

}
