/*
 * An app's replacement for getting a service token: given a context and a service id (sid), it
 * returns a ServiceTokenResult.
 */
package com.xiaomi.passport.interfaces;

import android.content.Context;

import com.xiaomi.passport.servicetoken.ServiceTokenResult;

/**
 * An app's own source of service tokens, set through PassportRegistry.
 */
public interface ServiceTokenProvider {
    ServiceTokenResult getServiceToken(Context context, String sid);
}
