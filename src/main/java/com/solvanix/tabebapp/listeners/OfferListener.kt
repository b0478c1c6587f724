/*
 * Wraps the Retrofit calls behind one offer screen and turns each reply into a call on the
 * Offer_Interface given at construction. Each public method takes a parameter map and adds a
 * content type and the locale from Localization.checkLocale. All but getDoctorSeparatedTime also
 * add the user's access token from Global. The call is then enqueued, so the answer arrives later
 * on a callback. Network failures and non-2xx replies become onError with the common localized
 * string, while 2xx replies are judged per endpoint. The methods share only the AppServices
 * instance and carry no state between calls, so they can be called in any order.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Offer_Interface
import com.solvanix.tabebapp.models.DoctorSeparatedTimeOutput
import com.solvanix.tabebapp.models.GetDoctorReviewsOutput
import com.solvanix.tabebapp.models.GetOfferOutput
import com.solvanix.tabebapp.models.ListApiDoctorScheduleDto
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfferListener (private val context: Context, private val _interface: Offer_Interface){
   /**
    * Created with the listener and used by every method through its api object, so all requests
    * from one listener go through this instance.
    */
   internal var appServices: AppServices = AppServices()

    fun addToFavorite(params:HashMap<String,Any>){
     // Here StringOutput's error field works as a status: the exact text "success" means the
     // favorite was added, and any other text is handed to onError as the message.
     appServices.api.AddToFavorite( params,"application/json",Localization.checkLocale(context),Global.getUserAccessToken(context))
          .enqueue(object : Callback<StringOutput> {
              // Retrofit calls this when no HTTP reply could be read, for example with no
              // connection. The throwable t is dropped and only the generic localized message is
              // sent.
              override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                  try {
                      _interface.onError(context.resources.getString(R.string.common_Error))
                  }catch (error:Exception){

                  }
              }
              // Everything runs inside try/catch. A null body makes body()!! throw, and then
              // neither callback fires. An exception thrown by _interface is also swallowed.
              override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                  try {
                      if (response.isSuccessful) {
                          var addToFavoriteResponse = response.body()!!
                          // A null error does not count as success, so a body like {"error": null}
                          // reaches onError with null as the message.
                          if (addToFavoriteResponse.error == "success") {
                              _interface.onSuccessAddFav(addToFavoriteResponse)
                          } else {
                              _interface.onError(addToFavoriteResponse.error)
                          }
                      } else {
                          // For a 4xx or 5xx reply the error body is never read; the user sees
                          // only the common message.
                          _interface.onError(context.resources.getString(R.string.common_Error))
                      }
                  } catch (e:Exception) {
                  }
              }
          })
  }

    fun getOffer(params: HashMap<String, Any>){
        // Unlike addToFavorite, the locale is passed before the content type here. The positional
        // order has to follow the GetOffer declaration in the api.
        appServices.api.GetOffer( params,Localization.checkLocale(context),"application/json",Global.getUserAccessToken(context)).
            enqueue(object : Callback<GetOfferOutput> {
                override fun onFailure(call: Call<GetOfferOutput>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (error:Exception){}
                }
                override fun onResponse(call: Call<GetOfferOutput>, response: Response<GetOfferOutput>) {
                    try {
                        if (response.isSuccessful) {
                            var getOfferResponse = response.body()!!
                            // This is the opposite rule to addToFavorite: a null error means
                            // success. Any non-null text, even "success", goes to onError.
                            if (getOfferResponse.error == null) {
                                _interface.onSuccessGetOffer(getOfferResponse)
                            } else {
                                _interface.onError(getOfferResponse.error)
                            }
                        } else {
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Follows the same status convention as addToFavorite, with the result going to
     * onSuccessAddReview.
     */
    fun addReview(params: HashMap<String,Any>)
    {
        appServices.api.AddReview( params,"application/json",Localization.checkLocale(context),Global.getUserAccessToken(context)).enqueue(object : Callback<StringOutput> {
            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                }catch (error:Exception){

                }
            }
            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                try {
                    if (response.isSuccessful) {
                        var addReviewResponse = response.body()!!
                        // Because the equality test already fails for null, the outcome is the
                        // same as in addToFavorite: only "success" calls onSuccessAddReview, and
                        // null or any other text goes to onError.
                        if (addReviewResponse.error != null && addReviewResponse.error == "success") {
                            _interface.onSuccessAddReview(addReviewResponse)
                        }  else {
                            _interface.onError(addReviewResponse.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e:Exception) {

                }
            }
        })

    }

    fun getDoctorReviews(params: HashMap<String,Any>)
    {
        appServices.api.GetDoctorReviews( params,"application/json",Localization.checkLocale(context),Global.getUserAccessToken(context)).
            enqueue(object : Callback<GetDoctorReviewsOutput> {
                override fun onFailure(call: Call<GetDoctorReviewsOutput>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
                override fun onResponse(call: Call<GetDoctorReviewsOutput>, response: Response<GetDoctorReviewsOutput>) {
                    try {
                        if (response.isSuccessful) {
                            var reviewResponse = response.body()!!
                            // Reviews follow the getOffer rule, where a null error field means the
                            // list was returned.
                            if (reviewResponse.error == null) {
                                _interface.onSuccessGetReviews(reviewResponse)
                            } else {
                                _interface.onError(reviewResponse.error)
                            }
                        } else {
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Uses the "success" status convention, but a rejected reservation is reported through its own
     * callback.
     */
    fun createReservation(params: HashMap<String,Any>)
    {
        appServices.api.CreateReservation( params,"application/json",Localization.checkLocale(context),Global.getUserAccessToken(context)).
            enqueue(object : Callback<StringOutput> {
                override fun onFailure(call:  Call<StringOutput>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (error:Exception){

                    }
                }
                override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                    try {
                        if (response.isSuccessful) {
                            var reservationResponse = response.body()!!
                            if (reservationResponse.error == "success") {
                                _interface.onSuccessCreateReservation(reservationResponse)
                            } else {
                                // A server-side rejection goes to onErrorReservation, tagged with
                                // "Reservation" alongside the message. Transport and HTTP failures
                                // below still use the plain onError.
                                _interface.onErrorReservation(reservationResponse.error,"Reservation")
                            }
                        } else {
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    } catch (e: Exception) {

                    }
                }
            })
    }

    fun getDoctorSeparatedTime(params: HashMap<String,Any>)
    {
        // No access token is sent with this request, only the parameters, the locale and the
        // content type, in that order.
        appServices.api.GetDoctorSeparatedTime(params,Localization.checkLocale(context),"application/json").
            enqueue(object : Callback<DoctorSeparatedTimeOutput?> {
                override fun onFailure(call: Call<DoctorSeparatedTimeOutput?>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
                // An empty body makes body()!! throw, and the catch block ends the call without
                // reporting anything.
                override fun onResponse(call: Call<DoctorSeparatedTimeOutput?>, response: Response<DoctorSeparatedTimeOutput?>) {
                    try {
                        if (response.isSuccessful) {
                            var doctorSeparatedTimeOutput: DoctorSeparatedTimeOutput = response.body()!!
                            if (doctorSeparatedTimeOutput != null) {
                                // Any 2xx reply that has a body reaches OnSuccessDoctorTimes; no
                                // error field in the body is inspected.
                                _interface.OnSuccessDoctorTimes(doctorSeparatedTimeOutput)
                            } else {
                                _interface.onError(doctorSeparatedTimeOutput as String)
                            }
                        } else {
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    } catch (e: Exception) {
                    }
                }
            })

    }

    fun getDoctorSchedule(params: HashMap<String,Any>){
        // The locale comes before the content type, as in getOffer, and the access token comes
        // last.
        appServices.api.GetDoctorSchedule(params,Localization.checkLocale(context),"application/json",Global.getUserAccessToken(context))
            .enqueue(object : Callback<ListApiDoctorScheduleDto> {
                override fun onFailure(call: Call<ListApiDoctorScheduleDto>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
                override fun onResponse(call: Call<ListApiDoctorScheduleDto>, response: Response<ListApiDoctorScheduleDto>) {
                    try {
                        if (response.isSuccessful) {
                            // The schedule body is passed on without checking any error or status
                            // field.
                            var getDoctorSchedule: ListApiDoctorScheduleDto = response.body()!!
                            if (getDoctorSchedule != null) {
                                _interface.OnSuccessDoctorSchedule(getDoctorSchedule)
                            }
                        }
                        else {
                            // Only non-2xx replies and transport failures produce an error here;
                            // an empty 2xx body ends in the catch block with no callback.
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    } catch (e:Exception) {
                    }
                }
            })
    }
 }
