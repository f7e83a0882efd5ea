/*
 * Empty abstract base class that PostDetailViewModel extends.
 */
package com.dratetia.libraries.clinfo.ui.detail.viewmodel

abstract class BaseDetailViewModel
