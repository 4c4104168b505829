/*
 * Static driver for the game. startThread does one-time setup and then starts a thread running
 * runLoop. Each frame, the loop lets the current scene process input and then draws it onto the
 * SurfaceView, pacing itself to 10 frames per second. Touches reach the loop through a
 * synchronized queue: queue adds events from the UI side and event polls them for the scene.
 * context and view must be set before startThread, and interruptThread stops the loop and waits
 * for it to end.
 */
package com.zalvavan.android.choto;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

final class Main {

    public static final int STYLE1 = 1;
    public static final int STYLE2 = 2;
    public static final int STYLE3 = 3;
    public static final int STYLE4 = 4;
    public static int style = STYLE1;
    public static Context context = null;
    public static Handler guiHandler;
    public static final int FRAMES_PER_SECOND = 10;
    /**
     * 1000 / 10 gives 100 ms per frame.
     */
    public static final int MILLIS_PER_FRAME = 1000 / FRAMES_PER_SECOND;
    public static final Scene MainSC = new MainScene();
    public static final Queue<MotionEventEx> events = new LinkedList<>();
    private static Thread thread;
    private static Scene current;
    public static boolean first = true;
    public static SurfaceView view = null;

    public static void startThread() {
        if (first) {
            initScenes();
            Sounds.init(context);
            startScene(MainSC);
            ((MainScene) MainSC).resetGame();
            first = false;
        }
        // A thread that was created but never started is reused. A running thread is left alone,
        // and its second start throws IllegalThreadStateException, which is only logged.
        if ((thread == null) || (thread.getState() == Thread.State.TERMINATED)) {
            thread = new Thread() {
                public void run() {
                    runLoop();
                }
            };
        }
        try {
            thread.start();
        } catch (IllegalThreadStateException e) {
            Log.v(Data.TITLE, "IllegalThreadStateException");
        }
    }

    public static void interruptThread() {
        Log.v(Data.TITLE, "interruptThread");
        Thread loop = thread;
        if ((loop != null) && (loop.getState() != Thread.State.TERMINATED)) {
            loop.interrupt();
            // Waits for the loop to end, so a quick resume starts a new thread; the loop itself
            // (Ranking) cannot wait for itself.
            if (loop != Thread.currentThread()) {
                try {
                    loop.join();
                } catch (InterruptedException e) {
                    Log.v(Data.TITLE, "InterruptedException", e);
                }
            }
        }
    }

    public static void runLoop() {
        Log.v(Data.TITLE, "Loop in thread will start.");
        while (true) {
            // The loop ends when it is interrupted between frames or during its sleep. Clearing
            // thread at the end lets the next startThread build a fresh thread.
            if (thread.isInterrupted()) {
                Log.v(Data.TITLE, "Thread is interrupted");
                break;
            }
            long start = System.currentTimeMillis();
            Scene scene = current;
            // Without a view no frame is processed or drawn, but the loop keeps ticking.
            // lockCanvas can return null while the surface is not ready. Unlocking in finally
            // releases the surface even if draw throws.
            if (view != null) {
                scene.process(view);
                SurfaceHolder holder = view.getHolder();
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        scene.draw(canvas);
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            long elapsed = (System.currentTimeMillis() - start);
            // For example, a frame that takes 30 ms sleeps for 70 ms, while a frame taking 100 ms
            // or more starts the next one at once.
            long towait = MILLIS_PER_FRAME - elapsed;
            if (towait <= 0) {
                continue;
            }
            try {
                Thread.sleep(towait);
            } catch (InterruptedException e) {
                Log.v(Data.TITLE, "InterruptedException", e);
                break;
            }
        }
        Log.v(Data.TITLE, "runLoop End");
        thread = null;
    }

    public static void initScenes() {
        Log.v(Data.TITLE, "initScenes");
    }

    public static void setAdview(final boolean visible) {
        if (context != null)
            if (((MainActivity) context).adView != null) {
                // Ad view changes are posted to guiHandler so they run on the thread that owns the
                // view, and context must be the MainActivity.
                guiHandler.post(new Runnable() {
                    public void run() {
                        if (visible) {
                            ((MainActivity) context).adView.resume();
                            ((MainActivity) context).adView.setVisibility(View.VISIBLE);
                        } else {
                            ((MainActivity) context).adView.pause();
                            ((MainActivity) context).adView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
    }

    public static void startScene(Scene scene) {
        Log.v(Data.TITLE, "startScene: scene = " + scene);
        // Pending touches are dropped so that input meant for the old scene never reaches the new
        // one.
        events.clear();
        current = scene;
        current.start(view);
    }

    public static synchronized MotionEventEx event() {
        // Returns null when no event is waiting.
        return events.poll();
    }

    public static synchronized void queue(MotionEvent event, int action) {
        events.add(new MotionEventEx(event, action));
    }
}
