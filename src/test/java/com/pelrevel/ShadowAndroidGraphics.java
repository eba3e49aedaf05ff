package com.pelrevel;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the phone's GPU, which the host JVM has no EGL for.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    /**
     * Always reports GLES 2.0 support, so the check never needs a real EGL.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
