// Stand-in for the Xiaomi account SDK, which no registry serves: binds a service by action and package, makes one call on it off the main thread, hands the answer (or the failure) to a future and unbinds.
package com.xiaomi.accountsdk.future;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ServiceTask implements ServiceConnection {
    private final Context context;
    private final String action;
    private final String packageName;
    private final BaseFuture future;
    private volatile Object service;
    private boolean bound;

    protected ServiceTask(Context context, String action, String packageName, BaseFuture future) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.action = action;
        this.packageName = packageName;
        this.future = future;
    }

    /** The service's interface for its binder. */
    protected abstract Object asInterface(IBinder service);

    /** The call to make once bound; runs on a background thread. */
    protected abstract Object callService() throws RemoteException;

    /** The bound service's interface; null before it is bound. */
    protected Object getService() {
        return service;
    }

    /** Binds the service; the future fails at once when there is no such service. */
    public void start() {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            future.setClientException(new RemoteException("no service for " + action + " in " + packageName));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = asInterface(binder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    future.setClientData(callService());
                } catch (Throwable t) {
                    future.setClientException(t);
                } finally {
                    unbind();
                }
            }
        }, "ServiceTask " + action).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        if (!future.isDone()) {
            future.setClientException(new RemoteException("service disconnected: " + name));
        }
    }

    private synchronized void unbind() {
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }
}
