/*
 * Hosts one content fragment at a time inside a toolbar activity, choosing it by a page name and
 * keeping that name in the intent extra NameFragment, which back navigation, the location dialog
 * and city selection all read. set_title_bar changes which toolbar widgets are shown for each
 * page. The search box stores the query and reopens the Doctors page. A dialog rebuilt on each use
 * walks the user from a region list to a city list: getRegions_service and getCities_service hand
 * a parameter map to MainPagesListener, and results come back through the two OnSuccess overloads
 * or onError. A saved latitude and longitude are geocoded into a label, and tapping that label
 * opens a place picker whose result replaces the saved point.
 */
package com.solvanix.tabebapp.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.adapters.CitiesAdapter
import com.solvanix.tabebapp.adapters.RegionsAdapter
import com.solvanix.tabebapp.fragments.AppointmentFragment
import com.solvanix.tabebapp.fragments.ContactFragment
import com.solvanix.tabebapp.fragments.DoctorDetailsFragment
import com.solvanix.tabebapp.fragments.DoctorsFragment
import com.solvanix.tabebapp.fragments.FavoriteDoctorsFragment
import com.solvanix.tabebapp.fragments.OfferDetailsFragment
import com.solvanix.tabebapp.fragments.OffersFragment
import com.solvanix.tabebapp.fragments.ProfileFragment
import com.solvanix.tabebapp.fragments.SearchByCategoryFragment
import com.solvanix.tabebapp.fragments.SpecialityFragment
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.MainPages_Interface
import com.solvanix.tabebapp.listeners.MainPagesListener
import com.solvanix.tabebapp.models.GetCitiesOutput
import com.solvanix.tabebapp.models.GetRegionsOutput
import com.solvanix.tabebapp.models.SmallCityDto
import com.solvanix.tabebapp.models.SmallRegionDto
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Implements MainPages_Interface so this activity receives the region, city and error callbacks.
 * All dialog-related lateinit views are bound by dialogDeclare, so it must run before any callback
 * touches them.
 */
@Suppress("DEPRECATION", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNUSED_VARIABLE")
class MainPagesActivity : AppCompatActivity(), MainPages_Interface {
    /**
     * Holds the fragment instance most recently created by open_fragment; each call replaces it
     * with a new instance.
     */
    lateinit var fragment: Fragment
    /**
     * This field and the five below point into the current location dialog. They are reassigned
     * every time dialogDeclare builds a new dialog, so they always refer to the newest one.
     */
    lateinit var txt_selectCity: TextView
    lateinit var menu_imgClose: ImageView
    lateinit var location_recycler: RecyclerView
    lateinit var txt_currentLocation: TextView
    lateinit var location_loadingPanel: RelativeLayout
    lateinit var txt_noCities: TextView

    lateinit var lbl_toolbarName: TextView
    lateinit var btn_allcities: Button
    lateinit var btnCities: Button

    /**
     * First entry is always the "all cities" item with id 0, followed by whatever cities the
     * service returned.
     */
    lateinit var citiesList: ArrayList<SmallCityDto>
    /**
     * Page name taken from the launching intent and used only for the first open_fragment call;
     * the page shown later is tracked in the intent extra instead.
     */
    lateinit var fragmentName: String

    lateinit var adapter: CitiesAdapter
    lateinit var adapterRegion: RegionsAdapter
    lateinit var dialog: Dialog

    /**
     * Text of the current address, set from the geocoder or from the place picker result.
     */
    lateinit var myCurrentLocation: String
    /**
     * Stays 0.0 until a saved coordinate is parsed; show_location_onMap treats 0.0 in either
     * coordinate as having no starting area.
     */
    var locationLat: Double = 0.0
    var locationLng: Double = 0.0
    /**
     * Set by set_my_current_location to Locale("ar") or Locale("en"), and read by both OnSuccess
     * callbacks. Those callbacks therefore depend on set_my_current_location having run first,
     * which regionsDialog and citiesDialog ensure by calling it before their service call.
     */
    lateinit var lang: Locale

    lateinit var regionsList: ArrayList<SmallRegionDto>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The locale is applied before setContentView so the inflated layout picks up strings in
        // the chosen language.
        Localization.setLocale(this, Localization.checkLocale(this))
        setContentView(R.layout.activity_main_pages)


        //1- declare view & DIalog & searchView
        declareView()
        // Builds the dialog once at start-up so its lateinit views exist even if onError arrives
        // before the user ever opens the picker.
        dialogDeclare("regions")
        search()

        //2- if a current location is saved, load its lat & lng
        if (Global.getDefaults("my_current_latitude", this) != "" && Global.getDefaults("my_current_longitude", this) != "") {
            // Parsing happens only when both stored coordinates are present; otherwise the fields
            // keep 0.0.
            locationLat = Global.getDefaults("my_current_latitude", this).toDouble()
            locationLng = Global.getDefaults("my_current_longitude", this).toDouble()
        }


        // *3- set name to select city listview
        citiesList = ArrayList()
        // Seeds the list with the id-0 "all cities" entry so both city buttons start with that
        // label.
        citiesList.add(SmallCityDto(0, getString(R.string.Pages_mainPages_allCities)))
        btn_allcities.text = citiesList[0].name
        btnCities.text = citiesList[0].name


        //4- get fragment , open it & change title name of page
        val bundle: Bundle = intent.extras!!
        fragmentName = bundle.getString("NameFragment")!!

        open_fragment(fragmentName)


        findViewById<ImageView>(R.id.main_imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@MainPagesActivity.onBackPressed()
            }
        })


        //5- if Select City view click when any page open show regions DIalog to select region
        //first go to getRegions_service(() to call service then it call OnSuccess(result: GetRegionsOutput)
        //then onclick onclickRegion(String,int)  that function call to citiesDialog(..) then call
        // getCities_service(..) to get cities to selected region.
        //clicks on btn_allcities & btnCities show first screen "regions dialog"
        btn_allcities.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                regionsDialog()
            }
        })

        btnCities.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                regionsDialog()
            }
        })


    }


    private fun declareView() {
        lbl_toolbarName = findViewById(R.id.lbl_toolbarName)
        btn_allcities = findViewById(R.id.btn_allcities)
        btnCities = findViewById(R.id.btnCities)


    }

    private fun search() {
        //set search input text font
        val txt: TextView = findViewById<SearchView>(R.id.searchView).findViewById(androidx.appcompat.R.id.search_src_text)
        if (Localization.checkLocale(this) == "ar")
            txt.typeface = Typeface.createFromAsset(assets, "fonts/arabic/hacen_saudi.ttf")
        else
            txt.typeface = Typeface.createFromAsset(assets, "fonts/english/Doriel.otf")

        //set hint
        findViewById<SearchView>(R.id.searchView).queryHint = getString(R.string.Pages_Home_Search)

        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {

                Log.e("gjh", query!!)
                // The submitted text is saved under TextSearch before the Doctors page is
                // reopened. Returning false lets the SearchView run its default submit handling.
                Global.setDefaults("TextSearch", query, this@MainPagesActivity)
                open_fragment("Doctors")

                return false
            }

            override fun onQueryTextChange(query: String?): Boolean {
                Log.e("gjh", query!!)

                return false
            }
        })
        findViewById<SearchView>(R.id.searchView).setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                // Collapsing the search box shrinks it back to wrap_content and restores the city
                // button, page title and back arrow that the search-click listener below hid.
                findViewById<SearchView>(R.id.searchView).layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                btn_allcities.visibility = View.VISIBLE
                lbl_toolbarName.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.main_imgBack).visibility = View.VISIBLE
                return false
            }
        })


        findViewById<SearchView>(R.id.searchView).setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Expanding the search box makes it fill the toolbar row and hides the other
                // toolbar items to make room.
                findViewById<SearchView>(R.id.searchView).layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                btn_allcities.visibility = View.GONE
                lbl_toolbarName.visibility = View.GONE
                findViewById<ImageView>(R.id.main_imgBack).visibility = View.GONE
            }
        })
    }

    /////===================    select city Listview   =========================////


    //clicks on btn_allcities & btnCities show first screen "regions dialog"
    private fun regionsDialog() {
        // A brand-new dialog is built on each opening, so the listeners below must be attached
        // again to the new views.
        dialogDeclare("regions")

        set_my_current_location()

        // The region list arrives later in OnSuccess(GetRegionsOutput). Until then the dialog
        // shows its loading panel.
        getRegions_service()

        //this mean when select my current location the function is (show_location_onMap(lat,lng)
        txt_currentLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                show_location_onMap(locationLat, locationLng)
            }
        })


        menu_imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    //  current location function and get lat & lng
    // then call the function getCities_service(currentregionName,currentRegionId) to get cities belong this region
    // to set list of cities dialog.
    private fun citiesDialog(RegionName: String, RegionId: Int) {
        //Open currently selected current region name and showing city list of the current region
        dialog.dismiss()

        // An empty name keeps the layout's default title instead of the regions title.
        dialogDeclare("")

        set_my_current_location()

        // Region id 0 is the "all" choice, so the request is sent with a blank region name. Any
        // other id sends the tapped region's name with it.
        if (RegionId == 0)
            getCities_service("", RegionId)
        else
            getCities_service(RegionName, RegionId)


        //this mean when select my current location the function is (show_location_onMap(lat,lng)
        txt_currentLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                show_location_onMap(locationLat, locationLng)
            }
        })

        menu_imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.show()

    }


    //go to mainActivity(homePage)
    fun go_to_main() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()

    }

    //func to move to LoginActivity
    fun go_to_login(name: String, doctorId: Long) {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("Name", name)
        // Only the name ReservationOffer stores the id as OfferId; every other name stores it as
        // DoctorId, whatever the parameter is called.
        if (name == "ReservationOffer")
            Global.setDefaults("OfferId", doctorId.toString(), this)
        else
            Global.setDefaults("DoctorId", doctorId.toString(), this)
        startActivity(intent)
    }

    private fun dialogDeclare(Name: String) {
        //dialog
        dialog = Dialog(this)
        // The title bar is removed and the window background made transparent so only the
        // location_popup layout is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.location_popup)


        txt_selectCity = dialog.findViewById(R.id.txt_selectCity)
        menu_imgClose = dialog.findViewById(R.id.menu_imgClose)

        location_recycler = dialog.findViewById(R.id.location_recycler)
        txt_currentLocation = dialog.findViewById(R.id.txt_currentLocation)
        location_loadingPanel = dialog.findViewById(R.id.location_loadingPanel)
        txt_noCities = dialog.findViewById(R.id.txt_noCities)

        if (Name == "regions")
            txt_selectCity.text = getString(R.string.Pages_mainPages_regions)

        //if Page is SearchByCategory > hide current location
        val bundle: Bundle = intent.extras!!
        if (bundle.get("NameFragment") == "SearchByCategory") {
            txt_currentLocation.visibility = View.GONE

        } else {
            txt_currentLocation.visibility = View.VISIBLE

        }
    }


    /**
     * Each recognised name creates a fresh fragment, pushes it with its name as both tag and
     * back-stack name, and sets the toolbar for it. An unrecognised name leaves the content as it
     * was but still reaches the background switch below.
     */
    fun open_fragment(fragName: String) {
        if (fragName == "Speciality") {
            fragment = SpecialityFragment()
            replace_fragment(fragment, "Speciality")
            set_title_bar("Speciality", "")
        } else if (fragName == "Appointment") {
            fragment = AppointmentFragment()
            replace_fragment(fragment, "Appointment")
            set_title_bar("Appointment", "")
        } else if (fragName == "Profile") {
            fragment = ProfileFragment()
            replace_fragment(fragment, "Profile")
            set_title_bar("Profile", "")
        } else if (fragName == "Contact") {
            fragment = ContactFragment()
            replace_fragment(fragment, "Contact")
            set_title_bar("Contact", "")
        } else if (fragName == "FavDoctor") {
            fragment = FavoriteDoctorsFragment()
            replace_fragment(fragment, "FavDoctor")
            set_title_bar("FavDoctor", "")

        } else if (fragName == "Doctors") {

            fragment = DoctorsFragment()
            replace_fragment(fragment, "Doctors")
            set_title_bar("Doctors", "")

        } else if (fragName == "DoctorDetails") {
            fragment = DoctorDetailsFragment()
            replace_fragment(fragment, "DoctorDetails")
            set_title_bar("DoctorDetails", "")

        } else if (fragName == "Offers") {
            fragment = OffersFragment()
            replace_fragment(fragment, "Offers")
            set_title_bar("Offers", getString(R.string.Pages_Main_offers))

        } else if (fragName == "SearchByCategory") {
            fragment = SearchByCategoryFragment()
            replace_fragment(fragment, "SearchByCategory")
            set_title_bar("SearchByCategory", "")

        } else if (fragName == "OfferDetails") {
            fragment = OfferDetailsFragment()
            replace_fragment(fragment, "OfferDetails")
            set_title_bar("OfferDetails", "")

        }


        // The three offer-related pages use the blue pattern and every other name falls back to
        // the default pattern.
        if (fragName == "Offers" || fragName == "SearchByCategory" || fragName == "OfferDetails") {
            //change color of background and repeat image
            findViewById<LinearLayout>(R.id.linearMain).background = getDrawable(R.drawable.pattern_repeat_blue)
        } else {
            //change color of background and repeat image
            findViewById<LinearLayout>(R.id.linearMain).background = getDrawable(R.drawable.pattern_repeat)
        }
    }

    /**
     * Each branch sets only some toolbar views, so anything a branch leaves alone keeps the state
     * the previous page gave it. For example, the SearchView hidden by Speciality stays hidden on
     * Appointment and is only shown again by the Doctors branch. The title argument is shown as
     * given only for SearchByCategory and Doctors; the other branches take their text from
     * resources or hide the label.
     */
    fun set_title_bar(pageName: String, title: String) {
        if (pageName == "Appointment") {
            btn_allcities.visibility = View.GONE
            btnCities.visibility = View.GONE
            lbl_toolbarName.text = getString(R.string.PAges_mainPages_Appointment)
        } else if (pageName == "Contact") {
            btn_allcities.visibility = View.GONE
            btnCities.visibility = View.GONE
            lbl_toolbarName.visibility = View.VISIBLE
            lbl_toolbarName.text = resources.getString(R.string.Pages_main_contactUs)
            findViewById<ImageView>(R.id.toolbarLogo).visibility = View.INVISIBLE

        } else if (pageName == "FavDoctor") {
            btn_allcities.visibility = View.GONE
            btnCities.visibility = View.GONE
            lbl_toolbarName.visibility = View.VISIBLE
            lbl_toolbarName.text = getString(R.string.Pages_SideMenu_FavouriteDoctor)
            findViewById<ImageView>(R.id.toolbarLogo).visibility = View.VISIBLE



        } else if (pageName == "Profile") {
            btn_allcities.visibility = View.GONE
            btnCities.visibility = View.GONE
            lbl_toolbarName.visibility = View.VISIBLE
            lbl_toolbarName.text = getString(R.string.Pages_SideMenu_Profile)
            findViewById<ImageView>(R.id.toolbarLogo).visibility = View.VISIBLE

        } else if (pageName == "Speciality" || pageName == "Offers" || pageName == "OfferDetails") {

            btn_allcities.visibility = View.GONE
            btnCities.visibility = View.GONE


            findViewById<SearchView>(R.id.searchView).visibility = View.GONE
            lbl_toolbarName.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.toolbarLogo).visibility = View.VISIBLE


            // OfferDetails reaches the else branch, which hides the label while keeping its space
            // in the layout.
            when (pageName) {
                "Speciality" -> {

                    lbl_toolbarName.text = getString(R.string.specialty_in)

                }
                "Offers" -> {

                    lbl_toolbarName.text = getString(R.string.Pages_Main_offers)

                }
                else -> {

                    lbl_toolbarName.visibility = View.INVISIBLE
                }
            }

        } else if (pageName == "SearchByCategory") {
            // SearchByCategory shows btnCities rather than btn_allcities, which is why onClickCity
            // and onClickRegion check which button is visible.
            btnCities.visibility = View.VISIBLE
            btn_allcities.visibility = View.GONE
            lbl_toolbarName.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.toolbarLogo).visibility = View.VISIBLE
            lbl_toolbarName.text = title

        } else if (pageName == "Doctors") {
            //title page
            btn_allcities.visibility = View.VISIBLE
            btnCities.visibility = View.GONE
            lbl_toolbarName.visibility = View.VISIBLE

            //hide logo
            findViewById<ImageView>(R.id.toolbarLogo).visibility = View.GONE

            //make a view Search visible:
            findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE

            //name of page
            lbl_toolbarName.text = title

        } else if (pageName == "DoctorDetails") {
            //title page
            btn_allcities.visibility = View.GONE
            btnCities.visibility = View.GONE

            //hide searchView
            findViewById<SearchView>(R.id.searchView).visibility = View.GONE

            //hide page name
            lbl_toolbarName.visibility = View.INVISIBLE

            //make a logo visible
            findViewById<ImageView>(R.id.toolbarLogo).visibility = View.VISIBLE


        }


    }

    //this method replace the current fragment with the other provided as parameter
    fun replace_fragment(frag: Fragment, frag_tag: String) {
        try {
            val bundle = Bundle()

            // Writing the tag into the activity intent is how onBackPressed, dialogDeclare and
            // onClickCity learn which page is showing. This works because the same intent object
            // is read back later.
            bundle.putString("NameFragment", frag_tag)

            intent.putExtras(bundle)

            val fragmentManager: FragmentManager = supportFragmentManager
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.main_content, frag, frag_tag)
            // The tag is also used as the back-stack entry name, and the OfferDetails branch of
            // onBackPressed reads that name back.
            transaction.addToBackStack(frag_tag)
            // Allows the commit even after the activity state has been saved, accepting that this
            // transaction may be lost on restore instead of throwing.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The superclass pops the fragment back stack first, or finishes the activity when the
        // stack is empty; the routing below then runs based on the page that was being left.
        super.onBackPressed()

        // Forces the search box back to its collapsed icon, which triggers the close listener that
        // restores the toolbar items.
        findViewById<SearchView>(R.id.searchView).isIconified = true

        //if the we read main page name then go to main
        val bundle: Bundle = intent.extras!!
        // Popping the stack does not update this extra, so it still names the page being left. The
        // open_fragment calls below push a new entry and rewrite it.
        val name: Any? = bundle.get("NameFragment")

        // These top-level pages always return to the home activity on back.
        if (name == "Speciality" || name == "Appointment"
                || name == "Profile" || name == "Contact"
                || name == "FavDoctor" || name == "Offers")

            go_to_main()
        else if (name == "SearchByCategory")
            open_fragment("Offers")
        else if (name == "Doctors") {
            try {
                // findFragmentByTag also finds fragments held in the back stack. For example,
                // Speciality → Doctors → back finds the Speciality tag and reopens that page; if
                // Doctors was opened directly, back goes home.
                if (supportFragmentManager.findFragmentByTag("Speciality") != null) {
                    open_fragment("Speciality")

                } else
                    go_to_main()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (name == "DoctorDetails") {
            try {
                // Doctors is preferred over FavDoctor. If both tags exist, back from details
                // reopens the doctors list, and if neither exists it goes home.
                val doctorsFragment = supportFragmentManager.findFragmentByTag("Doctors")

                val favDoctorFragment = supportFragmentManager.findFragmentByTag("FavDoctor")
                if (doctorsFragment != null) {
                    open_fragment("Doctors")

                } else {
                    if (favDoctorFragment != null) {
                        open_fragment("FavDoctor")

                    } else
                        go_to_main()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (name == "OfferDetails") {
            // count has already dropped by one from the super call. So index count - 1 is the
            // entry below the popped one. If the stack is now empty (OfferDetails was the first
            // page), there is no page before it and back goes home.
            val count: Int = supportFragmentManager.backStackEntryCount
            if (count == 0) {
                go_to_main()
                return
            }

            // last entry of the back stack (index count - 1)
            val previousFragmentTransaction: FragmentManager.BackStackEntry = supportFragmentManager
                    .getBackStackEntryAt(count - 1)

            // The entry name is the frag_tag given to addToBackStack, so it is always one of the
            // page names open_fragment recognises.
            val nameFrag: String = previousFragmentTransaction.name!!
            open_fragment(nameFrag)


        }

    }


    /**
     * Launches the place picker and gets its result back in onActivityResult under
     * Constants.PLACE_PICKER_REQUEST. Play services errors are only logged, so the picker silently
     * does not open.
     */
    private fun show_location_onMap(lat: Double, lng: Double) {
        //choose location from MAPS
        try {
            val builder = PlacePicker.IntentBuilder()

            // A start area is given only when both coordinates are non-zero. For example, lat 24.7
            // with lng 0.0 opens the picker with no bounds.
            if (lat != 0.0 && lng != 0.0) {
                // Southwest and northeast are the same point, giving a zero-size box centred on
                // the saved location.
                val southwest = LatLng(lat, lng)
                val northeast = LatLng(lat, lng)
                val bounds = LatLngBounds(southwest, northeast)

                builder.setLatLngBounds(bounds)
            }

            startActivityForResult(builder.build(this), Constants.PLACE_PICKER_REQUEST)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }

    }

    ///////////////============= My Current Location ======================///////////////////
    fun set_my_current_location() {
        // Geocoder results are requested in the app's language, either Arabic or English.
        if (Localization.checkLocale(this).equals("ar")) {
            lang = Locale("ar")

        } else {
            lang = Locale("en")
        }
        var geocoder = Geocoder(this, lang)
        var addresses: List<Address>?

        try {

            // Re-reads the stored coordinates each time, so a value just saved by onActivityResult
            // is used. A missing or unparsable value throws here and the empty catch leaves the
            // label unchanged.
            locationLat = Global.getDefaults("my_current_latitude", this).toDouble()
            locationLng = Global.getDefaults("my_current_longitude", this).toDouble()

            // Only the first address is requested, and its first address line becomes the label
            // text.
            addresses = geocoder.getFromLocation(locationLat, locationLng, 1)
            if (addresses != null && !addresses.isEmpty()) {
                myCurrentLocation = addresses[0].getAddressLine(0).toString()

                txt_currentLocation.text = myCurrentLocation
            }

        } catch (e: Exception) {
        }
    }

    override fun onClickCity(name: String, cityId: Int) {
        // The chosen city id is stored on the activity intent under CityId; id 0 is the "all
        // cities" row.
        intent.putExtra("CityId", cityId)

        // Writes the city name onto whichever city button the current page shows.
        if (btnCities.visibility == View.VISIBLE)
            btnCities.text = name
        else
            btn_allcities.text = name


        //get Page name reference if Doctors page or Offer Page and open them again to bring recylerview of
        // doctor filtered by city
        val bundle: Bundle = intent.extras!!
        val pageName: Any? = bundle.get("NameFragment")
        // Only Doctors and SearchByCategory are reopened to pick up the new city. On any other
        // page the dialog just closes.
        if (pageName == "Doctors")
            open_fragment("Doctors")
        else if (pageName == "SearchByCategory")
            open_fragment("SearchByCategory")

        dialog.dismiss()

    }

    //////////////========Service Cities=====================//////////////////
    fun getCities_service(regionName: String, regionId: Int) {
        // The dialog's loading panel stays up until OnSuccess or onError hides it.
        dialog_show_loading_bar()

        val map = HashMap<String, Any>()
        // Sends an empty Name with the region fields; the request map is passed whole to
        // MainPagesListener, with this activity as the callback receiver.
        map.put("Name", "")
        map.put("RegionName", regionName)
        map.put("RegionId", regionId)



        MainPagesListener(this, this).getCities_service(map)

    }

    override fun OnSuccess(result: GetCitiesOutput) {
        dialog_hide_loading_bar()

        // Reapplies the locale held in lang, which is either "ar" or "en", as its string form.
        Localization.setLocale(this, lang.toString())

        // With, say, three cities returned, the list holds four rows: the id-0 "all cities" entry
        // followed by the three. A null or empty result shows the no-cities text and leaves the
        // recycler without a new adapter.
        if (result.Cities != null && result.Cities.size > 0) {

            txt_noCities.visibility = View.GONE

            citiesList = ArrayList()

            citiesList.add(SmallCityDto(0, getString(R.string.Pages_mainPages_allCities)))

            citiesList.addAll(result.Cities)

            // A new adapter is created on every response, and this activity is passed in so row
            // taps reach onClickCity.
            adapter = CitiesAdapter(applicationContext, this, citiesList)
            location_recycler.adapter = adapter

            location_recycler.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        } else {
            txt_noCities.visibility = View.VISIBLE
        }


    }

    //////////////========Service Regions=====================//////////////////
    fun getRegions_service() {
        dialog_show_loading_bar()

        val map = HashMap<String, Any>()
        // Regions are requested with only an empty Name parameter.
        map.put("Name", "")

        MainPagesListener(this, this).getRegions_service(map)

    }

    override fun OnSuccess(result: GetRegionsOutput) {
        dialog_hide_loading_bar()

        Localization.setLocale(this, lang.toString())

        // A null or empty region result only hides the loading panel; nothing else in the dialog
        // changes.
        if (result.Regions != null && result.Regions.size > 0) {

            txt_noCities.visibility = View.GONE

            regionsList = ArrayList()

            regionsList.addAll(result.Regions)

            // Row taps on a region come back to this activity through onClickRegion.
            adapterRegion = RegionsAdapter(applicationContext, this, regionsList)
            location_recycler.adapter = adapterRegion

            location_recycler.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        }
    }

    //when select region name this method is invoked and opens the cities dialog of the selected region
    override fun onClickRegion(regionName: String, regionId: Int) {
        // The region name is shown on the visible city button before the city list loads, so the
        // button reflects the choice even if the cities dialog is closed.
        if (btnCities.visibility == View.VISIBLE)
            btnCities.text = regionName
        else
            btn_allcities.text = regionName

        // The regions dialog is dismissed inside citiesDialog and replaced by a new one for the
        // chosen region.
        citiesDialog(regionName, regionId)
    }


    //get The select Location and bring name and full address
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only place picker results with RESULT_OK and non-null data are handled; cancelled picks
        // keep the old location.
        if (requestCode == Constants.PLACE_PICKER_REQUEST) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    try {

                        val place: Place = PlacePicker.getPlace(this, data)

                        // The picker's address is shown first. set_my_current_location then
                        // overwrites it with the geocoded line if geocoding finds an address.
                        myCurrentLocation = place.address.toString()
                        // Coordinates are stored as strings so the same parsing in onCreate and
                        // set_my_current_location can read them back.
                        Global.setDefaults("my_current_latitude", place.latLng.latitude.toString(), this)
                        Global.setDefaults("my_current_longitude", place.latLng.longitude.toString(), this)

                        set_my_current_location()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    ///////////////////================ Loading Bar =======/////////////////////////
    //callback = onError Of call any service
    override fun onError(error: String) {

        dialog_hide_loading_bar()
        hide_loading_bar()

        Global.makeLongToast(this, error, 5000)
    }

    fun show_loading_bar() {
        // The overlay is tinted with Color.BLACK and factor 0.5f through Global.getColorWithAlpha.
        findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.loadingPanel).setBackgroundColor(Global.getColorWithAlpha(Color.BLACK, 0.5f))

        // FLAG_NOT_TOUCHABLE on the activity window blocks touches while loading. It must be
        // cleared by hide_loading_bar or the screen stays unresponsive.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    fun hide_loading_bar() {
        findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    fun dialog_show_loading_bar() {
        location_loadingPanel.visibility = View.VISIBLE
        location_loadingPanel.setBackgroundColor(Global.getColorWithAlpha(Color.BLACK, 0.5f))

        // The flag is set on the activity window, not the dialog window. Every show must therefore
        // be balanced by dialog_hide_loading_bar, which the success and error callbacks both call.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    fun dialog_hide_loading_bar() {
        location_loadingPanel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

}
