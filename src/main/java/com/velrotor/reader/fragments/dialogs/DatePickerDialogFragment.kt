/*
 * Shows a date picker bounded by optional minimum and maximum dates and passes a picked day back
 * to the kiosk grid that opened it. setDates stores the bounds before the dialog is shown, and
 * onSaveInstanceState and onCreateDialog carry them across recreation. onDateSet checks the choice
 * against both bounds before moving the grid.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.R
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    /** Calendars used internally; in the grid's zone, as the year picker's, so the grid reads the picked day */
    private val calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Copenhagen"))

    var mMinDate: Date? = null
    var mMaxDate: Date? = null
    private val RESTORE_MIN_DATE = "restore_min_date"
    private val RESTORE_MAX_DATE = "restore_max_date"

    var datePickerDialog: DatePickerDialog? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The picker opens on the calendar's current date in its fixed zone, and its listener
        // forwards the choice to onDateSet.
        datePickerDialog = DatePickerDialog(
            requireContext(), DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                onDateSet(datePicker, year, month, dayOfMonth)
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        )

        // On recreation the bounds are read back from the state written by onSaveInstanceState.
        if (savedInstanceState != null) {
            mMinDate = savedInstanceState.getSerializable(RESTORE_MIN_DATE) as Date
            mMaxDate = savedInstanceState.getSerializable(RESTORE_MAX_DATE) as Date
        }

        // Each bound reaches the picker only when set, as milliseconds since the epoch.
        if (mMinDate != null) {
            datePickerDialog!!.datePicker.minDate = mMinDate!!.time
        }

        if (mMaxDate != null) {
            datePickerDialog!!.datePicker.maxDate = mMaxDate!!.time
        }

        return datePickerDialog!!
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Sets year, month and day on the shared calendar and keeps its time of day. Months are
        // zero-based, so 0 is January.
        calendar[year, month] = dayOfMonth
        // Both bounds must be set. An out-of-range date only shows a toast; a date in range goes to
        // the grid that opened the picker, as the year picker's date mode does.
        if (mMaxDate!!.time < calendar.time.time || mMinDate!!.time > calendar.time.time) {
            Toast.makeText(context, R.string.unable_to_pick_date, Toast.LENGTH_LONG).show()
        } else {
            val target = targetFragment
            // Only a grid with its archive enabled is moved: it scrolls to the picked day, then
            // records that day in its own calendar.
            if (target is KioskGridFragment && target.archiveEnabled) {
                target.scrollToDate(calendar, true)
                target.calendar.set(year, month, dayOfMonth)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(RESTORE_MIN_DATE, mMinDate)
        outState.putSerializable(RESTORE_MAX_DATE, mMaxDate)
    }

    fun setDates(minDate: Date, maxDate: Date) {
        mMinDate = minDate
        mMaxDate = maxDate
    }
}
