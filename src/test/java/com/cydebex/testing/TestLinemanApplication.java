package com.cydebex.testing;

import com.cydebex.lineman.LinemanApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The tests' Application (robolectric.properties): the app's own, plus a clean slate after each test. Robolectric
 * makes a new Application per test but keeps static fields, so the app's singletons would carry the last test's
 * context, database, preferences and session into the next one.
 */
public class TestLinemanApplication extends LinemanApplication implements TestLifecycleApplication {
    private static final Class<?>[] SINGLETONS = {
            LinemanApplication.class,
            com.cydebex.lineman.ssh.RemoteAccessController.class,
            com.cydebex.lineman.utils.LinemanSharedPreference.class,
            com.cydebex.lineman.utils.LinemanUtils.class,
            com.cydebex.lineman.utils.MpermissionManager.class,
            com.cydebex.lineman.images.AsyncImageView.class,
            com.cydebex.lineman.views.APDetailFragment.class,
            com.cydebex.lineman.views.MapFragement.class,
            com.cydebex.rwanalytics.RWAnalytics.class,
            com.cydebex.rwanalytics.RWTFAnalytics.class,
            com.cydebex.scg.database.DatabaseManager.class,
            com.cydebex.scg.datasource.SCGDatabaseLayer.class,
            com.cydebex.scg.network.SCGNetworkHandler.class,
            com.cydebex.scg.utils.LinemanVersionutils.class,
            com.cydebex.speedflex.database.TestResultDataSource.class,
    };

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            for (Class<?> type : SINGLETONS) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Handlers (bound to the main looper, which outlives the test) and log tags are made once.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                            && field.getType() != android.os.Handler.class && !field.getName().equals("TAG")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        LinemanApplication.SVG_v_30 = true;
    }
}
