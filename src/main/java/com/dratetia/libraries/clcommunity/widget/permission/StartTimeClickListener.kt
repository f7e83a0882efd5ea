/*
 * Lets the user pick the start moment by chaining a date picker into a time picker, both seeded
 * with the current date and time. The chosen moment is shown through DateFormatter in timeView and
 * saved on the dialog as whole Unix seconds.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.support.clutils.utils.DateFormatter
import java.util.Calendar

internal class StartTimeClickListener(val dialog: PermissionDialog, val timeView: TextView) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            dialog.context, AlertDialog.THEME_HOLO_LIGHT,
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val timePickerDialog: TimePickerDialog = TimePickerDialog(dialog.context,
                    R.style.cc_custom_compatibility_dialog_style,
                    TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        val calendar = Calendar.getInstance()
                        // Calendar.getInstance() holds the current instant, so the seconds and
                        // milliseconds left unset here come from when the time was confirmed.
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, day)
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, minute)
                        timeView.text = DateFormatter.format(calendar.time)
                        // Dividing by 1000 truncates, e.g. 5000999 ms gives 5000 s.
                        // ConfirmClickListener rejects 0 or less and any end earlier than this
                        // value.
                        dialog.start = calendar.timeInMillis / 1000
                    }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true
                )
                timePickerDialog.setTitle("选择时间")
                timePickerDialog.show()
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
        )
        // If either picker is dismissed without a choice, start and timeView keep their previous
        // values.
        datePickerDialog.show()

    }

}
