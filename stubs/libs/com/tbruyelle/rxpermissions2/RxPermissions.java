// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2): RxPermissions, runtime permissions as RxJava 2 Observables.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final FragmentManager mFragmentManager;

    public RxPermissions(FragmentActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        mFragmentManager = fragment.getChildFragmentManager();
    }

    /** 全部授予时为 true */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** 每个权限发出一个 Permission；已授予的立即发出，其余经系统请求后发出 */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            RxPermissionsFragment fragment = getFragment();
            List<Observable<Permission>> list = new ArrayList<>();
            List<String> unrequested = new ArrayList<>();
            for (String name : permissions) {
                // Only granted or not is checked; the library also answers false at once, without
                // asking, for a permission revoked by policy.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), name) == PackageManager.PERMISSION_GRANTED) {
                    list.add(Observable.just(new Permission(name, true)));
                } else {
                    if (!fragment.subjects.containsKey(name)) {
                        unrequested.add(name);
                    }
                    list.add(fragment.subjectFor(name));
                }
            }
            if (!unrequested.isEmpty()) {
                fragment.requestPermissions(unrequested.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
            }
            return Observable.concat(list);
        });
    }

    private RxPermissionsFragment getFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) mFragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            mFragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
