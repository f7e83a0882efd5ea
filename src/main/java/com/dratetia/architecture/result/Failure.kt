package com.dratetia.architecture.result

/** A failed load with its message, as the view models hand it to a Resource (the live state's ErrorState). */
typealias Failure = com.dratetia.libraries.cllive.state.LoadState.ErrorState
