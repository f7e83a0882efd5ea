package com.dratetia.libraries.clui.date

/** Hears the day picked in the date picker, as the day's start time in milliseconds. */
interface OnDateSelectedListener {
    fun onDateSelected(time: Long)
}
