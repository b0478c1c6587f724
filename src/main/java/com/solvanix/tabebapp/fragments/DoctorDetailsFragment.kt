/*
 * Shows one doctor's profile, schedule days, reviews and favourite state, and leads the user
 * through booking a visit. Each user action builds a parameter map and hands it to a new
 * DoctorListener together with this fragment. Replies come back through the Doctor_Interface
 * overrides, which hide the loading bar and then fill views or open the next dialog. Booking
 * starts in clickToBook, goes either straight to confirmDialog or through getDoctorSeparatedTime,
 * the dates popup and clickOnDate, and ends with createReservation and DoneDialog. The chosen day,
 * time, price and doctor data are kept in fields between these steps, and the doctor id and scroll
 * positions come from Global's stored defaults.
 */
package com.solvanix.tabebapp.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.BookDaysAdapter
import com.solvanix.tabebapp.adapters.DatesAdapter
import com.solvanix.tabebapp.adapters.RateAdapter
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.DownloadImageTask
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Doctor_Interface
import com.solvanix.tabebapp.listeners.DoctorListener
import com.solvanix.tabebapp.models.BookDaysModel
import com.solvanix.tabebapp.models.DoctorSeparatedTimeOutput
import com.solvanix.tabebapp.models.GetDoctorOutput
import com.solvanix.tabebapp.models.GetDoctorReviewsOutput
import com.solvanix.tabebapp.models.ListApiDoctorScheduleDto
import com.solvanix.tabebapp.models.SmallDoctorScheduleDto
import com.solvanix.tabebapp.models.SmallPatientReviewDto
import com.solvanix.tabebapp.models.StringOutput
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iarcuschin.simpleratingbar.SimpleRatingBar

import java.util.Locale

/**
 * The host must be a MainPagesActivity (see onAttach). Most views are lateinit: declareView binds
 * the main layout's views, and the views of the rate, confirm, done and dates dialogs are bound
 * only when that dialog is built, so reading them earlier throws.
 */
class DoctorDetailsFragment : Fragment(), Doctor_Interface {
    /**
     * Set to true once the confirm panel's loading state has been shown. onError checks it before
     * touching confirm_loadingPanel, which exists only after confirmDialog has run.
     */
    private var loadingFlag = false
    lateinit var dates_popup_recycler: RecyclerView
    lateinit var doctorsDetailsFrag_recycler: RecyclerView
    lateinit var doctorDetails_imgDeleteFromFav: ImageView
    lateinit var doctorDetails_imgAddToFav: ImageView
    lateinit var adapter: BookDaysAdapter
    lateinit var adapterDates: DatesAdapter
    /**
     * Holds every schedule day the adapter shows. onSuccessGetDoctor replaces its contents and
     * OnSuccessDoctorSchedule appends further days to it.
     */
    lateinit var doctorScheduleList: ArrayList<SmallDoctorScheduleDto>
    lateinit var doctorDetails_imgDoctor: ImageView
    lateinit var doctorDetails_txtDoctorName: TextView
    lateinit var doctorDetails_imgSpc: ImageView
    lateinit var doctorDetails_txtSpicilityName: TextView
    lateinit var doctorDetails_Rate: SimpleRatingBar
    lateinit var doctorDetails_txtDetails: TextView
    lateinit var doctorDetails_txtPrice: TextView
    lateinit var doctorDetails_txtwatchCount: TextView
    lateinit var doctorDetails_txtAboutDoctor: TextView
    lateinit var doctor_details_imgLocation: LinearLayout
    lateinit var imgUp: ImageView
    lateinit var imgDown: ImageView
    lateinit var txtNoDates: TextView
    lateinit var list: ArrayList<BookDaysModel>
    lateinit var layout_doctorFarg: LinearLayout
    lateinit var bundle: Bundle
    /**
     * Read from stored defaults in onCreateView and sent with every request this fragment makes.
     */
    var doctorId: Long = 0
    /**
     * Both stay 0.0 unless both stored coordinates are non-empty, and they are sent with the
     * details request.
     */
    var locationLat: Double = 0.0
    var locationLng: Double = 0.0
    /**
     * Rebuilt by each OnSuccessDoctorTimes reply and dismissed in clickOnDate once a time is
     * picked.
     */
    lateinit var dialogDates: Dialog
    var doctorSpecialty: String = ""
    var examinationPrice: String = ""
    var doctorImage: String = ""
    var imgDoctorSpecialty: String = ""
    /**
     * Set only in onSuccessGetDoctor, so confirmDialog must not run before the details have
     * arrived.
     */
    lateinit var doctorName: String
    lateinit var rateList: ArrayList<SmallPatientReviewDto>
    lateinit var mainActivity: MainPagesActivity
    /**
     * Start date for the next schedule page. It is replaced by the stored LastDay when that is
     * non-empty; otherwise it keeps its value, initially an empty string.
     */
    var lastDay: String = ""
    /**
     * clickToBook sets selectedDay, and selectedTime is set in clickToBook or clickOnDate. Both
     * fill the confirm and done dialogs and are sent as ReservationDate and ExaminationTime.
     */
    var selectedDay: String = ""
    var selectedTime: String = ""
    lateinit var review: TextView
    lateinit var confirm_loadingPanel: RelativeLayout
    lateinit var dialogConfirm_imgDoctor: ImageView
    lateinit var dialogConfirm_imgDoctorSpe: ImageView
    lateinit var dialogConfirm_txtDoctorName: TextView
    lateinit var dialogConfirm_txtDoctorSpe: TextView
    lateinit var dialogConfirm_txtDay: TextView
    lateinit var dialogConfirm_txtHour: TextView
    lateinit var dialogConfirm_txtPrice: TextView
    lateinit var btn_confirm: Button
    lateinit var dialogDone_txtDay: TextView
    lateinit var dialogDone_txtHour: TextView
    lateinit var datesPopup_selectedDay: TextView
    lateinit var rateRecycler: RecyclerView
    lateinit var adapterRate: RateAdapter
    lateinit var img_close: ImageView
    lateinit var dialogRate: BottomSheetDialog
    lateinit var dialog_rate_rateValue: SimpleRatingBar
    lateinit var dialog_rate_rateTotalValue: TextView
    lateinit var dialog_rate_rateCount: TextView
    lateinit var doctorTimeList: ArrayList<SmallDoctorScheduleDto>
    lateinit var edt_comment: EditText
    lateinit var btn_addReview: Button
    lateinit var rate_new_review_bar: SimpleRatingBar
    lateinit var layout_totalRate: LinearLayout
    lateinit var dialog_rate_visit: TextView
    lateinit var txtNoRates: TextView
    lateinit var linear_rate: LinearLayout
    /**
     * Copied from the doctor details. When true, tapping a booking slot opens the confirmation at
     * once; when false, the day's separate times are fetched first.
     */
    private var precedenceBooking: Boolean = false
    /**
     * Set to "confirm" when the confirm button is pressed; from then on onError also hides the
     * confirm loading panel.
     */
    var confirmText: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_doctors_details, container, false)
        declareView(view)
        rateList = ArrayList<SmallPatientReviewDto>()
        // Stays hidden until onSuccessGetDoctor fills the views and makes it VISIBLE, so the empty
        // layout is never shown.
        layout_doctorFarg.visibility = View.INVISIBLE
        Global.setDefaults("newLastPosition", "", requireContext())


        bundle = Bundle()
        doctorScheduleList = ArrayList<SmallDoctorScheduleDto>()
        doctorTimeList = ArrayList<SmallDoctorScheduleDto>()
        // An empty or non-numeric stored value keeps the current field, which is 0 on a fresh
        // instance.
        doctorId = Global.getDefaults("DoctorId", requireContext()).toLongOrNull() ?: doctorId
        // Both coordinates must be stored before either is parsed; if one is missing, the request
        // goes out with 0.0 for both.
        if (Global.getDefaults("my_current_latitude", requireContext()) != "" && Global.getDefaults("my_current_longitude", requireContext()) != "") {
            locationLat =
                Global.getDefaults("my_current_latitude", requireContext()).toDouble()
            locationLng =
                Global.getDefaults("my_current_longitude", requireContext()).toDouble()
        }
        // The first request. Its reply also carries the first schedule days, shown by
        // onSuccessGetDoctor.
        getDoctorDetails(doctorId)
        imgUp.setOnClickListener {
            clickUp()
        }
        // Loads the next schedule page starting from lastDay, and OnSuccessDoctorSchedule appends
        // the reply to the list.
        imgDown.setOnClickListener {
            if(Global.getDefaults("LastDay", requireContext()) != "") {
                lastDay = Global.getDefaults("LastDay", requireContext())
            }
            getDoctorSchedule(doctorId, lastDay)
        }
        review.setOnClickListener {
            rateDialog()
        }
        doctorDetails_imgAddToFav.setOnClickListener {
            addToFavorite(doctorId)
        }
        // Both icons send the same request. Which icon is visible afterwards follows isFavorite in
        // the details that onSuccessAddFav reloads.
        doctorDetails_imgDeleteFromFav.setOnClickListener {
            addToFavorite(doctorId)
        }
        return view
    }

    /**
     * Binds only the views of the fragment's own layout; views inside dialogs are bound when each
     * dialog is created.
     */
    fun declareView(view: View) {
        doctorsDetailsFrag_recycler = view.findViewById(R.id.doctorsDetailsFrag_recycler)
        doctorDetails_imgDeleteFromFav = view.findViewById(R.id.doctorDetails_imgDeleteFromFav)
        doctorDetails_imgAddToFav = view.findViewById(R.id.doctorDetails_imgAddToFav)
        doctorDetails_imgDoctor = view.findViewById(R.id.doctorDetails_imgDoctor)
        doctorDetails_txtDoctorName = view.findViewById(R.id.doctorDetails_txtDoctorName)
        doctorDetails_txtDoctorName = view.findViewById(R.id.doctorDetails_txtDoctorName)
        doctorDetails_imgSpc = view.findViewById(R.id.doctorDetails_imgSpc)
        doctorDetails_txtSpicilityName = view.findViewById(R.id.doctorDetails_txtSpicilityName)
        doctorDetails_Rate = view.findViewById(R.id.doctorDetails_Rate)
        doctorDetails_txtDetails = view.findViewById(R.id.doctorDetails_txtDetails)
        doctorDetails_txtPrice = view.findViewById(R.id.doctorDetails_txtPrice)
        doctorDetails_txtwatchCount = view.findViewById(R.id.doctorDetails_txtwatchCount)
        imgDown = view.findViewById(R.id.imgDown)
        imgUp = view.findViewById(R.id.imgUp)
        review = view.findViewById(R.id.review)
        layout_doctorFarg = view.findViewById(R.id.layout_doctorFarg)
        doctor_details_imgLocation = view.findViewById(R.id.doctor_details_LinearLocation)
        doctorDetails_txtAboutDoctor = view.findViewById(R.id.doctorDetails_txtAboutDoctor)
        txtNoDates = view.findViewById(R.id.txtNoDates)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException for any other host. mainActivity is used for the
        // loading bar and for navigation.
        mainActivity = context as MainPagesActivity
    }

    /**
     * Each call builds a fresh bottom sheet, so the review views are bound again and the reviews
     * are requested again before the sheet is shown.
     */
    fun rateDialog(){
        rateDialogDeclare()

        getDoctorReviews()

        btn_addReview.setOnClickListener {
            // Only the comment is checked here; the bar's rating is sent as it stands.
            if(validate()){
                addReview(doctorId, edt_comment.text.toString(), rate_new_review_bar.rating)
            }
        }

        img_close.setOnClickListener {
            dialogRate.dismiss()
        }
        dialogRate.show()

    }
    /**
     * Passes whenever the comment text is non-empty, so text made only of spaces still passes.
     */
    fun validate():Boolean{
        var valid = true
        edt_comment.error = null
        if (edt_comment.text.toString().isEmpty()){
            valid = false
            Global.makeLongToast(requireContext(), getString(R.string.Pages_doctorDetails_commentReduired), 5000)
        }
        return valid
    }

    // Scrolls the schedule list back up and stores the new saved position
    private fun clickUp() {
        // Nothing happens when no position is stored or when the stored value is 2. Example: a
        // stored 11 scrolls to item 6 and stores 8, and later taps go 8, 5, 2, where it stops.
        if(Global.getDefaults("LastPosition", requireContext()) != ""){
            var lastPosition = Global.getDefaults("LastPosition", requireContext()).toInt()
            if(lastPosition != 2) {
                doctorsDetailsFrag_recycler.layoutManager!!.scrollToPosition(lastPosition - 5)
                lastPosition -= 3
                Global.setDefaults("LastPosition", lastPosition.toString(), requireContext())
            }
        }
    }

    private fun rateDialogDeclare() {
        dialogRate = BottomSheetDialog(requireContext())
        dialogRate.setContentView(R.layout.dialog_vistors_rate)
        dialogRate.setCanceledOnTouchOutside(true)
        dialogRate.setCancelable(true)

        // Each !! asserts that the id exists in dialog_vistors_rate; a missing one throws
        // NullPointerException here.
        rateRecycler = dialogRate.findViewById<RecyclerView>(R.id.rateRecycler)!!
        img_close = dialogRate.findViewById<ImageView>(R.id.img_close)!!
        dialog_rate_rateValue = dialogRate.findViewById<SimpleRatingBar>(R.id.dialog_rate_rateValue)!!
        dialog_rate_rateTotalValue = dialogRate.findViewById<TextView>(R.id.dialog_rate_rateTotalValue)!!
        dialog_rate_rateCount = dialogRate.findViewById<TextView>(R.id.dialog_rate_rateCount)!!
        edt_comment = dialogRate.findViewById<EditText>(R.id.edt_comment)!!
        btn_addReview = dialogRate.findViewById<Button>(R.id.btn_addReview)!!
        rate_new_review_bar = dialogRate.findViewById<SimpleRatingBar>(R.id.rate_new_review_bar)!!
        layout_totalRate = dialogRate.findViewById<LinearLayout>(R.id.layout_totalRate)!!
        dialog_rate_visit = dialogRate.findViewById<TextView>(R.id.dialog_rate_visit)!!
        linear_rate = dialogRate.findViewById<LinearLayout>(R.id.linear_rate)!!
        txtNoRates = dialogRate.findViewById<TextView>(R.id.txtNoRates)!!

        // Stays GONE until onSuccessGetReviews finds hasReservation true.
        linear_rate.visibility = View.GONE
    }

    /**
     * Builds the booking summary from fields set earlier: name, specialty, price and images come
     * from onSuccessGetDoctor, and day and time come from clickToBook or clickOnDate.
     */
    private fun confirmDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.confirm_popup)

        dialogConfirm_imgDoctor = dialog.findViewById(R.id.dialogConfirm_imgDoctor)
        dialogConfirm_txtDoctorName = dialog.findViewById(R.id.dialogConfirm_txtDoctorName)
        dialogConfirm_txtDoctorSpe = dialog.findViewById(R.id.dialogConfirm_txtDoctorSpe)
        dialogConfirm_txtDay = dialog.findViewById(R.id.dialogConfirm_txtDay)
        dialogConfirm_txtHour = dialog.findViewById(R.id.dialogConfirm_txtHour)
        dialogConfirm_txtPrice = dialog.findViewById(R.id.dialogConfirm_txtPrice)
        dialogConfirm_imgDoctorSpe = dialog.findViewById(R.id.dialogConfirm_imgDoctorSpe)
        confirm_loadingPanel = dialog.findViewById(R.id.confirm_loadingPanel)
        btn_confirm = dialog.findViewById(R.id.btn_confirm)

        dialogConfirm_txtDoctorName.text = doctorName
        dialogConfirm_txtDoctorSpe.text = doctorSpecialty
        dialogConfirm_txtPrice.text = examinationPrice
        dialogConfirm_txtDay.text = selectedDay
        dialogConfirm_txtHour.text = selectedTime


        DownloadImageTask(
            context,
            dialogConfirm_imgDoctorSpe,
            Constants.domain_Url + imgDoctorSpecialty, 20, 20
        ).execute()

        DownloadImageTask(
            context,
            dialogConfirm_imgDoctor,
            Constants.domain_Url + doctorImage, 70, 70
        ).execute()

        btn_confirm.setOnClickListener {
            confirmText="confirm"
            createReservation()
        }
        dialog.show()
    }
    /**
     * Shows the chosen day and time, and through handler sends the user to the main page after
     * 4000 ms, whether or not the dialog is still open.
     */
    private fun DoneDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.done_popup)
        handler()
        dialogDone_txtDay = dialog.findViewById(R.id.dialogDone_txtDay)
        dialogDone_txtHour = dialog.findViewById(R.id.dialogDone_txtHour)

        dialogDone_txtDay.text = selectedDay
        dialogDone_txtHour.text = selectedTime

        dialog.show()
    }

    // Returns to the main page shortly after the booking is done
    private fun handler() {
        // Handler() with no arguments uses the calling thread's Looper, the main thread here, so
        // go_to_main runs on the UI thread.
        Handler().postDelayed({
            mainActivity.go_to_main()
        }, 4000)
    }

    /**
     * Sends the doctor id, the stored user coordinates and a ScheduleLength of 3; the reply is
     * handled in onSuccessGetDoctor.
     */
    private fun getDoctorDetails(doctorId: Long){
        mainActivity.show_loading_bar()
        val param = HashMap<String, Any>()
        param["Id"] = doctorId
        param["Latitude"] = locationLat
        param["Longitude"] = locationLng
        param["ScheduleLength"] = 3

        // Each request creates a new DoctorListener with this fragment, which implements
        // Doctor_Interface, so replies reach the override methods below.
        DoctorListener(requireContext(), this).get_doctor(param)

    }

    /**
     * Requests the schedule from lastDay with the same length of 3, and OnSuccessDoctorSchedule
     * appends the reply.
     */
    fun getDoctorSchedule(id: Long, lastDay: String){
        mainActivity.show_loading_bar()
        val param = HashMap<String, Any>()
        param["DoctorId"] = id
        param["ScheduleLength"] = 3
        param["StartScheduleDate"] = lastDay

        DoctorListener(requireContext(), this).getDoctorSchedule(param)
    }

    /**
     * Asks for the bookable times on selectedDate; OnSuccessDoctorTimes shows them in the dates
     * popup.
     */
    private fun getDoctorSeparatedTime(selectedDate: String){
        mainActivity.show_loading_bar()
        val param = HashMap<String, Any>()
        param["DoctorId"] = doctorId
        param["SelectedDate"] = selectedDate

        DoctorListener(requireContext(), this).getDoctorSeparatedTime(param)
    }

    /**
     * The same request serves both adding and removing, and onSuccessAddFav then reloads the
     * details.
     */
    private fun addToFavorite(doctorId: Long){
        mainActivity.show_loading_bar()
        val param = HashMap<String, Any>()
        param["DoctorId"] = doctorId

        DoctorListener(requireContext(), this).addToFavorite(param)
    }

    /**
     * Uses the confirm dialog's own loading panel instead of the activity's bar, and sends the
     * price as the string shown to the user. The reply ends in onSuccessCreateReservation or
     * onErrorReservation.
     */
    private fun createReservation(){
        confirm_show_loading_bar()
        val param = HashMap<String, Any>()
        param["DoctorId"] = doctorId
        param["ExaminationPrice"] = examinationPrice
        param["ReservationDate"] = selectedDay
        param["ExaminationTime"] = selectedTime

        DoctorListener(requireContext(), this).createReservation(param)
    }
    /**
     * Posts the comment and the bar's Float rating; onSuccessAddReview clears the form and reloads
     * the reviews.
     */
    fun addReview(doctorId: Long, comment: String, rateValue: Float){

        val param = HashMap<String, Any>()
        param["DoctorId"] = doctorId
        param["Comment"] = comment
        param["Rate"] = rateValue

        DoctorListener(requireContext(), this).addReview(param)
    }

    /**
     * The reply fills the rate sheet in onSuccessGetReviews, so rateDialogDeclare must have run
     * first.
     */
    private fun getDoctorReviews(){
        mainActivity.show_loading_bar()
        val param = HashMap<String, Any>()
        param["DoctorId"] = doctorId

        DoctorListener(requireContext(), this).getDoctorReviews(param)
    }

    /**
     * Dims the panel with 50% black and sets FLAG_NOT_TOUCHABLE on the host activity's window,
     * which stops it receiving touches until confirm_hide_loading_bar clears the flag. Every reply
     * to createReservation therefore has to reach that method.
     */
    private fun confirm_show_loading_bar() {
        loadingFlag = true
        confirm_loadingPanel.visibility = View.VISIBLE
        confirm_loadingPanel.setBackgroundColor(
            Global.getColorWithAlpha(
                Color.BLACK,
                0.5f
            )
        )
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }
    private fun confirm_hide_loading_bar() {
        confirm_loadingPanel.visibility = View.GONE
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * With precedenceBooking, the tapped timeFrom becomes the booked time and the confirmation
     * opens at once. Otherwise only the date is kept, and the time is chosen later in the dates
     * popup.
     */
    override fun clickToBook(timeFrom: String, selectedDate: String) {
        selectedDay = selectedDate
        if(precedenceBooking){
            selectedTime = timeFrom
        }
        if(precedenceBooking){
            confirmDialog()
        } else{
            getDoctorSeparatedTime(selectedDate)
        }
    }

    /**
     * Stores the display form of the chosen time, so the same text is shown in the dialogs and
     * sent as ExaminationTime.
     */
    override fun clickOnDate(time: String, displayTime: String) {
        selectedTime = displayTime
        dialogDates.dismiss()
        confirmDialog()
    }

    /**
     * Hides every loading state that may be showing: the confirm panel if it was ever shown or the
     * confirm button was pressed, and always the activity bar. An error text equal to "Login" also
     * opens the login screen with an empty name and id 0.
     */
    override fun onError(error: String) {
        if (loadingFlag)
            confirm_hide_loading_bar()
        mainActivity.hide_loading_bar()
        if (confirmText=="confirm")
            confirm_hide_loading_bar()
        Global.makeLongToast(requireContext(), error, 5000)
        if(error == "Login")
            mainActivity.go_to_login("", 0)
    }

    /**
     * Fills the profile from the reply and keeps name, specialty, price and image paths in fields
     * for the confirm dialog.
     */
    override fun onSuccessGetDoctor(result: GetDoctorOutput) {
        mainActivity.hide_loading_bar()
        layout_doctorFarg.visibility = View.VISIBLE
        // Clears the stored doctor id once the details arrive. A view created again for this
        // fragment, as when the back stack returns to it, keeps the doctorId it has.
        Global.setDefaults("DoctorId", "" , requireContext())
        doctorName = result.doctor.name
        doctorSpecialty = result.doctor.specialtyName
        doctorDetails_txtDoctorName.text = doctorName
        examinationPrice = result.doctor.examinationPrice.toString()
        imgDoctorSpecialty = result.doctor.specialtyAvatar
        doctorImage = result.doctor.avatar
        doctorDetails_txtSpicilityName.text = doctorSpecialty
        doctorDetails_txtDetails.text = result.doctor.address
        doctorDetails_txtPrice.text = examinationPrice
        doctorDetails_txtwatchCount.text = result.doctor.totalSeen.toString()
        doctorDetails_txtAboutDoctor.text = result.doctor.aboutDoctor
        precedenceBooking = result.doctor.precedenceBooking

        DownloadImageTask(
            context,
            doctorDetails_imgSpc,
            Constants.domain_Url + imgDoctorSpecialty,
            20, 20
        ).execute()
        if(result.doctor.avatar != null){
            DownloadImageTask(
                context,
                doctorDetails_imgDoctor,
                Constants.domain_Url + doctorImage, 90, 90
            ).execute()
        } else {
            doctorDetails_imgDoctor.setImageResource(R.drawable.dr)
        }

        // A total of 0 or less hides the rating bar instead of showing empty stars.
        if(result.doctor.totalRate >0){
            doctorDetails_Rate.visibility = View.VISIBLE
            doctorDetails_Rate.rating = result.doctor.totalRate
        } else {
            doctorDetails_Rate.visibility= View.GONE
        }



        // Exactly one of the two favourite icons is visible, matching isFavorite.
        if(!result.doctor.isFavorite){
            doctorDetails_imgDeleteFromFav.visibility = View.GONE
            doctorDetails_imgAddToFav.visibility = View.VISIBLE
        } else{
            doctorDetails_imgDeleteFromFav.visibility = View.VISIBLE
            doctorDetails_imgAddToFav.visibility = View.GONE

        }

        // A null or empty schedule hides both paging arrows and the list, and shows txtNoDates
        // instead.
        val list = result.doctor.doctorScheduleList
        if(list != null && list.size>0){
            imgDown.visibility = View.VISIBLE
            imgUp.visibility = View.VISIBLE
            doctorsDetailsFrag_recycler.visibility = View.VISIBLE
            txtNoDates.visibility = View.GONE
            // The days of a reload replace whatever the list held.
            doctorScheduleList.clear()
            doctorScheduleList.addAll(list)
            adapter = BookDaysAdapter(requireContext(), this, doctorScheduleList)
            doctorsDetailsFrag_recycler.adapter = adapter
            doctorsDetailsFrag_recycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            imgDown.visibility = View.GONE
            imgUp.visibility = View.GONE
            doctorsDetailsFrag_recycler.visibility = View.GONE
            txtNoDates.visibility = View.VISIBLE
        }

        doctor_details_imgLocation.setOnClickListener{
            // Opens an app that handles geo URIs with the doctor's own coordinates, not the
            // user's. For example, latitude 30.1 and longitude 31.2 give geo:0,0?q=30.1,31.2.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + result.doctor.latitude + "," + result.doctor.longitude))
            startActivity(intent)
        }
    }

    /**
     * Appends instead of replacing, and a null or empty page changes nothing. Rebuilding the
     * adapter and layout manager resets the scroll, so the list is scrolled using the stored
     * LastPosition: with 8 stored, it scrolls to 9, then 10, then 11.
     */
    override fun OnSuccessDoctorSchedule(result: ListApiDoctorScheduleDto) {
        mainActivity.hide_loading_bar()
       val newList = result.doctorScheduleList
        if(newList != null && newList.size>0) {
            doctorScheduleList.addAll(newList)
            adapter = BookDaysAdapter(requireContext(), this, doctorScheduleList)
            doctorsDetailsFrag_recycler.adapter = adapter
            val lastPosition = Global.getDefaults("LastPosition", requireContext()).toInt()
            doctorsDetailsFrag_recycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            for(i in 1..3) {
                doctorsDetailsFrag_recycler.layoutManager!!.scrollToPosition(lastPosition + i)
            }
        }
    }

    /**
     * Builds a new dates popup headed by selectedDay. It is shown only when the reply has at least
     * one time; otherwise only the loading bar goes away. The times sit in three columns, and the
     * adapter gets this fragment, whose clickOnDate takes the pick.
     */
    override fun OnSuccessDoctorTimes(result: DoctorSeparatedTimeOutput) {
        mainActivity.hide_loading_bar()
        dialogDates = Dialog(requireActivity())
        dialogDates.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogDates.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogDates.setContentView(R.layout.dates_popup)
        dates_popup_recycler = dialogDates.findViewById(R.id.dates_popup_recycler)
        datesPopup_selectedDay = dialogDates.findViewById(R.id.datesPopup_selectedDay)
        datesPopup_selectedDay.text = selectedDay


        val list = result.separatedTimes
        if(list != null && list.size > 0) {
            adapterDates = DatesAdapter(requireContext(), this, list)
            dates_popup_recycler.adapter = adapterDates
            dates_popup_recycler.layoutManager = GridLayoutManager(context, 3)
            dialogDates.show()
        }
    }

    override fun onSuccessAddFav(result: StringOutput) {
        mainActivity.hide_loading_bar()
        // Reloads the details after a favourite toggle, so the add/remove icons follow the
        // server's isFavorite.
        getDoctorDetails(doctorId)
    }

    /**
     * Hides the confirm panel and clears the touch block before showing the done dialog.
     */
    override fun onSuccessCreateReservation(result: StringOutput) {
        confirm_hide_loading_bar()
        DoneDialog()
    }

    /**
     * Resets the rating bar and comment, restores the hint, and reloads the list so the new review
     * is counted in the totals.
     */
    override fun onSuccessAddReview(result: StringOutput) {
        mainActivity.hide_loading_bar()
        rate_new_review_bar.rating = 0.0f
        edt_comment.text.clear()
        edt_comment.hint = resources.getString(R.string.Pages_dialog_rate_comment)
        getDoctorReviews()
    }

    /**
     * The count shown is the number of reviews returned. The total is printed with two decimals
     * using Locale.ENGLISH, so 4.5 gives 4.50. A single review switches the visit label to the
     * one-visitor string, and with no reviews only txtNoRates is shown.
     */
    override fun onSuccessGetReviews(result: GetDoctorReviewsOutput) {
        mainActivity.hide_loading_bar()
        if (result.reviews != null && result.reviews.size>0){
            layout_totalRate.visibility = View.VISIBLE
            txtNoRates.visibility = View.GONE
                rateList = result.reviews
                adapterRate = RateAdapter(requireContext(), rateList)
                rateRecycler.adapter = adapterRate
                rateRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                dialog_rate_rateCount.text = rateList.size.toString()
                dialog_rate_rateTotalValue.text = String.format(Locale.ENGLISH, "%.02f", result.totalRate.toFloat())
                dialog_rate_rateValue.rating = result.totalRate.toFloat()

                if(result.reviews.size  == 1){
                    dialog_rate_visit.text = resources.getString(R.string.Pages_doctorDetalisFrag_onlyVisitor)
                }
        } else {
            txtNoRates.visibility = View.VISIBLE
        }

        // The review form appears only when hasReservation is true; otherwise it stays GONE from
        // rateDialogDeclare.
        if (result.hasReservation){
            linear_rate.visibility = View.VISIBLE
        }



    }

    /**
     * Reservation errors always end the confirm loading state. A "Login" error opens login with
     * "Reservation" and the doctor id, and any other error is shown in a toast as given.
     */
    override fun onErrorReservation(error: String, name: String) {
        confirm_hide_loading_bar()
        if (error == "Login"){
            Global.makeLongToast(requireContext(), getString(R.string.Pages_Main_PleaseLogin), 5000)
            mainActivity.go_to_login("Reservation", doctorId)
        } else {
          Global.makeLongToast(requireContext(), error, 5000)
        }

    }

}
