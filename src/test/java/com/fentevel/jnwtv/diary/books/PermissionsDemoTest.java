package com.fentevel.jnwtv.diary.books;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.demo.PermissionsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.fentevel.jnwtv.diary.books.BooksTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The permissions demo asks for each button's permission and tells the answer. */
public class PermissionsDemoTest extends AppTest {

    @Test
    public void eachButtonAsksForItsPermission() {
        PermissionsActivity demo = launch(PermissionsActivity.class);
        int[] buttons = {R.id.button, R.id.button2, R.id.button4, R.id.button5};
        String[] names = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        for (int i = 0; i < buttons.length; i++) {
            click(demo, buttons[i]);
            ShadowActivity.PermissionsRequest asked = shadowOf(demo).getLastRequestedPermission();
            assertArrayEquals(new String[]{names[i]}, asked.requestedPermissions);
            int answer = i % 2 == 0 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
            // The system's answer, as the permission screen hands it back to the activity.
            ReflectionHelpers.callInstanceMethod(Activity.class, demo, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, result));
            assertEquals(names[i] + (i % 2 == 0 ? " 已授权" : " 被拒绝"), ShadowToast.getTextOfLatestToast());
        }
    }
}
