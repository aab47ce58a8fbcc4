/*
 * Plays rounds against the phone on one game, started once for the class, and checks cards, ranks
 * and that the 2000 in chips stay split between the two hands. The tests run in name order, a, b,
 * then c, because each one begins where the last left the table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Rounds played through the table's own buttons: one to a showdown, then one
// to a fold, resumed from the in-game menu at its end.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {

    /**
     * From the main menu with sound on, FIRE reaches the table, scene 10.
     */
    @BeforeClass
    public static void toTheTable() {
        Phone.start();
        Phone.toMainMenu(0, 1);
        assertTrue(Phone.flag("GameConfig", "soundOn"));
        Phone.key(Phone.FIRE);
        Phone.waitForScene(10);
    }

    static Object player() {
        return Phone.hand("playerHand");
    }

    static Object phone() {
        return Phone.hand("phoneHand");
    }

    @Test
    public void aRoundCalledDownToTheShowdown() {
        // FIRE is pressed at each turn, taking the table's selected button, until the round ends;
        // the hand stays hidden until then.
        Phone.waitForTurnOrEnd();
        assertEquals(2, ((int[]) Phone.call(player(), "getCards")).length);
        while (!Phone.roundEnded()) {
            assertFalse(Phone.flag("Hand", "handRevealed"));
            Phone.key(Phone.FIRE);
            Phone.waitForTurnOrEnd();
        }
        // At the showdown the board holds five cards and the rank lies in 0..9.
        assertTrue(Phone.flag("Hand", "handRevealed"));
        assertEquals(5, ((int[]) Phone.call(Phone.hand("boardHand"), "getCards")).length);
        int rank = Phone.num("Hand", "handRank");
        assertTrue(rank >= 0 && rank <= 9);
        int bet = Phone.num(player(), "amount");
        assertEquals(bet, Phone.num(phone(), "amount"));
        // Both hands bet the same amount, and the player's balance is 1000 plus handResult times
        // the bet: with handResult 1 and bets of 200 it is 1200, with -1 it is 800, and the two
        // balances must add to 2000.
        assertEquals(1000 + Phone.num("Hand", "handResult") * bet, Phone.num(player(), "balance"));
        assertEquals(2000, Phone.num(player(), "balance") + Phone.num(phone(), "balance"));
    }

    @Test
    public void bNextRoundFolded() {
        // FIRE on the Next button starts a new round, whose first player turn shows 50 staked.
        Phone.key(Phone.FIRE);
        Phone.waitForTurnOrEnd();
        assertEquals(50, Phone.num(player(), "amount"));
        int balance = Phone.num(player(), "balance");
        int phoneBalance = Phone.num(phone(), "balance");
        // Two RIGHTs move to the third button, and FIRE on it folds: handResult is -1, the rank is
        // 11, the hand stays hidden, the player's balance is unchanged and the phone's grows by
        // 150.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.waitForTurnOrEnd();
        assertTrue(Phone.roundEnded());
        assertEquals(-1, Phone.num("Hand", "handResult"));
        assertEquals(11, Phone.num("Hand", "handRank"));
        assertFalse(Phone.flag("Hand", "handRevealed"));
        assertEquals(balance, Phone.num(player(), "balance"));
        assertEquals(phoneBalance + 150, Phone.num(phone(), "balance"));
    }

    @Test
    public void cResumeAtTheRoundsEndGivesNextBack() {
        // The right soft key opens the in-game menu, scene 8, whose first item resumes the table
        // with the round still ended.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScene(8);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(10);
        assertTrue(Phone.roundEnded());
        Phone.key(Phone.FIRE);
        Phone.waitForTurnOrEnd();
        assertEquals(50, Phone.num(player(), "amount"));
        // Mid-round the stakes sit apart from the balances, so the 2000 is counted over both.
        assertEquals(2000, Phone.num(player(), "balance") + Phone.num(player(), "amount")
                + Phone.num(phone(), "balance") + Phone.num(phone(), "amount"));
    }
}
