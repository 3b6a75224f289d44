package com.velrotor.reader.base.network

/** Direction of a provisionals query from a date: older issues (PAST) or newer ones (FUTURE). */
sealed class ApiDateDirections(val apiValue: String) {
    object PAST : ApiDateDirections("past")
    object FUTURE : ApiDateDirections("future")
}
