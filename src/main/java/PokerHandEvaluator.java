/*
 * Scores poker hands over a fixed 52-card table and decides which of two players wins a round.
 * Cards are indexes into cardTable. deck holds a dealing order of those indexes, and the used
 * flags in cardTable record what takeCard has dealt, so resetDeck must run before a new deal.
 * playRound merges each player's hand with the community cards and asks findBestGame for the
 * strongest game, trying nine down to zero. It reads the game number from the shared static
 * lastGame straight after each call and settles equal games through compareGames. All state is
 * static and shared, so calls are not independent of one another.
 */
import java.util.Vector;

public class PokerHandEvaluator {
    // Each row is {suit, rank, used flag}
    public static byte[][] cardTable = {{2, 1, 0}, {2, 2, 0}, {2, 3, 0},
            {2, 4, 0}, {2, 5, 0}, {2, 6, 0}, {2, 7, 0}, {2, 8, 0},
            {2, 9, 0}, {2, 10, 0}, {2, 11, 0}, {2, 12, 0}, {2, 13, 0},
            {3, 1, 0}, {3, 2, 0}, {3, 3, 0}, {3, 4, 0}, {3, 5, 0},
            {3, 6, 0}, {3, 7, 0}, {3, 8, 0}, {3, 9, 0}, {3, 10, 0},
            {3, 11, 0}, {3, 12, 0}, {3, 13, 0}, {1, 1, 0}, {1, 2, 0},
            {1, 3, 0}, {1, 4, 0}, {1, 5, 0}, {1, 6, 0}, {1, 7, 0},
            {1, 8, 0}, {1, 9, 0}, {1, 10, 0}, {1, 11, 0}, {1, 12, 0},
            {1, 13, 0}, {0, 1, 0}, {0, 2, 0}, {0, 3, 0}, {0, 4, 0},
            {0, 5, 0}, {0, 6, 0}, {0, 7, 0}, {0, 8, 0}, {0, 9, 0},
            {0, 10, 0}, {0, 11, 0}, {0, 12, 0}, {0, 13, 0}};

    /**
     * Card index i holds rank i % 13 + 1 in its row, so throughout the evaluator a card with i %
     * 13 == 0 is rank 1, the ace, and i % 13 == 12 is rank 13; each block of 13 indexes shares one
     * suit.
     */
    public static final int cardCount = cardTable.length;
    /**
     * Dealing order of card indexes: resetDeck fills it in table order, shuffle reorders it and
     * takeCard walks it from the front.
     */
    public static byte[] deck = new byte[cardCount];
    /**
     * Game number, 0 for high card up to 9, found by the last findBestGame call, or -1; playRound
     * must read it right after each call, as the next call overwrites it.
     */
    public static int lastGame = -1;

    /**
     * Clears every used flag and puts deck back to 0..51 in order; takeCard skips cards still
     * flagged, so this must run before a new deal.
     */
    public static final void resetDeck() {
        int cardIndex;
        for (cardIndex = 0; cardIndex < cardCount; cardIndex++) {
            setUsed(cardIndex, false);
            deck[cardIndex] = (byte) cardIndex;
        }
    }

    /**
     * Stores 1 or 0 in column 2; isUsed tests for exactly 1.
     */
    public static final void setUsed(int cardIndex, boolean value) {
        cardTable[cardIndex][2] = value ? (byte) 1 : (byte) 0;
    }

    public static final int getSuit(int cardIndex) {
        return cardTable[cardIndex][0];
    }

    public static final boolean isUsed(int cardIndex) {
        return cardTable[cardIndex][2] == 1;
    }

    /**
     * sameRank is what the pair, trio and quad finders use to group cards; it compares table
     * column 1, so an ace matches only an ace.
     */
    public static final boolean sameRank(int cardIndex, int otherCardIndex) {
        return cardTable[cardIndex][1] == cardTable[otherCardIndex][1];
    }

    public static final boolean sameSuit(int cardIndex, int otherCardIndex) {
        return cardTable[cardIndex][0] == cardTable[otherCardIndex][0];
    }

    public static final int getRank(int cardIndex) {
        return cardTable[cardIndex][1];
    }

    /**
     * Only deck is passed to TextRenderer.shuffleBytes, twice; the used flags are cleared
     * separately by resetDeck.
     */
    public static final void shuffle() {
        TextRenderer.shuffleBytes(deck);
        TextRenderer.shuffleBytes(deck);
    }

    /**
     * Deals the first card in deck order that is not flagged and that hand.addCard accepts, then
     * flags it. A refused card stays unflagged and the scan moves on; false means nothing was
     * added, for example when every card is used.
     */
    public static final boolean takeCard(Hand hand) {
        boolean isAdded = false;
        for (int i = 0; i < deck.length; i++) {
            if (!isUsed(deck[i]) && hand.addCard(deck[i])) {
                setUsed(deck[i], true);
                isAdded = true;
                break;
            }
        }
        return isAdded;
    }

    /**
     * Concatenates hand1's cards followed by hand2's; findBestGame's high-card case and
     * compareGames' side-card scan read indexes 0 and 1, so playRound passes the player's hand as
     * hand1.
     */
    private static final int[] mergeHands(Hand hand1, Hand hand2) {
        int[] sortedCards1 = hand1.getCards();
        int[] sortedCards2 = hand2.getCards();
        int[] combinedCards = new int[sortedCards1.length + sortedCards2.length];
        System.arraycopy(sortedCards1, 0, combinedCards, 0, sortedCards1.length);
        System.arraycopy(sortedCards2, 0, combinedCards, sortedCards1.length, sortedCards2.length);
        return combinedCards;
    }

    /**
     * Decides by aces alone on ranks reduced mod 13, where 0 is the ace: 1 when only hand1 leads
     * with a counting ace, -1 when only hand2 does, 0 when both do, and 1000 when neither, which
     * callers take as the sign to compare ranks instead.
     */
    public static int compareAces(int[] hand1, int[] hand2) {
        for (int i = 0; i < hand2.length; i++) {
            TextRenderer.debug("cmpaces: hand1= " + hand1[i]);
            TextRenderer.debug("cmpaces: hand2= " + hand2[i]);
        }

        // the hands come sorted by rank, where an ace sits first; in the run
        // A-2-3-4-5 it counts low
        boolean ace1 = hand1[0] % 13 == 0 && !(hand1.length == 5 && hand1[1] % 13 == 1 && hand1[4] % 13 == 4);
        boolean ace2 = hand2[0] % 13 == 0 && !(hand2.length == 5 && hand2[1] % 13 == 1 && hand2[4] % 13 == 4);
        // Example: {0,1,2,3,4}, the run A-2-3-4-5, counts as holding no ace, so against
        // {0,9,10,11,12}, ten to ace, the result is -1.
        if (ace1 && !ace2) {
            return 1;
        } else if (!ace1 && ace2) {
            return -1;
        } else if (ace1 && ace2) {
            return 0;
        } else {
            return 1000;
        }
    }

    /**
     * Gives 1, -1 or 0 for the ranks mod 13 at the given positions; the ace is 0 here and so the
     * lowest, which is why callers ask compareAces first.
     */
    public static int compareRanks(int[] hand1, int[] hand2, int index1, int index2) {
        if (hand1[index1] % 13 > hand2[index2] % 13) {
            return 1;
        } else if (hand1[index1] % 13 < hand2[index2] % 13) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Breaks a tie between two games with the same number, returning 1, -1 or 0 from the first
     * player's side. hand1 and hand2 are the game cards from findBestGame and have equal length
     * for equal game numbers; allCards1 and allCards2 are the merged arrays whose indexes 0 and 1
     * are scanned as side cards.
     */
    public static final int compareGames(int[] hand1, int[] allCards1,
                                  int[] hand2, int[] allCards2,
                                  int game) {
        int[] hand1Copy = new int[hand1.length];
        int[] hand2Copy = new int[hand2.length];
        int[] remainingCards1 = null;
        int[] remainingCards2 = null;
        int comparison;
        boolean isUnique;

        // The copies are reduced to ranks mod 13 and sorted, so the ace, if present, sits first;
        // the originals stay untouched for the membership test below.
        System.arraycopy(hand1, 0, hand1Copy, 0, hand1.length);
        System.arraycopy(hand2, 0, hand2Copy, 0, hand2.length);
        for (int i = 0; i < hand1Copy.length; i++) {
            hand1Copy[i] %= 13;
            hand2Copy[i] %= 13;
        }

        TextRenderer.sortInts(hand1Copy);
        TextRenderer.sortInts(hand2Copy);

        // Side cards are those of allCards1[0] and [1] that are not in the game, kept in scan
        // order; remainingCards1 stays null when both belong to the game and never holds more than
        // two.
        for (int i = 0; i < 2; i++) {
            isUnique = true;

            for (int j = 0; j < hand1.length; j++) {
                if (hand1[j] == allCards1[i]) {
                    isUnique = false;
                    break;
                }
            }

            if (isUnique) {
                if (remainingCards1 == null) {
                    remainingCards1 = new int[]{allCards1[i]};
                } else if (remainingCards1.length >= 1) {
                    remainingCards1 = new int[]{remainingCards1[0], allCards1[i]};
                }
            }
        }

        // The same scan for the second player.
        for (int i = 0; i < 2; i++) {
            isUnique = true;
            for (int j = 0; j < hand2.length; j++) {
                if (hand2[j] == allCards2[i]) {
                    isUnique = false;
                    break;
                }
            }

            if (isUnique) {
                if (remainingCards2 == null) {
                    remainingCards2 = new int[]{allCards2[i]};
                } else if (remainingCards2.length >= 1) {
                    remainingCards2 = new int[]{remainingCards2[0], allCards2[i]};
                }
            }
        }

        int[] cardData;
        Vector rankedCards;
        // Orders the side cards through sortByRank's {rank, card} pairs; for the first player the
        // ranks mod 13 are written back and sorted again with sortInts.
        if (remainingCards1 != null) {
            rankedCards = new Vector(remainingCards1.length);
            
            for (int i = 0; i < remainingCards1.length; i++) {
                cardData = new int[]{remainingCards1[i] % 13, remainingCards1[i]};
                rankedCards.addElement(cardData);
            }

            sortByRank(rankedCards);
            
            for (int i = 0; i < rankedCards.size(); i++) {
                remainingCards1[i] = ((int[]) rankedCards.elementAt(i))[0];
            }
            
            TextRenderer.sortInts(remainingCards1);
            
            for (int i = 0; i < remainingCards1.length; i++) {
                TextRenderer.debug("P1 CARDS " + i + " : " + (remainingCards1[i] % 13));
            }
        }

        // For the second player the card indexes themselves are written back in rank order; the
        // comparisons below reduce them mod 13.
        if (remainingCards2 != null) {
            rankedCards = new Vector(remainingCards2.length);
            
            for (int i = 0; i < remainingCards2.length; i++) {
                cardData = new int[]{remainingCards2[i] % 13, remainingCards2[i]};
                rankedCards.addElement(cardData);
            }

            sortByRank(rankedCards);
            
            for (int i = 0; i < rankedCards.size(); i++) {
                remainingCards2[i] = ((int[]) rankedCards.elementAt(i))[1];
            }
            
            for (int i = 0; i < remainingCards2.length; i++) {
                TextRenderer.debug("P2 CARDS " + i + " : " + (remainingCards2[i] % 13));
            }
        }

        // Games 1 to 9 compare the game cards first: aces, then the highest rank, then the lowest.
        // Example: two pairs of kings give {12,12} on both sides; compareAces returns 1000 and
        // both compareRanks calls return 0, so with two cards instead of five control falls into
        // case 0.
        switch (game) {
            case 6:
            case 7:
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
            case 4:
            case 5:
                comparison = compareAces(hand1Copy, hand2Copy);
                if (comparison == 1000 || comparison == 0) {
                    comparison = compareRanks(hand1Copy, hand2Copy, hand1Copy.length - 1, hand2Copy.length - 1);
                    if (comparison == 0) {
                        comparison = compareRanks(hand1Copy, hand2Copy, 0, 0);
                    }
                }
                // Five-card games, meaning straights, flushes, full houses and straight flushes,
                // return even on 0, so equal ones tie without side cards.
                if (comparison != 0 || hand1Copy.length == 5) {
                    return comparison;
                }
                // equal games of fewer than five cards: the side cards decide
            case 0:
                // High card compares the two game cards themselves, taken from the reduced copies,
                // in place of side cards.
                if (game == 0) {
                    remainingCards1 = hand1Copy;
                    remainingCards2 = hand2Copy;
                }
                // A player with side cards beats one without; with none on either side the games
                // tie.
                if (remainingCards1 != null && remainingCards2 == null) {
                    return 1;
                } else if (remainingCards1 == null && remainingCards2 != null) {
                    return -1;
                } else if (remainingCards1 == null && remainingCards2 == null) {
                    return 0;
                } else {
                    TextRenderer.debug("CHECK HIGH CARD EQUAL!!!");
                    // 1000 means no ace on either side, so the highest and then the lowest ranks
                    // decide; 0 means both lead with an ace, so only the last positions are
                    // compared.
                    comparison = compareAces(remainingCards1, remainingCards2);
                    if (comparison == 1000) {
                        comparison = compareRanks(remainingCards1, remainingCards2, remainingCards1.length - 1, remainingCards2.length - 1);
                        if (comparison == 0) {
                            comparison = compareRanks(remainingCards1, remainingCards2, 0, 0);
                        }
                        return comparison;
                    } else if (comparison == 0) {
                        return compareRanks(remainingCards1, remainingCards2, remainingCards1.length - 1, remainingCards2.length - 1);
                    } else {
                        return comparison;
                    }
                }
            // Unknown game numbers count as a tie.
            default:
                return 0;
        }
    }

    // Tries games from strongest (9) down to high card (0) and records the found one in lastGame
    public static final int[] findBestGame(int[] cardArray) {
        // i is decremented before the switch, so games are tried 9, 8, ... 0; case 0 always yields
        // a result, which ends the loop there at the latest. cardArray needs at least two entries.
        int i = 10;
        int[] result = null;
        lastGame = -1;

        while (i > 0 && result == null) {
            switch (--i) {
                case 8:
                case 9:
                    // Cases 9 and 8 share one suited-straight search; when it fails at 9 it is
                    // simply repeated at 8.
                    result = findStraight(cardArray, true);
                    if (result != null) {
                        // an ace ends both the run from the king and the run to the five
                        if (result[result.length - 1] % 13 == 0 && result[0] % 13 == 12) {
                            // findStraight lists cards from the top down with the ace last in the
                            // ten-to-ace run, so a first card with % 13 == 12 and a last with % 13
                            // == 0 mark game 9.
                            lastGame = 9;
                        } else {
                            lastGame = 8;
                        }
                    }
                    break;
                case 0:
                    // The first two merged cards, which are the player's own when mergeHands put
                    // them first.
                    result = new int[]{cardArray[0], cardArray[1]};
                    lastGame = 0;
                    break;
                case 1:
                    // -1 excludes no rank; lastGame is set even when result is null, and the next
                    // pass then overwrites it.
                    result = findPairs(cardArray, -1);
                    lastGame = 1;
                    break;
                case 2:
                    result = findTwoPairs(cardArray);
                    lastGame = 2;
                    break;
                case 3:
                    result = findThreeOfAKind(cardArray);
                    lastGame = 3;
                    break;
                case 4:
                    result = findStraight(cardArray, false);
                    lastGame = 4;
                    break;
                case 5:
                    result = findFlush(cardArray);
                    lastGame = 5;
                    break;
                case 6:
                    result = findFullHouse(cardArray);
                    lastGame = 6;
                    break;
                case 7:
                    result = findFourOfAKind(cardArray);
                    lastGame = 7;
                    break;
                default:
                    result = null;
                    lastGame = -1;
                    break;
            }
        }

        TextRenderer.debug("currgametest:" + i);

        return result;
    }

    /**
     * Returns {player one's game cards, player two's game cards, {outcome, game}}: outcome is 1,
     * -1 or 0 from player one's side and game is the winner's game number, or the shared one on a
     * tie. Each game number is taken from lastGame immediately after that player's own
     * findBestGame call.
     */
    public static final int[][] playRound(Hand player1Hand, Hand player2Hand, Hand communityCards) {
        int[] player1Cards = mergeHands(player1Hand, communityCards);
        int[] player2Cards = mergeHands(player2Hand, communityCards);

        TextRenderer.debug("CHECK P1 GAME.....");
        int[] player1Result = findBestGame(player1Cards);
        int player1Rank = lastGame;
        TextRenderer.debug("P1 game == " + player1Rank);

        TextRenderer.debug("CHECK P2 GAME.....");
        int[] player2Result = findBestGame(player2Cards);
        int player2Rank = lastGame;
        TextRenderer.debug("P2 game == " + player2Rank);

        int[][] result = new int[][]{player1Result, player2Result, {0, 0}};

        // A higher game number wins outright; equal numbers go to compareGames. Example: a flush,
        // 5, against a straight, 4, gives {1, 5}.
        if (player1Rank > player2Rank) {
            result[2][0] = 1;
            result[2][1] = player1Rank;
        } else if (player1Rank < player2Rank) {
            result[2][0] = -1;
            result[2][1] = player2Rank;
        } else {
            result[2][0] = compareGames(player1Result, player1Cards, player2Result, player2Cards, player1Rank);
            if (result[2][0] == 1) {
                result[2][1] = player1Rank;
            } else if (result[2][0] == -1) {
                result[2][1] = player2Rank;
            } else {
                result[2][1] = player1Rank;
            }
        }

        // Pauses about 10 ms before returning; an interruption is ignored.
        try {
            Thread.sleep(10);
        } catch (Exception e) {
        }

        return result;
    }



    /**
     * Sorts a Vector of int[] in place, ascending by element 0, with the other elements travelling
     * in their entry; sizes 0 and 1 are left alone, as quickSort reads both ends.
     */
    public static final void sortByRank(Vector cardArray) {
        if (cardArray.size() > 1) {
            quickSort(cardArray, 0, cardArray.size() - 1);
        }
    }

    /**
     * Quicksort over [left, right] keyed on element 0, not stable. The pivot is the integer mean
     * of the two end keys, for example keys 3 and 10 give 6; since it lies between them, the first
     * scans stop inside the range.
     */
    public static final void quickSort(Vector cardArray, int left, int right) {
        int l = left;
        int r = right;
        int pivotValue = (((int[]) cardArray.elementAt(left))[0] + ((int[]) cardArray.elementAt(right))[0]) / 2;

        while (true) {
            while (((int[]) cardArray.elementAt(l))[0] < pivotValue) {
                l++;
            }

            while (((int[]) cardArray.elementAt(r))[0] > pivotValue) {
                r--;
            }

            // When l < r, removing at r leaves index l untouched, and each remove is followed by
            // an insert at the same index, so the four steps exchange the two entries and keep the
            // size.
            if (l <= r) {
                int[] temp = (int[]) cardArray.elementAt(r);
                cardArray.removeElementAt(r);
                cardArray.insertElementAt(cardArray.elementAt(l), r);
                cardArray.removeElementAt(l);
                cardArray.insertElementAt(temp, l);

                l++;
                r--;
            }

            // Once the scans cross, [left, r] and [l, right] are sorted recursively; single-entry
            // ranges are skipped.
            if (l > r) {
                if (left < r) {
                    quickSort(cardArray, left, r);
                }
                if (right > l) {
                    quickSort(cardArray, l, right);
                }
                return;
            }
        }
    }

    /**
     * Finds the highest pair, ace high, skipping cards whose rank mod 13 equals excludedCard's; -1
     * skips nothing. Each card is paired only with the first later card of its rank, so three of a
     * kind yields two entries. Returns the two cards, or null.
     */
    private static final int[] findPairs(int[] cardArray, int excludedCard) {
        Vector pairs = new Vector(10);

        for (int i = 0; i < cardArray.length; i++) {
            int cardI = cardArray[i];
            if (excludedCard == -1 || cardI % 13 != excludedCard % 13) {
                for (int j = i + 1; j < cardArray.length; j++) {
                    int cardJ = cardArray[j];
                    if (sameRank(cardI, cardJ)) {
                        // led by the rank, ace high, that sortByRank orders by
                        pairs.addElement(new int[]{(cardI + 12) % 13, cardI, cardJ});
                        break;
                    }
                }
            }
        }

        if (pairs.size() < 1) {
            return null;
        }

        // Example: kings get key (12 + 12) % 13 = 11, fives (4 + 12) % 13 = 3 and aces 12, so an
        // ace pair sorts last and is returned.
        sortByRank(pairs);

        return new int[]{((int[]) pairs.elementAt(pairs.size() - 1))[1],
                ((int[]) pairs.elementAt(pairs.size() - 1))[2]};
    }

    /**
     * Builds pair entries as findPairs does without exclusion, needs at least two, and returns the
     * cards of the two top entries, higher pair first.
     */
    private static final int[] findTwoPairs(int[] cardArray) {
        Vector pairs = new Vector(10);

        for (int i = 0; i < cardArray.length; i++) {
            int cardI = cardArray[i];
            for (int j = i + 1; j < cardArray.length; j++) {
                int cardJ = cardArray[j];
                if (sameRank(cardI, cardJ)) {
                    pairs.addElement(new int[]{(cardI + 12) % 13, cardI, cardJ});
                    break;
                }
            }
        }

        if (pairs.size() < 2) {
            return null;
        }

        sortByRank(pairs);
        int[] result = new int[]{((int[]) pairs.elementAt(pairs.size() - 1))[1],
                ((int[]) pairs.elementAt(pairs.size() - 1))[2],
                ((int[]) pairs.elementAt(pairs.size() - 2))[1],
                ((int[]) pairs.elementAt(pairs.size() - 2))[2]};

        return result;
    }

    /**
     * Each matching pair i, j is extended by the first later k of the same rank; entries are keyed
     * ace high as in findPairs and the top entry's three cards are returned, or null.
     */
    private static final int[] findThreeOfAKind(int[] cardArray) {
        Vector trios = new Vector(10);

        for (int i = 0; i < cardArray.length; i++) {
            int cardI = cardArray[i];
            for (int j = i + 1; j < cardArray.length; j++) {
                int cardJ = cardArray[j];
                if (sameRank(cardI, cardJ)) {
                    for (int k = j + 1; k < cardArray.length; k++) {
                        int cardK = cardArray[k];
                        if (sameRank(cardJ, cardK)) {
                            trios.addElement(new int[]{(cardI + 12) % 13, cardI, cardJ, cardK});
                            break;
                        }
                    }
                }
            }
        }

        if (trios.size() < 1) {
            return null;
        }

        sortByRank(trios);
        int[] result = new int[]{((int[]) trios.elementAt(trios.size() - 1))[1],
                ((int[]) trios.elementAt(trios.size() - 1))[2],
                ((int[]) trios.elementAt(trios.size() - 1))[3]};

        return result;
    }

    /**
     * Finds the trio, then the highest pair of another rank by excluding tris[0]'s rank; returns
     * the pair cards then the trio cards, five in all, or null if either is missing.
     */
    private static final int[] findFullHouse(int[] cardArray) {
        int[] tris = findThreeOfAKind(cardArray);
        if (tris == null) {
            return null;
        }

        int[] pairs = findPairs(cardArray, tris[0]);
        if (pairs == null) {
            return null;
        }

        int[] result = new int[pairs.length + tris.length];
        System.arraycopy(pairs, 0, result, 0, pairs.length);
        System.arraycopy(tris, 0, result, pairs.length, tris.length);

        return result;
    }

    /**
     * Setting j to the length ends the j loop once four cards match; the last entry found is
     * returned, with no ranking.
     */
    private static final int[] findFourOfAKind(int[] cardArray) {
        Vector fours = new Vector(10);

        for (int i = 0; i < cardArray.length; i++) {
            int cardI = cardArray[i];
            for (int j = i + 1; j < cardArray.length; j++) {
                int cardJ = cardArray[j];
                if (sameRank(cardI, cardJ)) {
                    for (int k = j + 1; k < cardArray.length; k++) {
                        int cardK = cardArray[k];
                        if (sameRank(cardJ, cardK)) {
                            for (int l = k + 1; l < cardArray.length; l++) {
                                int cardL = cardArray[l];
                                if (sameRank(cardK, cardL)) {
                                    fours.addElement(new int[]{cardI, cardJ, cardK, cardL});
                                    j = cardArray.length;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (fours.size() < 1) {
            return null;
        }

        int[] result = new int[]{((int[]) fours.elementAt(fours.size() - 1))[0],
                ((int[]) fours.elementAt(fours.size() - 1))[1],
                ((int[]) fours.elementAt(fours.size() - 1))[2],
                ((int[]) fours.elementAt(fours.size() - 1))[3]};

        return result;
    }

    /**
     * Finds the highest run of five consecutive table ranks 1 to 13, so the ace counts low as 1
     * and high only through the ten-to-ace check. With isFlush the five chosen cards must also
     * share a suit. Returns the cards from the top rank down, or null.
     */
    private static final int[] findStraight(int[] cardArray, boolean isFlush) {
        Vector sortedCards = new Vector(cardArray.length);
        Vector sortedRanks = new Vector(cardArray.length);
        Vector rankCards = new Vector(cardArray.length);
        int[] suitCount = new int[]{0, 0, 0, 0};
        int dominantSuit = 0;

        for (int i = 0; i < cardArray.length; i++) {
            int cardI = cardArray[i];
            sortedCards.addElement(new int[]{getRank(cardI), cardI});
            suitCount[getSuit(cardI)]++;
        }

        // Picks the suit with the most cards; because of >= a later suit wins equal counts, for
        // example counts {2,2,2,1} give suit 2.
        int maxSuitCount = 0;
        for (int i = 0; i < suitCount.length; i++) {
            if (suitCount[i] >= maxSuitCount) {
                maxSuitCount = suitCount[i];
                dominantSuit = i;
            }
        }

        if (sortedCards.size() < 1) {
            return null;
        }

        sortByRank(sortedCards);
        // Collapses the sorted cards to one per rank, ascending; when a rank repeats, a card in
        // the dominant suit replaces the kept one, so the flush checks see a suited card where one
        // exists. Example: sevens in suits 1 and 3 with 3 dominant keep the suit-3 seven.
        int rankIndex = 0;
        for (int i = 0; i < sortedCards.size(); i++) {
            int rank = ((int[]) sortedCards.elementAt(i))[0];
            int card = ((int[]) sortedCards.elementAt(i))[1];
            if (rankIndex > 0 && ((Integer) sortedRanks.elementAt(rankIndex - 1)).intValue() == rank) {
                if (getSuit(card) == dominantSuit) {
                    sortedRanks.removeElementAt(rankIndex - 1);
                    sortedRanks.insertElementAt(new Integer(rank), rankIndex - 1);
                    rankCards.removeElementAt(rankIndex - 1);
                    rankCards.insertElementAt(new Integer(card), rankIndex - 1);
                }
            } else {
                sortedRanks.addElement(new Integer(rank));
                rankCards.addElement(new Integer(card));
                rankIndex++;
            }
        }

        int[] rankValues = new int[sortedRanks.size()];
        int[] sortedCardValues = new int[rankCards.size()];

        for (int i = 0; i < sortedRanks.size(); i++) {
            rankValues[i] = ((Integer) sortedRanks.elementAt(i)).intValue();
            sortedCardValues[i] = ((Integer) rankCards.elementAt(i)).intValue();
        }

        // A straight needs five distinct ranks
        if (rankValues.length < 5) {
            return null;
        }

        // Ten-to-ace run: ranks 13, 12, 11 and 10 at the top and rank 1 first; the ace card is
        // returned last.
        int lastIndex = rankValues.length - 1;
        if (rankValues[lastIndex] == 13 &&
                rankValues[lastIndex - 1] == 12 &&
                rankValues[lastIndex - 2] == 11 &&
                rankValues[lastIndex - 3] == 10 &&
                rankValues[0] == 1 &&
                // an unsuited run to the ace leaves the search to the lower runs
                !(isFlush &&
                    (!sameSuit(sortedCardValues[lastIndex], sortedCardValues[lastIndex - 1]) ||
                            !sameSuit(sortedCardValues[lastIndex - 1], sortedCardValues[lastIndex - 2]) ||
                            !sameSuit(sortedCardValues[lastIndex - 2], sortedCardValues[lastIndex - 3]) ||
                            !sameSuit(sortedCardValues[lastIndex - 3], sortedCardValues[0])))) {

            return new int[]{sortedCardValues[lastIndex],
                    sortedCardValues[lastIndex - 1],
                    sortedCardValues[lastIndex - 2],
                    sortedCardValues[lastIndex - 3],
                    sortedCardValues[0]};
        } else {
            // Window i steps down from the top rank and j tries the runs 13..9 down to 5..1, j = 8
            // being the ace-low run; the first match returns. Example: ranks {2,3,4,5,6,9,11} fail
            // at i = 0 and 1 and match at i = 2 with j = 7, giving the 6 down to the 2.
            for (int i = 0; i <= lastIndex - 4; i++) {
                for (int j = 0; j <= 9; j++) {
                    if (rankValues[lastIndex - i] == 13 - j &&
                            rankValues[lastIndex - 1 - i] == 12 - j &&
                            rankValues[lastIndex - 2 - i] == 11 - j &&
                            rankValues[lastIndex - 3 - i] == 10 - j &&
                            rankValues[lastIndex - 4 - i] == 9 - j) {

                        if (isFlush &&
                                (!sameSuit(sortedCardValues[lastIndex - i], sortedCardValues[lastIndex - i - 1]) ||
                                        !sameSuit(sortedCardValues[lastIndex - i - 1], sortedCardValues[lastIndex - i - 2]) ||
                                        !sameSuit(sortedCardValues[lastIndex - i - 2], sortedCardValues[lastIndex - i - 3]) ||
                                        !sameSuit(sortedCardValues[lastIndex - i - 3], sortedCardValues[lastIndex - i - 4]))) {
                            // not one suit: a lower run may be
                            continue;
                        }

                        return new int[]{sortedCardValues[lastIndex - i],
                                sortedCardValues[lastIndex - i - 1],
                                sortedCardValues[lastIndex - i - 2],
                                sortedCardValues[lastIndex - i - 3],
                                sortedCardValues[lastIndex - i - 4]};
                    }
                }
            }
        }

        return null;
    }

    /**
     * Needs five or more cards of one suit. Returns five cards of that suit: the ace and the four
     * highest when an ace is present, else the five highest.
     */
    private static final int[] findFlush(int[] cardArray) {
        Vector allFlushCards = new Vector(10);
        int clubCount = 0;
        int diamondCount = 0;
        int heartCount = 0;
        int spadeCount = 0;
        int flushSuit = -1;

        for (int i = 0; i < cardArray.length; i++) {
            switch (getSuit(cardArray[i])) {
                case 0:
                    clubCount++;
                    if (clubCount > 4) {
                        flushSuit = 0;
                    }
                    break;
                case 1:
                    diamondCount++;
                    if (diamondCount > 4) {
                        flushSuit = 1;
                    }
                    break;
                case 2:
                    heartCount++;
                    if (heartCount > 4) {
                        flushSuit = 2;
                    }
                    break;
                case 3:
                    spadeCount++;
                    if (spadeCount > 4) {
                        flushSuit = 3;
                    }
                    break;
            }
        }

        if (flushSuit == -1) {
            return null;
        }

        for (int i = 0; i < cardArray.length; i++) {
            int card = cardArray[i];
            if (getSuit(card) == flushSuit) {
                TextRenderer.debug("FLUSh $$$$ card[" + i + "]= " + (card % 13));
                allFlushCards.addElement(new Integer(card));
            }
        }

        int[] result = new int[allFlushCards.size()];

        for (int i = 0; i < allFlushCards.size(); i++) {
            result[i] = ((Integer) allFlushCards.elementAt(i)).intValue();
        }

        // Within one suit the card indexes run in rank order with the ace lowest, so the ace test
        // at result[0] expects sortInts to put it first and the highest ranks last.
        TextRenderer.sortInts(result);
        TextRenderer.debug("CHECK ACES to ADD...");
        if (result[0] % 13 == 0) {
            TextRenderer.debug("ADD ACE AT BEGINNING...");
            return new int[]{result[0],
                    result[result.length - 1],
                    result[result.length - 2],
                    result[result.length - 3],
                    result[result.length - 4]};
        } else {
            return new int[]{result[result.length - 1],
                    result[result.length - 2],
                    result[result.length - 3],
                    result[result.length - 4],
                    result[result.length - 5]};
        }
    }
}
