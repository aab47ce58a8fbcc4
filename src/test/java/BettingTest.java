/*
 * Plays the first round of a new game through the test harness: the blinds are checked, the raise
 * menu is driven to its upper bound and confirmed, and the round is followed to its end, whichever
 * way the phone answers. The chip counts are then checked against the fold or showdown payout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The betting rules: the amount to call, the bounds of a raise, all in.
public class BettingTest {

    @Test
    public void raisesStayWithinTheirBoundsAndAllInEndsTheBetting() {
        Phone.start();
        Phone.toMainMenu(0, 0);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(10);
        Phone.waitForTurnOrEnd();
        Object player = Phone.hand("playerHand");
        // The player posts the small blind (50) against the big blind (100), so 50 is owed and 950
        // left.
        assertEquals(50, Phone.call("Hand", "getToCall"));
        assertEquals(950, Phone.num(player, "balance"));

        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertSame(Phone.get("GameScreen", "menuItemsRaise"), Phone.get("GameScreen", "menuItems"));
        // The first raise offered is the 50 owed plus one big blind: 150.
        assertEquals(150, Phone.num("GameScreen", "raiseAmount"));
        Phone.key(Phone.FIRE);
        assertEquals(150, Phone.num("GameScreen", "raiseAmount"));
        Phone.key(Phone.RIGHT);
        assertEquals(2, Phone.num("GameScreen", "menuSelection"));
        for (int i = 0; i < 10; i++) {
            Phone.key(Phone.FIRE);
        }
        // Ten presses stop at 950, every chip the player has left.
        assertEquals(950, Phone.num("GameScreen", "raiseAmount"));
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);

        // the phone calls or folds once its message has gone; the player has
        // no turn left, and the banner stays
        Phone.waitUntil("the phone's message", () -> Phone.flag("GameScreen", "messagePending"));
        // Hand.finish sets the player's state to 6, so the round is still open while the message
        // shows.
        assertNotEquals(6, Phone.state());
        assertTrue(Phone.flag("GameScreen", "messagePending"));
        Phone.waitForTurnOrEnd();
        assertTrue(Phone.roundEnded());
        Phone.pause(1000);
        assertNotEquals(0x1e6b34, Phone.pixel(20, 75));
        Object phone = Phone.hand("phoneHand");
        if (Phone.num("Hand", "handRank") == 10) {
            // The phone folded: of the player's 1000 in, 900 uncalled comes back, plus the pot of
            // 200.
            assertEquals(1100, Phone.num(player, "balance"));
            assertFalse(Phone.flag("Hand", "handRevealed"));
        } else {
            assertTrue(Phone.flag("Hand", "handRevealed"));
            // A call puts the phone all in too, so every street is dealt up to the showdown; a
            // win, a split or a loss leaves the player 2000, 1000 or 0.
            assertEquals(1000, Phone.num(phone, "amount"));
            assertEquals(1000 + 1000 * Phone.num("Hand", "handResult"), Phone.num(player, "balance"));
        }
        // No chip is made or lost: the two balances still add up to the 2000 they started with.
        assertEquals(2000, Phone.num(player, "balance") + Phone.num(phone, "balance"));
    }
}
