/*
 * Test application subclass that sets three static singleton fields to null through reflection
 * before the normal start. The singletons are then built again for this test's application,
 * instead of keeping the previous test's context.
 */
package com.garnotra.ec.application;

import app.preferences.AppPreferences;

import com.garnotra.ec.utils.CryptoUtils;
import com.google.firebase.FirebaseApp;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as each test starts it: Robolectric makes a new application per test, while static
 * singletons would keep the previous test's context and state.
 */
public class TestCafe24SharedManager extends Cafe24SharedManager {
    @Override
    public void onCreate() {
        // The reset must come before super.onCreate, or startup would reuse the previous
        // instances.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(CryptoUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseApp.class, "app", null);
        super.onCreate();
    }
}
