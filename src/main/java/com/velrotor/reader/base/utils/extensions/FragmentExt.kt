/*
 * Toast and view-lookup helpers for the AndroidX Fragment; unlike the framework versions, these
 * expect the fragment to be attached.
 */
package com.velrotor.reader.base.utils.extensions

import android.widget.Toast
import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * Yields null when the fragment has no view yet, when no view has that id, or when the found view
 * is not a T.
 */
inline fun <reified T : View> Fragment.findOptional(@IdRes id: Int): T? = view?.findViewById<View>(id) as? T

/**
 * requireActivity throws IllegalStateException if the fragment is not attached, so call these only
 * between attach and detach.
 */
fun Fragment.longToast(message: CharSequence) = Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).apply { show() }

fun Fragment.toast(message: Int) = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).apply { show() }

fun Fragment.longToast(message: Int) = Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).apply { show() }

fun Fragment.toast(message: CharSequence) = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).apply { show() }
