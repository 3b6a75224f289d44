/*
 * Toast helpers for the framework android.app.Fragment: each shows a Toast with its activity as
 * context and returns it, or returns null and shows nothing while the fragment has no activity.
 */
package com.velrotor.reader.base.utils.extensions

import android.app.Fragment
import android.widget.Toast

fun Fragment.longToast(message: CharSequence) =
        @Suppress("DEPRECATION")
    this.activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() } }

/**
 * The Int overloads pass a string resource id to Toast.makeText, not a number to display.
 */
fun Fragment.toast(message: Int) =
        @Suppress("DEPRECATION")
    this.activity?.let {Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }

fun Fragment.longToast(message: Int) =
        @Suppress("DEPRECATION")
    this.activity?.let {Toast.makeText(it, message, Toast.LENGTH_LONG).apply { show() } }

fun Fragment.toast(message: CharSequence) =
        @Suppress("DEPRECATION")
    this.activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }
