package com.bratevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.engine.layer.ElementContainer;
import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.screens.IntroScene;
import com.bratevia.launcher.GoloRunnerStart;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The device for the start and the tests (stand-in for a phone): runs the real GoloRunnerStart under Robolectric,
 * grants the manifest's permissions as an install would, gives libGDX a surface, renders frames through GdxDriver
 * and delivers touches and keys through the real GLSurfaceView. Must run on a Robolectric test thread.
 */
public final class GameHost {
  private final ActivityController<GoloRunnerStart> controller;
  private final GoloRunnerStart app;
  private final int height;
  private long time;

  private GameHost(ActivityController<GoloRunnerStart> controller, int height) {
    this.controller = controller;
    this.app = controller.get();
    this.height = height;
  }

  /** Starts the game on a width x height surface and renders until the intro shows (loading done). */
  public static GameHost start(int width, int height) throws Exception {
    Application application = RuntimeEnvironment.getApplication();
    String[] wanted = application.getPackageManager()
        .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    if (wanted != null) shadowOf(application).grantPermissions(wanted);
    // the media player plays any asset as one second of sound
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    GameHost h = new GameHost(Robolectric.buildActivity(GoloRunnerStart.class).setup(), height);
    GdxDriver.surface(h.app, width, height);
    h.waitFor(IntroScene.class, 600);
    return h;
  }

  public GoloRunnerStart activity() { return app; }

  public GamingControl game() { return (GamingControl) app.getApplicationListener(); }

  public Object screen() { return game().getCurrentScreen(); }

  /** Renders n frames at a phone's pace, 60 a second (the game's animations and timers run on real time). */
  public void frames(int n) {
    for (int i = 0; i < n; i++) frame();
  }

  private long lastFrame;

  private void frame() {
    // Each frame waits until 16 ms have passed since the last one, which is 62.5 frames a second,
    // a little faster than a 60 Hz phone's 16.7 ms. When the caller is already slower, nothing
    // sleeps.
    long wait = lastFrame + 16_000_000L - System.nanoTime();
    if (wait > 0) {
      try {
        Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    lastFrame = System.nanoTime();
    GdxDriver.frame(app);
  }

  public void waitFor(Class<?> screen, int maxFrames) {
    for (int i = 0; i < maxFrames; i++) {
      if (screen.isInstance(screen())) {
        frames(2); // the screen enters on the frame after the switch
        return;
      }
      frame();
    }
    if (!screen.isInstance(screen())) throw new AssertionError("no " + screen.getSimpleName() + " after " + maxFrames + " frames:\n" + look());
  }

  private void touch(int action, float x, float y) {
    View view = GdxDriver.graphics(app).getView();
    // Touch timestamps start at 0 and step 16 ms per event, apart from the real time frames take.
    // On a device, Android stamps them from the uptime clock.
    MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
    time += 16;
    view.dispatchTouchEvent(e);
    e.recycle();
    frame();
  }

  /** The phone's own alert dialog on top, if one shows; its buttons are drawn in a row at y 460. */
  private static AlertDialog alert() {
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    return d != null && d.isShowing() ? d : null;
  }

  private static final int[] BUTTONS = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE};

  /** A tap at screen pixels (y down); on an open alert dialog it presses the button under it. */
  public void tap(float x, float y) {
    AlertDialog d = alert();
    if (d != null) {
      for (int i = 0; i < 3; i++) {
        Button b = d.getButton(BUTTONS[i]);
        if (b != null && b.getVisibility() == View.VISIBLE && Math.abs(x - (440 + 200 * i)) < 90 && Math.abs(y - 460) < 40) b.performClick();
      }
      shadowOf(Looper.getMainLooper()).idle();
      frame();
      return;
    }
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
  }

  public void drag(float x1, float y1, float x2, float y2) {
    touch(MotionEvent.ACTION_DOWN, x1, y1);
    for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
    touch(MotionEvent.ACTION_UP, x2, y2);
  }

  public void tapOn(String word) {
    float[] c = find(word);
    if (c == null) throw new AssertionError("nothing shows \"" + word + "\":\n" + look());
    tap(c[0], c[1]);
  }

  public float[] find(String word) {
    for (String line : lines()) {
      String[] f = line.trim().split(" \\| ");
      for (int i = 0; i < 4; i++) {
        if (f[i].contains(word)) {
          String[] c = f[4].split(",");
          return new float[] {Float.parseFloat(c[0]), Float.parseFloat(c[1])};
        }
      }
    }
    return null;
  }

  public String look() {
    StringBuilder b = new StringBuilder(screen() == null ? "no screen" : screen().getClass().getSimpleName()).append('\n');
    for (String line : lines()) b.append(line).append('\n');
    AlertDialog d = alert();
    if (d != null) {
      b.append("[phone] dialog: ").append(shadowOf(d).getTitle()).append(" | ").append(shadowOf(d).getMessage()).append('\n');
      for (int i = 0; i < 3; i++) {
        Button button = d.getButton(BUTTONS[i]);
        if (button != null && button.getVisibility() == View.VISIBLE) b.append("[phone] button: ").append(button.getText()).append(" | ").append(440 + 200 * i).append(",460\n");
      }
    }
    if (ShadowToast.getLatestToast() != null) b.append("[phone] last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
    Intent started = shadowOf(app).peekNextStartedActivity();
    if (started != null) b.append("[phone] started: ").append(started).append('\n');
    return b.toString();
  }

  @SuppressWarnings("unchecked")
  private List<String> lines() {
    List<String> out = new ArrayList<>();
    try {
      Field f = DrawEngine.class.getDeclaredField("layers");
      f.setAccessible(true);
      for (ElementContainer layer : new ArrayList<>((List<ElementContainer>) f.get(DrawEngine.getInstance()))) {
        List<ElementData> elements = layer.getVisibleElements(-1e6f, -1e6f, 1e6f, 1e6f);
        if (elements == null) continue;
        for (ElementData e : elements) describe(e, "", out);
      }
    } catch (Exception e) {
      out.add("look failed: " + e);
    }
    return out;
  }

  private void describe(ElementData e, String indent, List<String> out) {
    if (e == null || !e.enabled) return;
    out.add(String.format("%s%s | %s | %s | %s | %.0f,%.0f", indent, e.key, e.currentFrameName, e.textContent, e.linkedB,
        e.pivotY, height - e.skewX));
    if (e.subElements != null) for (ElementData s : e.subElements) describe(s, indent + "  ", out);
  }

  /** The activity's pause; AndroidGraphics hands the game's pause() to the (idle) GL thread: wait for it. */
  public void pause() throws Exception {
    controller.pause();
    Field pending = GdxDriver.graphics(app).getClass().getDeclaredField("pause");
    pending.setAccessible(true);
    for (int i = 0; i < 500 && pending.getBoolean(GdxDriver.graphics(app)); i++) Thread.sleep(10);
    // the flag clears before the game's pause() runs; the GL thread's next event runs after it
    CountDownLatch done = new CountDownLatch(1);
    ((GLSurfaceView) GdxDriver.graphics(app).getView()).queueEvent(done::countDown);
    done.await(30, TimeUnit.SECONDS);
  }

  public void resume() {
    controller.resume();
    frame();
  }

  /** The BACK key, through the focused view and then the activity, as Android delivers it. */
  public void back() {
    app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    frame();
  }

  public boolean finishing() { return app.isFinishing(); }

  public void quit() throws InterruptedException { GdxDriver.finish(controller); }
}
