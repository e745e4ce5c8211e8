/*
 * Device stand-in: there is no GPU here, so these OpenGL ES objects draw nothing. GL20 answers
 * shaders as compiled and programs as linked, hands out ids from glGen and glCreate calls, and GL10
 * reports "OpenGL ES 2.0", which is what libGDX's Android backend checks at start.
 */
package com.telrano.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class NoGL {
    private static final AtomicInteger ids = new AtomicInteger(1);

    private NoGL() {
    }

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && (((Integer) args[1]) == GL20.GL_COMPILE_STATUS || ((Integer) args[1]) == GL20.GL_LINK_STATUS)) {
                        ((IntBuffer) args[2]).put(0, 1);
                        return null;
                    }
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        if (method.getReturnType() == int.class) {
                            return ids.getAndIncrement();
                        }
                        IntBuffer buffer = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            buffer.put(buffer.position() + i, ids.getAndIncrement());
                        }
                        return null;
                    }
                    return answer(method.getReturnType(), "OpenGL ES 2.0");
                });
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> answer(method.getReturnType(), "OpenGL ES 2.0"));
    }

    private static Object answer(Class<?> type, String text) {
        if (type == String.class) {
            return text;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
