/*
 * Callbacks for a single doctor: its profile, reviews, schedule and time slots, plus the results
 * of adding a review, creating a reservation and adding a favorite. Errors arrive through the
 * inherited onError, while onErrorReservation carries an extra name string.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.DoctorSeparatedTimeOutput
import com.solvanix.tabebapp.models.GetDoctorOutput
import com.solvanix.tabebapp.models.GetDoctorReviewsOutput
import com.solvanix.tabebapp.models.ListApiDoctorScheduleDto
import com.solvanix.tabebapp.models.StringOutput

interface Doctor_Interface : Global_Interface {

    fun onSuccessGetDoctor(result: GetDoctorOutput)

    fun onSuccessGetReviews(result: GetDoctorReviewsOutput)

    fun onSuccessAddReview(result: StringOutput)

    fun OnSuccessDoctorSchedule(result: ListApiDoctorScheduleDto)

    fun OnSuccessDoctorTimes(result: DoctorSeparatedTimeOutput)

    /**
     * Takes both a raw time value and a separate display form of it.
     */
    fun clickOnDate(time: String, displayTime: String)

    /**
     * Both the time and the date are passed as strings.
     */
    fun clickToBook(timeFrom: String, selectedDate: String)

    fun onSuccessCreateReservation(result: StringOutput)

    fun onErrorReservation(error: String, name: String)

    fun onSuccessAddFav(result: StringOutput)
}
