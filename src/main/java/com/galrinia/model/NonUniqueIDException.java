/*
 * Checked exception whose message names a class and its repeated UUID.
 */
package com.galrinia.model;

public class NonUniqueIDException extends Exception{
    public NonUniqueIDException(Class cl, String uuid) {
        super(cl.getName() + " with UUID " + uuid + " is non unique");
    }
}
