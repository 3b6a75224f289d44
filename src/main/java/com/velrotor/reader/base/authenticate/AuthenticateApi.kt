package com.velrotor.reader.base.authenticate

import retrofit2.http.GET
import retrofit2.http.Url

/** Issue authentication and user validation on the content server (urls from url_authenticate and url_validate_user). */
interface AuthenticateApi {
    @GET
    suspend fun authenticate(@Url url: String): AuthenticateResponseKt

    @GET
    suspend fun validateUser(@Url url: String): ValidateUserResponse
}
