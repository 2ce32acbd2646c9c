// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server refuses the device id it was given.
package com.xiaomi.accountsdk.account.exception;

public class IllegalDeviceException extends Exception {
    public IllegalDeviceException(String message) {
        super(message);
    }
}
