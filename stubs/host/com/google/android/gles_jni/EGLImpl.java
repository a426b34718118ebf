package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-only EGL stand-in (there is no GPU). It takes the place of android-all's class of the same
 * name on the plain JVM class path: Robolectric never loads javax.* inside its sandbox, so
 * javax.microedition.khronos.egl.EGLContext comes from the application class loader and its static
 * "new EGLImpl()" resolves here, in target/test-classes, which is ahead of android-all. A Robolectric
 * shadow cannot reach it for the same reason. libGDX's AndroidGraphics uses it in checkGL20()
 * (constructor), onSurfaceCreated() and logConfig(): one RGBA8888 config with depth 24 and stencil 8,
 * and every call succeeds.
 */
public class EGLImpl implements EGL10 {
  private static final EGLDisplay DISPLAY = new EGLDisplay() {};
  private static final EGLConfig CONFIG = new EGLConfig() {};
  private static final EGLSurface SURFACE = new EGLSurface() {};
  private static final EGLContext CONTEXT = new EGLContext() {
    // Unreachable from the sandbox: GLSurfaceView's EglHelper fails on this call with a loader
    // constraint violation (javax.microedition.khronos.opengles.GL exists in both class loaders).
    @Override public GL getGL() { return null; }
  };

  private volatile EGLContext current = CONTEXT;

  /**
   * Ignores the attribute list and always offers the one config, where a real EGL returns only
   * configs that match the attributes.
   */
  public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
    if (num != null && num.length > 0) num[0] = 1;
    if (configs != null && configs.length > 0 && size > 0) configs[0] = CONFIG;
    return true;
  }

  public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
    switch (attribute) {
      case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE: value[0] = 8; break;
      case EGL_DEPTH_SIZE: value[0] = 24; break;
      case EGL_STENCIL_SIZE: value[0] = 8; break;
      default: value[0] = 0;
    }
    return true;
  }

  public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
    return eglChooseConfig(d, null, configs, size, num);
  }

  public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object target) { return true; }
  public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) { return CONTEXT; }
  public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return SURFACE; }
  public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return SURFACE; }
  public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) { return SURFACE; }
  public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
  public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
  public EGLContext eglGetCurrentContext() { return current; }
  public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
  public EGLSurface eglGetCurrentSurface(int readdraw) { return SURFACE; }
  public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }
  /**
   * Never reports an error, since no call here fails.
   */
  public int eglGetError() { return EGL_SUCCESS; }

  public boolean eglInitialize(EGLDisplay d, int[] majorMinor) {
    if (majorMinor != null && majorMinor.length >= 2) { majorMinor[0] = 1; majorMinor[1] = 4; }
    return true;
  }

  public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { current = c; return true; }
  public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { value[0] = 0; return true; }
  /**
   * Vendor, version and extensions are all empty.
   */
  public String eglQueryString(EGLDisplay d, int name) { return ""; }
  /**
   * Width, height and every other surface attribute read as 0, since there is no window.
   */
  public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { value[0] = 0; return true; }
  public boolean eglReleaseThread() { return true; }
  public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
  public boolean eglTerminate(EGLDisplay d) { return true; }
  public boolean eglWaitGL() { return true; }
  public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
