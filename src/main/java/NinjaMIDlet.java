/*
 * Shows one GameCanvas and drives it from a background thread that loops while running is true.
 * startApp builds the canvas once and starts the thread only when none is running. destroyApp
 * clears the flag so the loop ends, and quit reaches the midlet through instance, which the
 * constructor sets.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class NinjaMIDlet extends MIDlet implements Runnable {
    public static NinjaMIDlet instance;
    public GameCanvas canvas;
    public boolean running = false;

    public NinjaMIDlet() {
        instance = this;
    }

    public void startApp() {
        if (this.canvas == null) {
            this.canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        if (!this.running) {
            this.running = true;
            new Thread(this).start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.running = false;
    }

    // The frame loop: one repaint about every 80 ms, and one LevelMap.timestamp tick a frame.
    public void run() {
        while (this.running) {
            this.canvas.repaint();
            // serviceRepaints blocks until the queued paint has run, so the timestamp tick follows
            // the painted frame.
            this.canvas.serviceRepaints();
            ++LevelMap.timestamp;
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
