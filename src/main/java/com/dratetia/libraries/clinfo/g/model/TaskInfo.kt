/*
 * Holds a task's button, icon, prize, title and maximum times, each defaulted.
 */
package com.dratetia.libraries.clinfo.g.model

class TaskInfo(
    val button_link: String = "",
    val button_text: String = "",
    val icon: String = "",
    val prize: String = "",
    val task_max_times: Int = 0,
    val title: String = ""
)
