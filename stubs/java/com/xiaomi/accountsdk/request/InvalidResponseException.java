// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server's answer is not one the SDK can read (bad status or body).
package com.xiaomi.accountsdk.request;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}
