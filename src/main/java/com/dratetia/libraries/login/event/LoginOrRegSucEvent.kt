package com.dratetia.libraries.login.event

/**
 * Posted on the event bus when a login or a registration succeeds, with the same types as
 * LoginEvent.
 */
class LoginOrRegSucEvent @JvmOverloads constructor(@JvmField val type: Int = 0)
