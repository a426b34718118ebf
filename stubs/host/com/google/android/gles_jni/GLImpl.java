package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Test-only stand-in for android-all's GLImpl, whose static initializer calls a native method.
 * javax.microedition.khronos.egl.EGL10's constants build an EGLContextImpl, which makes one of these;
 * nothing calls it (the stand-in EGLImpl hands out its own GL10).
 */
public class GLImpl implements GL {}
