/*
 * Shows one discounted offer from a doctor and lets the user book it, mark it as a favorite, and
 * read or add reviews of that doctor. Each server call builds a HashMap of named fields and hands
 * it to a fresh OfferListener together with this fragment; the results arrive in the
 * Offer_Interface overrides, which hide the loading bar and redraw the views. The offer id comes
 * from the stored "OfferId" value. onSuccessGetOffer then fills doctorId, the prices and the
 * precedenceBooking flag, which later requests and dialogs read. Booking goes from a day row
 * either straight to the confirm dialog or through a popup of time slots, then to
 * createReservation, and then to a done dialog that moves on to MainActivity after four seconds.
 */
package com.solvanix.tabebapp.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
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
import com.solvanix.tabebapp.activities.MainActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.OfferBookDaysAdapter
import com.solvanix.tabebapp.adapters.OfferDatesAdapter
import com.solvanix.tabebapp.adapters.RateAdapter
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.DownloadImageTask
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Offer_Interface
import com.solvanix.tabebapp.listeners.OfferListener
import com.solvanix.tabebapp.models.ApiDoctorDto
import com.solvanix.tabebapp.models.BookDaysModel
import com.solvanix.tabebapp.models.DoctorSeparatedTimeOutput
import com.solvanix.tabebapp.models.GetDoctorReviewsOutput
import com.solvanix.tabebapp.models.GetOfferOutput
import com.solvanix.tabebapp.models.ListApiDoctorScheduleDto
import com.solvanix.tabebapp.models.SmallDoctorScheduleDto
import com.solvanix.tabebapp.models.SmallPatientReviewDto
import com.solvanix.tabebapp.models.StringOutput
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.squareup.picasso.Picasso
import java.util.Locale

class OfferDetailsFragment : Fragment(), Offer_Interface {

    lateinit var doctorsDetailsFrag_recycler: RecyclerView
    lateinit var doctorDetails_imgDeleteFromFav: ImageView
    lateinit var doctorDetails_imgAddToFav: ImageView
    lateinit var doctorDetails_imgDoctor: ImageView
    lateinit var doctorDetails_txtDoctorName: TextView
    lateinit var imgUp: ImageView
    lateinit var imgDown: ImageView
    lateinit var doctorDetails_imgSpc: ImageView
    lateinit var doctorDetails_txtSpicilityName: TextView
    lateinit var doctorDetails_Rate: SimpleRatingBar
    lateinit var doctorDetails_txtDetails: TextView
    lateinit var doctorDetails_txtPrice: TextView
    lateinit var doctorDetails_txtwatchCount: TextView
    lateinit var doctor_details_imgLocation: LinearLayout
    lateinit var bundle: Bundle
    lateinit var review: TextView
    lateinit var layout_doctorFarg:LinearLayout
    private val doneHandler = Handler()

    /**
     * The dialog views below are only bound when their dialog is built, in rateDialogDeclare,
     * confirmDialog, DoneDialog and OnSuccessDoctorTimes. Touching one earlier throws
     * UninitializedPropertyAccessException, and each rebuild rebinds it to the newest dialog.
     */
    lateinit var confirm_loadingPanel: RelativeLayout
    lateinit var dialogRate: BottomSheetDialog
    lateinit var dialogDates: Dialog
    lateinit var rateRecycler: RecyclerView
    lateinit var dialog_rate_rateValue: SimpleRatingBar
    lateinit var img_close: ImageView
    lateinit var layout_totalRate:LinearLayout
    lateinit var dialog_rate_rateCount: TextView
    lateinit var dialog_rate_visit: TextView
    lateinit var dialog_rate_rateTotalValue: TextView
    lateinit var edt_comment: EditText
    lateinit var btn_addReview: Button
    /**
     * Backs the day list: onSuccessGetOffer replaces its contents, while OnSuccessDoctorSchedule
     * appends more days.
     */
    lateinit var doctorScheduleList: ArrayList<SmallDoctorScheduleDto>
    lateinit var doctorTimeList: ArrayList<SmallDoctorScheduleDto>
    lateinit var rateList: ArrayList<SmallPatientReviewDto>
    lateinit var adapter: OfferBookDaysAdapter
    lateinit var adapterRate: RateAdapter
    lateinit var adapterDates: OfferDatesAdapter
    lateinit var rate_new_review_bar: SimpleRatingBar
    lateinit var favList: ArrayList<ApiDoctorDto>
    lateinit var mainActivity: MainPagesActivity
    lateinit var list: ArrayList<BookDaysModel>
    lateinit var dates_popup_recycler: RecyclerView
    lateinit var datesPopup_selectedDay: TextView
    lateinit var dialogConfirm_imgDoctor: ImageView
    lateinit var dialogConfirm_imgDoctorSpe: ImageView
    lateinit var dialogConfirm_txtDoctorName: TextView
    lateinit var dialogConfirm_txtDoctorSpe: TextView
    lateinit var dialogConfirm_txtDay: TextView
    lateinit var dialogConfirm_txtHour: TextView
    lateinit var dialogConfirm_txtPrice: TextView
    lateinit var dialogDone_txtDay: TextView
    lateinit var dialogDone_txtHour: TextView
    lateinit var linear_rate: LinearLayout

    lateinit var txtPrice:TextView
    lateinit var txtPersient:TextView
    lateinit var txtNoDates:TextView
    lateinit var imageOffer:ImageView
    lateinit var txtNameOfPrice:TextView
    lateinit var txtDialogPriceName:TextView
    lateinit var btn_confirm: Button
    lateinit var txtNoRates: TextView

    /**
     * Zero until onSuccessGetOffer copies it from the offer. The schedule, review, time-slot and
     * reservation requests all send it, so they rely on the offer having loaded first.
     */
    var doctorId: Int = 0
    var offerId: Long = 0
    /**
     * Copied from the offer. When true, a tapped day row books its own start time directly;
     * otherwise the doctor's separate time slots are fetched first.
     */
    private var precedenceBooking = false
    /**
     * Start date for the next schedule page. It keeps its previous value, initially empty,
     * whenever the stored "LastDay" is empty.
     */
    var lastDay = ""
    var selectedDay = ""
    var selectedTime = ""
    /**
     * Set to "confirm" by the confirm button so that onError also clears the confirm overlay;
     * nothing sets it back.
     */
    var confirmText = ""
    var doctorName = ""
    var doctorSpecialty = ""
    /**
     * Discounted price as formatted by Global.deleteZeroFromDouble; the confirm dialog shows it
     * and createReservation sends it as ExaminationPrice.
     */
    var examinationPrice = ""
    var doctorImage = ""

    /**
     * Binds views, hides the page body until the offer arrives, and starts the offer request. It
     * relies on onAttach having already set mainActivity, which the Fragment lifecycle ensures by
     * calling onAttach first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_offer_details, container, false)
        declareView( v)
        txtNameOfPrice.text = context!!.getString(R.string.offerPrice)
        rateList = ArrayList()
        layout_doctorFarg.visibility = View.INVISIBLE
        // Clears the stored "newLastPosition" value each time the view is created.
        Global.setDefaults("newLastPosition", "", context!!)
        bundle = Bundle()
        doctorScheduleList = ArrayList()
        doctorTimeList = ArrayList()
        // toLong throws NumberFormatException if the stored "OfferId" is empty or not a whole
        // number.
        offerId = Global.getDefaults("OfferId", context!!).toLong()
        getOfferDetails(offerId)
        favList = Global.get_Favorites(context!!)
        imgUp.setOnClickListener { clickUp() }

        imgDown.setOnClickListener {
            // Pages forward: the next schedule request starts from the stored "LastDay" when one
            // is set.
            if (!Global.getDefaults("LastDay", context!!).equals("")) {
                lastDay = Global.getDefaults("LastDay", context!!)
            }
            getDoctorSchedule(doctorId.toLong(), lastDay)
        }

        review.setOnClickListener {
            rateDialog()
        }

        // Both icons send the same request; the offer reload that follows uses isFavorite to
        // decide which icon is visible.
        doctorDetails_imgAddToFav.setOnClickListener {
            addToFavorite(offerId)
        }

        doctorDetails_imgDeleteFromFav.setOnClickListener {
            addToFavorite(offerId)
        }

        return v
    }

    /**
     * Binds only the main page views; each dialog binds its own views when it is built.
     */
    fun declareView(v:View){
        doctorsDetailsFrag_recycler = v.findViewById(R.id.doctorsDetailsFrag_recycler)
        doctorDetails_imgDeleteFromFav = v.findViewById(R.id.doctorDetails_imgDeleteFromFav)
        doctorDetails_imgAddToFav = v.findViewById(R.id.doctorDetails_imgAddToFav)
        doctorDetails_imgDoctor = v.findViewById(R.id.doctorDetails_imgDoctor)
        doctorDetails_txtDoctorName = v.findViewById(R.id.doctorDetails_txtDoctorName)
        doctorDetails_txtDoctorName = v.findViewById(R.id.doctorDetails_txtDoctorName)
        doctorDetails_imgSpc = v.findViewById(R.id.doctorDetails_imgSpc)
        doctorDetails_txtSpicilityName = v.findViewById(R.id.doctorDetails_txtSpicilityName)
        doctorDetails_Rate = v.findViewById(R.id.doctorDetails_Rate)
        doctorDetails_txtDetails = v.findViewById(R.id.doctorDetails_txtDetails)
        doctorDetails_txtPrice = v.findViewById(R.id.doctorDetails_txtPrice)
        doctorDetails_txtwatchCount = v.findViewById(R.id.doctorDetails_txtwatchCount)
        imgDown = v.findViewById(R.id.imgDown)
        imgUp = v.findViewById(R.id.imgUp)
        review = v.findViewById(R.id.review)
        layout_doctorFarg = v.findViewById(R.id.layout_doctorFarg)
        // The location row is a LinearLayout despite the field name; onSuccessGetOffer gives it
        // the map click handler.
        doctor_details_imgLocation = v.findViewById(R.id.doctor_details_LinearLocation)

        txtNoDates= v.findViewById(R.id.txtNoDates)
        imageOffer= v.findViewById(R.id.imageOffer)
        txtPrice= v.findViewById(R.id.txtPrice)
        txtPersient= v.findViewById(R.id.txtPersient)
        txtNameOfPrice = v.findViewById(R.id.txtNameOfPrice)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a MainPagesActivity; every loading
        // bar and login redirect goes through this reference.
        mainActivity = context as MainPagesActivity
    }

    /**
     * Builds a new bottom sheet on every tap and shows it at once. The review list and the
     * add-review row fill in later, when onSuccessGetReviews arrives.
     */
    private fun rateDialog() {
        rateDialogDeclare()
        getDoctorReviews()
        btn_addReview.setOnClickListener {
            // Only the comment is checked; a zero rating is still sent.
            if (validate()) {
                addReview(
                    doctorId.toLong(),
                    edt_comment.text.toString(),
                    rate_new_review_bar.rating)

            }
        }
        img_close.setOnClickListener { dialogRate.dismiss() }
        dialogRate.show()
    }

    /**
     * Accepts any comment of length one or more, including one made only of spaces. An empty
     * comment shows a toast rather than a field error, and the first line only clears any earlier
     * error.
     */
    fun validate(): Boolean {
        edt_comment.error = null

        if (edt_comment.text.toString().length == 0) {
            Global.makeLongToast(
                context!!,
                getString(R.string.Pages_doctorDetails_commentReduired),
                5000L)
            return false
        }
        return true
    }

    /**
     * Moves the day list back using the "LastPosition" value stored elsewhere. From 10 it scrolls
     * to 5 and stores 7, so the next tap scrolls to 2 and stores 4. A stored 2 stops it, an empty
     * value does nothing, and a non-integer value throws.
     */
    private fun clickUp() {
        if (!Global.getDefaults("LastPosition", context!!).equals("")) {
            val lastPosition = Global.getDefaults("LastPosition", context!!).toInt()
            if (lastPosition != 2) {
                doctorsDetailsFrag_recycler.layoutManager!!.scrollToPosition(lastPosition - 5)
                Global.setDefaults("LastPosition", (lastPosition - 3).toString(), context!!)
            }
        }
    }


    /**
     * The add-review row, linear_rate, starts hidden and is only revealed by onSuccessGetReviews
     * when the user has a reservation.
     */
    private fun rateDialogDeclare() {
        dialogRate = BottomSheetDialog(context!!)
        dialogRate.setContentView(R.layout.dialog_vistors_rate)
        dialogRate.setCanceledOnTouchOutside(true)
        dialogRate.setCancelable(true)
        rateRecycler = dialogRate.findViewById(R.id.rateRecycler)!!
        img_close = dialogRate.findViewById(R.id.img_close)!!
        dialog_rate_rateValue = dialogRate.findViewById(R.id.dialog_rate_rateValue)!!
        dialog_rate_rateTotalValue = dialogRate.findViewById(R.id.dialog_rate_rateTotalValue)!!
        dialog_rate_rateCount = dialogRate.findViewById(R.id.dialog_rate_rateCount)!!
        edt_comment = dialogRate.findViewById(R.id.edt_comment)!!
        btn_addReview = dialogRate.findViewById(R.id.btn_addReview)!!
        rate_new_review_bar = dialogRate.findViewById(R.id.rate_new_review_bar)!!
        layout_totalRate = dialogRate.findViewById(R.id.layout_totalRate)!!
        dialog_rate_visit = dialogRate.findViewById(R.id.dialog_rate_visit)!!

        linear_rate = dialogRate.findViewById(R.id.linear_rate)!!
        txtNoRates=dialogRate.findViewById(R.id.txtNoRates)!!
        linear_rate.visibility = View.GONE
    }


    /**
     * Fills a new confirm popup from fields set earlier: name, specialty, price and image come
     * from onSuccessGetOffer, and day and time come from clickToBook or clickOnDate. Pressing
     * confirm calls createReservation, whose loading overlay lives inside this popup.
     */
    private fun confirmDialog(){
        var dialog=  Dialog(this.activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.confirm_popup);

        dialogConfirm_imgDoctor = dialog.findViewById(R.id.dialogConfirm_imgDoctor)
        dialogConfirm_txtDoctorName = dialog.findViewById(R.id.dialogConfirm_txtDoctorName)
        dialogConfirm_txtDoctorSpe = dialog.findViewById(R.id.dialogConfirm_txtDoctorSpe)
        dialogConfirm_txtDay = dialog.findViewById(R.id.dialogConfirm_txtDay)
        dialogConfirm_txtHour = dialog.findViewById(R.id.dialogConfirm_txtHour)
        dialogConfirm_txtPrice = dialog.findViewById(R.id.dialogConfirm_txtPrice)
        dialogConfirm_imgDoctorSpe = dialog.findViewById(R.id.dialogConfirm_imgDoctorSpe)
        confirm_loadingPanel = dialog.findViewById(R.id.confirm_loadingPanel)
        txtDialogPriceName= dialog.findViewById(R.id.txtDialogPriceName)
        txtDialogPriceName.text = context!!.getString(R.string.offerPrice)
        btn_confirm = dialog.findViewById(R.id.btn_confirm)

        dialogConfirm_txtDoctorName.text=doctorName
        dialogConfirm_txtDoctorSpe.text=doctorSpecialty
        dialogConfirm_txtPrice.text=examinationPrice
        dialogConfirm_txtDay.text=selectedDay
        dialogConfirm_txtHour.text=selectedTime
        dialogConfirm_imgDoctorSpe.setImageResource(R.drawable.ic_doctor2)

        // The doctor's photo path is relative; it is joined to Constants.domain_Url and loaded at
        // 70 by 70.
        var url = Constants.domain_Url + doctorImage

        val task = DownloadImageTask(
            context,
            dialogConfirm_imgDoctor,
            url, 70, 70
        )

        task.execute()

        btn_confirm.setOnClickListener {
            confirmText = "confirm"
            createReservation()
        }

        dialog.show()

    }

    /**
     * Shows the booked day and time once a reservation has succeeded.
     */
    private fun DoneDialog(){
        var dialog=  Dialog(this.activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.done_popup);

        // Navigation to MainActivity is scheduled before the dialog is even shown. It fires 4000
        // ms later unless the user leaves this page first.
        handler()
        dialogDone_txtDay = dialog.findViewById(R.id.dialogDone_txtDay)
        dialogDone_txtHour = dialog.findViewById(R.id.dialogDone_txtHour)

        dialogDone_txtDay.text=selectedDay
        dialogDone_txtHour.text=selectedTime

        dialog.show()

    }

    private fun handler(){
        // doneHandler is bound to the main thread's looper, where the fragment is created.
        doneHandler.postDelayed({
            goToMain()
        }, 4000)

    }

    override fun onDestroy() {
        // A page left before the move to MainActivity cancels it; a detached page cannot start it.
        doneHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Starts MainActivity with the hosting activity as context; nothing here finishes the current
     * activity.
     */
    private fun goToMain(){
        startActivity(Intent(this.activity, MainActivity::class.java))
    }

    /**
     * Sends ScheduleLength 3, the same length that getDoctorSchedule uses when paging; the reply
     * lands in onSuccessGetOffer.
     */
    private fun getOfferDetails(id: Long) {
        mainActivity.show_loading_bar()
        val data = HashMap<String, Any>()
        data["Id"] = id
        data["ScheduleLength"] = 3
        OfferListener(context!!, this@OfferDetailsFragment)
            .getOffer(data)
    }

    /**
     * Requests the next page of the schedule starting at lastDay; OnSuccessDoctorSchedule appends
     * the reply to the list.
     */
    private fun getDoctorSchedule(id: Long, lastDay: String) {
        mainActivity.show_loading_bar()
        val data = HashMap<String, Any>()
        data["DoctorId"] = id
        data["ScheduleLength"] = 3
        data["StartScheduleDate"] = lastDay
        OfferListener(context!!, this@OfferDetailsFragment)
            .getDoctorSchedule(data)
    }

    /**
     * Used by both favorite icons; onSuccessAddFav then reloads the whole offer to redraw them.
     */
    private fun addToFavorite(offerId: Long) {
        mainActivity.show_loading_bar()
        val data = HashMap<String, Any>()
        data["OfferId"] = offerId
        OfferListener(context!!, this@OfferDetailsFragment)
            .addToFavorite(data)
    }

    /**
     * Sends the doctor, offer, discounted price and chosen day and time. The confirm overlay stays
     * up until onSuccessCreateReservation or onErrorReservation hides it.
     */
    private fun createReservation() {
        confirm_show_loading_bar()
        val data = HashMap<String, Any>()
        data["DoctorId"] = doctorId
        data["OfferId"] = offerId
        data["ExaminationPrice"] = examinationPrice
        data["ReservationDate"] = selectedDay
        data["ExaminationTime"] = selectedTime
        OfferListener(context!!, this@OfferDetailsFragment)
            .createReservation(data)
    }

    /**
     * No loading bar is shown for this call, though onSuccessAddReview hides it. The comment comes
     * from EditText text via toString, so the !! does not fail here.
     */
    private fun addReview(id: Long, comment: String?, rateValue: Float) {
        val data = HashMap<String, Any>()
        data["DoctorId"] = id
        data["Comment"] = comment!!
        data["Rate"] = rateValue
        OfferListener(context!!, this@OfferDetailsFragment)
            .addReview(data)
    }

    /**
     * Called when the sheet opens and again after each added review, so the list, count and
     * average refresh.
     */
    private fun getDoctorReviews() {
        mainActivity.show_loading_bar()
        val data = HashMap<String, Any>()
        data["DoctorId"] = doctorId
        OfferListener(context!!, this@OfferDetailsFragment)
            .getDoctorReviews(data)
    }

    /**
     * Shows a half-transparent black overlay inside the confirm popup and sets FLAG_NOT_TOUCHABLE
     * on the activity window. confirm_hide_loading_bar must run on every outcome, or the activity
     * stays untouchable.
     */
    private fun confirm_show_loading_bar() {
        confirm_loadingPanel.visibility = View.VISIBLE
        confirm_loadingPanel.setBackgroundColor(Global.getColorWithAlpha(Color.BLACK, 0.5f))
        this.activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun confirm_hide_loading_bar() {
        confirm_loadingPanel.visibility = View.GONE
        this.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Used only when precedenceBooking is false; the slots arrive in OnSuccessDoctorTimes.
     */
    private fun getDoctorSeparatedTime(selectedDate: String) {
        mainActivity.show_loading_bar()
        val data = HashMap<String, Any>()
        data["DoctorId"] = doctorId
        data["SelectedDate"] = selectedDate
        OfferListener(context!!, this@OfferDetailsFragment)
            .getDoctorSeparatedTime(data)
    }

    /**
     * Called from a slot in the times popup. The display form of the time becomes selectedTime,
     * which the confirm dialog shows and createReservation sends.
     */
    override fun clickOnDate(time: String, displayTime: String) {
        selectedTime=displayTime
        dialogDates.dismiss()
        confirmDialog()
    }

    /**
     * Shared error path for every request except the reservation. "Login" marks a login-required
     * error, which sends the user to login with no return target.
     */
    override fun onError(error: String) {
        mainActivity.hide_loading_bar()
        if (confirmText.equals("confirm")) {
            confirm_hide_loading_bar()
        }
        if (error == "Login") {
            Global.makeLongToast(
                context!!,
                getString(R.string.Pages_Main_PleaseLogin),
                5000L
            )
            mainActivity.go_to_login("", 0)
        } else {
            Global.makeLongToast(
                context!!,
                error,
                5000L
            )
        }
    }

    /**
     * Refetches the offer instead of toggling icons locally, so the server's isFavorite value
     * drives them.
     */
    override fun onSuccessAddFav(result: StringOutput) {
        mainActivity.hide_loading_bar()
        getOfferDetails(offerId)
    }

    /**
     * Fills the page and the shared fields that later requests and dialogs read.
     */
    override fun onSuccessGetOffer(result: GetOfferOutput) {
        mainActivity.hide_loading_bar()
        layout_doctorFarg.visibility = View.VISIBLE

        doctorId=result.offer.doctorId
        doctorName=result.offer.doctorName
        txtPersient.text=Global.deleteZeroFromDouble(result.offer.discount)+"%"
        doctorDetails_imgSpc.setImageResource(R.drawable.ic_doctor2)

        // Builds the specialty text. A parent "A" with category "B" gives "A - B"; an empty parent
        // gives "B"; an empty category leaves the parent name alone.
        doctorSpecialty=result.offer.parentCategoryName
        if (result.offer.categoryName != null &&result.offer.categoryName != "") {
            if(result.offer.parentCategoryName!=null&&result.offer.parentCategoryName != "") {
                doctorSpecialty=result.offer.parentCategoryName + " - " + result.offer.categoryName
            }else{
                doctorSpecialty=result.offer.categoryName
            }
        }
        doctorDetails_txtDoctorName.text = doctorName
        var url = Constants.domain_Url + result.offer.offerImage
        Picasso.get().load(url).into(imageOffer)
        doctorDetails_txtSpicilityName.text=doctorSpecialty
        doctorDetails_txtDetails.text=result.offer.doctorAddress
        // The discounted price is both shown and kept for the reservation; the original price is
        // shown struck through, followed by the currency text.
        examinationPrice=Global.deleteZeroFromDouble(result.offer.afterDiscount)
        val priceString = Global.deleteZeroFromDouble(result.offer.price)
        doctorDetails_txtPrice.text =
                priceString+context!!.getString(R.string.Pages_favDoctorsFrag_coin)
        doctorDetails_txtPrice.paintFlags = doctorDetails_txtPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        txtPrice.text =Global.deleteZeroFromDouble(result.offer.afterDiscount)
        doctorDetails_txtwatchCount.text=Global.deleteZeroFromDouble(result.offer.totalSeen)

        precedenceBooking=result.offer.precedenceBooking
        doctorImage = result.offer.doctorImage
        // Without a doctor image path the default drawable is shown instead of a download.
        if (result.offer.doctorImage != null) {
            var url = Constants.domain_Url + result.offer.doctorImage
            Picasso.get().load(url).resize(90, 90).into(doctorDetails_imgDoctor)
        } else {
            doctorDetails_imgDoctor.setImageResource(R.drawable.dr)
        }

        // A rating of zero or less hides the stars instead of showing them empty.
        if (result.offer.totalRate > 0) {
            doctorDetails_Rate.visibility = View.VISIBLE
            doctorDetails_Rate.rating = result.offer.totalRate.toFloat()
        } else {
            doctorDetails_Rate.visibility = View.GONE
        }

        // Exactly one of the two favorite icons is visible, chosen by isFavorite.
        if (!result.offer.isFavorite) {
            doctorDetails_imgDeleteFromFav.visibility = View.GONE
            doctorDetails_imgAddToFav.visibility = View.VISIBLE

        } else {
            doctorDetails_imgDeleteFromFav.visibility = View.VISIBLE
            doctorDetails_imgAddToFav.visibility = View.GONE

        }

        val list = result.offer.doctorScheduleList
        // With no schedule, the day list and both arrows are hidden and the no-dates text is
        // shown, so paging cannot be reached.
        if(list != null && list.size>0){
            imgDown.visibility =View.VISIBLE
            imgUp.visibility =View.VISIBLE
            doctorsDetailsFrag_recycler.visibility = View.VISIBLE
            txtNoDates.visibility = View.GONE
            // A reload from onSuccessAddFav starts the list again, so no day shows twice.
            doctorScheduleList.clear()
            doctorScheduleList.addAll(result.offer.doctorScheduleList)
            adapter = OfferBookDaysAdapter(context!!, this, doctorScheduleList)
            doctorsDetailsFrag_recycler.adapter = adapter
            doctorsDetailsFrag_recycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        else{
            imgDown.visibility =View.GONE
            imgUp.visibility =View.GONE
            doctorsDetailsFrag_recycler.visibility = View.GONE
            txtNoDates.visibility = View.VISIBLE
        }
        // Builds a geo: URI whose q parameter holds the offer's latitude and longitude, and hands
        // it to whichever app views such URIs.
        doctor_details_imgLocation.setOnClickListener {
            val gmmIntentUri = Uri.parse(
                "geo:0,0?q=" + result.offer.latitude + "," + result.offer.longitude
            )
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            startActivity(mapIntent)

        }

    }

    /**
     * Resets the new-review form and refetches the reviews so the count and average include the
     * new one.
     */
    override fun onSuccessAddReview(result: StringOutput) {
        mainActivity.hide_loading_bar()
        rate_new_review_bar.rating = 0f
        edt_comment.text.clear()
        edt_comment.hint = resources.getString(R.string.Pages_dialog_rate_comment)
        getDoctorReviews()
    }

    /**
     * Fills the review sheet built by rateDialogDeclare; its views are lateinit, so that sheet
     * must already exist.
     */
    override fun onSuccessGetReviews(result: GetDoctorReviewsOutput) {
        mainActivity.hide_loading_bar()
        // With no reviews the totals layout keeps its default visibility and only the no-rates
        // text is shown; once there are reviews that text is hidden.
        if (result.reviews != null && result.reviews.size > 0) {
            layout_totalRate.visibility = View.VISIBLE
            txtNoRates.visibility = View.GONE
            rateList = result.reviews
            adapterRate = RateAdapter(context!!, rateList)
            rateRecycler.adapter = adapterRate
            rateRecycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            dialog_rate_rateCount.text = rateList.size.toString() + ""
            // Locale.ENGLISH keeps a dot as the decimal mark, so a total of 4.5 shows as "4.50".
            val str = String.format(Locale.ENGLISH, "%.02f", result.totalRate.toFloat())
            dialog_rate_rateTotalValue.text = str
            dialog_rate_rateValue.rating = result.totalRate.toFloat()
            // A single review switches the visitor label to its singular text.
            if (result.reviews.size == 1) dialog_rate_visit.text =
                resources.getString(R.string.Pages_doctorDetalisFrag_onlyVisitor)
        }else{
            txtNoRates.visibility = View.VISIBLE
        }
        //add review
        if (result.hasReservation == true) {
            // Comparing hasReservation to true keeps the row hidden when the value is null.
            linear_rate.visibility = View.VISIBLE
        }
    }

    /**
     * selectedTime is taken from the row only when precedenceBooking is true; otherwise
     * clickOnDate sets it after a slot is picked.
     */
    override fun clickToBook(timeFrom: String, selectedDate: String) {
        selectedDay=selectedDate
        if(precedenceBooking){
            selectedTime=timeFrom
        }
        if (precedenceBooking) {
            confirmDialog()
        } else {
            getDoctorSeparatedTime(selectedDate)
        }
    }

    /**
     * Hides the overlay and shows the done popup, which schedules the move to MainActivity.
     */
    override fun onSuccessCreateReservation(result: StringOutput) {
        confirm_hide_loading_bar()
        DoneDialog()
    }

    /**
     * Unlike onError, a login-required failure passes "ReservationOffer" and the offer id to the
     * login step, and the main loading bar is left alone.
     */
    override fun onErrorReservation(error: String, name: String) {
        confirm_hide_loading_bar()
        if (error == "Login") {
            Global.makeLongToast(
                context!!,
                getString(R.string.Pages_Main_PleaseLogin),
                5000L
            )
            mainActivity.go_to_login("ReservationOffer", offerId)
        } else {
            Global.makeLongToast(
                context!!,
                error,
                5000L
            )
        }
    }

    /**
     * Appends the new days to the existing list, unlike onSuccessGetOffer, which replaces it, and
     * rebuilds the adapter over the combined list. A null or empty page changes nothing beyond
     * hiding the loading bar.
     */
    override fun OnSuccessDoctorSchedule(result: ListApiDoctorScheduleDto) {
        mainActivity.hide_loading_bar()
        if (result.doctorScheduleList != null) {
            if (result.doctorScheduleList.size > 0) {

                doctorScheduleList.addAll(result.doctorScheduleList)
                adapter = OfferBookDaysAdapter(context!!, this, doctorScheduleList)
                doctorsDetailsFrag_recycler.adapter = adapter

                // Re-reads the stored "LastPosition" here; this throws if the stored value is an
                // empty string or not an integer, unlike the guarded read in clickUp.
                val lastPosition = Global.getDefaults("LastPosition", context!!).toInt()
                doctorsDetailsFrag_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                // The three calls target lastPosition + 1, + 2 and + 3; from 6 they target 7, 8
                // and then 9.
                for (i in 1..3) {
                    doctorsDetailsFrag_recycler.layoutManager!!.scrollToPosition(lastPosition + i)
                }
            }

        }
    }

    /**
     * Builds the time-slot popup for selectedDay. With no slots the popup is built but never
     * shown, so nothing appears.
     */
    override fun OnSuccessDoctorTimes(result: DoctorSeparatedTimeOutput) {
        mainActivity.hide_loading_bar()
        dialogDates=  Dialog(this.activity!!)
        dialogDates.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDates.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogDates.setContentView(R.layout.dates_popup);
        dates_popup_recycler = dialogDates.findViewById(R.id.dates_popup_recycler)
        datesPopup_selectedDay = dialogDates.findViewById(R.id.datesPopup_selectedDay)

        datesPopup_selectedDay.text=selectedDay
        if(result.separatedTimes!= null && result.separatedTimes.size > 0) {
            adapterDates = OfferDatesAdapter(context!!, this, result.separatedTimes)
            dates_popup_recycler.adapter = adapterDates
            // Slots are laid out three per row.
            dates_popup_recycler.layoutManager = GridLayoutManager(context, 3)
            dialogDates.show()
        }

    }

}
