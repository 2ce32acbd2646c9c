/*
 * Answers the sign-in pages' device questions by asking the registry's user environment, always
 * through the context kept at construction. The slot lookup returns at once. The activation check
 * reads the phone number on the calling thread and only posts its answer through a main-looper
 * handler, so the listener always runs on the main thread.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.passport.PassportRegistry;

/**
 * What the sign-in pages ask about the device, shared by a page and the pages it opens: which SIM
 * slots can register, and whether the SIM is activated.
 */
public class LoginPresenter {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginPresenter(Context context) {
        // Keeps the application context when there is one, so the presenter does not hold on to
        // the activity that made it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The slots with a ready SIM card, which can register by SIM. */
    public int[] getRegisterSlots() {
        return PassportRegistry.getUserEnvironment().getReadySimSlots(context);
    }

    /** Answers later, on the main thread: activated when the SIM reports its phone number. */
    public void onCheckPhoneIsActivated(final OnPhoneActivatedListener listener) {
        // Only a null number means not activated; the lookup runs before posting, on whichever
        // thread called.
        final boolean activated = PassportRegistry.getUserEnvironment().getLine1Number(context) != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(activated);
            }
        });
    }
}
