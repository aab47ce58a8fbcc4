import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// One class, four uses, as the constructor's id says: -1 an animated layer,
// 0 the player, 1 the phone, 2 the board (whose layer is the table panel) and
// 3 the dealer, whose step() runs the rounds of Texas Hold'em.
public class Hand {

    public static final int START_CHIPS = 1000;

    public static final int SMALL_BLIND = 50;

    public static final int BIG_BLIND = 100;

    // the end of a round: 1 the player won, -1 the phone, 0 a split pot
    public static int handResult;

    // the winning game (0-9), or 10 when the phone folded, 11 when the player did
    public static int handRank = -1;

    public static boolean handRevealed;

    public static boolean roundOver;

    private static Hand player;

    private static Hand phone;

    private static Hand board;

    private static final int DEAL = 0;

    private static final int PLAYER_TURN = 1;

    private static final int PHONE_TURN = 2;

    private static final int DONE = 3;

    private static final int PHONE_MOVE = 4;

    private static int phase = DEAL;

    private static boolean phoneRaised;

    // the chips of the phone's move, shown as a message first; -1 folds
    private static int phoneMove;

    // chips left and chips put in this round
    public int balance = START_CHIPS;

    public int amount;

    private int id;

    private int state;

    private int streetBet;

    private boolean acted;

    private int[] cards = new int[0];

    private Table sprite;

    private int originX;

    private int originY;

    private boolean enabled = true;

    private Vector layers = new Vector();

    private int x;

    private int y;

    private int sequence;

    private int loops;

    private int frame;

    private int loopsDone;

    /**
     * Each of ids 0 to 2 makes the newest Hand the player, phone or board that the static rules
     * use.
     */
    public Hand(int id) {
        this.id = id;
        if (id == 0) {
            player = this;
        } else if (id == 1) {
            phone = this;
        } else if (id == 2) {
            board = this;
        } else if (id == 3) {
            // a new game: no round's end is left over, and the table's bars
            // and buttons are drawn again
            phase = DEAL;
            GameScreen.resultShown = false;
            GameScreen.gameOver = false;
            GameScreen.barsRedraw = true;
        }
    }

    public void addLayer(Table table) {
        layers.addElement(table);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // Plays sequence seq of the layers without end.
    public void setSequence(int seq) {
        setSequence(seq, 0);
    }

    public void setSequence(int seq, int loops) {
        sequence = seq;
        this.loops = loops;
        frame = 0;
        loopsDone = 0;
    }

    public void update() {
        // Every update turns drawing back on, so the layers are painted each frame.
        enabled = true;
        if (layers.isEmpty() || isFinished()) {
            return;
        }
        // The sequence length comes from the first layer only.
        if (++frame >= ((Table) layers.elementAt(0)).getSequenceLength(sequence)) {
            loopsDone++;
            // After the last loop the frame stays on the sequence's last frame; otherwise it wraps
            // to 0.
            frame = isFinished() ? frame - 1 : 0;
        }
    }

    public boolean isFinished() {
        return loops > 0 && loopsDone >= loops;
    }

    // Paints the layers where a repaint was asked for.
    public void draw() {
        if (!enabled) {
            return;
        }
        for (int i = 0; i < layers.size(); i++) {
            ((Table) layers.elementAt(i)).draw(BaseCanvas.screenGraphics, sequence, frame, x, y, 0);
        }
    }

    // Asks for a repaint.
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void attachSprite(Table sprite) {
        this.sprite = sprite;
    }

    public Table getSprite() {
        return sprite;
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    // Lays the cards out from the origin, to the right (LEFT) or to the left
    // (RIGHT); the phone's cards face down until they are revealed.
    public void draw(Graphics g, int anchor) {
        if (!enabled || sprite == null) {
            return;
        }
        // Cards paint once; addCard or setEnabled asks for the next paint.
        enabled = false;
        // Cards overlap by a quarter: with 16-pixel cards each starts 12 pixels after the one
        // before, and two cards laid out RIGHT start 28 pixels left of the origin.
        int step = sprite.getWidth(0) * 3 / 4;
        int left = originX;
        if ((anchor & Graphics.RIGHT) != 0) {
            left -= (cards.length - 1) * step + sprite.getWidth(0);
        }
        TextRenderer.setClipRect(g, 0, 0, 128, 160);
        for (int i = 0; i < cards.length; i++) {
            // Until handRevealed, the phone's cards show frame PokerHandEvaluator.cardCount in
            // place of their own.
            int face = this == phone && !handRevealed ? PokerHandEvaluator.cardCount : cards[i];
            sprite.draw(g, face, left + i * step, originY, 0);
        }
    }

    /**
     * Starts a hand afresh but keeps the balance; for the dealer it also sends the next step back
     * to the deal.
     */
    public void setMode(int mode) {
        state = mode;
        cards = new int[0];
        amount = 0;
        streetBet = 0;
        acted = false;
        if (id == 3) {
            phase = DEAL;
        }
    }

    public int getState() {
        return state;
    }

    // False when the hand is full: two cards, five on the board.
    public boolean addCard(int card) {
        // A full hand keeps its cards, and the new card is not added.
        if (cards.length == (this == board ? 5 : 2)) {
            return false;
        }
        int[] more = new int[cards.length + 1];
        System.arraycopy(cards, 0, more, 0, cards.length);
        more[cards.length] = card;
        cards = more;
        enabled = true;
        return true;
    }

    public int[] getCards() {
        return cards;
    }

    // What the player has to put in to call.
    public static int getToCall() {
        // Never negative: a player who is ahead has nothing to call.
        return Math.max(0, phone.streetBet - player.streetBet);
    }

    // The smallest raise.
    public static int getBigBlind() {
        return BIG_BLIND;
    }

    // True while it is the player's turn.
    public static boolean isPlayerTurn() {
        return phase == PLAYER_TURN;
    }

    // The player checks or calls.
    public void call() {
        bet(getToCall());
    }

    // The player folds.
    public void fold() {
        finish(-1, 11);
    }

    // Puts in chips, all that is left at the most.
    public void bet(int chips) {
        put(chips);
        acted = true;
        Hand other = this == player ? phone : player;
        // The street closes when this side has matched or is all in and the other has acted, or
        // when the other is all in and covered. The player's small blind calling 50 reaches 100,
        // but the phone has not acted, so it gets its turn.
        if (streetBet <= other.streetBet && (other.acted || balance == 0)
                || other.balance == 0 && streetBet >= other.streetBet) {
            nextStreet();
        } else {
            phase = other == player ? PLAYER_TURN : PHONE_TURN;
        }
    }

    private void put(int chips) {
        // A bet above the balance puts the side all in.
        chips = Math.min(chips, balance);
        balance -= chips;
        amount += chips;
        streetBet += chips;
    }

    // The dealer's part of a frame.
    public void step() {
        if (phase == DEAL) {
            deal();
        } else if (phase == PHONE_TURN) {
            phoneTurn();
            // The move is only shown here; it is played on a later step.
            phase = PHONE_MOVE;
        } else if (phase == PHONE_MOVE) {
            if (phoneMove < 0) {
                // The phone folded: the player wins, rank 10.
                finish(1, 10);
            } else {
                phone.bet(phoneMove);
            }
        }
    }

    private static void deal() {
        handRevealed = false;
        PokerHandEvaluator.resetDeck();
        PokerHandEvaluator.shuffle();
        // Cards go out alternately, two to each side.
        for (int i = 0; i < 2; i++) {
            PokerHandEvaluator.takeCard(player);
            PokerHandEvaluator.takeCard(phone);
        }
        // The player posts the small blind and acts first before the flop.
        player.put(SMALL_BLIND);
        phone.put(BIG_BLIND);
        phoneRaised = false;
        phase = PLAYER_TURN;
    }

    // The phone bets from its game: raises once with two pair or better (a
    // pair before the flop), calls with a pair, and with less checks, or calls
    // a small bet while the board is new or it holds a high card. The move is
    // made in the dealer's step after its message has gone.
    private static void phoneTurn() {
        int[] own = phone.getCards();
        int[] seen = new int[own.length + board.cards.length];
        System.arraycopy(own, 0, seen, 0, own.length);
        System.arraycopy(board.cards, 0, seen, own.length, board.cards.length);
        PokerHandEvaluator.findBestGame(seen);
        int game = PokerHandEvaluator.lastGame;
        int toCall = player.streetBet - phone.streetBet;
        // Index % 13 of 0 is the ace; 10 to 12 are the cards up to the king.
        boolean highCard = own[0] % 13 == 0 || own[1] % 13 == 0 || own[0] % 13 >= 10 || own[1] % 13 >= 10;
        // A raise needs the player to have chips left and the phone to have more than the call.
        if (!phoneRaised && player.balance > 0 && phone.balance > toCall && (game >= 2 || game == 1 && board.cards.length == 0)) {
            phoneRaised = true;
            // With 50 to call and a trio: 50 + 200 = 250, capped at the phone's balance.
            int chips = Math.min(toCall + BIG_BLIND * (game >= 3 ? 2 : 1), phone.balance);
            GameScreen.showMessage(TextRenderer.getText(41) + " $" + chips);
            phoneMove = chips;
        } else if (toCall == 0) {
            GameScreen.showMessage(TextRenderer.getText(39));
            phoneMove = 0;
        } else if (game >= 1 || toCall <= BIG_BLIND && (board.cards.length == 0 || highCard)) {
            GameScreen.showMessage(TextRenderer.getText(40));
            phoneMove = toCall;
        } else {
            GameScreen.showMessage(TextRenderer.getText(42));
            phoneMove = -1;
        }
    }

    // Closes a betting round: deals the next street, or all of them while a
    // side is all in, and comes to the showdown after the river.
    private static void nextStreet() {
        // While either side is all in no betting is left, so the loop deals every street through
        // to the showdown.
        do {
            // Three cards for the flop, one for each later street.
            int count = board.cards.length == 0 ? 3 : 1;
            if (board.cards.length == 5) {
                int[][] result = PokerHandEvaluator.playRound(player, phone, board);
                handRevealed = true;
                phone.enabled = true;
                finish(result[2][0], result[2][1]);
                return;
            }
            for (int i = 0; i < count; i++) {
                PokerHandEvaluator.takeCard(board);
            }
        } while (player.balance == 0 || phone.balance == 0);
        // A new street starts both bets at 0 and gives the player the first turn.
        player.streetBet = 0;
        phone.streetBet = 0;
        player.acted = false;
        phone.acted = false;
        phoneRaised = false;
        phase = PLAYER_TURN;
    }

    // Ends the round: chips that were not called go back, the pot goes to the
    // winner or is split, and a side without chips ends the game.
    private static void finish(int result, int rank) {
        // Uncalled chips go back: with 1000 put in against 600, 400 return and both count 600.
        Hand more = player.amount > phone.amount ? player : phone;
        Hand less = more == player ? phone : player;
        more.balance += more.amount - less.amount;
        more.amount = less.amount;
        if (result == 1) {
            player.balance += player.amount + phone.amount;
        } else if (result == -1) {
            phone.balance += player.amount + phone.amount;
        } else {
            player.balance += player.amount;
            phone.balance += phone.amount;
        }
        handResult = result;
        handRank = rank;
        phase = DONE;
        player.state = 6;
        GameScreen.resultPending = true;
        // A side with no chips ends the game, not just the round.
        if (player.balance == 0 || phone.balance == 0) {
            GameScreen.gameOver = true;
        }
    }
}
