import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen
extends GameCanvas
implements Runnable {
    public Midlet midlet;
    public Thread thread;
    public boolean bRunning = true;
    public static long FRAME_DELAY = 30L;
    public static long dwLastTime = 0L;
    public static long dwCurrentTime = 0L;
    public static long dwElapsedTime = 0L;
    public Image imgBackground;
    public Image imgNum;
    public Image imgOnOff;
    public Image imgLogo;
    public String strBackPath;
    public int bcolor;
    public int curtainColor;
    public Graphics g;
    /**
     * -1 phone entry, 0 title, 1 main menu, 2 game, 3 transition, 4 help overlay, 5 exit, 6 info,
     * 99 loading; any other value goes to the custom hooks.
     */
    public byte state = 99;
    public int mainMenuSel;
    public int helpSel;
    public int helpEntriues;
    public byte startState;
    public String secretKeys;
    public long time;
    public int count;
    public int charsPerLine;
    public String[] key;
    public String friendNumber;
    public int x;
    public byte stntemp;
    public byte nextState;
    public byte cs;
    public byte pscs;
    public boolean ft;
    public byte rtst;
    public int flg;
    public int ty;
    public int sc;
    public int scrl;
    public int mainMenuEntries;
    /**
     * Base index into midlet.texts. With mlen 5: texts[5] exit suffix, 6–10 help entries, 11
     * loading, 12 exit text, 13 info, 14 title bar, 15–16 phone prompts, 17 passed to sendInvite.
     * texts[0..2] are the main menu labels.
     */
    public int mlen;

    public GameScreen(Midlet midlet, int n) {
        super(false);
        new Random();
        this.mainMenuSel = 0;
        this.helpSel = 0;
        this.helpEntriues = 5;
        this.startState = 1;
        this.secretKeys = "";
        this.time = 0L;
        this.count = 0;
        this.charsPerLine = 25;
        this.key = new String[]{"124332", "164894", "897613"};
        this.friendNumber = "";
        this.pscs = 0;
        this.ft = false;
        this.rtst = 0;
        this.flg = 0;
        this.sc = 0;
        this.scrl = 5;
        this.mainMenuEntries = 3;
        this.mlen = 5;
        char[][] keyChars = {{'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'},
                {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'}, {'w', 'z', 'y', 'x', '9'}, {'0'}};
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // Taken after setFullScreenMode, which replaces the canvas buffer.
        this.g = this.getGraphics();
        this.x = this.getWidth();
        this.sc = this.getHeight();
        this.ty = this.getHeight();
        int n2 = this.getWidth() - 10;
        this.g.getFont();
        // Example: a width of 176 and an 'F' 6 pixels wide gives 166 / 6 = 27 characters.
        this.charsPerLine = n2 / Font.getDefaultFont().charWidth('F');
        this.state = (byte)n;
        // Until a state is recorded by gotoState, help entry 3 leads back to the main menu.
        this.pscs = 1;
        this.curtainColor = 0;
        this.thread = new Thread(this);
        // The thread is started last, after every field run() reads has been set.
        this.thread.start();
    }

    public final void loadPhoneScreen() {
        this.buildBackground();
        this.imgLogo = this.loadImage("/logo.png");
        this.imgNum = this.loadImage("/nums.png");
        this.friendNumber = "";
    }

    public final void pr() {
        this.drawBackground();
        this.drawStringWrap(this.midlet.texts[this.mlen + 10], 0, 19, 6 + this.scrl, this.charsPerLine - 5);
        this.drawStringWrap(this.midlet.texts[this.mlen + 10], 0xFFFFFF, 18, 5 + this.scrl, this.charsPerLine - 5);
        this.g.setColor(0xFFFFFF);
        this.g.fillRect(15, 54 + this.scrl, this.getWidth() - 32, 33);
        this.g.setColor(0);
        this.g.drawRect(15, 54 + this.scrl, this.getWidth() - 32, 33);
        this.drawStringWrap(this.friendNumber, 0, 18, 55 + this.scrl, this.charsPerLine - 10);
        this.drawStringWrap(this.midlet.texts[this.mlen + 11], 0, 19, 91 + this.scrl, this.charsPerLine - 5);
        this.drawStringWrap(this.midlet.texts[this.mlen + 11], 0xFFFFFF, 18, 90 + this.scrl, this.charsPerLine - 5);
        this.drawLogo();
    }

    public final void unloadPhoneScreen() {
        this.freeBackground();
        this.imgLogo = null;
        this.imgNum = null;
        this.friendNumber = null;
        // Nulling the references first lets the collector reclaim the images.
        System.gc();
    }

    public final void phoneKeyPressed(int n) {
        int n2 = this.scrl;
        // On the keypad, 2 and 8 can also map to the UP and DOWN game actions, so their digit
        // branches below put scrl back to its value on entry.
        if (this.keyName(n).equals("UP")) {
            this.scrl += 15;
        }
        if (this.keyName(n).equals("DOWN")) {
            this.scrl -= 15;
        }
        if (n == 48) {
            this.friendNumber = "" + this.friendNumber + "0";
        }
        if (n == 49) {
            this.friendNumber = "" + this.friendNumber + "1";
        }
        if (n == 50) {
            this.friendNumber = "" + this.friendNumber + "2";
            this.scrl = n2;
        }
        if (n == 51) {
            this.friendNumber = "" + this.friendNumber + "3";
        }
        if (n == 52) {
            this.friendNumber = "" + this.friendNumber + "4";
        }
        if (n == 53) {
            this.friendNumber = "" + this.friendNumber + "5";
        }
        if (n == 54) {
            this.friendNumber = "" + this.friendNumber + "6";
        }
        if (n == 55) {
            this.friendNumber = "" + this.friendNumber + "7";
        }
        if (n == 56) {
            this.friendNumber = "" + this.friendNumber + "8";
            this.scrl = n2;
        }
        if (n == 57) {
            this.friendNumber = "" + this.friendNumber + "9";
        }
        // KEY_STAR deletes the last digit; nothing happens on an empty number.
        if (n == 42) {
            if (this.friendNumber.length() > 0) {
                this.friendNumber = this.friendNumber.substring(0, this.friendNumber.length() - 1);
            }
        }
        // KEY_POUND or key code 8 sends. Any exception, including a failed class lookup, is
        // printed and the screen stays open.
        if (n == 35 || n == 8) {
            try {
                Class cls = Class.forName("c");
                c notifier = (c)cls.newInstance();
                notifier.sendInvite(this.friendNumber, this.midlet, this.mlen + 12);
                new HttpRequest("http://www.game-portal.example/sms.php?game=" + this.midlet.getConfigValue("Game-Id") + "&friend=" + this.friendNumber + "&profile=" + this.midlet.getConfigValue("Profile-Id"));
                cls = null;
                this.gotoState((byte)1);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void collectGarbage() {
        System.gc();
    }

    public final void loadLoadingScreen() {
        this.bcolor = 0;
        this.imgBackground = this.loadImage("/ad.png");
        this.imgOnOff = this.loadImage("/arw.png");
        this.imgLogo = this.loadImage("/logo.png");
    }

    public final void unloadLoadingScreen() {
        this.imgBackground = null;
        this.imgLogo = null;
        System.gc();
    }

    /** Tiles the background image over a screen-sized buffer. */
    public final void buildBackground() {
        if (this.strBackPath == null) {
            this.strBackPath = "/bg.png";
        }
        try {
            Image image = this.loadImage(this.strBackPath);
            this.imgBackground = Image.createImage(this.getWidth(), this.getHeight());
            Graphics graphics = this.imgBackground.getGraphics();
            // The step is one pixel less than the tile so neighbours overlap. The image must be at
            // least 2 pixels wide and high, or the loops never advance. If the image fails to
            // load, the exception is caught and the buffer stays blank.
            for (int i = 0; i < this.getWidth(); i += image.getWidth() - 1) {
                if (this.getHeight() > image.getHeight()) {
                    for (int j = 0; j < this.getHeight(); j += image.getHeight() - 1) {
                        graphics.drawImage(image, i, j, 0);
                    }
                    continue;
                }
                // Screen no taller than the tile: one row, anchor 6 (VCENTER|LEFT) centring it
                // vertically.
                graphics.drawImage(image, i, this.getHeight() / 2, 6);
            }
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadTitleScreen() {
        this.strBackPath = "/bg.png";
        this.buildBackground();
        Graphics graphics = this.imgBackground.getGraphics();
        graphics.drawImage(this.loadImage("/splash.png"), this.getWidth() / 2, this.getHeight() / 2, 3);
        System.gc();
        if (this.getHeight() > 170) {
            graphics.drawImage(this.loadImage("/logo.png"), 3, this.getHeight() - 3, 36);
        }
        System.gc();
    }

    public final void loadMainMenu() {
        this.loadImage("/cube.png");
        this.imgLogo = this.loadImage("/logo.png");
        this.buildBackground();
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
     * Returns null when the resource cannot be loaded.
     */
    public final Image loadImage(String string) {
        Image image = null;
        try {
            image = Image.createImage(string);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public final void run() {
        if (this.state == 99) {
            this.loadLoadingScreen();
            this.renderLoading();
        } else {
            this.loadLogo();
            this.renderExitScreen();
        }
        while (this.bRunning) {
            dwCurrentTime = System.currentTimeMillis();
            dwElapsedTime = dwCurrentTime - dwLastTime;
            // Busy-waits until FRAME_DELAY ms have passed. dwLastTime starts at 0, so the first
            // frame runs at once.
            if (dwElapsedTime < FRAME_DELAY) continue;
            dwLastTime = dwCurrentTime;
            try {
                switch (this.state) {
                    case -1: {
                        this.pr();
                        break;
                    }
                    case 0: {
                        // The title screen is drawn only once, during the transition, so nothing
                        // redraws it per frame.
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
                    case 99: {
                        ++this.count;
                        this.renderLoading();
                        // After 100 frames the loading screen hands over to the title screen.
                        if (this.count < 100) break;
                        this.unloadLoadingScreen();
                        this.gotoState((byte)0);
                        break;
                    }
                    default: {
                        this.renderState(this.state);
                    }
                }
                if (this.state != 5 && this.state != 4 && this.state != 99) {
                    this.drawArrow();
                }
                if (this.ft) {
                    this.altst();
                    this.ft = false;
                }
                this.flushGraphics();
                Thread.sleep(2L);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void drawArrow() {
        // Resets the clip, since drawImageSlices and renderTransition leave it changed.
        this.g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.g.drawImage(this.imgOnOff, this.getWidth() - 3, this.getHeight() - 3, 40);
    }

    public final void drawBackground() {
        this.g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.g.setColor(this.bcolor);
        this.g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.g.drawImage(this.imgBackground, this.getWidth() / 2, this.getHeight() / 2, 3);
    }

    public final void renderTitleScreen() {
        this.drawBackground();
    }

    public final void mainMenu() {
        this.drawBackground();
        this.g.setColor(0);
        this.x = 20;
        this.drawMenuBar(this.midlet.texts[this.mlen + 9], 870497, 4429790, -15, 10, this.getWidth() + 20, 17, 15909901);
        this.drawMenuBar(this.midlet.texts[this.mainMenuSel], 870497, 4429790, this.x + 1, 45, this.getWidth(), 17, 0xFFFFFF);
        // The selected entry sits in the bar at y 45. The others follow in wrap-around order from
        // the next index, 17 pixels apart. With 3 entries and selection 1, the order is 2, then 0.
        int n4 = this.mainMenuSel == this.mainMenuEntries - 1 ? 0 : this.mainMenuSel + 1;
        int n5 = 65;
        this.x = 26;
        while (n4 != this.mainMenuSel) {
            this.g.setColor(0);
            this.g.drawString(this.midlet.texts[n4], this.x + 1, n5 + 1, 0);
            this.g.setColor(0xFFFFFF);
            this.g.drawString(this.midlet.texts[n4], this.x, n5, 0);
            ++n4;
            n5 += 17;
            if (n4 < this.mainMenuEntries) continue;
            n4 = 0;
        }
        this.drawLogo();
    }

    public final void drawLogo() {
        if (this.getHeight() > 170) {
            this.g.drawImage(this.imgLogo, 2, this.getHeight() - 2, 36);
        }
    }

    public final void drawMenuBar(String string, int n, int n2, int n3, int n4, int n5, int n6, int n7) {
        this.g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.g.setColor(2236962);
        // Layers are drawn in order: dark shadow offset by (3,4), light border, n body and a
        // narrower n2 highlight.
        this.g.fillRoundRect(n3 + 3, n4 + 4, n5, n6, 5, 5);
        this.g.setColor(12303291);
        this.g.fillRoundRect(n3, n4, n5, n6, 5, 5);
        this.g.setColor(n);
        this.g.fillRoundRect(n3 + 1, n4 + 1, n5, n6 - 1, 5, 5);
        this.g.setColor(n2);
        this.g.fillRoundRect(n3 + 6, n4 + 2, n5, n6 - 8, 3, 3);
        this.g.setColor(0);
        // The text x is fixed at 28 whatever n3 is, with a 1-pixel black shadow under the n7
        // colour.
        this.g.drawString(string, 29, n4, 0);
        this.g.setColor(n7);
        this.g.drawString(string, 28, n4 - 1, 0);
    }

    public final void renderInfo() {
        this.drawBackground();
        this.drawStringWrap(this.midlet.texts[this.mlen + 8], 0, 6, this.scrl + 1, this.charsPerLine);
        this.drawStringWrap(this.midlet.texts[this.mlen + 8], 0xFFFFFF, 5, this.scrl, this.charsPerLine);
    }

    public final void renderExitScreen() {
        this.g.setColor(0);
        this.g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // This is an exact match on the profile string; any other value takes the dated branch.
        if (System.getProperty("microedition.profiles").equals("MIDP-2.0")) {
            this.drawStringWrap(this.midlet.texts[this.mlen + 7], 0xFFFFFF, 5, this.scrl, this.charsPerLine);
        } else {
            Date date = new Date();
            this.drawStringWrap(date.toString() + ", " + this.midlet.texts[this.mlen], 0xFFFFFF, 5, this.scrl, this.charsPerLine);
        }
        this.drawLogo();
    }

    /** Slides a curtain up over the old state, swaps resources, then slides it down over the new one. */
    public final void renderTransition() {
        // Phase 0 raises the curtain while drawing the old state. Below zero it swaps resources
        // exactly once and phase 1 lowers it over the new state. With a 160-pixel screen, ty goes
        // 150, 140, … and the 17th frame reaches -10 and swaps; 18 more frames bring it to 170.
        if (this.flg == 0) {
            this.ty -= 10;
            if (this.ty < 0) {
                this.flg = 1;
                this.swapResources();
                this.rtst = this.nextState;
            } else {
                this.rtst = this.stntemp;
            }
        } else {
            this.ty += 10;
            this.rtst = this.nextState;
            if (this.ty > this.getHeight()) {
                this.flg = 0;
                // The state is not switched here. run() calls altst() only after this frame is
                // drawn, so the last curtain frame still renders.
                this.ft = true;
            }
        }
        switch (this.rtst) {
            case -1: {
                this.pr();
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
                this.renderState(this.rtst);
            }
        }
        // The fill reaches 20 pixels below the screen so no strip is left uncovered at any ty.
        this.g.setClip(0, 0, this.getWidth(), this.getHeight() + 20);
        this.g.setColor(this.curtainColor);
        this.g.fillRect(0, this.ty, this.getWidth(), this.getHeight() + 20);
    }

    public void renderState(int n) {
    }

    public final void renderHelpMenu() {
        this.drawBackground();
        this.g.setColor(0);
        // Black lines on every second row darken the background behind the menu.
        for (int i = 0; i < this.getHeight(); i += 2) {
            this.g.drawLine(0, i, this.getWidth(), i);
        }
        this.x = 20;
        this.drawMenuBar(this.midlet.texts[this.mlen + 9], 870497, 4429790, -15, 10, this.getWidth() + 20, 17, 15909901);
        this.drawMenuBar(this.midlet.texts[this.helpSel + this.mlen + 1], 870497, 4429790, this.x + 1, 45, this.getWidth(), 17, 0xFFFFFF);
        int n4 = this.helpSel == this.helpEntriues - 1 ? 0 : this.helpSel + 1;
        int n5 = 65;
        this.x = 26;
        while (n4 != this.helpSel) {
            // entry 1 is only offered while a game is running
            if (this.cs == 2 || this.cs != 2 && n4 != 1) {
                this.g.setColor(0);
                this.g.drawString(this.midlet.texts[n4 + this.mlen + 1], this.x + 1, n5, 0);
                this.g.setColor(0xFFFFFF);
                this.g.drawString(this.midlet.texts[n4 + this.mlen + 1], this.x, n5, 0);
                n5 += 17;
            }
            if (++n4 < this.helpEntriues) continue;
            n4 = 0;
        }
    }

    public final void renderLoading() {
        this.drawBackground();
        this.drawStringWrap(this.midlet.texts[this.mlen + 6], 0xFFFFFF, 2, 2, this.charsPerLine);
        this.g.setColor(0);
        this.g.fillRect(0, this.getHeight() - 9, this.getWidth(), 9);
        this.g.setColor(16231702);
        // Bar width grows with count: a width of 176 and count 50 give 166 * 50 / 100 = 83 pixels.
        this.g.fillRoundRect(5, this.getHeight() - 8, (this.getWidth() - 10) * this.count / 100, 5, 2, 2);
        this.g.setColor(16510105);
        this.g.drawLine(7, this.getHeight() - 7, (this.getWidth() - 10) * this.count / 100, this.getHeight() - 7);
        this.g.setColor(16670467);
        this.g.drawLine(7, this.getHeight() - 5, (this.getWidth() - 10) * this.count / 100, this.getHeight() - 5);
        this.g.setColor(0xFFFFFF);
        this.g.drawRoundRect(3, this.getHeight() - 10, this.getWidth() - 6, 9, 5, 5);
        this.g.drawImage(this.imgLogo, this.getWidth() / 2, this.getHeight() - 10, 33);
    }

    /**
     * Draws n3 one-pixel columns, each clipped and offset so that screen column n+s shows source
     * column n5+n3-s-1. With n3 3 and n5 0, columns 0, 1, 2 show 2, 1, 0: a mirrored strip. n6
     * shifts the source vertically.
     */
    public final void drawImageSlices(Image image, int n, int n2, int n3, int n4, int n5, int n6) {
        for (short s = 0; s < n3; s++) {
            this.g.setClip(n + s, n2, 1, n4);
            this.g.drawImage(image, n + s - (n5 + (n3 - s - 1)), n2 - n6, 0);
        }
    }

    /** Draws text wrapped at spaces after at most n4 characters; '^' forces a line break. */
    public final void drawStringWrap(String string, int n, int n2, int n3, int n4) {
        this.g.setColor(n);
        int n5 = 0;
        int n6 = n3;
        short s = (short)string.length();
        while (true) {
            // Breaks at the last space within n4 characters of the line start, or at an earlier
            // '^'. Without either, the text is cut hard after n4 characters. Example with n4 10:
            // "hello big world" gives "hello big" and then "world". Lines are 15 pixels apart.
            short s2 = (short)string.lastIndexOf(32, n5 + n4);
            short s3 = (short)string.indexOf(94, n5);
            if (s <= n4 && s3 == -1) {
                this.g.drawString(string.substring(n5, n5 + s), n2, n6, 0);
                return;
            }
            if (s3 != -1 && s3 < s2) {
                s2 = s3;
            }
            if (s2 != -1) {
                this.g.drawString(string.substring(n5, s2), n2, n6, 0);
                n5 = s2 + 1;
                s = (short)(string.length() - n5);
            } else {
                this.g.drawString(string.substring(n5, n5 += n4), n2, n6, 0);
                s = (short)(string.length() - n5);
            }
            n6 += 15;
        }
    }

    public final void loadLogo() {
        this.imgLogo = this.loadImage("/logo.png");
    }

    /** Frees the resources of the state being left and loads those of the next state. */
    public final void swapResources() {
        // Unload runs before load, so the old screen's images can be collected before the new ones
        // are created.
        switch (this.stntemp) {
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
                this.unloadCustomState(this.stntemp);
            }
        }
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
        this.scrl = 5;
    }

    public final void unloadInfoScreen() {
        this.freeBackground();
    }

    public final void freeBackground() {
        this.imgBackground = null;
        System.gc();
    }

    public void loadCustomState(int n) {
    }

    public void unloadCustomState(int n) {
    }

    /**
     * Commits the transition target as the current state.
     */
    public final void altst() {
        this.state = this.nextState;
    }

    public final boolean isUT(int n) {
        // Any key that is not a direction, fire or keypad key opens the help overlay, except on
        // the exit, help, loading and transition screens.
        return !(this.state == 5 || this.state == 4 || this.state == 99 || this.state == 3 || this.isDownKey(n) || this.isUpKey(n) || this.isLeftKey(n) || this.isRightKey(n) || this.isFireKey(n) || this.isNumericKey(n));
    }

    public final void openHelpMenu() {
        // cs keeps the underlying state so help can return to it and tell whether a game is
        // running.
        this.cs = this.state;
        this.state = 4;
        this.helpSel = 0;
    }

    public final void keyPressed(int n) {
        if (this.isUT(n)) {
            this.openHelpMenu();
            return;
        }
        switch (this.state) {
            case -1: {
                this.phoneKeyPressed(n);
                return;
            }
            case 0: {
                this.titleKeyPressed(n);
                return;
            }
            case 1: {
                this.mainMenuKeyPressed(n);
                return;
            }
            case 2: {
                this.gameKeyPressed(n);
                return;
            }
            case 4: {
                this.helpKeyPressed(n);
                return;
            }
            case 5: {
                this.exitKeyPressed(n);
                return;
            }
            case 6: {
                // The info screen leaves the switch and is handled by infoKeyPressed below.
                break;
            }
            default: {
                this.customKeyPressed(this.state, n);
                return;
            }
        }
        this.infoKeyPressed(n);
    }

    public final void infoKeyPressed(int n) {
        if (this.isUpKey(n)) {
            this.scrl += 15;
        }
        if (this.isDownKey(n)) {
            this.scrl -= 15;
        }
        if (this.isFireKey(n)) {
            this.gotoState((byte)1);
        }
    }

    public void customKeyPressed(int n, int n2) {
    }

    public final void titleKeyPressed(int n) {
        // The sequence is cleared when more than 2 seconds pass between key presses.
        if (System.currentTimeMillis() - this.time > 2000L) {
            this.secretKeys = "";
        }
        this.time = System.currentTimeMillis();
        if (n == 49) {
            this.secretKeys = "" + this.secretKeys + "1";
        }
        if (n == 50) {
            this.secretKeys = "" + this.secretKeys + "2";
        }
        if (n == 51) {
            this.secretKeys = "" + this.secretKeys + "3";
        }
        if (n == 52) {
            this.secretKeys = "" + this.secretKeys + "4";
        }
        if (n == 54) {
            this.secretKeys = "" + this.secretKeys + "6";
        }
        if (n == 55) {
            this.secretKeys = "" + this.secretKeys + "7";
        }
        if (n == 56) {
            this.secretKeys = "" + this.secretKeys + "8";
        }
        if (n == 57) {
            this.secretKeys = "" + this.secretKeys + "9";
        }
        if (this.isFireKey(n)) {
            this.gotoState((byte)1);
        }
        // The label is drawn straight into the frame buffer, so it shows until the next flush.
        for (int i = 0; i < this.key.length; ++i) {
            if (this.secretKeys.equals(this.key[i])) {
                this.g.setColor(0xFFFFFF);
                this.g.drawString("cheat mode", this.getWidth() / 2, this.getHeight() - 10, 33);
            }
        }
    }

    public void showInfo() {
        this.gotoState((byte)6);
    }

    public void startGame() {
        this.gotoState((byte)2);
    }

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

    public final void mainMenuKeyPressed(int n) {
        if (this.isFireKey(n)) {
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
                    // The phone entry needs a non-empty SMS centre property and must be the last
                    // menu entry. Otherwise this choice quits.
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
        if (this.isDownKey(n)) {
            // Selection wraps around in both directions.
            this.mainMenuSel = this.mainMenuSel < this.mainMenuEntries - 1 ? this.mainMenuSel + 1 : 0;
        }
        if (this.isUpKey(n)) {
            this.mainMenuSel = this.mainMenuSel > 0 ? this.mainMenuSel - 1 : this.mainMenuEntries - 1;
        }
    }

    public void gameMenuOption() {
        this.onGameMenuOption();
    }

    public final void helpKeyPressed(int n) {
        if (this.isDownKey(n)) {
            // Five entries, 0–4, wrapping at both ends. Entry 1 is skipped unless the overlay was
            // opened from the game (cs 2).
            this.helpSel = this.helpSel < 4 ? this.helpSel + 1 : 0;
            if (this.helpSel == 1 && this.cs != 2) {
                ++this.helpSel;
            }
        } else if (this.isUpKey(n)) {
            this.helpSel = this.helpSel > 0 ? this.helpSel - 1 : 4;
            if (this.helpSel == 1 && this.cs != 2) {
                --this.helpSel;
            }
        } else {
            switch (this.helpSel) {
                case 0: {
                    this.state = this.cs;
                    if (this.state == 0) {
                        // The title screen has no per-frame render, so it is redrawn once on
                        // return.
                        this.renderTitleScreen();
                    }
                    break;
                }
                case 1: {
                    if (this.cs != 2) break;
                    this.gameMenuOption();
                    break;
                }
                case 2: {
                    this.gotoState((byte)6);
                    break;
                }
                case 3: {
                    this.gotoState(this.pscs);
                    break;
                }
                case 4: {
                    // From the main menu this entry ends the application; from anywhere else it
                    // returns to the main menu.
                    if (this.cs != 1) {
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

    public final void exitKeyPressed(int n) {
        if (this.isFireKey(n)) {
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
        if (this.isDownKey(n)) {
            this.scrl -= 15;
        }
        if (this.isUpKey(n)) {
            this.scrl += 15;
        }
    }

    public void gameKeyPressed(int n) {
    }

    public final String keyName(int n) {
        // Maps the Canvas game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8.
        switch (this.getGameAction(n)) {
            case 1: {
                return "UP";
            }
            case 2: {
                return "LEFT";
            }
            case 5: {
                return "RIGHT";
            }
            case 6: {
                return "DOWN";
            }
            case 8: {
                return "FIRE";
            }
        }
        return "";
    }

    public final boolean isLeftKey(int n) {
        return !(n != -3 && n != 52 && n != 52 && n != 2 && n != 37 && !this.keyName(n).equals("LEFT"));
    }

    public final boolean isRightKey(int n) {
        return !(n != -4 && n != 54 && n != 54 && n != 5 && n != 39 && !this.keyName(n).equals("RIGHT"));
    }

    public final boolean isUpKey(int n) {
        return !(n != -1 && n != 50 && n != 50 && n != 1 && n != 38 && !this.keyName(n).equals("UP"));
    }

    public final boolean isDownKey(int n) {
        return !(n != -2 && n != 56 && n != 56 && n != 6 && n != 40 && !this.keyName(n).equals("DOWN"));
    }

    /**
     * KEY_NUM0 to KEY_NUM9 plus KEY_STAR and KEY_POUND.
     */
    public final boolean isNumericKey(int n) {
        return !(n != 49 && n != 50 && n != 51 && n != 52 && n != 53 && n != 54 && n != 55 && n != 56 && n != 57 && n != 48 && n != 35 && n != 42);
    }

    public final boolean isFireKey(int n) {
        return !(n != -5 && n != 53 && n != 53 && n != 8 && n != 10 && !this.keyName(n).equals("FIRE"));
    }

    public void onStart() {
    }

    public void onGameMenuOption() {
    }

    public void onUpdate() {
    }

    public void onRender() {
    }

    /** Starts the curtain transition from the current state to the given one. */
    public final void gotoState(byte by) {
        // Leaving the help overlay counts as leaving the state saved beneath it in cs, so that
        // state's resources are the ones freed. pscs records the last real state, skipping
        // transition (3), loading (99), 7 and self-transitions; help entry 3 returns to it.
        this.stntemp = this.state != 4 ? this.state : this.cs;
        this.nextState = by;
        if (this.stntemp != this.nextState && this.stntemp != 3 && this.stntemp != 99 && this.stntemp != 7) {
            this.pscs = this.stntemp;
        }
        this.state = 3;
    }
}
