// Stand-in for the Xiaomi account SDK, which no registry serves: a future whose result is the client's data as delivered.
package com.xiaomi.accountsdk.future;

public class ClientFuture<T> extends BaseFuture<T, T> {
    @Override
    protected T convertClientDataToResult(T clientData) {
        return clientData;
    }
}
