import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The in-game menu, and a player who loses every chip back at the main menu.
public class GameEndTest {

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
        assertEquals(950, Phone.num(Phone.hand("shopItemLayerA"), "balance"));

        // the corner button opens the menu too; its second item leaves
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(8);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(4);

        // a new game; the player folds each round until no chip is left
        Phone.key(Phone.FIRE);
        Phone.waitForScene(10);
        for (int round = 0; round < 100; round++) {
            Phone.waitForTurnOrEnd();
            if (!Phone.roundEnded()) {
                Phone.key(Phone.RIGHT);
                Phone.key(Phone.RIGHT);
                Phone.key(Phone.FIRE);
            } else if (Phone.num(Phone.hand("shopItemLayerA"), "balance") == 0) {
                break;
            } else {
                Phone.key(Phone.FIRE);
            }
        }
        assertEquals(0, Phone.num(Phone.hand("shopItemLayerA"), "balance"));
        assertTrue(Phone.flag("GameScreen", "levelsRedraw"));
        Phone.key(Phone.FIRE);
        Phone.waitForScene(4);
    }
}
