// Stand-in for the Xiaomi account SDK, which no registry serves: the server's answer to a phone verification: the phone's status (0 not registered, 1 possibly recycled, 2 registered and not recycled), the account on it, and the ticket token for the next step.
package com.xiaomi.accountsdk.account.data;

public final class VerifyResult {
    private final int status;
    private final String userId;
    private final String userName;
    private final String ticketToken;
    private final AccountInfo accountInfo;

    public VerifyResult(int status, String userId, String userName, String ticketToken, AccountInfo accountInfo) {
        this.status = status;
        this.userId = userId;
        this.userName = userName;
        this.ticketToken = ticketToken;
        this.accountInfo = accountInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTicketToken() {
        return ticketToken;
    }

    /** The signed-in account when the verification also signed the user in; otherwise null. */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
}
