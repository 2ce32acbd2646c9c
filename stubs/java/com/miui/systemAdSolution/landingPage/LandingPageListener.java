// Stands for the MIUI system ad service's landing-page listener (com.miui.systemAdSolution.landingPage.LandingPageListener), which no registry serves.
package com.miui.systemAdSolution.landingPage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The listener interface under its unobfuscated name; {@link Stub} is what callers subclass. */
public interface LandingPageListener extends a_2 {

    String DESCRIPTOR = "com.miui.systemAdSolution.landingPage.LandingPageListener";

    /** A local binder for the listener; the service calls it in the same process. */
    abstract class Stub extends Binder implements LandingPageListener {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The listener behind a binder of this process, or null. */
        public static LandingPageListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LandingPageListener ? (LandingPageListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
