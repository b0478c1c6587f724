/*
 * Callbacks for a single offer: the offer, its reviews, schedule and time slots, and the results
 * of adding a review, booking and adding a favorite. The members match Doctor_Interface, except
 * that onSuccessGetOffer takes the place of the doctor result. onErrorReservation carries a name
 * string alongside the error.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.DoctorSeparatedTimeOutput
import com.solvanix.tabebapp.models.GetDoctorReviewsOutput
import com.solvanix.tabebapp.models.GetOfferOutput
import com.solvanix.tabebapp.models.ListApiDoctorScheduleDto
import com.solvanix.tabebapp.models.StringOutput

interface Offer_Interface : Global_Interface {


    fun onSuccessGetOffer(result: GetOfferOutput)

    fun onSuccessGetReviews(result: GetDoctorReviewsOutput)

    fun onSuccessAddReview(result: StringOutput)

    fun OnSuccessDoctorSchedule(result: ListApiDoctorScheduleDto)

    fun OnSuccessDoctorTimes(result: DoctorSeparatedTimeOutput)

    /**
     * Takes both a raw time value and its display form.
     */
    fun clickOnDate(time: String, displayTime: String)

    fun clickToBook(timeFrom: String, selectedDate: String)

    fun onSuccessCreateReservation(result: StringOutput)

    fun onErrorReservation(error: String, name: String)

    fun onSuccessAddFav(result: StringOutput)
}
