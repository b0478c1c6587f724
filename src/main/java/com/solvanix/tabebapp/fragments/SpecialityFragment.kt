/*
 * Loads a list of specialties from a remote service, filtered by the text typed in a search box,
 * and shows it in a vertical RecyclerView or a no-result message. The fragment passes itself as
 * the Speciality_Interface callback to SpecialityListener, and onSuccess and onError then update
 * the views. Each request is started through getSpeciality, which shows the host activity's
 * loading bar and sends the current textSearch. Requests start on view creation, on a search-icon
 * click and on a pull-to-refresh. A tapped item is handed back to MainPagesActivity, which then
 * opens the doctors page.
 */
package com.solvanix.tabebapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.SpecialityAdapter
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Speciality_Interface
import com.solvanix.tabebapp.listeners.SpecialityListener
import com.solvanix.tabebapp.models.GetSpecialtiesOutput
import com.solvanix.tabebapp.models.SmallSpecialtyDto

import java.util.ArrayList
import java.util.HashMap

class SpecialityFragment : Fragment(), Speciality_Interface {
    lateinit var mainActivity: MainPagesActivity
    lateinit var edt_search: EditText
    lateinit var img_search: ImageView
    lateinit var specialites_recycler: RecyclerView
    lateinit var specialityFrag_txtNoResult: TextView
    lateinit var list : ArrayList<SmallSpecialtyDto>
    lateinit var adapter : SpecialityAdapter
    var textSearch : String = ""
    lateinit var txt_specialityFrag: TextView
    lateinit var layout_refresh_speciality : SwipeRefreshLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if any other activity hosts this fragment;
        // mainActivity must be set here because getSpeciality uses it during onCreateView.
        mainActivity = context as MainPagesActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_specialty, container, false)
        // Resets the filter so the first load of each new view sends an empty name.
        textSearch = ""
        declareView(view)
        // Runs only after declareView, because the result callbacks write to the bound views.
        getSpeciality()
        img_search.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The box is read only on click, so typing alone never starts a request.
                textSearch = edt_search.text.toString()
                getSpeciality()
            }

        })

        layout_refresh_speciality.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reuses the current box text, repeating the active search rather
                // than clearing it.
                textSearch = edt_search.text.toString()
                getSpeciality()
            }

        })

        return view
    }

    fun declareView(view: View) {
        specialites_recycler = view.findViewById(R.id.specialites_recycler)
        edt_search = view.findViewById(R.id.edt_search)
        img_search = view.findViewById(R.id.img_search)
        specialityFrag_txtNoResult = view.findViewById(R.id.specialityFrag_txtNoResult)
        txt_specialityFrag = view.findViewById(R.id.txt_specialityFrag)
        layout_refresh_speciality = view.findViewById(R.id.layout_refresh_speciality)
    }


    override fun onError(error: String) {
        mainActivity.hide_loading_bar()
        // Without this the swipe spinner would keep turning after a failed refresh.
        layout_refresh_speciality.isRefreshing=false
        Global.makeLongToast(context!!, error, 5000)
    }

    override fun onSuccess(result: GetSpecialtiesOutput) {
        mainActivity.hide_loading_bar()
        layout_refresh_speciality.isRefreshing=false
        // A null list and an empty list both lead to the no-result branch.
        if (result.specialties != null && result.specialties.size > 0){
            txt_specialityFrag.visibility = View.VISIBLE
            specialityFrag_txtNoResult.visibility = View.GONE
            specialites_recycler.visibility = View.VISIBLE
            list = result.specialties
            // A new adapter is built on each success, so the old list is replaced, not appended
            // to.
            adapter = SpecialityAdapter(context!!, this, list)
            specialites_recycler.adapter = adapter
            specialites_recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }else{
            txt_specialityFrag.visibility = View.GONE
            specialityFrag_txtNoResult.visibility = View.VISIBLE
            specialites_recycler.visibility = View.GONE
        }
    }

    fun getSpeciality(){
        mainActivity.show_loading_bar()
        val input : HashMap<String,Any> = HashMap()
        // The map has a single "name" key, e.g. "" for the unfiltered first load.
        input["name"] = textSearch
        SpecialityListener(context!!, this).get_specialities_service(input)
    }

    override fun onClickItem(id: Int, name: String) {
        // Values are stored on the host activity's intent rather than as fragment arguments; a
        // later click overwrites both keys.
        activity!!.intent.putExtra("SpecialityId",id)
        activity!!.intent.putExtra("SpecialityName",name)
        mainActivity.open_fragment("Doctors")
    }


}
