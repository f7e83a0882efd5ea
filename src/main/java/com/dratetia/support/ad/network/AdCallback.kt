/*
 * Result of an ad fetch: parsed model, or failure without details.
 */
package com.dratetia.support.ad.network

import com.dratetia.support.ad.model.AdModel

interface AdCallback {

    fun onSuccess(data: AdModel)

    fun onFailure()
}
