// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server refuses the phone number or the verification code/ticket.
package com.xiaomi.accountsdk.account.exception;

public class InvalidPhoneOrTicketException extends Exception {
    public InvalidPhoneOrTicketException(String message) {
        super(message);
    }
}
