/*
 * Stand-in for Anko (org.jetbrains.anko:anko-commons, not served): the exception its intent
 * helpers throw for an extra of an unsupported type.
 */
package org.jetbrains.anko;

public class AnkoException extends RuntimeException {

    public AnkoException(String message) {
        super(message);
    }
}
