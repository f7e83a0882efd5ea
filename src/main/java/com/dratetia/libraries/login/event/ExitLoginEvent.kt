package com.dratetia.libraries.login.event

/** Posted on the event bus when the account changes, with the same types as LoginEvent. */
class ExitLoginEvent @JvmOverloads constructor(@JvmField val type: Int = 0)
