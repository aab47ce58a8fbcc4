import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The showdown's rules that a round rests on.
public class EvaluatorTest {

    static Hand hand(int id, int[] cards) {
        Hand hand = new Hand(id);
        for (int i = 0; i < cards.length; i++) {
            hand.addCard(cards[i]);
        }
        return hand;
    }

    // cards are cardTable indices: 0 the ace of suit 2, 12 its king, and so on
    @Test
    public void aPairOfAcesBeatsAPairOfKings() {
        Hand board = hand(2, new int[] {27, 43, 6, 21, 36});
        int[][] result = PokerHandEvaluator.playRound(hand(0, new int[] {0, 13}), hand(1, new int[] {12, 25}), board);
        assertEquals(1, result[2][0]);
        assertEquals(1, result[2][1]);
        result = PokerHandEvaluator.playRound(hand(0, new int[] {12, 25}), hand(1, new int[] {0, 13}), board);
        assertEquals(-1, result[2][0]);
    }
}
