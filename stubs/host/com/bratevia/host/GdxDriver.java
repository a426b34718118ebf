/*
 * Stands in for the GLSurfaceView GL thread by calling the real AndroidGraphics renderer directly;
 * no GL context or surface exists, so render calls reach the GL10 proxy below rather than a
 * driver.
 */
package com.bratevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the GL thread for libGDX's real AndroidGraphics renderer. Under Robolectric the
 * GLSurfaceView's GL thread starts but never gets a surface (and could not create a GL if it did),
 * so it never calls the renderer. This does, on the calling (main) thread: onSurfaceCreated and
 * onSurfaceChanged (ApplicationListener.create() and resize()), then onDrawFrame per frame
 * (render()), idling the main looper after each so Handler messages the game posts are delivered.
 */
public final class GdxDriver {
  private GdxDriver() {}

  /** GL10 stand-in: AndroidGraphics only asks it for glGetString and glViewport. */
  public static final GL10 GL = (GL10) Proxy.newProxyInstance(GdxDriver.class.getClassLoader(),
      new Class<?>[] {GL10.class}, (proxy, m, args) -> {
        switch (m.getName()) {
          case "glGetString":
            int name = (Integer) args[0];
            return name == GL10.GL_VERSION ? "OpenGL ES 2.0 (stand-in)"
                : name == GL10.GL_VENDOR ? "stand-in" : name == GL10.GL_RENDERER ? "no GPU" : "";
          case "hashCode": return System.identityHashCode(proxy);
          case "equals": return proxy == args[0];
          case "toString": return "StandinGL10";
          default:
            Class<?> r = m.getReturnType();
            // Any GL10 call other than glGetString and the Object methods does nothing and only
            // returns a default, where a real GL10 acts on the current context.
            return r == boolean.class ? false : r == int.class ? 0 : null;
        }
      });
  public static final EGLConfig CONFIG = new EGLConfig() {};

  public static AndroidGraphics graphics(AndroidApplication app) {
    return (AndroidGraphics) app.getGraphics();
  }

  /** The surface appears: GL is set up, then ApplicationListener.create() and resize(w, h). */
  public static void surface(AndroidApplication app, int width, int height) {
    AndroidGraphics g = graphics(app);
    g.onSurfaceCreated(GL, CONFIG);
    g.onSurfaceChanged(GL, width, height);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Renders one frame (ApplicationListener.render() while running), then idles the main looper. */
  public static void frame(AndroidApplication app) {
    graphics(app).onDrawFrame(GL);
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void frames(AndroidApplication app, int n) {
    for (int i = 0; i < n; i++) frame(app);
  }

  /**
   * Finishes the activity and runs it to DESTROYED. AndroidApplication.onPause() of a finishing
   * activity calls AndroidGraphics.destroy(), which waits, without a time limit, for a GL frame to
   * call dispose(); a helper thread renders those frames meanwhile.
   */
  public static void finish(ActivityController<? extends AndroidApplication> controller) throws InterruptedException {
    AndroidApplication app = controller.get();
    AndroidGraphics g = graphics(app);
    AtomicBoolean done = new AtomicBoolean();
    Thread gl = new Thread(() -> {
      while (!done.get()) {
        g.onDrawFrame(GL);
        try { Thread.sleep(2); } catch (InterruptedException e) { return; }
      }
    }, "GdxDriver-GL");
    app.finish();
    gl.start();
    try {
      controller.pause().stop().destroy();
    } finally {
      done.set(true);
      gl.join();
    }
  }
}
