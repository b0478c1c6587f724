/*
 * Shows a paged, pull-to-refresh list of doctors, filtered by the specialty, city and search text
 * from the host activity's intent and by a saved location, and handles booking, favorite and map
 * taps from the list rows. onCreateView reads the filters, requests the first ten doctors and
 * wires up the refresh and scroll listeners. getDoctors sends each request through
 * DoctorsListener, which answers through onSuccess or onError on this fragment. onSuccess appends
 * every page to doctorsList and keeps the server's total in count, which the scroll listener uses
 * to decide whether another page is due. loading_data is set when a request starts and cleared
 * only in onSuccess, so scrolling cannot start a second page request while one is pending.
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
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.DoctorsAdapter
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Doctors_Interface
import com.solvanix.tabebapp.listeners.DoctorsListener
import com.solvanix.tabebapp.models.ApiDoctorDto
import com.solvanix.tabebapp.models.GetDoctorsOutput
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

class DoctorsFragment : Fragment(), Doctors_Interface {

    lateinit var doctorFrag_recycler: RecyclerView
    lateinit var layout_refresh_doctors: SwipeRefreshLayout
    lateinit var doctorsFrag_txtNoResult: TextView


    /**
     * Read from the intent extra "SpecialityId", defaulting to 0 when the extra is absent.
     */
    var SpecialityId = 0
    var SpecialityName = ""

    lateinit var adapter: DoctorsAdapter
    lateinit var bundle: Bundle

    lateinit var doctorsList: ArrayList<ApiDoctorDto>

    /**
     * These stay 0.0 unless both saved coordinates are non-empty.
     */
    var locationLat = 0.0
    var locationLng = 0.0


    var textSearch = ""






    /**
     * Total number of matching doctors reported by the last successful response; while it is 0 the
     * scroll listener never asks for more.
     */
    var count = 0
    var cityId = 0
    var loading_data = false
    /**
     * Set true on the first touch scroll and never reset here, so later page loads hide the
     * loading bar instead of showing it.
     */
    var isScrolling: Boolean = false
    var lastItem = 0
    var itemsTotal = 0
    /**
     * The start index of the latest request, used after the response to scroll back to the first
     * row of the new page.
     */
    var pageStart: Int = 0

    lateinit var mainActivity: MainPagesActivity

    /**
     * Remembered between addToFav and onSuccessAddFav, because the favorite response does not say
     * which doctor it was for.
     */
    var doctorFavId: Long = 0
    var adapterPosition = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = context as MainPagesActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_doctors, container, false)


        declareView(v)

        doctorsList = ArrayList()

        adapter = DoctorsAdapter(context!!, this, doctorsList)

        bundle = Bundle()


        if (Global.getDefaults("my_current_latitude", context!!) != "" && Global.getDefaults("my_current_longitude", context!!) != "") {

            locationLat = Global.getDefaults("my_current_latitude", context!!).toDouble()
            locationLng = Global.getDefaults("my_current_longitude", context!!).toDouble()

        }

        SpecialityId = activity!!.intent.getIntExtra("SpecialityId", 0)

        if (activity!!.intent.getStringExtra("SpecialityName") != null) {
            if (activity!!.intent.getStringExtra("SpecialityName") != "") {
                SpecialityName = activity!!.intent.getStringExtra("SpecialityName")!!
            }
        }

        mainActivity.set_title_bar("Doctors", SpecialityName)

        textSearch=""

        // onSuccess clears the saved "TextSearch", so a saved search term is used for one load
        // only.
        if (Global.getDefaults("TextSearch", context!!) != "")
        {
            textSearch = Global.getDefaults("TextSearch", context!!)

        }





        getDoctors(0, 10)







        layout_refresh_doctors.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The old rows are dropped and a new list is started; onSuccess passes this new
                // list to the adapter.
                doctorsList = ArrayList()
                getDoctors(0, 10)
            }

        })



        doctorFrag_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The AbsListView constant has the same value as RecyclerView's dragging state.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val firstVisibleItem =
                    (doctorFrag_recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val visibleItemCount = (doctorFrag_recycler.layoutManager as LinearLayoutManager).childCount
                itemsTotal = (doctorFrag_recycler.layoutManager as LinearLayoutManager).itemCount
                // This is one past the index of the last visible row, so it equals itemsTotal when
                // the final row is on screen.
                lastItem = firstVisibleItem + visibleItemCount

                // Load the next page once the last loaded item is visible
                if (itemsTotal != count) {

                    // Example: count=25, 10 rows loaded, rows 4 to 9 visible, so lastItem=4+6=10,
                    // which equals itemsTotal, so start=10 and length=min(15,10)=10; on the next
                    // page start=20 and length=5.
                    if (itemsTotal < count) {

                        if (lastItem == itemsTotal) {

                            val start = doctorsList.size

                            if (count > start && count > 0) {
                                if (!loading_data) {

                                    var length = count - start
                                    if (length > 10) {
                                        length = 10
                                    }

                                    getDoctors(start, length)
                                }

                            }

                        }
                    }
                }

            }
        })

        return v
    }

    fun declareView(v: View) {

        doctorFrag_recycler = v.findViewById(R.id.doctorFrag_recycler)
        layout_refresh_doctors = v.findViewById(R.id.layout_refresh_doctors)
        doctorsFrag_txtNoResult = v.findViewById(R.id.doctorsFrag_txtNoResult)

    }


    fun getDoctors(start: Int, length: Int) {

        loading_data = true
        if (isScrolling) {
            mainActivity.hide_loading_bar()
        } else {
            mainActivity.show_loading_bar()
        }

        // A search launch always hides the loading bar, whatever isScrolling says.
        if (activity!!.intent.getBooleanExtra("search", false)) {
            mainActivity.hide_loading_bar()
        }

        pageStart = start

        // The city is read from the intent again on every request, not cached from onCreateView.
        cityId = activity!!.intent.getIntExtra("CityId", 0)

        val hash: HashMap<String, Any> = HashMap()

        hash["SpecialtyId"] = SpecialityId
        hash["CityId"] = cityId
        hash["Name"] = textSearch
        hash["Latitude"] = locationLat
        hash["Longitude"] = locationLng
        hash["Start"] = start
        hash["Length"] = length

        // A new listener is made for each request, and the result returns to this fragment's
        // onSuccess or onError.
        DoctorsListener(context!!, this).doctors_service(hash)

    }

    private fun addToFavorite(doctorId: Long) {
        mainActivity.show_loading_bar()
        val hash: HashMap<String, Any> = HashMap()
        hash["DoctorId"] = doctorId

        DoctorsListener(context!!, this).addToFavorite(hash)
    }


    override fun onError(error: String) {

        mainActivity.hide_loading_bar()
        layout_refresh_doctors.isRefreshing = false

        // The error text "Login" means the user must sign in, so the fragment shows a prompt and
        // opens the login page.
        if (error.equals("Login")) {
            Global.makeLongToast(context!!, getString(R.string.Pages_Main_PleaseLogin), 5000L)
            mainActivity.go_to_login("", 0)
        } else {
            Global.makeLongToast(context!!, error, 5000L)
        }

    }

    override fun onSuccess(result: GetDoctorsOutput) {


        mainActivity.hide_loading_bar()

        loading_data = false

        layout_refresh_doctors.isRefreshing = false

        Global.setDefaults("TextSearch", "", context!!)

        count = result.totalCount

        // A null or empty page hides the list and shows the no-result text.
        if (result.doctors != null && result.doctors.size > 0) {
            doctorsFrag_txtNoResult.visibility = View.GONE
            doctorFrag_recycler.visibility = View.VISIBLE


            doctorsList.addAll(result.doctors)
            adapter.updateAdapter(doctorsList)

            // The adapter and a new layout manager are set again on every page, which resets
            // scrolling, so scrollToPosition(pageStart) brings the view back to the first row of
            // the page just added.
            doctorFrag_recycler.adapter = adapter
            doctorFrag_recycler.layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            doctorFrag_recycler.layoutManager!!.scrollToPosition(pageStart)


        } else {
            doctorsFrag_txtNoResult.visibility = View.VISIBLE
            doctorFrag_recycler.visibility = View.GONE

        }


    }

    override fun clickToBook(doctorId: Long) {
        // The chosen doctor's id is stored as a string in the shared defaults before the details
        // page opens.
        Global.setDefaults("DoctorId", doctorId.toString(), context!!)
        mainActivity.open_fragment("DoctorDetails")
    }

    override fun addToFav(position: Int, doctorId: Long) {
        adapterPosition = position
        doctorFavId = doctorId
        addToFavorite(doctorId)
    }

    override fun onSuccessAddFav(result: StringOutput) {
        mainActivity.hide_loading_bar()

        // The favorite flag is toggled locally on every row whose id matches, without reading the
        // response, and the row at the remembered adapter position is redrawn.
        for (dto in doctorsList) {
            if (doctorFavId == dto.id) {
                dto.isFavorite = !dto.isFavorite
                adapter.updateAdapter(adapterPosition, dto)
            }
        }
    }



    override fun openLocation(lat: Double, lng: Double) {
        // The geo URI centres on 0,0 and places the coordinates in the query, so a map app
        // searches for that point; startActivity throws ActivityNotFoundException when no app can
        // handle it.
        val gmmIntentUri = Uri.parse("geo:0,0?q=$lat,$lng")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)


        startActivity(mapIntent)

    }


}
