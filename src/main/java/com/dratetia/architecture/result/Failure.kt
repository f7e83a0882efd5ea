package com.dratetia.architecture.result

/** A request the server refused, with the message to show for it. */
class Failure(val message: String)
