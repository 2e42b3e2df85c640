/*
 * Shows a system date-picker dialog that opens on a given date or today, optionally bounded by
 * earliest and latest times in epoch milliseconds. The chosen date goes to the listener passed in,
 * or else to the parent fragment or activity, while a separate dismiss callback reports each
 * closing of the dialog.
 */
package com.velmetix.small_business.utils

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Every argument has a default, so the framework can re-create the picker (after a rotation or a
 * process restore) through the no-argument constructor; a re-created picker reports to its host.
 */
class DatePickerFragment(
    private var onDate: DatePickerDialog.OnDateSetListener? = null,
    private val lastSelectedDate: Calendar? = null,
    private var minDate: Long = -1L,
    private var maxDate: Long = -1L
) : DialogFragment() {

    /**
     * Kept only in this instance, so a re-created fragment starts with no dismiss listener until
     * this is set again.
     */
    private var listener: DismissListener? = null
    interface DismissListener {
        fun onDismiss(hasDate: Boolean)
    }

    fun setDismissListener(listener: DismissListener) {
        this.listener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Passes true on every dismissal, whether a date was set or the dialog was cancelled.
        listener?.onDismiss(true)
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The current date in the default time zone, read only when no last date was given.
        val c: Calendar = Calendar.getInstance()
        var year = 0
        var month = 0
        var day = 0
        lastSelectedDate?.let {
            year = lastSelectedDate.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so no shift is needed.
            month = lastSelectedDate.get(Calendar.MONTH)
            day = lastSelectedDate.get(Calendar.DAY_OF_MONTH)
        } ?: kotlin.run {
            year = c.get(Calendar.YEAR)
            month = c.get(Calendar.MONTH)
            day = c.get(Calendar.DAY_OF_MONTH)
        }
        // An explicit onDate wins; otherwise the parent fragment is used if one exists, else the
        // activity, and the result is null if that one object does not implement the listener.
        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            onDate ?: (parentFragment ?: activity) as? DatePickerDialog.OnDateSetListener,
            year,
            month,
            day
        )
        // Re-apply the date bounds to the picker when the dialog is cancelled
        datePickerDialog.setOnCancelListener(object : DialogInterface.OnCancelListener{
            override fun onCancel(di: DialogInterface) {
                setMaxDate(datePickerDialog.datePicker, maxDate)
                setMinDate(datePickerDialog.datePicker, minDate)
            }
        })
        // -1 means no bound
        if (maxDate != -1L)
            datePickerDialog.datePicker.maxDate = maxDate
        if (minDate != -1L)
            datePickerDialog.datePicker.minDate = minDate
        return datePickerDialog
    }

    private fun setMaxDate(datePicker: DatePicker, maxDate: Long) {
        datePicker.maxDate = maxDate
    }

    private fun setMinDate(datePicker: DatePicker, minDate: Long) {
        datePicker.minDate = minDate
    }
}
