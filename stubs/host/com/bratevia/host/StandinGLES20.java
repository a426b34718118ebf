/*
 * Answers GLES20 calls without a GPU: nothing is drawn or stored, and names come from one counter
 * shared by all object kinds, so no name is ever handed out twice.
 */
package com.bratevia.host;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * GL stand-in at the android.opengl.GLES20 level, so libGDX's real AndroidGL20 runs on top of it.
 * Robolectric turns GLES20's other native methods into no-ops that return 0/false/null; this shadow
 * (which replaces Robolectric's own ShadowGLES20) only answers what libGDX checks: object names,
 * compile/link status, a few limits, and it counts the calls a test may want to see.
 */
@Implements(GLES20.class)
public class StandinGLES20 {
  private static final AtomicInteger names = new AtomicInteger(1);
  public static final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

  public static int count(String name) {
    AtomicInteger c = calls.get(name);
    return c == null ? 0 : c.get();
  }

  private static void hit(String name) {
    calls.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
  }

  @Resetter
  public static void reset() {
    calls.clear();
  }

  private static void gen(int n, int[] ids, int offset) {
    for (int i = 0; i < n; i++) ids[offset + i] = names.getAndIncrement();
  }

  private static void gen(int n, IntBuffer ids) {
    for (int i = 0; i < n; i++) ids.put(ids.position() + i, names.getAndIncrement());
  }

  /**
   * Compile, link and validate status are always GL_TRUE whatever the source, where a real driver
   * reports a bad shader as failed.
   */
  private static int iv(int pname) {
    switch (pname) {
      case GLES20.GL_COMPILE_STATUS:
      case GLES20.GL_LINK_STATUS:
      case GLES20.GL_VALIDATE_STATUS:
        return GLES20.GL_TRUE;
      case GLES20.GL_MAX_TEXTURE_SIZE: return 4096;
      case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS:
      case GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS: return 16;
      case GLES20.GL_MAX_VERTEX_ATTRIBS: return 16;
      default: return 0;
    }
  }

  @Implementation protected static int glCreateShader(int type) { hit("glCreateShader"); return names.getAndIncrement(); }
  @Implementation protected static int glCreateProgram() { hit("glCreateProgram"); return names.getAndIncrement(); }
  @Implementation protected static void glGetShaderiv(int s, int pname, int[] p, int off) { p[off] = iv(pname); }
  @Implementation protected static void glGetShaderiv(int s, int pname, IntBuffer p) { p.put(p.position(), iv(pname)); }
  @Implementation protected static void glGetProgramiv(int s, int pname, int[] p, int off) { p[off] = iv(pname); }
  @Implementation protected static void glGetProgramiv(int s, int pname, IntBuffer p) { p.put(p.position(), iv(pname)); }
  @Implementation protected static void glGetIntegerv(int pname, int[] p, int off) { p[off] = iv(pname); }
  @Implementation protected static void glGetIntegerv(int pname, IntBuffer p) { p.put(p.position(), iv(pname)); }
  @Implementation protected static String glGetShaderInfoLog(int s) { return ""; }
  @Implementation protected static String glGetProgramInfoLog(int p) { return ""; }
  /**
   * Only GL_VERSION gets text; vendor, renderer and extensions give an empty string, unlike a real
   * driver.
   */
  @Implementation protected static String glGetString(int name) {
    return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 (stand-in)" : "";
  }
  /**
   * Always complete, whatever is attached.
   */
  @Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }
  @Implementation protected static void glGenBuffers(int n, int[] ids, int off) { gen(n, ids, off); }
  @Implementation protected static void glGenBuffers(int n, IntBuffer ids) { gen(n, ids); }
  @Implementation protected static void glGenTextures(int n, int[] ids, int off) { gen(n, ids, off); }
  @Implementation protected static void glGenTextures(int n, IntBuffer ids) { gen(n, ids); }
  @Implementation protected static void glGenFramebuffers(int n, int[] ids, int off) { gen(n, ids, off); }
  @Implementation protected static void glGenFramebuffers(int n, IntBuffer ids) { gen(n, ids); }
  @Implementation protected static void glGenRenderbuffers(int n, int[] ids, int off) { gen(n, ids, off); }
  @Implementation protected static void glGenRenderbuffers(int n, IntBuffer ids) { gen(n, ids); }

  // counted only, so tests can see the game reached GL
  @Implementation protected static void glTexImage2D(int t, int l, int f, int w, int h, int b, int fmt, int type, java.nio.Buffer px) { hit("glTexImage2D"); }
  @Implementation protected static void glDrawElements(int mode, int count, int type, int offset) { hit("glDrawElements"); }
  @Implementation protected static void glDrawElements(int mode, int count, int type, java.nio.Buffer idx) { hit("glDrawElements"); }
  @Implementation protected static void glDrawArrays(int mode, int first, int count) { hit("glDrawArrays"); }
  @Implementation protected static void glClear(int mask) { hit("glClear"); }
  @Implementation protected static void glStencilFunc(int func, int ref, int mask) { hit("glStencilFunc"); }
  @Implementation protected static void glStencilOp(int fail, int zfail, int zpass) { hit("glStencilOp"); }
}
