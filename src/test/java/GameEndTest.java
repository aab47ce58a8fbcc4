import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The in-game menu, a player who loses every chip back at the main menu, and
// a new game after one left at its end.
public class GameEndTest {

    // Folds each round, with a tap on Fold, until the player has no chip left.
    static void foldUntilBroke() {
        // The centre of the third button: three gaps and two and a half widths from the left edge.
        int x = Phone.num("GameScreen", "buttonGap") * 3 + Phone.num("GameScreen", "buttonWidth") * 5 / 2;
        int y = Phone.num("GameScreen", "buttonY") + Phone.num("GameScreen", "buttonHeight") / 2;
        // Bounded, so a player who never goes broke fails the test instead of hanging it.
        for (int round = 0; round < 100; round++) {
            Phone.waitForTurnOrEnd();
            if (!Phone.roundEnded()) {
                Phone.tap(x, y);
            } else if (Phone.num(Phone.hand("playerHand"), "balance") == 0) {
                break;
            } else {
                Phone.key(Phone.FIRE);
            }
        }
        assertEquals(0, Phone.num(Phone.hand("playerHand"), "balance"));
        assertTrue(Phone.flag("GameScreen", "gameOver"));
    }

    // Main menu from the in-game menu, then Play.
    static void leaveAndPlay() {
        Phone.waitForScene(8);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(4);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(10);
    }

    @Test
    public void theMenuResumesOrLeavesAndLosingEveryChipEndsTheGame() {
        Phone.start();
        Phone.toMainMenu(0, 0);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(10);
        Phone.waitForTurnOrEnd();
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(8);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(10);
        Phone.waitForTurnOrEnd();
        // Resuming keeps the round: the player still has 950 after the small blind.
        assertEquals(950, Phone.num(Phone.hand("playerHand"), "balance"));

        // the corner button opens the menu too; its second item leaves
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        // Three steps right select the fourth button, the corner one.
        Phone.key(Phone.FIRE);
        leaveAndPlay();

        // a new game draws its buttons, the first one selected
        Phone.waitForTurnOrEnd();
        Phone.pause(300);
        assertEquals(0xe0c040, Phone.pixel(10, 150));

        // a new game, lost and left from the in-game menu at its end
        foldUntilBroke();
        Phone.key(Phone.RIGHT_SOFT);
        leaveAndPlay();

        // the next game keeps its buttons through a pause, and its first Next
        // deals again
        Phone.waitForTurnOrEnd();
        // Hidden and shown again before the buttons are checked.
        Phone.hide();
        Phone.show();
        Phone.pause(300);
        assertTrue(Phone.playersTurn());
        assertSame(Phone.get("GameScreen", "menuItemsActions"), Phone.get("GameScreen", "menuItems"));
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.waitForTurnOrEnd();
        Phone.key(Phone.FIRE);
        assertEquals(10, Phone.scene());
        Phone.waitForTurnOrEnd();
        // The new deal's small blind, so the first Next dealt again.
        assertEquals(50, Phone.num(Phone.hand("playerHand"), "amount"));

        // losing every chip, Next goes back to the main menu
        foldUntilBroke();
        Phone.key(Phone.FIRE);
        Phone.waitForScene(4);
    }
}
