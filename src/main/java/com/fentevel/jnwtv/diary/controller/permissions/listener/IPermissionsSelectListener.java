/*
 * Empty view contract the permissions presenter is typed on; it declares no callbacks.
 */
package com.fentevel.jnwtv.diary.controller.permissions.listener;

public interface IPermissionsSelectListener {
}
