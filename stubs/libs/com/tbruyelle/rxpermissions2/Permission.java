// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2): Permission, one runtime permission's answer.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
