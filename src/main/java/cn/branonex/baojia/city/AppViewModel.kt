/*
 * Abstract view model base that keeps the Application it receives.
 */
package cn.branonex.baojia.city

import android.app.Application

abstract class AppViewModel(private val app: Application) : BaseViewModel() {
}
