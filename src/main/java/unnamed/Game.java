/*
 * Runs the side-scrolling play. load() reads a 256-by-9 tile map, the player's start and a list of
 * enemies from the level.txt resource into static fields, and step() advances the player, enemies,
 * shots and effects by one frame over that shared state. run() loops on its own thread, calling
 * step(), repainting and sleeping 70 ms, until the player's state turns 1, and then hands over to
 * GameMIDlet.gameOver(). paint() draws the tiles, the actors and a status line, all shifted by
 * scrollColumn. The key handlers keep a bitmask of held game actions that step() passes to the
 * player.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Game extends Canvas implements Runnable {
    // Level text: one character a tile, its place here giving its value (0, 21 ground, 42-45 markers, 46 an item's tile).
    public static final String TILES = ".#<^>v*";
    /**
     * Fill colours indexed by enemy kind in paint(), so the eleven entries cover kinds 0 to 10;
     * entry 6 is also drawn as the item the player holds up in pose 1.
     */
    public static final int[] COLORS = {0xC02020, 0, 0x8020C0, 0x806040, 0, 0xC08040, 0xFFD000, 0x606060, 0x000000, 0xFF40C0, 0x40E0FF};

    /**
     * Frame state is static and shared between the game thread, the UI thread's key handlers and
     * the other classes; load() empties these three lists for each level.
     */
    public static Vector shots = new Vector();
    public static Vector effects = new Vector();
    public static Vector enemies = new Vector();
    public static Sound sound = new Sound();
    /**
     * Nine rows of 256 columns, indexed column + (row << 8); each tile is 16 pixels square, so the
     * map is 4096 by 144 pixels, the bounds Player.solid() checks.
     */
    public static byte[] tiles = new byte[256 * 9];
    public static Player player = new Player();
    /**
     * Leftmost map column on screen; it only grows, so the view never scrolls back, and
     * Player.move() stops him at its left edge.
     */
    public static int scrollColumn;
    public static boolean exitOpen;
    public static int exitTimer;
    /**
     * Bit n is set while a key with game action n is held; it is written on the UI thread and read
     * by step().
     */
    public static int keys;
    /**
     * Effect's constructor adds 100 here for each type-3 effect.
     */
    public static int score;
    public static int best;
    /**
     * Raised when the exit timer runs out; sent with the score as the scp field.
     */
    public static int level = 1;

    public GameMIDlet midlet;

    public Game(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * A new Player brings back three lives and state 0 before the level loads.
     */
    public static final void newGame() {
        player = new Player();
        score = 0;
        level = 1;
        load();
    }

    // Lays the level out anew: its tiles, its enemies and the player's start; lives and score stay.
    public static final void load() {
        // Empties what a previous level left, so a reload after a lost life starts with no shots
        // or effects.
        shots.removeAllElements();
        effects.removeAllElements();
        enemies.removeAllElements();
        scrollColumn = 0;
        exitOpen = false;
        exitTimer = 0;
        try {
            InputStream in = Game.class.getResourceAsStream("/level.txt");
            // Reads exactly tiles.length tile characters and skips any byte not in TILES, such as
            // line breaks; the first two map to 0 and 21, the rest to 40 plus their index, so '*'
            // at index 6 becomes 46.
            for (int i = 0; i < tiles.length; ) {
                int k = TILES.indexOf(in.read());
                if (k >= 0) {
                    tiles[i++] = (byte) (k < 2 ? k * 21 : 40 + k);
                }
            }
            // The start is given in tiles and << 4 turns it into pixels, so column 2 gives x 32.
            player.x = number(in) << 4;
            player.y = number(in) << 4;
            player.hop = 0;
            // Enemies follow as groups of six numbers, passed in order to the Enemy constructor,
            // with the last one true only when it is 1; the list ends when number() reaches the
            // end of the stream and returns -1.
            for (int column; (column = number(in)) >= 0; ) {
                enemies.addElement(new Enemy(column, number(in), (byte) number(in), number(in), number(in), number(in) == 1));
            }
            in.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the next unsigned decimal number, skipping any non-digit bytes before it and consuming
     * the one byte after it, so "12,3" gives 12 and then 3. It returns -1 if the stream ends
     * before a digit; a minus sign is skipped like any other non-digit.
     */
    private static int number(InputStream in) throws java.io.IOException {
        int ch = in.read();
        int value = 0;
        while (ch >= 0 && (ch < '0' || ch > '9')) {
            ch = in.read();
        }
        if (ch < 0) {
            return -1;
        }
        while (ch >= '0' && ch <= '9') {
            value = value * 10 + ch - '0';
            ch = in.read();
        }
        return value;
    }

    // One frame of play.
    public static final void step() {
        // While the exit timer runs, the player is pinned to his tile position and gets no input;
        // when the timer reaches 0 the level count rises and state 1 ends the run loop.
        if (exitTimer > 0) {
            player.x = player.tileX << 4;
            player.y = player.tileY << 4;
            if (--exitTimer == 0) {
                level++;
                player.state = 1;
            }
        } else {
            player.move(keys);
        }
        // The exit stays shut while any kind-6 enemy remains after this frame's updates.
        boolean open = true;
        // Walking from the end lets removeElementAt(i) drop an element without skipping the one
        // after it; an enemy is dropped when it is done or when its update returns false.
        for (int i = enemies.size() - 1; i >= 0; i--) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            if (enemy.done || !enemy.update(player)) {
                enemies.removeElementAt(i);
            } else if (enemy.kind == 6) {
                open = false;
            }
        }
        for (int i = shots.size() - 1; i >= 0; i--) {
            Shot shot = (Shot) shots.elementAt(i);
            // Each shot is given the left edge of the view in pixels, and is tested against the
            // player's 16-by-16 box.
            shot.update(scrollColumn << 4);
            if (shot.collides(player.x, player.y, 16, 16, 1)) {
                player.takeDamage();
            }
            if (shot.expired) {
                shots.removeElementAt(i);
            }
        }
        // An effect's only life is its countdown: 6 frames, or 12 for type 3.
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (--((Effect) effects.elementAt(i)).time <= 0) {
                effects.removeElementAt(i);
            }
        }
        exitOpen = open;
        // Keeps the player four columns from the left edge, capped at 256 - 11 = 245; for example,
        // x 160 is column 10, which gives 6 unless the view is already further right.
        scrollColumn = Math.max(scrollColumn, Math.min((player.x >> 4) - 4, 256 - 11));
        // Below y 136 he has dropped out of the map: a life goes, and load() restarts the level if
        // any lives remain, or else state 1 ends the game.
        if (player.y > 136) {
            if (--player.lives == 0) {
                player.state = 1;
            } else {
                load();
            }
        }
    }

    public final void run() {
        // About 14 frames a second from the 70 ms sleep plus the frame's own time;
        // serviceRepaints() makes paint() finish before the next step changes the state.
        while (player.state != 1) {
            step();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(70);
            } catch (InterruptedException e) {
            }
        }
        this.midlet.gameOver();
    }

    protected final void paint(Graphics g) {
        int left = scrollColumn << 4;
        g.setColor(0x90D0FF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x806040);
        for (int i = 0; i < tiles.length; i++) {
            // Only ground values 21 to 40 are drawn; index i maps back to column i & 255 and row i
            // >> 8.
            if (tiles[i] > 20 && tiles[i] < 41) {
                g.fillRect(((i & 255) << 4) - left, (i >> 8) << 4, 16, 16);
            }
        }
        for (int i = 0; i < enemies.size(); i++) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            g.setColor(COLORS[enemy.kind]);
            // Kind 7 takes its height from the enemy; every other kind is 16 by 16.
            g.fillRect(enemy.x - left, enemy.y, 16, enemy.kind == 7 ? enemy.height : 16);
        }
        g.setColor(0xFF6000);
        for (int i = 0; i < shots.size(); i++) {
            Shot shot = (Shot) shots.elementAt(i);
            if (shot.visible) {
                g.fillRect(shot.x - left, shot.y, shot.hitW, shot.hitH);
            }
        }
        g.setColor(0xFFFFFF);
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.elementAt(i);
            g.fillRect(effect.x - left + 4, effect.y + 4, 8, 8);
        }
        // After a hit, safe counts down from 30 and he is drawn only on even values, so he blinks.
        if (player.safe % 2 == 0) {
            g.setColor(player.powered ? 0x00C000 : 0x0000C0);
            g.fillRect(player.x - left, player.y, 16, 16);
            if (player.pose == 1) {
                g.setColor(COLORS[6]);
                g.fillRect(player.x - left + 4, player.y - 8, 8, 8);
            }
        }
        g.setColor(0);
        // The status line sits at y 146, just under the 144-pixel map.
        g.drawString("Score " + score + " Best " + best + " Lives " + player.lives, 2, 146, Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        // A key with no game action gives action 0 and sets bit 0, which Player does not read.
        keys |= 1 << getGameAction(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        keys &= ~(1 << getGameAction(keyCode));
    }
}
