/*
 * Abstract class with no members; it cannot be created directly and declares nothing.
 */
package com.dratetia.libraries.cllive.state

abstract class LiveBaseState {

}
