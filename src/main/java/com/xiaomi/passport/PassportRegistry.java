/*
 * Holds process-wide static hooks for the passport code. The user environment is kept in
 * PassportUserEnvironment.Holder, while the device-info provider, service-token provider and
 * callback sit in static fields here. Setters store what the host app supplies and getters hand it
 * back; only the device-info getter supplies a default. registerRequestCallbacks binds one
 * context-based callback into the request layer.
 */
package com.xiaomi.passport;

import android.content.Context;

import com.xiaomi.accountsdk.request.RequestCallbacks;
import com.xiaomi.accountsdk.request.RequestHooks;
import com.xiaomi.passport.interfaces.DeviceInfoProvider;
import com.xiaomi.passport.interfaces.PassportCallback;
import com.xiaomi.passport.interfaces.ServiceTokenProvider;

public class PassportRegistry {
    /**
     * Each of these starts null and stays null until its setter runs; they are plain statics with
     * no synchronization, shared by every caller in the process.
     */
    private static DeviceInfoProvider deviceInfoProvider;
    private static ServiceTokenProvider serviceTokenProvider;
    private static PassportCallback passportCallback;

    public static PassportUserEnvironment getUserEnvironment() {
        return PassportUserEnvironment.Holder.getInstance();
    }

    @Deprecated
    public static void initUserEnvironment(Context context) {
        // The context argument is not read; a fresh default environment is installed, replacing
        // any one set earlier through setUserEnvironment.
        PassportUserEnvironment.Holder.setInstance(new PassportUserEnvironment());
    }

    public static void setUserEnvironment(PassportUserEnvironment passportUserEnvironment) {
        PassportUserEnvironment.Holder.setInstance(passportUserEnvironment);
    }

    public static void setServiceTokenProvider(ServiceTokenProvider serviceTokenProvider) {
        PassportRegistry.serviceTokenProvider = serviceTokenProvider;
    }

    public static void setDeviceInfoProvider(DeviceInfoProvider deviceInfoProvider) {
        PassportRegistry.deviceInfoProvider = deviceInfoProvider;
    }

    public static void setPassportCallback(PassportCallback passportCallback) {
        PassportRegistry.passportCallback = passportCallback;
    }

    public static ServiceTokenProvider getServiceTokenProvider() {
        return serviceTokenProvider;
    }

    public static void registerRequestCallbacks(Context context) {
        // One object is registered in both places, so callbacks and hooks share the same context.
        ContextRequestCallback contextRequestCallback = new ContextRequestCallback(context);
        RequestCallbacks.set(contextRequestCallback);
        RequestHooks.set(contextRequestCallback);
    }

    public static DeviceInfoProvider getDeviceInfoProvider(Context context) {
        // With no provider set, a new default is built on every call rather than cached, so two
        // calls return different objects.
        return deviceInfoProvider != null ? deviceInfoProvider : new DeviceInfoProvider.DefaultDeviceInfoProvider(context);
    }

    public static PassportCallback getPassportCallback() {
        // Returns null when setPassportCallback was never called, so callers must check.
        return passportCallback;
    }
}
