/*
 * Device stand-in: libGDX's AndroidGraphics asks EGL whether the device has OpenGL ES 2.0; under
 * Robolectric there is no EGL, and the stand-in GL (NoGL) is ES 2.0, so the check answers yes.
 */
package com.telrano.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
