/*
 * An open base exception that carries only a message, so other exceptions can extend it.
 */
package com.dratetia.architecture.result

open class ArchitectureException(message: String) : Exception(message)
