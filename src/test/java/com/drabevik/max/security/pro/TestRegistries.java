package com.drabevik.max.security.pro;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Under Robolectric each test starts a new application, whose start registers its contents again
 * into the same static registries; a test that counts what a registry gives empties it first.
 */
public final class TestRegistries {

    public static void clear(Object... registries) {
        try {
            for (Object registry : registries) {
                for (Field field : registry.getClass().getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && Collection.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        ((Collection<?>) field.get(registry)).clear();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
