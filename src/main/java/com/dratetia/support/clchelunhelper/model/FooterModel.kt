package com.dratetia.support.clchelunhelper.model

/**
 * The trailing item of a photo list (the add-picture cell).
 */
class FooterModel
