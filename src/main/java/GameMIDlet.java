/*
 * Shows a new GameCanvas when the MIDlet starts and runs that canvas's game loop on a separate
 * thread, destroying the MIDlet once runGameLoop returns; pausing and destroying do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    protected void startApp() {
        final GameCanvas canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread() {
            public void run() {
                canvas.runGameLoop();
                notifyDestroyed();
            }
        }.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
