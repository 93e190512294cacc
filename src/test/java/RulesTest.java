/*
 * Each test sets up the canvas or MIDlet directly, calls a game method or presses keys, and
 * compares the resulting fields with numbers worked out from the input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the jobs rest on: pushes, menus, levels, config and the score encoding. */
public class RulesTest extends Game {
    @Test
    public void pushesStopAtWallsAndBlocksLeaveTargetsAndCountOnlyStartedMoves() {
        newGame();
        // Cells are separated by commas within rows ended by ';'. The penguin at (2,3) has a block
        // above it against the wall, two blocks side by side on its left, and a block on a target
        // (3) on its right.
        canvas.board = canvas.parseBoard((byte) 5, (byte) 7,
                "4,4,4,4,4,4,4,;4,0,0,1,0,0,4,;4,1,1,0,3,0,4,;4,0,0,0,0,0,4,;4,4,4,4,4,4,4,;");
        canvas.penguinRow = 2;
        canvas.penguinCol = 3;
        // Neither push can move anything, so steps stays 0. RIGHT then moves the block off its
        // target, leaving 2 behind and 1 in column 5.
        press(UP, LEFT);
        assertEquals(0, canvas.steps);
        assertEquals(1, canvas.board[1][3]);
        assertEquals(1, canvas.board[2][2]);
        press(RIGHT);
        assertEquals(1, canvas.steps);
        assertEquals(2, canvas.board[2][4]);
        assertEquals(1, canvas.board[2][5]);
        awaitStill();
        assertEquals(4, canvas.penguinCol);
    }

    @Test
    public void helpSkipsRestartOutsideAGameAndExitsFromTheMainMenuSendingNoScore() {
        mainMenu();
        // Outside a game DOWN skips the restart entry and goes from 0 to 2. After UP returns to 0,
        // the second UP picks exit, which sends no score.
        press(SOFT, DOWN);
        assertEquals(2, canvas.helpSel);
        press(UP);
        assertEquals(0, canvas.helpSel);
        press(UP, FIRE);
        assertTrue(ended());
        assertTrue(out.indexOf("sg.php") < 0);
    }

    @Test
    public void inviteWithoutAnSmsCentreOpensNothing() {
        mainMenu();
        press(UP, FIRE);
        assertEquals(1, canvas.state);
    }

    @Test
    public void parseLevelReadsStartTimeSizeAndCells() {
        canvas.parseLevel(midlet.getLevel(3));
        assertEquals(5, canvas.penguinRow);
        assertEquals(3, canvas.penguinCol);
        assertEquals(120, canvas.timeLeft);
        assertEquals(7, canvas.board.length);
        assertEquals(7, canvas.board[0].length);
        assertEquals(2, canvas.board[4][1]);
        assertEquals(4, canvas.board[3][3]);
        assertEquals(1, canvas.board[4][5]);
    }

    @Test
    public void configValueIsReadBetweenItsSeparatorAndTheNextSemicolon() {
        assertEquals("penguinslide", midlet.getConfigValue("Game-Id"));
        assertEquals("demo", midlet.getConfigValue("Profile-Id"));
        assertEquals("017", midlet.getConfigValue("Date"));
    }

    @Test
    public void encodedScoreReadsBackAsEachDigitAfterItsCountOfRandomDigits() {
        for (int i = 0; i < 50; i++) {
            String encoded = midlet.encodeScore("1234567890");
            StringBuffer decoded = new StringBuffer();
            // Each digit follows a count of 0 to 3 random digits, so a group takes count+2
            // characters. In 2xx7 the digit 7 is at index 3 and the next group starts at 4.
            for (int at = 0; at < encoded.length(); at += encoded.charAt(at) - '0' + 2) {
                assertTrue(encoded.charAt(at) >= '0' && encoded.charAt(at) <= '3');
                decoded.append(encoded.charAt(at + encoded.charAt(at) - '0' + 1));
            }
            assertEquals("1234567890", decoded.toString());
        }
    }
}
