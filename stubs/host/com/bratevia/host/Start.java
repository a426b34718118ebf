package com.bratevia.host;

import android.app.QueuedWork;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (stand-in for launching the app on a phone): runs GoloRunnerStart under Robolectric on a 1280 x 720
 * surface at about 60 frames a second and plays commands from standard input, one a line:
 * tap X Y, drag X1 Y1 X2 Y2 (screen pixels, y down), wait N (frames), look, pause, resume, back, quit.
 * At the end of input it quits. Properties: start.width, start.height, start.data (the phone's storage between
 * starts: the saved game is copied from there at the start and back after each pause; default target/start-data).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    Result r = new JUnitCore().run(Start.class);
    for (Failure f : r.getFailures()) {
      System.err.println("[start] FAILED: " + f.getTestHeader());
      f.getException().printStackTrace();
    }
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  private static void copy(File from, File to) throws IOException {
    File[] files = from.listFiles();
    if (files == null) return;
    to.mkdirs();
    for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  @Test
  public void play() throws Exception {
    BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
        for (String l; (l = in.readLine()) != null; ) lines.put(l);
      } catch (Exception e) {
        System.err.println("[start] input: " + e);
      }
      lines.add("quit");
    }, "start-input");
    reader.setDaemon(true);
    int width = Integer.getInteger("start.width", 1280), height = Integer.getInteger("start.height", 720);
    System.out.println("[start] GoloRunnerStart on " + width + "x" + height);
    File kept = new File(System.getProperty("start.data", "target/start-data"));
    File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
    copy(kept, prefs);
    GameHost h = GameHost.start(width, height);
    System.out.println("[start] ready: " + h.screen().getClass().getSimpleName());
    reader.start();
    while (!h.finishing()) {
      // Frames are not paced to a display: with no command waiting, one frame runs after each 1 ms
      // poll, so the rate depends only on how long a frame takes.
      String line = lines.poll(1, TimeUnit.MILLISECONDS);
      if (line == null) {
        h.frames(1);
        continue;
      }
      String[] c = line.trim().split("\\s+");
      try {
        switch (c[0]) {
          case "tap": h.tap(Float.parseFloat(c[1]), Float.parseFloat(c[2])); break;
          case "drag": h.drag(Float.parseFloat(c[1]), Float.parseFloat(c[2]), Float.parseFloat(c[3]), Float.parseFloat(c[4])); break;
          case "wait":
            for (int i = Integer.parseInt(c[1]); i > 0 && !h.finishing(); i--) h.frames(1);
            break;
          case "look": System.out.print("[look] " + h.look()); break;
          case "pause":
            h.pause();
            // Waits for SharedPreferences writes queued by apply() to reach disk, so the copy
            // holds the state just saved.
            QueuedWork.waitToFinish();
            copy(prefs, kept);
            break;
          case "resume": h.resume(); break;
          case "back": h.back(); break;
          case "quit": System.out.println("[start] quit"); h.quit(); return; // the game's dispose() ends the process
          case "": break;
          default: System.out.println("[start] unknown command: " + line);
        }
      } catch (Exception e) {
        System.out.println("[start] " + line + ": " + e);
      }
    }
    System.out.println("[start] the game finished its activity");
    h.quit();
  }
}
