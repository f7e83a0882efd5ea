package com.dratetia.libraries.clui.multitype;

/**
 * Thrown when an item's class has no provider registered.
 */
public class UnregisteredTypeException extends RuntimeException {

    public UnregisteredTypeException(Class<?> clazz) {
        super("Do you have registered the provider for " + clazz.getName() + " class?");
    }
}
