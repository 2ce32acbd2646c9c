// Stand-in for the Sabres object store (com.sabres), which no registry serves: the error that
// the store hands to callbacks when a background find, count or delete fails.
package com.sabres;

public class SabresException extends Exception {

    public SabresException(String message, Throwable cause) {
        super(message, cause);
    }
}
