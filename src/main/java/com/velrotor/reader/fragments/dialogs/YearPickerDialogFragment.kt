package com.velrotor.reader.fragments.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.R
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class YearPickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var dialog: AlertDialog? = null
    private var minDate: Date? = null
    private var maxDate: Date? = null
    private var calendar: Calendar = Calendar.getInstance()
    private val minDateKey = "restore_min_date"
    private val maxDateKey = "restore_max_date"

    /**
     * Must be called before the dialog is shown on first creation; onCreateDialog asserts both
     * dates are non-null.
     */
    fun setDateRange(minDate: Date, maxDate: Date) {
        this.minDate = minDate
        this.maxDate = maxDate
    }

    fun getMinDate(): Date? {
        return minDate
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val picker = inflater.inflate(R.layout.archive_year_picker, null) as NumberPicker

        if (savedInstanceState != null) {
            // Restores the range after recreation, because the values set through setDateRange are
            // not kept across it.
            minDate = savedInstanceState.getSerializable(minDateKey) as Date
            maxDate = savedInstanceState.getSerializable(maxDateKey) as Date
        }

        // Years are computed in a fixed time zone.
        calendar.timeZone = TimeZone.getTimeZone("Europe/Copenhagen")

        // Set the maximum value of the number picker to the maximum date.
        calendar.time = maxDate!!
        // The picker starts on the newest year in the range.
        picker.maxValue = calendar[Calendar.YEAR]
        picker.value = calendar[Calendar.YEAR]

        // Set the minimum value of the number picker to the minimum date.
        calendar.time = minDate!!
        // The calendar is left on minDate here; the OK handler relies on that to detect the
        // earliest year.
        picker.minValue = calendar[Calendar.YEAR]

        val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.choose_a_year)
                .setView(picker)
                .setPositiveButton(R.string.ok, OnClickListener { di, i ->
                    // Use the minimum date for its own year, else the first of January of the chosen year.
                    if (picker.value == calendar[Calendar.YEAR]) {
                        calendar.time = minDate
                    } else {
                        // Sets January 1 at 00:00 of the chosen year, and seconds are cleared too;
                        // e.g. picking 2015 gives 2015-01-01 00:00:00 in the fixed zone.
                        calendar[picker.value, 0, 1, 0, 0] = 0
                    }

                    val target = targetFragment
                    // Results go only to a KioskGridFragment target; any other target gets
                    // nothing.
                    if (target is KioskGridFragment) {
                        val fragment = target

                        // Ensure that the archive is enabled.
                        if (fragment.archiveEnabled) {
                            // Scroll to the chosen date
                            fragment.scrollToDate(calendar, false)
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, CancelClickListener)
                .create()

        this.dialog = dialog
        return dialog
    }

    /**
     * A stateless singleton, so no listener is allocated per dialog.
     */
    private object CancelClickListener : OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            // Nothing to do here.
        }
    }

    /**
     * Both bounds are inclusive, and the time of day stays as it was in calendar, which can put a
     * boundary day out of range.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Update the calendar.
        calendar[year, month] = dayOfMonth

        // Ensure that the selected date is within range.
        if (maxDate!!.time >= calendar.time.time && minDate!!.time <= calendar.time.time) {
            // Let the grid show the chosen date.
            val target = targetFragment
            if (target is KioskGridFragment) {

                val fragment = target

                // Ensure that the archive is enabled.
                if (fragment.archiveEnabled) {
                    // Scroll to the correct position.
                    fragment.scrollToDate(calendar, true)
                    // The grid's own calendar is updated after scrolling, with month zero-based as
                    // DatePicker gives it.
                    fragment.calendar.set(year, month, dayOfMonth)
                }
            }
        } else {
            // The date is not within range, so it cannot be chosen.
            Toast.makeText(context, R.string.unable_to_pick_date, Toast.LENGTH_LONG).show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save the date range.
        outState.putSerializable(minDateKey, minDate)
        outState.putSerializable(maxDateKey, maxDate)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
