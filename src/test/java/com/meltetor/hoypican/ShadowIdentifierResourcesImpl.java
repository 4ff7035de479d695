/*
 * Lets resource lookups by a name that starts with '@' resolve under Robolectric as they would on
 * a device. getIdentifier is intercepted, a leading '@' is dropped, and the real ResourcesImpl
 * method is called through a reflector; any other name is passed on unchanged. isInAndroidSdk =
 * false because ResourcesImpl is not public Android API.
 */
package com.meltetor.hoypican;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.ResourcesImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscResourcesImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host patch: Android skips the leading '@' of a name such as "@mipmap/fl0" in getIdentifier,
 * Robolectric's port of that parsing does not. This strips it and calls the real method.
 */
@Implements(value = ResourcesImpl.class, isInAndroidSdk = false)
public class ShadowIdentifierResourcesImpl extends ShadowArscResourcesImpl {
    /**
     * Robolectric injects the ResourcesImpl instance this shadow stands for.
     */
    @RealObject
    private ResourcesImpl real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String plain = name.startsWith("@") ? name.substring(1) : name;
        // @Direct calls the real method and skips this shadow; calling real.getIdentifier instead
        // would re-enter this method without end.
        return reflector(Reflector.class, real).getIdentifier(plain, defType, defPackage);
    }

    @ForType(ResourcesImpl.class)
    interface Reflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
