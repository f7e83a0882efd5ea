package com.dratetia.libraries.cllive.utils

import com.dratetia.libraries.cllive.R

/**
 * Placeholder drawable id; its setter is private to this file.
 */
var drawableId = R.drawable.live_ic_holder
    private set
