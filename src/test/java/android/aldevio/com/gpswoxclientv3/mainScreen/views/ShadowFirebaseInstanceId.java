/*
 * Replaces FirebaseInstanceId under Robolectric, so code that asks for an instance id works
 * without Google Play services. getInstance builds a bare FirebaseInstanceId and binds a fresh
 * shadow to it. Robolectric then sends that object's getInstanceId and deleteInstanceId calls to
 * the methods below. No state is shared between instances.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * Without Google Play services no instance id exists under Robolectric: this one gives the token
 * "device-token" and deletes nothing (used with instrumentedPackages "com.google.firebase.iid").
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    @Implementation
    protected static FirebaseInstanceId getInstance() throws Exception {
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        // allocateInstance on sun.misc.Unsafe creates the object without running any
        // FirebaseInstanceId constructor, so none of its setup code runs; each call makes a new
        // object.
        Object id = u.getClass().getMethod("allocateInstance", Class.class).invoke(u, FirebaseInstanceId.class);
        // Setting this field binds the bare object to a new ShadowFirebaseInstanceId, which is how
        // calls on it reach these methods.
        Field shadow = FirebaseInstanceId.class.getDeclaredField("__robo_data__");
        shadow.setAccessible(true);
        shadow.set(id, new ShadowFirebaseInstanceId());
        return (FirebaseInstanceId) id;
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Tasks.forResult returns a task that has already completed, so listeners get the result
        // without waiting.
        return Tasks.forResult(new InstanceIdResult() {
            public String getId() {
                return "id";
            }

            public String getToken() {
                return "device-token";
            }
        });
    }

    @Implementation
    protected void deleteInstanceId() {
    }
}
