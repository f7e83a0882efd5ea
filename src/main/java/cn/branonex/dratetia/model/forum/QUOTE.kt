/*
 * Declares QUOTE, a singleton with no members, usable as a distinct value or type.
 */
package cn.branonex.dratetia.model.forum

object QUOTE
