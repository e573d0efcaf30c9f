/*
 * A Retrofit interface that maps backend endpoints to methods. Each method returns an unexecuted
 * Call that the caller must execute or enqueue. Every path starts with "/", so Retrofit resolves
 * it against the host of the base URL and drops any path in that URL. Bodies and non-raw results
 * go through whatever converter the Retrofit instance was built with. Methods returning
 * ResponseBody or Void skip conversion, and the caller only inspects the status.
 */
package pl.quanenex.northfish.api

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.domain.NorthFishToken
import pl.quanenex.northfish.domain.TokenResponse
import pl.quanenex.northfish.feature.award.domain.Award
import pl.quanenex.northfish.feature.award.domain.AwardCategory
import pl.quanenex.northfish.feature.award.domain.AwardCode
import pl.quanenex.northfish.feature.award.domain.AwardHistoryItem
import pl.quanenex.northfish.feature.badge.domain.NorthFishBadge
import pl.quanenex.northfish.feature.challenge.domain.Challenge
import pl.quanenex.northfish.feature.challenge.domain.ChallengeUserRank
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.home.domain.HomeTileItem
import pl.quanenex.northfish.feature.loginregistration.domain.NewCustomer
import pl.quanenex.northfish.feature.news.domain.News
import pl.quanenex.northfish.feature.news.domain.NewsLead
import pl.quanenex.northfish.feature.other.domain.Description
import pl.quanenex.northfish.feature.points.domain.UserActivityItem
import pl.quanenex.northfish.feature.product.domain.Product
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.feature.product.domain.Tag
import pl.quanenex.northfish.feature.profile.domain.ChangePassword
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.domain.CustomerStatus
import pl.quanenex.northfish.feature.profile.domain.Device
import pl.quanenex.northfish.feature.profile.domain.UpdateAdditionalCustomerData
import pl.quanenex.northfish.feature.profile.domain.UpdateCustomerCoupon
import pl.quanenex.northfish.feature.profile.domain.UpdateCustomerData
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.Questionnaire
import pl.quanenex.northfish.feature.questionnaire.restaurant.domain.QuestionnaireAnswer
import pl.quanenex.northfish.feature.restaurant.domain.Restaurant
import pl.quanenex.northfish.feature.restaurant.domain.UpdateCustomerFavRestaurant

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface NorthFishApiService {

    /**
     * Sends the password grant as a form-encoded body to the token endpoint. Kotlin callers that
     * omit grantType and auth get "password" and the header value from
     * NorthFishToken.createBasic().
     */
    @FormUrlEncoded
    @POST("/backend/oauth/token")
    fun login(
        @Field("username") email: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String = "password",
        @Header("Authorization") auth: String = NorthFishToken.createBasic().authValue
    ): Call<TokenResponse>

    /**
     * Same token endpoint as login, but with grant_type "facebook" and the Facebook token in place
     * of credentials.
     */
    @FormUrlEncoded
    @POST("/backend/oauth/token")
    fun loginByFacebook(
        @Field("facebook_token") facebookToken: String,
        @Field("grant_type") grantType: String = "facebook",
        @Header("Authorization") auth: String = NorthFishToken.createBasic().authValue
    ): Call<TokenResponse>

    /**
     * Same token endpoint with grant_type "google". The value sent under google_code is whatever
     * the caller passes as googleToken.
     */
    @FormUrlEncoded
    @POST("/backend/oauth/token")
    fun loginByGoogle(
        @Field("google_code") googleToken: String,
        @Field("grant_type") grantType: String = "google",
        @Header("Authorization") auth: String = NorthFishToken.createBasic().authValue
    ): Call<TokenResponse>

    @GET("/backend/api/app/user")
    fun fetchCurrentCustomer(@Header("Authorization") auth: String? = null)
            : Call<Customer>

    /**
     * The POST creates the user, while PUT and DELETE on the same path update and remove it.
     */
    @POST("/backend/api/app/user")
    fun registerCustomer(@Body newCustomer: NewCustomer)
            : Call<ResponseBody>

    @PUT("/backend/api/app/user")
    fun updateCustomer(@Body updateCustomerData: UpdateCustomerData)
            : Call<ResponseBody>

    /**
     * Void means the response body is never converted, and only success or failure matters.
     */
    @DELETE("/backend/api/app/user")
    fun deleteUser()
            : Call<Void>

    /**
     * The avatar is a raw MultipartBody.Part, so the part name and file name come from the part
     * itself. The extra header is added to every request of this method.
     */
    @Headers("X-Logging-Request-Body:false")
    @Multipart
    @PUT("/backend/api/app/user/avatar")
    fun changeProfileAvatar(@Part avatar: MultipartBody.Part?)
            : Call<NorthFishImage>

    @PUT("/backend/api/app/user/details")
    fun updateCustomerDetails(@Body updateAdditionalCustomerData: UpdateAdditionalCustomerData)
            : Call<ResponseBody>

    @PUT("/backend/api/app/user/password")
    fun updatePassword(@Body changePassword: ChangePassword)
            : Call<ResponseBody>

    @PUT("/backend/api/app/user/restaurant")
    fun updateCustomerFavRestaurant(@Body updateFavRestaurant: UpdateCustomerFavRestaurant)
            : Call<ResponseBody>

    @PUT("/backend/api/app/user/offer")
    fun updateCustomerCoupon(@Body updateCoupon: UpdateCustomerCoupon)
            : Call<ResponseBody>

    @GET("/backend/api/app/user/activities")
    fun fetchAllUserActivity()
            : Call<List<UserActivityItem>>

    @GET("/backend/api/app/user/badges")
    fun fetchCustomerNorthFishBadges()
            : Call<List<NorthFishBadge>>

    @GET("/backend/api/app/lists/user-statuses")
    fun fetchAllUserStatuses()
            : Call<List<CustomerStatus>>

    @GET("/backend/api/app/restaurants")
    fun fetchRestaurants()
            : Call<List<Restaurant>>

    /**
     * Both coordinates are required and sent as query parameters. The server returns a single
     * restaurant, not a list.
     */
    @GET("/backend/api/app/restaurants/nearest")
    fun fetchNearestRestaurant(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double)
            : Call<Restaurant>

    /**
     * Null coordinates are left out of the query, so calling with no arguments asks for offers
     * without a location.
     */
    @GET("/backend/api/app/offers")
    fun fetchCoupons(
            @Query("latitude") latitude: Double? = null,
            @Query("longitude") longitude: Double? = null)
            : Call<List<Coupon>>

    @GET("/backend/api/app/offers/{id}")
    fun fetchSingleCoupon(@Path(value = "id") couponId: Long)
            : Call<Coupon>

    @GET("/backend/api/app/awards")
    fun fetchAwards()
            : Call<List<Award>>

    @GET("/backend/api/app/lists/award-types")
    fun fetchAwardsCategories()
            : Call<List<AwardCategory>>

    @GET("/backend/api/app/awards/{id}/history")
    fun fetchAwardsHistory(@Path(value = "id") awardId: Long)
            : Call<List<AwardHistoryItem>>

    /**
     * This shares the endpoint with buyAward. This variant parses the response into an AwardCode.
     */
    @POST("/backend/api/app/user/awards/{id}")
    fun buyVirtualAward(@Path(value = "id") awardId: Long)
            : Call<AwardCode>

    @POST("/backend/api/app/user/awards/{id}")
    fun buyAward(@Path(value = "id") awardId: Long)
            : Call<ResponseBody>

    @GET("/backend/api/app/messages")
    fun fetchNewsLeads()
            : Call<List<NewsLead>>

    @GET("/backend/api/app/messages/{id}")
    fun fetchNewsDetails(@Path("id") messageId: Long)
            : Call<News>

    @GET("/backend/api/app/polls")
    fun fetchAllActiveQuestionnaires()
            : Call<List<Questionnaire>>

    /**
     * Fill and reject act on the same poll id. Fill carries the answer as the request body, and
     * reject has no body.
     */
    @POST("/backend/api/app/polls/{id}/fill")
    fun sendQuestionnaireAnswer(@Path("id") questionnaireId: Long, @Body answer: QuestionnaireAnswer)
            : Call<ResponseBody>

    @POST("/backend/api/app/polls/{id}/reject")
    fun skipQuestionnaire(@Path("id") questionnaireId: Long)
            : Call<ResponseBody>

    @GET("/backend/api/app/home-tiles")
    fun fetchHomeTiles()
            : Call<List<HomeTileItem>>

    @GET("/backend/api/app/challenges")
    fun fetchAllChallenges()
            : Call<List<Challenge>>

    @GET("/backend/api/app/challenges/{id}/ranking")
    fun fetchChallengeRanking(@Path("id") challengeId: Long)
            : Call<List<ChallengeUserRank>>

    @GET("/backend/api/app/lists/tags")
    fun fetchTags()
            : Call<List<Tag>>

    /**
     * Retrofit URL-encodes the code before putting it into the path, so reserved characters cannot
     * change the route.
     */
    @GET("/backend/api/app/descriptions/{code}")
    fun fetchDescription(@Path("code") code: String)
            : Call<Description>

    @GET("/backend/api/app/categories")
    fun fetchProductCategories()
            : Call<List<ProductCategory>>

    @GET("/backend/api/app/categories/{id}")
    fun fetchSingleProductCategory(@Path(value = "id") categoryId: Long)
            : Call<ProductCategory>

    @GET("/backend/api/app/categories/{id}/products")
    fun fetchProductsByCategory(@Path(value = "id") categoryId: Long)
            : Call<List<Product>>

    @GET("/backend/api/app/badges")
    fun fetchAllNorthFishBadges()
            : Call<List<NorthFishBadge>>

    /**
     * The email is sent as a query parameter, so this POST has no request body.
     */
    @POST("/backend/api/app/user/reset-password")
    fun resetPassword(@Query("email") email: String)
            : Call<ResponseBody>

    /**
     * Registration sends the whole Device as the body, and unregistering identifies the device
     * only by its deviceId query parameter.
     */
    @POST("/backend/api/app/push-device/register")
    fun registerDevice(@Body device: Device)
            : Call<ResponseBody>

    @DELETE("/backend/api/app/push-device/unregister")
    fun unregisterDevice(@Query("deviceId") deviceId: String)
            : Call<ResponseBody>

}
