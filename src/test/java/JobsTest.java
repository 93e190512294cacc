/*
 * Each test starts from the MIDlet that the Game base class has just launched, steers the canvas
 * to a screen with that class's helpers and presses keys. It then checks canvas and MIDlet fields
 * or the printed output. Checks right after a press read fields at once, while changes that take
 * time go through the await helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;

/** One test for each job the game offers, driven by keys through the game's own classes. */
public class JobsTest extends Game {
    @Test
    public void startReadsTextsCountsTheStartAndShowsTheScreenTheExpiryCheckAllows() {
        assertEquals("Penguin Slide", midlet.texts[canvas.textBase + 9]);
        midlet.openStore("save_cs" + midlet.getConfigValue("Game-Id"));
        assertEquals("1", midlet.readRecords()[0]);
        midlet.closeStore();
        // The shown state depends on checkDate: 99 when it passes and 5 otherwise, so the test
        // holds on either side of the configured date.
        assertEquals(midlet.checkDate() ? 99 : 5, canvas.state);
        await("the canvas shown", () -> Display.getDisplay(midlet).getCurrent() == canvas);
    }

    @Test
    public void exitScreenScrollsAndFireOpensThePortalAndEndsTheMidlet() {
        show(5);
        Image shown = Image.createImage(canvas.getWidth(), canvas.getHeight());
        int[] corner = new int[1];
        // Painting is repeated until the pixel at (1,1) is black. The 0xFFFFFF mask drops the
        // alpha byte that getRGB returns.
        await("the exit screen drawn", () -> {
            canvas.paint(shown.getGraphics());
            shown.getRGB(corner, 0, 1, 1, 1, 1, 1);
            return (corner[0] & 0xFFFFFF) == 0;
        });
        // One DOWN moves scrollY from 5 to -10 and UP brings it back to 5, so each press scrolls
        // by 15.
        press(DOWN);
        assertEquals(-10, canvas.scrollY);
        press(UP);
        assertEquals(5, canvas.scrollY);
        press(FIRE);
        // The emulator prints each platformRequest URL, so this line shows that FIRE opened the
        // portal page built from the Game-Id and Profile-Id config values.
        awaitOutput("handle the following URL: http://www.game-portal.example/game.php?game=penguinslide&profile=demo");
        assertTrue(ended());
        assertFalse(canvas.bRunning);
    }

    @Test
    public void loadingScreenCountsAHundredFramesThenShowsTheTitle() {
        show(99);
        awaitState(3);
        assertEquals(100, canvas.count);
        awaitState(0);
    }

    @Test
    public void titleTakesTheSecretNumberWithinTwoSecondsAndFireOpensTheMainMenu() throws InterruptedException {
        title();
        // This first '1' is expected to be dropped because the 2.1 second pause passes the
        // two-second window, so only the six keys after it make up secretKeys.
        press('1');
        Thread.sleep(2100);
        press('1', '2', '4', '3', '3', '2');
        assertEquals(canvas.cheatCodes[0], canvas.secretKeys);
        press(FIRE);
        awaitState(1);
    }

    @Test
    public void mainMenuWrapsAroundAndOffersTheInviteWhereMessagingExists() {
        mainMenu();
        assertEquals(5, canvas.mainMenuEntries);
        // Five entries with the selection at 0: UP wraps to 4 and DOWN wraps back to 0.
        press(UP);
        assertEquals(4, canvas.mainMenuSel);
        press(DOWN);
        assertEquals(0, canvas.mainMenuSel);
        press(FIRE);
        awaitState(2);
    }

    @Test
    public void newGameLoadsLevelOne() {
        newGame();
        assertEquals(1, canvas.level);
        assertEquals(2, canvas.penguinRow);
        assertEquals(1, canvas.penguinCol);
        assertEquals(1, canvas.board[2][2]);
        assertEquals(2, canvas.board[2][4]);
        assertEquals(0, canvas.steps);
        assertTrue(canvas.timeLeft > 50 && canvas.timeLeft <= 60);
    }

    @Test
    public void arrowsPushABlockAndAHeldKeyKeepsThePenguinMoving() throws Exception {
        newGame();
        // a phone whose right key sends a code of its own
        J2SEButton right = J2SEDeviceButtonsHelper.getButton(ButtonName.RIGHT);
        // The emulator's RIGHT button is given the key code -21 through reflection. The finally
        // block puts back -4 so later tests see the usual code.
        Field code = J2SEButton.class.getDeclaredField("keyCode");
        code.setAccessible(true);
        code.setInt(right, -21);
        try {
            press(-21);
        } finally {
            code.setInt(right, RIGHT);
        }
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.board[2][2]);
        assertEquals(1, canvas.board[2][3]);
        awaitStill();
        assertEquals(2, canvas.penguinCol);
        press(UP);
        awaitStill();
        // Holding RIGHT without a release keeps the penguin moving from column 2 to the wall at
        // column 4. Steps reads 4: one push, one UP and two held moves.
        canvas.keyPressed(RIGHT);
        await("the penguin at the wall", () -> canvas.penguinCol == 4 && !canvas.isMoving);
        canvas.keyReleased(RIGHT);
        assertEquals(1, canvas.penguinRow);
        assertEquals(4, canvas.steps);
    }

    @Test
    public void wonLevelIsTalliedStoredAsBestAndSentByFireBeforeTheNextLevel() {
        int time = winLevel1();
        // The expected score is ten per second left minus two per step after the first; with 55
        // seconds left it is 548.
        assertEquals(10 * time - 2 * (2 - 1), canvas.score);
        assertEquals("" + canvas.score, midlet.loadBestScore());
        assertEquals(canvas.score, midlet.points);
        // FIRE sends the score already stored and held in points, as the printed scoreboard
        // request shows, and then loads level 2.
        press(FIRE);
        awaitOutput("sg.php?game=penguinslide&score=" + canvas.score + "&id=");
        awaitState(2);
        assertEquals(2, canvas.level);
        assertEquals(4, canvas.penguinRow);
    }

    @Test
    public void timeUpCostsTwoHundredAndRestartsTheLevel() {
        winLevel1();
        int score = canvas.score;
        press(LEFT);
        awaitState(2);
        assertTrue(out.indexOf("sg.php") < 0);
        press(LEFT);
        awaitStill();
        canvas.timeLeft = 0;
        awaitState(3);
        awaitState(2);
        // Running out of time costs 200 points and restarts level 2 with the penguin back in
        // column 3 and no steps.
        assertEquals(score - 200, canvas.score);
        assertEquals(3, canvas.penguinCol);
        assertEquals(0, canvas.steps);
    }

    @Test
    public void helpOverlayRestartsResumesShowsInfoGoesBackAndToTheMainMenu() {
        // paused before any canvas is shown, as behind the login form
        midlet.screen = null;
        midlet.pauseApp();
        newGame();
        press(RIGHT);
        awaitStill();
        midlet.pauseApp();
        // Pausing during play opens the help overlay as state 4. DOWN, FIRE picks restart, which
        // puts the penguin and the block back where level 1 starts.
        assertEquals(4, canvas.state);
        press(DOWN, FIRE);
        awaitState(2);
        assertEquals(1, canvas.penguinCol);
        assertEquals(1, canvas.board[2][2]);
        // SOFT, FIRE resumes at once, so the state is checked without waiting.
        press(SOFT, FIRE);
        assertEquals(2, canvas.state);
        press(SOFT, DOWN, DOWN, FIRE);
        awaitState(6);
        press(SOFT, UP, UP, FIRE);
        awaitState(2);
        press(SOFT, UP, FIRE);
        awaitState(1);
    }

    @Test
    public void infoScrollsAndFireReturnsToTheMainMenu() {
        mainMenu();
        press(DOWN, FIRE);
        awaitState(6);
        assertEquals(5, canvas.scrollY);
        press(DOWN);
        assertEquals(-10, canvas.scrollY);
        press(UP);
        assertEquals(5, canvas.scrollY);
        press(FIRE);
        awaitState(1);
    }

    @Test
    public void scoresCountUpToTheBestScoreAndAnyKeyReturns() {
        midlet.openStore("scores" + midlet.getConfigValue("Game-Id"));
        // A best score of 235 is written before the menu opens, for the scores screen to count up
        // to.
        midlet.writeRecord("235");
        midlet.closeStore();
        mainMenu();
        press(DOWN, DOWN, FIRE);
        awaitState(9);
        await("the count at 235", () -> canvas.shownScore == 235);
        press(LEFT);
        awaitState(1);
    }

    @Test
    public void exitFromTheMainMenuSendsTheScoreGainedAndEndsTheMidlet() {
        winLevel1();
        press(LEFT);
        awaitState(2);
        press(SOFT, UP, FIRE);
        awaitState(1);
        // Two UPs wrap the selection from 0 to entry 3, which sends the level 1 score and ends the
        // MIDlet.
        press(UP, UP, FIRE);
        awaitOutput("sg.php?game=penguinslide&score=" + canvas.score + "&id=");
        assertTrue(ended());
    }

    @Test
    public void inviteTypesTheNumberAndSendsTheSmsAndTellsThePortal() {
        System.setProperty("wireless.messaging.sms.smsc", "+10000000000");
        mainMenu();
        press(UP, FIRE);
        awaitState(-1);
        // The expected recipient 555123 shows '*' dropping the last typed digit. '#' sends the
        // invite text and a portal request with the friend's number.
        press('5', '5', '5', '1', '2', '3', '4', '*', '#');
        awaitOutput("SMS to 555123: " + midlet.texts[canvas.textBase + 12]);
        awaitOutput("sms.php?game=penguinslide&friend=555123&profile=demo");
        awaitState(1);
    }
}
