/*
 * A checked exception that carries only a message.
 */
package com.galrinia.model;

public class EntityNotFoundException extends Exception{
    public EntityNotFoundException(String message) {
        super(message);
    }
}
