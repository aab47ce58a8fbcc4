import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

// The showdown's rules that a round rests on, and the deal's shuffle.
public class EvaluatorTest {

    static Hand hand(int id, int[] cards) {
        Hand hand = new Hand(id);
        for (int i = 0; i < cards.length; i++) {
            hand.addCard(cards[i]);
        }
        return hand;
    }

    // the winner (1 the player, -1 the phone, 0 a split) and the winning game
    static int[] round(int[] player, int[] phone, int[] board) {
        return PokerHandEvaluator.playRound(hand(0, player), hand(1, phone), hand(2, board))[2];
    }

    // cards are cardTable indices: 0 the ace of suit 2, 12 its king, 13 the
    // ace of suit 3, and so on
    static final int[] SEVENS_ON_BOARD = {6, 19, 28, 47, 36};

    @Test
    public void anAceBeatsAKingInEachGame() {
        // A two, five, seven, nine and jack with no pair, so each side's pair is its game.
        int[] board = {27, 43, 6, 21, 36};
        assertArrayEquals(new int[] {1, 1}, round(new int[] {0, 13}, new int[] {12, 25}, board));
        assertArrayEquals(new int[] {-1, 1}, round(new int[] {12, 25}, new int[] {0, 13}, board));
        // aces and sevens over kings and sevens, aces and kings over aces and
        // queens; a flush to the ace over one to the king
        assertArrayEquals(new int[] {1, 2}, round(new int[] {0, 13}, new int[] {12, 25}, SEVENS_ON_BOARD));
        assertArrayEquals(new int[] {1, 2}, round(new int[] {12, 25}, new int[] {11, 24}, new int[] {0, 13, 32, 47, 28}));
        // The ace and the king each complete a flush of suit 2.
        assertArrayEquals(new int[] {1, 5}, round(new int[] {0, 15}, new int[] {12, 16}, new int[] {1, 4, 7, 10, 21}));
        // the run to the ace over the run to the king; the run from the ace to the five under the one to the six
        assertArrayEquals(new int[] {1, 4}, round(new int[] {0, 41}, new int[] {8, 40}, new int[] {22, 36, 50, 12, 2}));
        assertArrayEquals(new int[] {-1, 4}, round(new int[] {0, 25}, new int[] {5, 24}, new int[] {1, 15, 29, 43, 8}));
    }

    @Test
    public void equalGamesOfFewerThanFiveCardsGoToTheSideCards() {
        // SEVENS_ON_BOARD holds a pair of sevens (6 and 19) with a three, a nine and a jack; both
        // sides share it, and the king beats the queen as side card.
        assertArrayEquals(new int[] {1, 1}, round(new int[] {12, 14}, new int[] {24, 17}, SEVENS_ON_BOARD));
        assertArrayEquals(new int[] {-1, 1}, round(new int[] {24, 17}, new int[] {12, 14}, SEVENS_ON_BOARD));
        // high cards: the king over the queen by a five, the five over the four
        // by a king, the ace over the king
        int[] board = {6, 21, 28, 49, 27};
        assertArrayEquals(new int[] {1, 0}, round(new int[] {12, 17}, new int[] {11, 30}, board));
        assertArrayEquals(new int[] {1, 0}, round(new int[] {12, 17}, new int[] {25, 42}, board));
        assertArrayEquals(new int[] {1, 0}, round(new int[] {17, 0}, new int[] {12, 30}, board));
        // a run on the board is split, whatever the side cards
        assertArrayEquals(new int[] {0, 4}, round(new int[] {12, 14}, new int[] {24, 15}, new int[] {4, 18, 32, 46, 8}));
    }

    @Test
    public void theBestGameOfSevenCardsIsFound() {
        // of three pairs, the aces and the kings
        assertArrayEquals(new int[] {1, 2}, round(new int[] {0, 1}, new int[] {11, 24}, new int[] {13, 14, 38, 51, 34}));
        // of two pairs beside a trio, the aces; of two trios, the kings full
        assertArrayEquals(new int[] {1, 6}, round(new int[] {0, 13}, new int[] {11, 24}, new int[] {43, 30, 17, 12, 25}));
        int[][] result = PokerHandEvaluator.playRound(hand(0, new int[] {12, 25}), hand(1, new int[] {11, 24}),
                hand(2, new int[] {38, 43, 30, 17, 8}));
        // Kings full of fives: positions 2 to 4 of the player's row hold the three kings.
        assertArrayEquals(new int[] {12, 25, 38}, Arrays.copyOfRange(result[0], 2, 5));
        // a run of one suit under an off-suit card one higher; the run to the five; the royal flush
        assertEquals(8, round(new int[] {4, 5}, new int[] {51, 38}, new int[] {6, 7, 8, 22, 40})[1]);
        // Nine to king of suit 2 beside the ace of suit 3, which makes a higher run of mixed
        // suits.
        assertEquals(8, round(new int[] {8, 9}, new int[] {51, 38}, new int[] {10, 11, 12, 13, 40})[1]);
        // Ace to five of suit 2.
        assertEquals(8, round(new int[] {0, 1}, new int[] {51, 38}, new int[] {2, 3, 4, 21, 50})[1]);
        assertEquals(9, round(new int[] {0, 12}, new int[] {51, 38}, new int[] {9, 10, 11, 21, 40})[1]);
    }

    @Test
    public void aShuffleKeepsTheValuesItIsGiven() {
        byte[] bytes = {10, 20, 30, 40, 50};
        TextRenderer.shuffleBytes(bytes);
        // Sorted back, the shuffled bytes must be the same five values.
        Arrays.sort(bytes);
        assertArrayEquals(new byte[] {10, 20, 30, 40, 50}, bytes);
    }
}
