/*
 * Builds a Retrofit client for the mobile backend and declares every endpoint it calls. Each read
 * of api creates a new OkHttpClient with timeouts from Constants and a Retrofit instance with a
 * Gson converter, then returns a proxy for AppAPI. Every method POSTs to a path relative to
 * Constants.Base_Url. Most methods send a HashMap that Gson turns into the JSON body, plus
 * per-call Content-Type, Lang and sometimes Authorization headers, and return a Call the caller
 * must execute or enqueue. Profile update is the one exception: it sends multipart parts instead
 * of JSON.
 */
package com.solvanix.tabebapp.helpers

import com.solvanix.tabebapp.models.DoctorSeparatedTimeOutput
import com.solvanix.tabebapp.models.GetCategoriesOutput
import com.solvanix.tabebapp.models.GetCitiesOutput
import com.solvanix.tabebapp.models.GetDoctorOutput
import com.solvanix.tabebapp.models.GetDoctorReviewsOutput
import com.solvanix.tabebapp.models.GetDoctorsOutput
import com.solvanix.tabebapp.models.GetMyFavoriteOutput
import com.solvanix.tabebapp.models.GetMyProfileOutput
import com.solvanix.tabebapp.models.GetOfferOutput
import com.solvanix.tabebapp.models.GetOffersOutput
import com.solvanix.tabebapp.models.GetRegionsOutput
import com.solvanix.tabebapp.models.GetReservationsOutput
import com.solvanix.tabebapp.models.GetSpecialtiesOutput
import com.solvanix.tabebapp.models.ListApiDoctorScheduleDto
import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.StringAbout
import com.solvanix.tabebapp.models.StringOutput

import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * Has no fields of its own, so all the work happens in the api getter and any instance behaves the
 * same.
 */
class AppServices {

    /**
     * The getter has no backing field, so every read builds a fresh OkHttpClient and Retrofit
     * proxy. A caller making several requests can keep the returned AppAPI to reuse one client.
     * The 60 s read and 18 s connect timeouts are Int in Constants and are widened to Long for
     * OkHttp.
     */
    val api: AppAPI
        get() {
            val client = OkHttpClient.Builder()
                .readTimeout(Constants.Services_readTimeout.toLong(), TimeUnit.SECONDS)
                .connectTimeout(Constants.Services_connectTimeout.toLong(), TimeUnit.SECONDS).build()

            // Relative paths such as "GetDoctors" resolve against Base_Url, giving domain_Url +
            // "api/Mobile/GetDoctors"; Retrofit rejects a base URL without a trailing slash.
            return Retrofit.Builder()
                .baseUrl(Constants.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(AppAPI::class.java)

        }

    /**
     * Retrofit binds each argument by its annotation, but the order of the Lang, Content-Type and
     * Authorization parameters differs from method to method. Callers passing plain strings must
     * follow each signature exactly, or the values end up in the wrong headers.
     */
    interface AppAPI {

        /**
         * The auth string is sent as the whole Authorization header value; nothing here adds a
         * scheme prefix, so the caller supplies the complete value.
         */
        @POST("AddReview")
        fun AddReview(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String, @Header(
                "Lang"
            ) lang: String, @Header("Authorization") auth: String
        ): Call<StringOutput>

        @POST("AddToFavorite")
        fun AddToFavorite(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String, @Header(
                "Lang"
            ) lang: String, @Header("Authorization") auth: String
        ): Call<StringOutput>

        @POST("CreateReservation")
        fun CreateReservation(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String, @Header(
                "Lang"
            ) lang: String, @Header("Authorization") auth: String
        ): Call<StringOutput>

        @POST("DeleteFromFavorite")
        fun DeleteFromFavorite(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String, @Header(
                "Lang"
            ) lang: String, @Header("Authorization") auth: String
        ): Call<StringOutput>

        /**
         * Login, ExternalLogin, Register, Logout and RefreshAccessToken all decode into
         * LoginOutput, so a change to that model affects each of them.
         */
        @POST("ExternalLogin")
        fun ExternalLogin(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<LoginOutput>


        /**
         * Sent without an Authorization header, like the other account and lookup endpoints that
         * declare no auth parameter.
         */
        @POST("ForgetPassword")
        fun ForgetPassword(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header("Content-Type") header_type: String
        ): Call<StringOutput>

        @POST("GetCategories")
        fun GetCategories(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String, @Header(
                "Lang"
            ) lang: String
        ): Call<GetCategoriesOutput>


        @POST("GetCities")
        fun GetCities(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<GetCitiesOutput>

        @POST("GetDoctor")
        fun GetDoctor(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String, @Header("Authorization") auth: String
        ): Call<GetDoctorOutput>

        @POST("GetDoctorReviews")
        fun GetDoctorReviews(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String, @Header(
                "Lang"
            ) lang: String, @Header("Authorization") auth: String
        ): Call<GetDoctorReviewsOutput>

        @POST("GetDoctorSchedule")
        fun GetDoctorSchedule(
            @Body
            body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header("Content-Type") header_type: String,
            @Header("Authorization") auth: String
        ): Call<ListApiDoctorScheduleDto>


        /**
         * Unlike GetDoctorSchedule, this takes no Authorization header.
         */
        @POST("GetDoctorSeparatedTime")
        fun GetDoctorSeparatedTime(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<DoctorSeparatedTimeOutput>

        @POST("GetDoctors")
        fun GetDoctors(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String,
            @Header("Authorization") auth: String
        ): Call<GetDoctorsOutput>

        @POST("GetMyFavorites")
        fun GetMyFavorites(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String, @Header(
                "Lang"
            ) lang: String, @Header("Authorization") auth: String
        ): Call<GetMyFavoriteOutput>


        @POST("GetMyProfile")
        fun GetMyProfile(
            @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String, @Header("Authorization") auth: String
        ): Call<GetMyProfileOutput>

        @POST("GetOffer")
        fun GetOffer(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String,
            @Header("Authorization") auth: String
        ): Call<GetOfferOutput>

        @POST("GetOffers")
        fun GetOffers(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String,
            @Header("Lang") lang: String, @Header("Authorization") auth: String
        ): Call<GetOffersOutput>

        @POST("GetRegions")
        fun GetRegions(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<GetRegionsOutput>


        @POST("GetReservations")
        fun GetReservations(
            @Body body_Data: HashMap<String, Any>, @Header("Content-Type") header_type: String,
            @Header("Lang") lang: String, @Header("Authorization") auth: String): Call<GetReservationsOutput>

        @POST("GetSpecialties")
        fun GetSpecialties(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<GetSpecialtiesOutput>

        @POST("Login")
        fun Login(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<LoginOutput>

        @POST("Logout")
        fun Logout(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
            , @Header("Authorization") auth: String
        ): Call<LoginOutput>


        /**
         * Sends the current Authorization value along with the body and decodes the reply into
         * LoginOutput, the same model Login uses.
         */
        @POST("RefreshAccessToken")
        fun RefreshAccessToken(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
            , @Header("Authorization") auth: String
        ): Call<LoginOutput>


        @POST("Register")
        fun Register(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<LoginOutput>

        @POST("SendContactMessage")
        fun SendContactMessage(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<StringOutput>

        @Multipart
        @POST("UpdateMyProfile")
        fun UpdateMyProfile(
            @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>, @Part avatar: MultipartBody.Part?,
            @Header("Authorization") auth: String
        ): Call<GetMyProfileOutput>


        /**
         * The relative path is sent exactly as written, in lowercase, unlike the other routes.
         */
        @POST("about")
        fun about(
            @Body body_Data: HashMap<String, Any>, @Header("Lang") lang: String, @Header(
                "Content-Type"
            ) header_type: String
        ): Call<StringAbout>

        @POST("CancelReservation")
        fun cancelReservation(
            @Body body_Data: HashMap<String, Any>,
            @Header("Content-Type") header_type: String,
            @Header("Lang") lang: String,
            @Header("Authorization") auth: String): Call<StringOutput>


    }


}
