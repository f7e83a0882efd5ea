package com.dratetia.support.clchelunhelper.event

/**
 * Tells other screens that a like changed; type names the kind of item (3002 is an information
 * topic).
 */
class AdmireEvent {
    var type: Int = 0
    var tid: String? = null
    var pid: String? = null
    var admires: String? = null
    var isAdmire: Boolean = false
    var admired: Boolean
        get() = isAdmire
        set(value) {
            isAdmire = value
        }
}
