package com.dratetia.libraries.login.event

/** Posted on the event bus when the account changes: type 1 signed in, 3 signed out. */
class LoginEvent @JvmOverloads constructor(@JvmField val type: Int = 0)
