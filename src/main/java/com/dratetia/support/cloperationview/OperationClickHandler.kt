package com.dratetia.support.cloperationview

/**
 * The name some callers give an [OperationProvider].
 */
interface OperationClickHandler : OperationProvider
