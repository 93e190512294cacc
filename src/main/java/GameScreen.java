/*
 * GameScreen is a full-screen canvas that runs its own frame-loop thread and drives a small state
 * machine. The built-in states are loading (99), title (0), main menu (1), game (2), curtain
 * transition (3), help overlay (4), exit screen (5), info (6) and phone entry (-1); any other code
 * goes to overridable hooks. Keys arrive through keyPressed and are routed by the current state.
 * Most state changes go through gotoState, which parks the screen in state 3. renderTransition
 * then animates a curtain and calls swapResources midway, and run() commits nextState once the
 * last curtain frame has been flushed. All drawing goes to the shared Graphics g, and each frame
 * ends with flushGraphics; on-screen texts are read from midlet.texts at offsets from textBase.
 */
import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Implements Runnable so the constructor can start a thread on itself. That thread and the
 * platform's key callbacks both read and change state, scrollY and the selection fields.
 */
public class GameScreen
extends GameCanvas
implements Runnable {
    public Midlet midlet;
    public Thread thread;
    /**
     * run() keeps looping while this stays true.
     */
    public boolean bRunning = true;
    /**
     * Minimum number of milliseconds between two frames. It is static, so it is shared by every
     * instance.
     */
    public static long frameDelay = 30L;
    /**
     * Time of the last frame that was run. It starts at 0, so the first elapsed-time check always
     * passes.
     */
    public static long dwLastTime = 0L;
    public static long dwCurrentTime = 0L;
    public static long dwElapsedTime = 0L;
    public Image imgBackground;
    public Image imgNum;
    public Image imgArrow;
    public Image imgLogo;
    public String strBackPath;
    public int bcolor;
    public int curtainColor;
    /**
     * Graphics of the canvas's off-screen buffer. Every draw method writes here, and nothing
     * reaches the display until run() calls flushGraphics.
     */
    public Graphics g;
    /**
     * Current state code. The constructor overwrites this default with its initialState argument.
     */
    public byte state = 99;
    public int mainMenuSel;
    public int helpSel;
    public int helpEntries;
    public byte level;
    /**
     * Digits typed on the title screen. The buffer is cleared when more than 2000 ms pass between
     * two key presses.
     */
    public String secretKeys;
    /**
     * Time in milliseconds of the last title-screen key press, used to measure the gap between
     * presses.
     */
    public long time;
    /**
     * Frames spent on the loading screen. It also sets the progress bar's fill as a percentage, 0
     * to 100.
     */
    public int count;
    public int charsPerLine;
    public String[] cheatCodes;
    /**
     * Digits typed on the phone screen. The star key removes the last one.
     */
    public String friendNumber;
    /**
     * Left edge of menu text. The menu painters reset it to 20 or 26 each time they draw.
     */
    public int menuX;
    /**
     * State being left by the current transition. swapResources frees this state's resources.
     */
    public byte leavingState;
    /**
     * Target of the current transition. It becomes state when commitNextState runs.
     */
    public byte nextState;
    /**
     * State that was active when the help overlay opened. Help resumes to it, and a value of 2
     * unlocks help entry 1.
     */
    public byte stateUnderHelp;
    /**
     * Last real state left. Help entry 3 returns to it.
     */
    public byte previousState;
    /**
     * Set by the last curtain frame, so that run() switches state only after that frame has been
     * flushed.
     */
    public boolean transitionEnded;
    /**
     * State drawn beneath the curtain in the current transition frame.
     */
    public byte curtainState;
    /**
     * 0 while the curtain rises and 1 while it falls.
     */
    public int curtainPhase;
    /**
     * Top edge of the curtain fill. It moves 10 pixels per frame.
     */
    public int curtainY;
    /**
     * Starts at the screen height and is decremented on each transition frame that draws the main
     * menu.
     */
    public int sc;
    /**
     * Vertical offset for text screens. Each up or down key press changes it by 15.
     */
    public int scrollY;
    public int mainMenuEntries;
    /**
     * Base index into midlet.texts. With textBase 5: texts[5] exit suffix, 6–10 help entries, 11
     * loading, 12 exit text, 13 info, 14 title bar, 15–16 phone prompts, 17 passed to sendInvite.
     * texts[0..2] are the main menu labels.
     */
    public int textBase;

    public GameScreen(Midlet midlet, int initialState) {
        // Passing false keeps key events flowing to keyPressed instead of suppressing them.
        super(false);
        this.mainMenuSel = 0;
        this.helpSel = 0;
        this.helpEntries = 5;
        this.level = 1;
        this.secretKeys = "";
        this.time = 0L;
        this.count = 0;
        this.charsPerLine = 25;
        this.cheatCodes = new String[]{"124332", "164894", "897613"};
        this.friendNumber = "";
        this.previousState = 0;
        this.transitionEnded = false;
        this.curtainState = 0;
        this.curtainPhase = 0;
        this.sc = 0;
        this.scrollY = 5;
        this.mainMenuEntries = 3;
        this.textBase = 5;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // Taken after setFullScreenMode, which replaces the canvas buffer.
        this.g = this.getGraphics();
        // curtainY starts at the screen height, so the curtain begins fully below the screen and
        // the first transition frame rises from the bottom edge.
        this.menuX = this.getWidth();
        this.sc = this.getHeight();
        this.curtainY = this.getHeight();
        // Counts how many 'F' widths fit after a 10-pixel margin, using integer division. For
        // example, a 176-pixel-wide screen with 8-pixel characters gives (176 - 10) / 8 = 20.
        this.charsPerLine = (this.getWidth() - 10) / Font.getDefaultFont().charWidth('F');
        this.state = (byte)initialState;
        // Starts as 1 so that help entry 3 leads to the main menu even before any transition has
        // recorded a real state.
        this.previousState = 1;
        this.curtainColor = 0;
        // The thread is started last because run() reads the fields set above as soon as it
        // starts.
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Builds the tiled background, loads the logo and digit images, and starts the typed number
     * empty.
     */
    public final void loadPhoneScreen() {
        this.buildBackground();
        this.imgLogo = this.loadImage("/logo.png");
        this.imgNum = this.loadImage("/nums.png");
        this.friendNumber = "";
    }

    /**
     * Each prompt is drawn twice, first black one pixel right and down, then white, which gives a
     * drop shadow. The white box between the prompts holds the typed number, wrapped at
     * charsPerLine - 10 characters.
     */
    public final void renderPhoneScreen() {
        this.drawBackground();
        this.drawStringWrap(this.midlet.texts[this.textBase + 10], 0, 19, 6 + this.scrollY, this.charsPerLine - 5);
        this.drawStringWrap(this.midlet.texts[this.textBase + 10], 0xFFFFFF, 18, 5 + this.scrollY, this.charsPerLine - 5);
        this.g.setColor(0xFFFFFF);
        this.g.fillRect(15, 54 + this.scrollY, this.getWidth() - 32, 33);
        this.g.setColor(0);
        this.g.drawRect(15, 54 + this.scrollY, this.getWidth() - 32, 33);
        this.drawStringWrap(this.friendNumber, 0, 18, 55 + this.scrollY, this.charsPerLine - 10);
        this.drawStringWrap(this.midlet.texts[this.textBase + 11], 0, 19, 91 + this.scrollY, this.charsPerLine - 5);
        this.drawStringWrap(this.midlet.texts[this.textBase + 11], 0xFFFFFF, 18, 90 + this.scrollY, this.charsPerLine - 5);
        this.drawLogo();
    }

    /**
     * Drops the references so garbage collection can reclaim the phone screen's images and the
     * typed number.
     */
    public final void unloadPhoneScreen() {
        this.freeBackground();
        this.imgLogo = null;
        this.imgNum = null;
        this.friendNumber = null;
        System.gc();
    }

    /**
     * Digit keys extend friendNumber, and star deletes its last character, doing nothing when it
     * is already empty. Pound or key code 8 sends the number; up and down game actions scroll the
     * prompts.
     */
    public final void phoneKeyPressed(int keyCode) {
        int scrollOnEntry = this.scrollY;
        // On the keypad, 2 and 8 can also map to the UP and DOWN game actions, so their digit
        // branches below put scrollY back to its value on entry.
        if (this.keyName(keyCode).equals("UP")) {
            this.scrollY += 15;
        }
        if (this.keyName(keyCode).equals("DOWN")) {
            this.scrollY -= 15;
        }
        if (keyCode == KEY_NUM0) {
            this.friendNumber = this.friendNumber + "0";
        }
        if (keyCode == KEY_NUM1) {
            this.friendNumber = this.friendNumber + "1";
        }
        if (keyCode == KEY_NUM2) {
            this.friendNumber = this.friendNumber + "2";
            this.scrollY = scrollOnEntry;
        }
        if (keyCode == KEY_NUM3) {
            this.friendNumber = this.friendNumber + "3";
        }
        if (keyCode == KEY_NUM4) {
            this.friendNumber = this.friendNumber + "4";
        }
        if (keyCode == KEY_NUM5) {
            this.friendNumber = this.friendNumber + "5";
        }
        if (keyCode == KEY_NUM6) {
            this.friendNumber = this.friendNumber + "6";
        }
        if (keyCode == KEY_NUM7) {
            this.friendNumber = this.friendNumber + "7";
        }
        if (keyCode == KEY_NUM8) {
            this.friendNumber = this.friendNumber + "8";
            this.scrollY = scrollOnEntry;
        }
        if (keyCode == KEY_NUM9) {
            this.friendNumber = this.friendNumber + "9";
        }
        if (keyCode == KEY_STAR) {
            if (this.friendNumber.length() > 0) {
                this.friendNumber = this.friendNumber.substring(0, this.friendNumber.length() - 1);
            }
        }
        // Key code 8 is also one of the codes that isFireKey accepts. If any step of the send
        // throws, the trace is printed and the screen stays in the phone state, although steps
        // before the failure have already run.
        if (keyCode == KEY_POUND || keyCode == 8) {
            try {
                // The class is loaded by name and instantiated reflectively. sendInvite gets the
                // number, the midlet and the text index textBase + 12.
                Class cls = Class.forName("c");
                c notifier = (c)cls.newInstance();
                notifier.sendInvite(this.friendNumber, this.midlet, this.textBase + 12);
                // The request's URL carries the Game-Id and Profile-Id config values and the typed
                // number. The created object is not kept.
                new HttpRequest("http://www.game-portal.example/sms.php?game=" + this.midlet.getConfigValue("Game-Id") + "&friend=" + this.friendNumber + "&profile=" + this.midlet.getConfigValue("Profile-Id"));
                // Only reached when the invite call and the request were both created without an
                // exception.
                this.gotoState((byte)1);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used as the game state's unload step in swapResources, since the base class holds no game
     * resources of its own.
     */
    public void collectGarbage() {
        System.gc();
    }

    public final void loadLoadingScreen() {
        // A black fill shows around the centred ad image wherever the image doesn't cover the
        // screen.
        this.bcolor = 0;
        this.imgBackground = this.loadImage("/ad.png");
        // The arrow is loaded here and unloadLoadingScreen does not clear it, because drawArrow
        // keeps using it after loading ends.
        this.imgArrow = this.loadImage("/arw.png");
        this.imgLogo = this.loadImage("/logo.png");
    }

    public final void unloadLoadingScreen() {
        this.imgBackground = null;
        this.imgLogo = null;
        System.gc();
    }

    /** Tiles the background image over a screen-sized buffer. */
    public final void buildBackground() {
        // Falls back to the default tile when no path has been set.
        if (this.strBackPath == null) {
            this.strBackPath = "/bg.png";
        }
        try {
            // If the tile fails to load, image is null and the first getWidth call throws. The
            // exception is printed, and imgBackground is left as it was.
            Image image = this.loadImage(this.strBackPath);
            this.imgBackground = Image.createImage(this.getWidth(), this.getHeight());
            Graphics graphics = this.imgBackground.getGraphics();
            // Steps by tile width minus one, so adjacent tiles overlap by one pixel. For example,
            // a 40-pixel tile on a 176-pixel screen is drawn at x = 0, 39, 78, 117 and 156.
            for (int i = 0; i < this.getWidth(); i += image.getWidth() - 1) {
                if (this.getHeight() > image.getHeight()) {
                    for (int j = 0; j < this.getHeight(); j += image.getHeight() - 1) {
                        graphics.drawImage(image, i, j, 0);
                    }
                    continue;
                }
                // Screen no taller than the tile: one row, centred vertically.
                graphics.drawImage(image, i, this.getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
            }
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the splash image and, on screens taller than 170 pixels, the logo straight into the
     * background buffer. After that, renderTitleScreen only needs drawBackground.
     */
    public final void loadTitleScreen() {
        this.strBackPath = "/bg.png";
        this.buildBackground();
        // Draws on the mutable background image itself, not on the screen.
        Graphics graphics = this.imgBackground.getGraphics();
        graphics.drawImage(this.loadImage("/splash.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        System.gc();
        if (this.getHeight() > 170) {
            graphics.drawImage(this.loadImage("/logo.png"), 3, this.getHeight() - 3, Graphics.BOTTOM | Graphics.LEFT);
        }
        System.gc();
    }

    public final void loadMainMenu() {
        this.loadImage("/cube.png");
        this.imgLogo = this.loadImage("/logo.png");
        this.buildBackground();
        // Each visit to the menu starts with the first entry selected.
        this.mainMenuSel = 0;
    }

    public final void unloadMainMenu() {
        this.imgBackground = null;
        this.imgLogo = null;
        System.gc();
    }

    public final void unloadTitleScreen() {
        this.imgBackground = null;
        this.imgLogo = null;
        System.gc();
    }

    /**
     * On failure the stack trace is printed and null is returned, so callers receive null instead
     * of an exception.
     */
    public final Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public final void run() {
        // A starting state of 99 shows the loading screen at once. Any other starting state loads
        // only the logo and draws the exit screen before the loop starts.
        if (this.state == 99) {
            this.loadLoadingScreen();
            this.renderLoading();
        } else {
            this.loadLogo();
            this.renderExitScreen();
        }
        while (this.bRunning) {
            dwCurrentTime = System.currentTimeMillis();
            // The subtraction is done in long arithmetic. Because dwLastTime starts at 0, the
            // first difference is the whole current clock value.
            dwElapsedTime = dwCurrentTime - dwLastTime;
            // Busy-waits until frameDelay ms have passed. dwLastTime starts at 0, so the first
            // frame runs at once.
            if (dwElapsedTime < frameDelay) continue;
            dwLastTime = dwCurrentTime;
            try {
                switch (this.state) {
                    case -1: {
                        this.renderPhoneScreen();
                        break;
                    }
                    case 0: {
                        // Draws nothing each frame. The title image was put in the buffer when the
                        // transition loaded it, and flushGraphics keeps showing it.
                        break;
                    }
                    case 1: {
                        this.mainMenu();
                        break;
                    }
                    case 2: {
                        this.onUpdate();
                        this.onRender();
                        break;
                    }
                    case 3: {
                        this.renderTransition();
                        break;
                    }
                    case 4: {
                        this.renderHelpMenu();
                        break;
                    }
                    case 5: {
                        this.renderExitScreen();
                        break;
                    }
                    case 6: {
                        this.renderInfo();
                        break;
                    }
                    // The loading screen lasts 100 frames. On the 100th frame count reaches 100,
                    // so with a 30 ms frameDelay it lasts at least about 3 seconds before moving
                    // to the title.
                    case 99: {
                        ++this.count;
                        this.renderLoading();
                        if (this.count < 100) break;
                        this.unloadLoadingScreen();
                        this.gotoState((byte)0);
                        break;
                    }
                    default: {
                        // Codes without a built-in case are handed to the renderState hook every
                        // frame.
                        this.renderState(this.state);
                    }
                }
                // The arrow is drawn on top of every frame except on the exit, help and loading
                // screens, and that includes transition frames.
                if (this.state != 5 && this.state != 4 && this.state != 99) {
                    this.drawArrow();
                }
                // Switches only after this frame has been drawn, so the last curtain frame is not
                // skipped.
                if (this.transitionEnded) {
                    this.commitNextState();
                    this.transitionEnded = false;
                }
                this.flushGraphics();
                // The short sleep gives other threads, such as key handling, time to run. An
                // exception in any frame is printed and the loop carries on with the next frame.
                Thread.sleep(2L);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void drawArrow() {
        // Resets the clip because the curtain and drawImageSlices leave other clips set. The arrow
        // is anchored 3 pixels in from the bottom-right corner.
        this.g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.g.drawImage(this.imgArrow, this.getWidth() - 3, this.getHeight() - 3, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void drawBackground() {
        this.g.setClip(0, 0, this.getWidth(), this.getHeight());
        // Fills with bcolor first so that any area the centred image doesn't cover has one solid
        // colour.
        this.g.setColor(this.bcolor);
        this.g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.g.drawImage(this.imgBackground, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void renderTitleScreen() {
        this.drawBackground();
    }

    public final void mainMenu() {
        this.drawBackground();
        this.g.setColor(0);
        this.menuX = 20;
        // The title bar starts at x -15 and is 20 pixels wider than the screen, so it runs past
        // both edges.
        this.drawMenuBar(this.midlet.texts[this.textBase + 9], 870497, 4429790, -15, 10, this.getWidth() + 20, 17, 15909901);
        // The selected entry is always drawn in the highlighted bar at y 45, whichever entry it
        // is.
        this.drawMenuBar(this.midlet.texts[this.mainMenuSel], 870497, 4429790, this.menuX + 1, 45, this.getWidth(), 17, 0xFFFFFF);
        // The other entries are listed starting with the one after the selection, wrapping past
        // the end, 17 pixels apart from y 65. For example, with 3 entries and selection 1, entry 2
        // is listed first, then entry 0.
        int entry = this.mainMenuSel == this.mainMenuEntries - 1 ? 0 : this.mainMenuSel + 1;
        int entryY = 65;
        this.menuX = 26;
        // The loop stops when it wraps back to the selection. With a single entry it runs zero
        // times.
        while (entry != this.mainMenuSel) {
            this.g.setColor(0);
            this.g.drawString(this.midlet.texts[entry], this.menuX + 1, entryY + 1, 0);
            this.g.setColor(0xFFFFFF);
            this.g.drawString(this.midlet.texts[entry], this.menuX, entryY, 0);
            ++entry;
            entryY += 17;
            if (entry < this.mainMenuEntries) continue;
            entry = 0;
        }
        this.drawLogo();
    }

    public final void drawLogo() {
        // The logo is only drawn on screens taller than 170 pixels.
        if (this.getHeight() > 170) {
            this.g.drawImage(this.imgLogo, 2, this.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Colours are packed 0xRRGGBB values, and the text is anchored at its top-left corner, as
     * anchor 0 means.
     */
    public final void drawMenuBar(String text, int bodyColor, int highlightColor, int x, int y, int width, int height, int textColor) {
        this.g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.g.setColor(2236962);
        // Layers are drawn in order: dark shadow offset by (3,4), light border, bodyColor body and
        // a narrower highlightColor highlight.
        this.g.fillRoundRect(x + 3, y + 4, width, height, 5, 5);
        this.g.setColor(12303291);
        this.g.fillRoundRect(x, y, width, height, 5, 5);
        this.g.setColor(bodyColor);
        this.g.fillRoundRect(x + 1, y + 1, width, height - 1, 5, 5);
        this.g.setColor(highlightColor);
        this.g.fillRoundRect(x + 6, y + 2, width, height - 8, 3, 3);
        this.g.setColor(0);
        // The text x is fixed at 28 whatever the bar's x is, with a 1-pixel black shadow under the
        // textColor colour.
        this.g.drawString(text, 29, y, 0);
        this.g.setColor(textColor);
        this.g.drawString(text, 28, y - 1, 0);
    }

    public final void renderInfo() {
        this.drawBackground();
        // Same shadow technique as the phone prompts, drawn at scrollY so that up and down keys
        // move the text.
        this.drawStringWrap(this.midlet.texts[this.textBase + 8], 0, 6, this.scrollY + 1, this.charsPerLine);
        this.drawStringWrap(this.midlet.texts[this.textBase + 8], 0xFFFFFF, 5, this.scrollY, this.charsPerLine);
    }

    public final void renderExitScreen() {
        this.g.setColor(0);
        // The exit screen paints plain black with no background image.
        this.g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Only an exact "MIDP-2.0" profile string selects the first message. Any other profile
        // gets the current date followed by texts[textBase].
        if (System.getProperty("microedition.profiles").equals("MIDP-2.0")) {
            this.drawStringWrap(this.midlet.texts[this.textBase + 7], 0xFFFFFF, 5, this.scrollY, this.charsPerLine);
        } else {
            Date date = new Date();
            this.drawStringWrap(date.toString() + ", " + this.midlet.texts[this.textBase], 0xFFFFFF, 5, this.scrollY, this.charsPerLine);
        }
        this.drawLogo();
    }

    /** Slides a curtain up over the old state, swaps resources, then slides it down over the new one. */
    public final void renderTransition() {
        // Phase 0 raises the curtain while drawing the old state. Below zero it swaps resources
        // exactly once and phase 1 lowers it over the new state. With a 160-pixel screen, curtainY
        // goes 150, 140, … and the 17th frame reaches -10 and swaps; 18 more frames bring it to 170.
        if (this.curtainPhase == 0) {
            this.curtainY -= 10;
            if (this.curtainY < 0) {
                this.curtainPhase = 1;
                this.swapResources();
                // The resource swap happens on the frame the curtain passes the top and before
                // this frame's drawing, so the new state is already drawn with its freshly loaded
                // resources.
                this.curtainState = this.nextState;
            } else {
                this.curtainState = this.leavingState;
            }
        } else {
            this.curtainY += 10;
            this.curtainState = this.nextState;
            if (this.curtainY > this.getHeight()) {
                this.curtainPhase = 0;
                // The state is not switched here. run() calls commitNextState() only after this
                // frame is drawn, so the last curtain frame still renders.
                this.transitionEnded = true;
            }
        }
        switch (this.curtainState) {
            case -1: {
                this.renderPhoneScreen();
                break;
            }
            case 0: {
                this.renderTitleScreen();
                break;
            }
            case 1: {
                --this.sc;
                this.mainMenu();
                break;
            }
            case 2: {
                this.onRender();
                break;
            }
            case 6: {
                this.renderInfo();
            }
            default: {
                this.renderState(this.curtainState);
            }
        }
        // The fill reaches 20 pixels below the screen so no strip is left uncovered at any curtainY.
        this.g.setClip(0, 0, this.getWidth(), this.getHeight() + 20);
        this.g.setColor(this.curtainColor);
        this.g.fillRect(0, this.curtainY, this.getWidth(), this.getHeight() + 20);
    }

    /**
     * Hook for state codes without built-in drawing. run() calls it every frame, and
     * renderTransition calls it for such states during transitions.
     */
    public void renderState(int state) {
    }

    public final void renderHelpMenu() {
        this.drawBackground();
        this.g.setColor(0);
        // Black lines on every second row darken the background behind the help overlay.
        for (int i = 0; i < this.getHeight(); i += 2) {
            this.g.drawLine(0, i, this.getWidth(), i);
        }
        this.menuX = 20;
        this.drawMenuBar(this.midlet.texts[this.textBase + 9], 870497, 4429790, -15, 10, this.getWidth() + 20, 17, 15909901);
        // The selected help entry uses text index helpSel + textBase + 1, which is 6 to 10 when
        // textBase is 5.
        this.drawMenuBar(this.midlet.texts[this.helpSel + this.textBase + 1], 870497, 4429790, this.menuX + 1, 45, this.getWidth(), 17, 0xFFFFFF);
        // The other entries are listed in wrapping order, as in mainMenu. entryY only advances for
        // entries that are drawn, so a hidden entry 1 leaves no gap.
        int entry = this.helpSel == this.helpEntries - 1 ? 0 : this.helpSel + 1;
        int entryY = 65;
        this.menuX = 26;
        while (entry != this.helpSel) {
            // entry 1 is only offered while a game is running
            if (this.stateUnderHelp == 2 || entry != 1) {
                this.g.setColor(0);
                this.g.drawString(this.midlet.texts[entry + this.textBase + 1], this.menuX + 1, entryY, 0);
                this.g.setColor(0xFFFFFF);
                this.g.drawString(this.midlet.texts[entry + this.textBase + 1], this.menuX, entryY, 0);
                entryY += 17;
            }
            if (++entry < this.helpEntries) continue;
            entry = 0;
        }
    }

    public final void renderLoading() {
        this.drawBackground();
        this.drawStringWrap(this.midlet.texts[this.textBase + 6], 0xFFFFFF, 2, 2, this.charsPerLine);
        this.g.setColor(0);
        // Black strip along the bottom 9 pixels, behind the progress bar.
        this.g.fillRect(0, this.getHeight() - 9, this.getWidth(), 9);
        this.g.setColor(16231702);
        // Fill width is (width - 10) * count / 100, multiplied before dividing so no precision is
        // lost. For example, a 176-pixel screen at count 50 gives 166 * 50 / 100 = 83.
        this.g.fillRoundRect(5, this.getHeight() - 8, (this.getWidth() - 10) * this.count / 100, 5, 2, 2);
        this.g.setColor(16510105);
        this.g.drawLine(7, this.getHeight() - 7, (this.getWidth() - 10) * this.count / 100, this.getHeight() - 7);
        this.g.setColor(16670467);
        this.g.drawLine(7, this.getHeight() - 5, (this.getWidth() - 10) * this.count / 100, this.getHeight() - 5);
        this.g.setColor(0xFFFFFF);
        this.g.drawRoundRect(3, this.getHeight() - 10, this.getWidth() - 6, 9, 5, 5);
        this.g.drawImage(this.imgLogo, this.getWidth() / 2, this.getHeight() - 10, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws width one-pixel columns, each clipped and offset so that screen column x+column shows
     * source column srcX+width-column-1. With width 3 and srcX 0, columns 0, 1, 2 show 2, 1, 0: a
     * mirrored strip. srcY shifts the source vertically.
     */
    public final void drawImageSlices(Image image, int x, int y, int width, int height, int srcX, int srcY) {
        for (short column = 0; column < width; column++) {
            // The one-pixel clip lets only a single column of the shifted image through on each
            // pass.
            this.g.setClip(x + column, y, 1, height);
            this.g.drawImage(image, x + column - (srcX + (width - column - 1)), y - srcY, 0);
        }
    }

    /** Draws text wrapped at spaces after at most maxChars characters; '^' forces a line break. */
    public final void drawStringWrap(String text, int color, int x, int y, int maxChars) {
        this.g.setColor(color);
        int lineStart = 0;
        int lineY = y;
        // Counts the characters still to draw after lineStart.
        short remaining = (short)text.length();
        while (true) {
            // Breaks at the last space within maxChars characters of the line start, or at an
            // earlier '^'. Without either, the text is cut hard after maxChars characters. Example
            // with maxChars 10: "hello big world" gives "hello big" and then "world". Lines are 15
            // pixels apart.
            short lineEnd = (short)text.lastIndexOf(' ', lineStart + maxChars);
            short caret = (short)text.indexOf('^', lineStart);
            // Draws the last line when the rest fits and no '^' is left anywhere ahead. An empty
            // text takes this branch at once and draws an empty string.
            if (remaining <= maxChars && caret == -1) {
                this.g.drawString(text.substring(lineStart, lineStart + remaining), x, lineY, 0);
                return;
            }
            if (caret != -1 && caret < lineEnd) {
                lineEnd = caret;
            }
            if (lineEnd != -1) {
                this.g.drawString(text.substring(lineStart, lineEnd), x, lineY, 0);
                // Skipping one character drops the space or '^' the line broke on.
                lineStart = lineEnd + 1;
                remaining = (short)(text.length() - lineStart);
            } else {
                // A hard cut moves lineStart by exactly maxChars, so no character is skipped.
                this.g.drawString(text.substring(lineStart, lineStart += maxChars), x, lineY, 0);
                remaining = (short)(text.length() - lineStart);
            }
            lineY += 15;
        }
    }

    /**
     * Used when the screen starts on the exit screen, which needs only the logo.
     */
    public final void loadLogo() {
        this.imgLogo = this.loadImage("/logo.png");
    }

    /** Frees the resources of the state being left and loads those of the next state. */
    public final void swapResources() {
        // The leaving state's resources are freed first, so both screens' images are never held at
        // the same time.
        switch (this.leavingState) {
            case -1: {
                this.unloadPhoneScreen();
                break;
            }
            case 0: {
                this.unloadTitleScreen();
                break;
            }
            case 1: {
                this.unloadMainMenu();
                break;
            }
            case 2: {
                this.collectGarbage();
                break;
            }
            case 6: {
                this.unloadInfoScreen();
                break;
            }
            case 99: {
                this.unloadLoadingScreen();
                break;
            }
            default: {
                this.unloadCustomState(this.leavingState);
            }
        }
        // States 0, 1, 2 and 6 are drawn once right after loading, so the buffer already holds the
        // new screen. The title depends on this because run() draws nothing for it. Any other
        // target, including 4 and 5, goes to loadCustomState.
        switch (this.nextState) {
            case -1: {
                this.loadPhoneScreen();
                break;
            }
            case 0: {
                this.loadTitleScreen();
                this.renderTitleScreen();
                break;
            }
            case 1: {
                this.loadMainMenu();
                this.mainMenu();
                break;
            }
            case 2: {
                // onStart runs before the first onRender of a game.
                this.onStart();
                this.onRender();
                break;
            }
            case 6: {
                this.loadInfoScreen();
                this.renderInfo();
                break;
            }
            default: {
                this.loadCustomState(this.nextState);
            }
        }
    }

    public final void loadInfoScreen() {
        this.buildBackground();
        // Info text always opens at the same offset the constructor uses.
        this.scrollY = 5;
    }

    public final void unloadInfoScreen() {
        this.freeBackground();
    }

    public final void freeBackground() {
        this.imgBackground = null;
        System.gc();
    }

    public void loadCustomState(int state) {
    }

    public void unloadCustomState(int state) {
    }

    public final void commitNextState() {
        // Called by run() only after the curtain's final frame has been flushed.
        this.state = this.nextState;
    }

    public final boolean opensHelpMenu(int keyCode) {
        // Any key that is not directional, fire or numeric opens help, except while the exit,
        // help, loading or transition screen is showing.
        return !(this.state == 5 || this.state == 4 || this.state == 99 || this.state == 3 || this.isDownKey(keyCode) || this.isUpKey(keyCode) || this.isLeftKey(keyCode) || this.isRightKey(keyCode) || this.isFireKey(keyCode) || this.isNumericKey(keyCode));
    }

    public final void openHelpMenu() {
        // stateUnderHelp keeps the underlying state so help can return to it and tell whether a
        // game is running.
        this.stateUnderHelp = this.state;
        // Switches directly, without a curtain, so the underlying state's resources stay loaded
        // while help is shown.
        this.state = 4;
        this.helpSel = 0;
    }

    /**
     * Called by the platform on its event thread, separately from the frame thread.
     */
    public final void keyPressed(int keyCode) {
        if (this.opensHelpMenu(keyCode)) {
            this.openHelpMenu();
            return;
        }
        switch (this.state) {
            case -1: {
                this.phoneKeyPressed(keyCode);
                return;
            }
            case 0: {
                this.titleKeyPressed(keyCode);
                return;
            }
            case 1: {
                this.mainMenuKeyPressed(keyCode);
                return;
            }
            case 2: {
                this.gameKeyPressed(keyCode);
                return;
            }
            case 4: {
                this.helpKeyPressed(keyCode);
                return;
            }
            case 5: {
                this.exitKeyPressed(keyCode);
                return;
            }
            case 6: {
                // The info state breaks out of the switch to reach infoKeyPressed. States 3 and 99
                // fall to the default and go to customKeyPressed.
                break;
            }
            default: {
                this.customKeyPressed(this.state, keyCode);
                return;
            }
        }
        this.infoKeyPressed(keyCode);
    }

    public final void infoKeyPressed(int keyCode) {
        if (this.isUpKey(keyCode)) {
            // Up raises scrollY, which moves the text down to show earlier lines.
            this.scrollY += 15;
        }
        if (this.isDownKey(keyCode)) {
            this.scrollY -= 15;
        }
        if (this.isFireKey(keyCode)) {
            this.gotoState((byte)1);
        }
    }

    public void customKeyPressed(int state, int keyCode) {
    }

    public final void titleKeyPressed(int keyCode) {
        // A pause of more than 2 seconds since the previous key starts a new sequence.
        if (System.currentTimeMillis() - this.time > 2000L) {
            this.secretKeys = "";
        }
        this.time = System.currentTimeMillis();
        if (keyCode == KEY_NUM1) {
            this.secretKeys = this.secretKeys + "1";
        }
        if (keyCode == KEY_NUM2) {
            this.secretKeys = this.secretKeys + "2";
        }
        if (keyCode == KEY_NUM3) {
            this.secretKeys = this.secretKeys + "3";
        }
        if (keyCode == KEY_NUM4) {
            this.secretKeys = this.secretKeys + "4";
        }
        if (keyCode == KEY_NUM6) {
            this.secretKeys = this.secretKeys + "6";
        }
        if (keyCode == KEY_NUM7) {
            this.secretKeys = this.secretKeys + "7";
        }
        if (keyCode == KEY_NUM8) {
            this.secretKeys = this.secretKeys + "8";
        }
        if (keyCode == KEY_NUM9) {
            this.secretKeys = this.secretKeys + "9";
        }
        // Fire leaves the title for the main menu; the cheat check below still runs on this press.
        if (this.isFireKey(keyCode)) {
            this.gotoState((byte)1);
        }
        // A match draws its label straight into the buffer from the key thread. In the title state
        // run() redraws nothing, so the label stays until the screen is repainted.
        for (int i = 0; i < this.cheatCodes.length; ++i) {
            if (this.secretKeys.equals(this.cheatCodes[i])) {
                this.g.setColor(0xFFFFFF);
                this.g.drawString("cheat mode", this.getWidth() / 2, this.getHeight() - 10, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    public void showInfo() {
        this.gotoState((byte)6);
    }

    public void startGame() {
        this.gotoState((byte)2);
    }

    /**
     * destroyApp is called with true; any exception is printed and nothing else happens.
     */
    public void exitGame() {
        try {
            this.midlet.destroyApp(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void quitApp() {
        try {
            this.midlet.destroyApp(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void mainMenuKeyPressed(int keyCode) {
        // Fire acts on the selection: 0 starts the game, 1 shows info and 2 exits.
        if (this.isFireKey(keyCode)) {
            switch (this.mainMenuSel) {
                case 0: {
                    this.startGame();
                    break;
                }
                case 1: {
                    this.showInfo();
                    break;
                }
                case 2: {
                    this.exitGame();
                    break;
                }
                case 3: {
                    // When the selection is the last entry and the SMS centre property is
                    // non-empty, the phone screen opens; otherwise entry 3 quits.
                    if (System.getProperty("wireless.messaging.sms.smsc") != null && !System.getProperty("wireless.messaging.sms.smsc").equals("") && this.mainMenuSel == this.mainMenuEntries - 1) {
                        this.gotoState((byte)-1);
                        break;
                    }
                    this.quitApp();
                    break;
                }
                default: {
                    if (System.getProperty("wireless.messaging.sms.smsc") != null && !System.getProperty("wireless.messaging.sms.smsc").equals("") && this.mainMenuSel == this.mainMenuEntries - 1) {
                        this.gotoState((byte)-1);
                    }
                }
            }
        }
        if (this.isDownKey(keyCode)) {
            // Down and up wrap at both ends. For example, with 3 entries, up from 0 selects 2.
            this.mainMenuSel = this.mainMenuSel < this.mainMenuEntries - 1 ? this.mainMenuSel + 1 : 0;
        }
        if (this.isUpKey(keyCode)) {
            this.mainMenuSel = this.mainMenuSel > 0 ? this.mainMenuSel - 1 : this.mainMenuEntries - 1;
        }
    }

    /**
     * Forwards to the onGameMenuOption hook, which help entry 1 reaches while a game is running.
     */
    public void gameMenuOption() {
        this.onGameMenuOption();
    }

    public final void helpKeyPressed(int keyCode) {
        if (this.isDownKey(keyCode)) {
            // Five entries, 0–4, wrapping at both ends. Entry 1 is skipped unless the overlay was
            // opened from the game (stateUnderHelp 2).
            this.helpSel = this.helpSel < 4 ? this.helpSel + 1 : 0;
            if (this.helpSel == 1 && this.stateUnderHelp != 2) {
                ++this.helpSel;
            }
        } else if (this.isUpKey(keyCode)) {
            this.helpSel = this.helpSel > 0 ? this.helpSel - 1 : 4;
            if (this.helpSel == 1 && this.stateUnderHelp != 2) {
                --this.helpSel;
            }
        } else {
            // Any key that is neither up nor down activates the selected entry, not only fire.
            switch (this.helpSel) {
                case 0: {
                    // Resumes the state under help directly, without a transition. The title must
                    // be redrawn by hand because state 0 draws nothing per frame and the overlay
                    // is still in the buffer.
                    this.state = this.stateUnderHelp;
                    if (this.state == 0) {
                        this.renderTitleScreen();
                    }
                    break;
                }
                case 1: {
                    if (this.stateUnderHelp != 2) break;
                    this.gameMenuOption();
                    break;
                }
                case 2: {
                    this.gotoState((byte)6);
                    break;
                }
                case 3: {
                    // gotoState treats leaving help as leaving stateUnderHelp, so that state's
                    // resources are the ones freed.
                    this.gotoState(this.previousState);
                    break;
                }
                case 4: {
                    // From the main menu this entry quits the app; from any other state it returns
                    // to the menu.
                    if (this.stateUnderHelp != 1) {
                        this.gotoState((byte)1);
                        break;
                    }
                    try {
                        this.midlet.destroyApp(true);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public final void exitKeyPressed(int keyCode) {
        // On MIDP-2.0, fire calls openPortal on a reflectively created instance with the midlet
        // and its Game-Id and Profile-Id values, clears the display and shuts the midlet down. Any
        // other profile only calls destroyApp.
        if (this.isFireKey(keyCode)) {
            try {
                if (System.getProperty("microedition.profiles").equals("MIDP-2.0")) {
                    Class cls = Class.forName("c");
                    ((c)cls.newInstance()).openPortal(this.midlet, this.midlet.getConfigValue("Game-Id"), this.midlet.getConfigValue("Profile-Id"));
                    Display.getDisplay(this.midlet).setCurrent(null);
                    this.midlet.destroyApp(true);
                    this.midlet.notifyDestroyed();
                } else {
                    this.midlet.destroyApp(true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.isDownKey(keyCode)) {
            this.scrollY -= 15;
        }
        if (this.isUpKey(keyCode)) {
            this.scrollY += 15;
        }
    }

    /**
     * Hook for key presses during a game.
     */
    public void gameKeyPressed(int keyCode) {
    }

    public final String keyName(int keyCode) {
        // Names the Canvas game action of the key.
        switch (this.getGameAction(keyCode)) {
            case UP: {
                return "UP";
            }
            case LEFT: {
                return "LEFT";
            }
            case RIGHT: {
                return "RIGHT";
            }
            case DOWN: {
                return "DOWN";
            }
            case FIRE: {
                return "FIRE";
            }
        }
        // Keys with no UP, LEFT, RIGHT, DOWN or FIRE game action give an empty string.
        return "";
    }

    public final boolean isLeftKey(int keyCode) {
        // Accepts any of four raw key codes or the LEFT game action; the other direction tests
        // follow the same pattern.
        return keyCode == -3 || keyCode == KEY_NUM4 || keyCode == 2 || keyCode == 37 || this.keyName(keyCode).equals("LEFT");
    }

    public final boolean isRightKey(int keyCode) {
        return keyCode == -4 || keyCode == KEY_NUM6 || keyCode == 5 || keyCode == 39 || this.keyName(keyCode).equals("RIGHT");
    }

    public final boolean isUpKey(int keyCode) {
        return keyCode == -1 || keyCode == KEY_NUM2 || keyCode == 1 || keyCode == 38 || this.keyName(keyCode).equals("UP");
    }

    public final boolean isDownKey(int keyCode) {
        return keyCode == -2 || keyCode == KEY_NUM8 || keyCode == 6 || keyCode == 40 || this.keyName(keyCode).equals("DOWN");
    }

    public final boolean isNumericKey(int keyCode) {
        // Digits 0 to 9, star and pound.
        return keyCode == KEY_NUM1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM3 || keyCode == KEY_NUM4 || keyCode == KEY_NUM5 || keyCode == KEY_NUM6 || keyCode == KEY_NUM7 || keyCode == KEY_NUM8 || keyCode == KEY_NUM9 || keyCode == KEY_NUM0 || keyCode == KEY_POUND || keyCode == KEY_STAR;
    }

    public final boolean isFireKey(int keyCode) {
        // KEY_NUM5 counts as fire, so on the title and menu screens 5 moves on instead of acting
        // as a digit.
        return keyCode == -5 || keyCode == KEY_NUM5 || keyCode == 8 || keyCode == 10 || this.keyName(keyCode).equals("FIRE");
    }

    /**
     * Called once when a transition reaches the game state, before its first onRender.
     */
    public void onStart() {
    }

    public void onGameMenuOption() {
    }

    /**
     * Called every game frame, just before onRender.
     */
    public void onUpdate() {
    }

    /**
     * Draws the game. It is called each game frame and on curtain frames that show the game.
     */
    public void onRender() {
    }

    /** Starts the curtain transition from the current state to the given one. */
    public final void gotoState(byte newState) {
        // Leaving the help overlay counts as leaving the state saved beneath it in stateUnderHelp, so
        // that state's resources are the ones freed. previousState records the last real state,
        // skipping transition (3), loading (99), 7 and self-transitions; help entry 3 returns to it.
        this.leavingState = this.state != 4 ? this.state : this.stateUnderHelp;
        this.nextState = newState;
        if (this.leavingState != this.nextState && this.leavingState != 3 && this.leavingState != 99 && this.leavingState != 7) {
            this.previousState = this.leavingState;
        }
        // Takes effect on the next frame. The caller returns at once, and the real switch happens
        // when the curtain finishes.
        this.state = 3;
    }
}
