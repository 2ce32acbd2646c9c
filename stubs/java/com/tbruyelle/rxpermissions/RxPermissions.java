// Stand-in for RxPermissions, which no registry serves: request(permissions) asks the user for
// the permissions not yet granted, through a headless fragment of the activity, and emits once
// whether all of them are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks as soon as it is called, whether or not anyone subscribes, while RxPermissions waits
     * for the subscription before asking the user.
     */
    public Observable<Boolean> request(String... permissions) {
        if (Build.VERSION.SDK_INT < 23 || granted(permissions)) {
            return Observable.just(true);
        }
        Request request = new Request();
        request.permissions = permissions;
        // Each call adds a fragment of its own, whereas RxPermissions keeps a single fragment per
        // activity and reuses it.
        activity.getFragmentManager().beginTransaction().add(request, "RxPermissions").commitAllowingStateLoss();
        return request.result;
    }

    private boolean granted(String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks for the permissions when added and hands the answer to the result. */
    public static class Request extends Fragment {
        String[] permissions = new String[0];
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int grant : grantResults) all &= grant == PackageManager.PERMISSION_GRANTED;
            result.onNext(all);
            result.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
