package com.calnevan.drunklocker.network;

import com.calnevan.drunklocker.model.QuestionResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Relative paths resolve against the base URL in APIClientBase, which ends in "/". Field names are
 * the server's form keys and must match exactly.
 */
public interface ApiCallRetrofit {

    @FormUrlEncoded
    @POST("add_trustedfriend.php") //for adding trusted person at server
    Call<GenericResponse>
    addTrustedFriend(
            @Field("deviceid") String deviceId,
            @Field("friend_name") String friendName,
            @Field("name") String name,
            @Field("phonenumber") String phoneNumber);

    @FormUrlEncoded
    @POST("devicedetails.php") //for getting device  details from server
    Call<GenericResponse>
    getDeviceRegisteredDate(@Field("deviceid") String deviceId);


    @FormUrlEncoded
    @POST("generate_passcode.php") //for generating a passcode for the device
    Call<GenericResponse> generatePassCode(@Field("deviceid") String deviceId);

    @FormUrlEncoded
    @POST("add_incident.php") //for adding incident at server
    Call<GenericResponse> sendIncident(
            @Field("deviceid") String deviceId,
            @Field("incident") String incident);

    /**
     * Sends only the incident text, with no device id, unlike sendIncident.
     */
    @FormUrlEncoded
    @POST("add_incidentnew.php") //for adding incident at server
    Call<GenericResponse> sendIncidentNew(
            @Field("incident") String incident);

    @FormUrlEncoded
    @POST("forget_password.php") //for sending forgot password request to server
    Call<GenericResponse> forgotPassword(
            @Field("emailID") String emailID,
            @Field("passcode") String passCode
    );

    @FormUrlEncoded
    @POST("verify_passcode.php") //for verifying passcode at server
    Call<GenericResponse> verifyPassCode(
            @Field("deviceid") String deviceId,
            @Field("passcode") String passCode
    );

    @GET("question_details.php") //for getting questions from server
    Call<QuestionResponse> getDataFromServer();

    /**
     * The int language id is sent as decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("language_question_details.php") //for getting data based on language from server
    Call<QuestionResponse> getLanguageDataFromServer(
            @Field("lang_id") int languageId);
}
