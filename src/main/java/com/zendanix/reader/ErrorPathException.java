/*
 * Unchecked exception carrying only a message; it adds no fields or behaviour.
 */
package com.zendanix.reader;

public class ErrorPathException extends RuntimeException {
    public ErrorPathException(String message) {
        super(message);
    }
}
