/*
 * Wraps the doctor endpoints of AppServices' api for a screen that implements Doctor_Interface.
 * These cover fetching a doctor, its schedule, its separated times and its reviews, and adding a
 * favorite, a reservation or a review. Each method enqueues one asynchronous Retrofit call built
 * from the caller's params, a locale from Localization and, for all but getDoctorSeparatedTime,
 * the user's access token from Global. Results come back through the interface: a typed success
 * method, onErrorReservation for createReservation, or onError with either the server's error text
 * or the common_Error string. Nothing is kept between calls, so any method can be called again at
 * any time.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Doctor_Interface
import com.solvanix.tabebapp.models.DoctorSeparatedTimeOutput
import com.solvanix.tabebapp.models.GetDoctorOutput
import com.solvanix.tabebapp.models.GetDoctorReviewsOutput
import com.solvanix.tabebapp.models.ListApiDoctorScheduleDto
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context is used for the locale, the access token and the common_Error string, and _interface
 * receives every result.
 */
class DoctorListener(private val context: Context, private val _interface: Doctor_Interface) {

    /**
     * One AppServices per listener. Every call below goes through its api.
     */
    internal var appServices = AppServices()
    /**
     * **********************************************Doctor Listener**********************************************
     */

    fun get_doctor(params: HashMap<String, Any>) {
        // The locale is passed before the content type here, the reverse of the write methods
        // below, so check the api signature before changing the argument order.
        appServices.api.GetDoctor(
            params,
            Localization.checkLocale(context),
            "application/json",
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<GetDoctorOutput> {
            override fun onResponse(
                call: Call<GetDoctorOutput>,
                response: Response<GetDoctorOutput>
            ) {
                try {
                    // isSuccessful is true only for HTTP codes 200 to 299, so a 401 or a 500, for
                    // example, skips the body and reports the common_Error string.
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // For read calls a null error field means success; a body whose error is
                        // "Doctor not found" goes to onError with that exact text.
                        if (output.error == null) {
                            _interface.onSuccessGetDoctor(output)
                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))

                    }
                } catch (e: Exception) {
                }
            }

            // This runs for network or conversion failures, which never reach the body checks, so
            // the screen gets the same common_Error text as for an HTTP error and cannot tell the
            // two apart.
            override fun onFailure(call: Call<GetDoctorOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }

    fun getDoctorSchedule(params: HashMap<String, Any>) {
        // The flow is the same as get_doctor, but the body's error field is not examined, so any
        // 2xx body goes to OnSuccessDoctorSchedule.
        appServices.api.GetDoctorSchedule(
            params,
            Localization.checkLocale(context),
            "application/json",
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<ListApiDoctorScheduleDto> {
            override fun onResponse(
                call: Call<ListApiDoctorScheduleDto>,
                response: Response<ListApiDoctorScheduleDto>
            ) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        if (output != null) {
                            _interface.OnSuccessDoctorSchedule(output)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }

            }

            override fun onFailure(call: Call<ListApiDoctorScheduleDto>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }

        })
    }

    fun getDoctorSeparatedTime(params: HashMap<String, Any>) {
        // This is the only call in this listener that sends no access token, just the params, the
        // locale and the content type.
        appServices.api.GetDoctorSeparatedTime(
            params,
            Localization.checkLocale(context),
            "application/json"
        ).enqueue(object : Callback<DoctorSeparatedTimeOutput> {
            override fun onResponse(
                call: Call<DoctorSeparatedTimeOutput>,
                response: Response<DoctorSeparatedTimeOutput>
            ) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        if (output != null) {
                            _interface.OnSuccessDoctorTimes(output)
                        } else {
                            _interface.onError(output as String)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(call: Call<DoctorSeparatedTimeOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }

    fun addToFavorite(params: HashMap<String, Any>) {
        // Write calls use the reverse rule of the reads: only an error field equal to "success"
        // counts as success, and any other text, such as "Already added", goes to onError.
        appServices.api.AddToFavorite(
            params,
            "application/json",
            Localization.checkLocale(context),
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<StringOutput> {
            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // A null error is shown as the common error text.
                        if (output.error == "success") {
                            _interface.onSuccessAddFav(output)
                        } else {
                            _interface.onError(output.error ?: context.resources.getString(R.string.common_Error))
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }

    fun createReservation(params: HashMap<String, Any>) {
        // The request is the same as addToFavorite's, with the content type before the locale.
        appServices.api.CreateReservation(
            params,
            "application/json",
            Localization.checkLocale(context),
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<StringOutput> {
            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        if (output.error == "success") {
                            _interface.onSuccessCreateReservation(output)
                        } else {
                            // A failure that the server reports inside a 2xx body goes to
                            // onErrorReservation, tagged with the name "Reservation". HTTP and
                            // network failures still go to plain onError.
                            _interface.onErrorReservation(
                                error = output.error,
                                name = "Reservation"
                            )
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }

    fun addReview(params: HashMap<String, Any>) {
        appServices.api.AddReview(
            params,
            "application/json",
            Localization.checkLocale(context),
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<StringOutput> {
            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // A null error fails this test and is forwarded to onError unchanged,
                        // unlike addToFavorite above, which substitutes the common_Error text.
                        if (output.error != null && output.error == "success") {
                            _interface.onSuccessAddReview(output)
                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }

    fun getDoctorReviews(params: HashMap<String, Any>) {
        // Reviews follow the read rule again, like get_doctor, but with the write methods'
        // argument order of content type before locale.
        appServices.api.GetDoctorReviews(
            params,
            "application/json",
            Localization.checkLocale(context),
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<GetDoctorReviewsOutput> {
            override fun onResponse(
                call: Call<GetDoctorReviewsOutput>,
                response: Response<GetDoctorReviewsOutput>
            ) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // A null error delivers the whole body to onSuccessGetReviews; any text is
                        // passed to onError as the message.
                        if (output.error == null) {
                            _interface.onSuccessGetReviews(output)
                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            // A network or conversion failure gets the same common_Error text as an HTTP error, so
            // a retry looks the same to the screen either way.
            override fun onFailure(call: Call<GetDoctorReviewsOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }
}
