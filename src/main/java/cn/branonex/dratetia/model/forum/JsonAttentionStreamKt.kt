/*
 * JvmName sets the class name Java callers use for these constants.
 */
@file:JvmName("JsonAttentionStreamKt")

package cn.branonex.dratetia.model.forum

const val ATTENTION = 7

const val UN_ATTENTION = 8
