import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import web.WebServer;

/** Runs the game in MicroEmulator's headless mode and drives it by keys, as a player would. */
public abstract class Game {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT = -6;
    /** Everything printed, by the game, the emulator and the stand-ins. */
    static final StringBuffer out = new StringBuffer();

    static {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                out.append((char) b);
            }
        }, true));
        try {
            WebServer web = new WebServer(0);
            Thread thread = new Thread(web);
            thread.setDaemon(true);
            thread.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + web.socket.getLocalPort());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    Midlet midlet;
    PenguinSlideCanvas canvas;

    /** The emulator creates and starts the MIDlet, as on a phone. */
    @Before
    public void start() {
        System.clearProperty("wireless.messaging.sms.smsc");
        out.setLength(0);
        Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.screen;
    }

    @After
    public void stop() {
        canvas.bRunning = false;
        // the next start destroys this MIDlet, which would send a score gained here
        midlet.points = 0;
    }

    /** Shows a new canvas in the given state, as startApp does. */
    void show(int state) {
        canvas.bRunning = false;
        canvas = midlet.screen = new PenguinSlideCanvas(midlet, (byte) state);
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    /** Behind the expiry check: the canvas startApp shows when the check passes, then the title. */
    void title() {
        show(99);
        awaitState(0);
    }

    void mainMenu() {
        title();
        press(FIRE);
        awaitState(1);
    }

    void newGame() {
        mainMenu();
        press(FIRE);
        awaitState(2);
    }

    /** Level 1: two pushes to the right put its block on its target. Returns the time left then. */
    int winLevel1() {
        newGame();
        press(RIGHT);
        awaitStill();
        press(RIGHT);
        awaitState(3);
        int time = canvas.timeLeft;
        awaitState(8);
        awaitState(7);
        return time;
    }

    void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        }
    }

    void awaitState(int state) {
        await("state " + state + ", was " + canvas.state, () -> canvas.state == state);
    }

    void awaitStill() {
        await("the penguin to stop", () -> !canvas.isMoving);
    }

    void awaitOutput(String text) {
        await("output " + text, () -> out.indexOf(text) >= 0);
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }
}
