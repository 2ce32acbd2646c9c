// Stand-in for the Xiaomi account SDK, which no registry serves: a future that completes when a client hands it its data (converted to the result) or a failure.
package com.xiaomi.accountsdk.future;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class BaseFuture<ClientDataType, T> extends FutureTask<T> {

    protected BaseFuture() {
        super(new Callable<T>() {
            @Override
            public T call() {
                throw new IllegalStateException("a BaseFuture completes through setClientData");
            }
        });
    }

    /** Turns the data the client delivered into this future's result. */
    protected abstract T convertClientDataToResult(ClientDataType clientData) throws Exception;

    /** Completes the future with the converted data, or with the conversion's failure. */
    public void setClientData(ClientDataType clientData) {
        try {
            set(convertClientDataToResult(clientData));
        } catch (Exception e) {
            setException(e);
        }
    }

    /** Completes the future with a failure; get() throws it wrapped in an ExecutionException. */
    public void setClientException(Throwable throwable) {
        setException(throwable);
    }
}
