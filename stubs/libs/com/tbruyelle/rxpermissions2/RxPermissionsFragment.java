// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2): the headless fragment that asks the system and hears its answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    static final int REQUEST_CODE = 42;
    final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    PublishSubject<Permission> subjectFor(String name) {
        PublishSubject<Permission> subject = subjects.get(name);
        if (subject == null) {
            subject = PublishSubject.create();
            subjects.put(name, subject);
        }
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = subjects.remove(permissions[i]);
            if (subject != null) {
                // The Permission carries no rationale flag here; the library also sets
                // shouldShowRequestPermissionRationale on each.
                subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
                subject.onComplete();
            }
        }
    }
}
