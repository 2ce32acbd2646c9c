/*
 * Starts an asynchronous phone activation. activate builds a BindServiceTask that gives
 * ServiceTask the action, the package and the ClientFuture, and turns the bound binder into a
 * PhoneNumberService. callService then fetches the activation Bundle for the phone number and
 * wraps it in an ActivationResult, and the caller receives the future.
 */
package com.xiaomi.activate.phone;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.accountsdk.future.BaseFuture;
import com.xiaomi.accountsdk.future.ClientFuture;
import com.xiaomi.accountsdk.future.ServiceTask;

import java.util.concurrent.Future;

public class PhoneActivationClient {
    private static final String SERVICE_ACTION = "com.xiaomi.simactivate.service.ACTION_BIND_PHONE_SERVICE";
    private static final String SERVICE_PACKAGE = "com.xiaomi.simactivate.service";

    /**
     * An inner, non-static class, so each task holds a reference to the enclosing client.
     */
    abstract class BindServiceTask<ClientDataType> extends ServiceTask {
        protected BindServiceTask(Context context, BaseFuture<ClientDataType, ClientDataType> callback) {
            super(context, SERVICE_ACTION, SERVICE_PACKAGE,
                    callback);
        }

        @Override
        protected Object asInterface(IBinder service) {
            return asPhoneService(service);
        }

        protected PhoneNumberService asPhoneService(IBinder binder) {
            return PhoneNumberService.Stub.asInterface(binder);
        }
    }

    /**
     * Returns right after start() without waiting for the service call.
     */
    public Future<ActivationResult> activate(Context context, final String phone) {
        ClientFuture<ActivationResult> future = new ClientFuture<>();
        new BindServiceTask<ActivationResult>(context, future) {
            @Override
            protected Object callService() throws RemoteException {
                return fetchActivationResult();
            }

            protected ActivationResult fetchActivationResult() throws RemoteException {
                // The phone string goes to the service unchanged, null included. A null reply
                // makes the ActivationResult constructor throw inside callService.
                Bundle bundle = ((PhoneNumberService) getService()).fetchActivationInfo(phone);
                return new ActivationResult(bundle);
            }
        }.start();
        return future;
    }
}
