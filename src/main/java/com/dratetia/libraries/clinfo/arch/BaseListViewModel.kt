package com.dratetia.libraries.clinfo.arch

import androidx.lifecycle.ViewModel

/** The base of the information pages' list view models. */
abstract class BaseListViewModel : ViewModel()
