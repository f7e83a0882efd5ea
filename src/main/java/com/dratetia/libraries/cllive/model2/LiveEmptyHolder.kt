/*
 * Declares a class with no members, so its instances carry no data.
 */
package com.dratetia.libraries.cllive.model2

class LiveEmptyHolder
