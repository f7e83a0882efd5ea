/*
 * Declares an empty LiveConstants class with no members.
 */
package com.dratetia.libraries.cllive.model

class LiveConstants
