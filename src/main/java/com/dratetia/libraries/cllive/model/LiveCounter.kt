/*
 * Wraps one read-only integer count; instances compare by identity.
 */
package com.dratetia.libraries.cllive.model

class LiveCounter(val count: Int)
