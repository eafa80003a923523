/*
 * Drives Game.step() frame by frame on hand-built maps, without the canvas or its thread, and
 * checks enemies, shots, platforms, damage and the exit through their fields. All game state is
 * static, so map() resets every shared field and the tile array before each scenario, and the
 * Player it creates starts with three lives each time. The last test loads the shipped level.txt
 * instead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {
    // A flat map: ground on row 8, nothing else; the player stands at column px.
    private static Player map(int px) {
        java.util.Arrays.fill(Game.tiles, (byte) 0);
        // Row 8 (y 128 to 143) is ground, so y 112 puts the player's 16-pixel box right on top of
        // it.
        java.util.Arrays.fill(Game.tiles, 8 << 8, 9 << 8, (byte) 21);
        Game.enemies.removeAllElements();
        Game.shots.removeAllElements();
        Game.effects.removeAllElements();
        Game.scrollColumn = 0;
        Game.exitTimer = 0;
        Game.exitOpen = false;
        Game.keys = 0;
        Game.score = 0;
        Game.player = new Player();
        Game.player.x = px << 4;
        Game.player.y = 112;
        return Game.player;
    }

    private static Enemy add(int column, int row, int kind, int delay, int code, boolean fires) {
        Enemy enemy = new Enemy(column, row, (byte) kind, delay, code, fires);
        Game.enemies.addElement(enemy);
        return enemy;
    }

    private static void steps(int count) {
        for (int i = 0; i < count; i++) {
            Game.step();
        }
    }

    private static void tile(int column, int row, int value) {
        // Same indexing as Game.tiles: the column plus the row times 256.
        Game.tiles[column + (row << 8)] = (byte) value;
    }

    @Test
    public void walkerTurnsAtWallLedgeAndMarkers() {
        // Each case puts {column, row, tile} two columns left of a walker at column 6, row 7: a
        // wall, a gap in the ground, tile 44 or tile 42. Only 42 leaves velX at -2 after ten
        // frames; the others turn it to 2. Ten frames at 2 pixels cover 20, more than the 16 from
        // x 96 to x 80 beside column 4.
        int[][] cases = {{4, 7, 21}, {4, 8, 0}, {4, 7, 44}, {4, 7, 42}};
        for (int i = 0; i < cases.length; i++) {
            map(1);
            tile(cases[i][0], cases[i][1], cases[i][2]);
            Enemy walker = add(6, 7, 0, 0, 0, false);
            steps(10);
            assertEquals("case " + i, cases[i][2] == 42 ? -2 : 2, walker.velX);
        }
        // Then a walker set moving right meets tile 42 at column 8 and must turn back to -2.
        map(1);
        tile(8, 7, 42);
        Enemy walker = add(6, 7, 0, 0, 0, false);
        walker.velX = 2;
        steps(10);
        assertEquals(-2, walker.velX);
    }

    @Test
    public void killsStompsAndAttacks() {
        // hit() builds a new player each call, so lives start at 3 each time; a stomp on a plain
        // walker kills it, bounces him to hop -6 and scores 100.
        Enemy walker = hit(0, 0, false, 3, 0);
        assertTrue(walker.done);
        assertEquals(-6, Game.player.hop);
        assertEquals(100, Game.score);
        assertTrue(hit(2, 0, false, 0, 1 << Canvas.FIRE).done);
        assertEquals(3, Game.player.lives);
        // Hit code 99 lets the walker survive the stomp, though he still bounces.
        assertFalse(hit(0, 99, false, 3, 0).done);
        assertEquals(-6, Game.player.hop);
        hit(0, 0, true, 3, 0);
        assertEquals(2, ((Shot) Game.shots.elementAt(0)).type);
        // Kind 7 survives a stomp and costs a life.
        assertFalse(hit(7, 0, false, 3, 0).done);
        assertEquals(2, Game.player.lives);
        // Touching a walker without falling on it costs a life as well, 3 down to 2.
        hit(0, 0, false, 0, 0);
        assertEquals(2, Game.player.lives);
    }

    // The player, falling with speed hop onto an enemy at column 5 (or beside it), with keys held.
    private static Enemy hit(int kind, int code, boolean fires, int hop, int keys) {
        Player player = map(5);
        // Falling starts 12 pixels above standing height; one frame of move() raises hop from 3 to
        // 4 and drops him to y 104, reaching into row 7 where the enemy is placed.
        player.y = hop == 0 ? 112 : 100;
        player.hop = hop;
        Game.keys = keys;
        Enemy enemy = add(5, 7, kind, kind == 2 ? 99 : 0, code, fires);
        Game.step();
        return enemy;
    }

    @Test
    public void bombOfAKilledWalkerHurtsBeside() {
        Player player = map(5);
        // Killing kind 1 with FIRE leaves a type-1 shot; with the player moved one column right to
        // x 96, it leaves him unhurt for fourteen more frames and costs a life on the fifteenth,
        // when the shot is gone too.
        add(5, 7, 1, 0, 0, false);
        Game.keys = 1 << Canvas.FIRE;
        Game.step();
        Game.keys = 0;
        assertEquals(1, ((Shot) Game.shots.elementAt(0)).type);
        player.x = 96;
        steps(14);
        assertEquals(3, player.lives);
        Game.step();
        assertEquals(2, player.lives);
        assertEquals(0, Game.shots.size());
    }

    @Test
    public void flyerDropsAShotThatHurts() {
        Player player = map(0);
        player.x = 140;
        Enemy flyer = add(10, 4, 2, 0, 0, false);
        // Within nine frames the flyer has dropped one shot that has not hurt him; twelve frames
        // later it has, and the flyer itself has stayed above y 80.
        steps(9);
        assertEquals(3, player.lives);
        assertEquals(1, Game.shots.size());
        steps(12);
        assertEquals(2, player.lives);
        assertTrue(flyer.y < 80);
    }

    @Test
    public void movingPlatformFollowsMarkersAndCarries() {
        Player player = map(5);
        // The ground is removed, so only the platform keeps him up; markers at columns 3 and 9 of
        // its row bound its path.
        java.util.Arrays.fill(Game.tiles, 8 << 8, 9 << 8, (byte) 0);
        player.y = 64;
        tile(3, 5, 44);
        tile(9, 5, 42);
        Enemy platform = add(5, 5, 3, 0, 0, false);
        // It is left of x 60 after 14 frames and past x 130 after 42 more; each check wants him
        // carried on top, with equal x and y 16 above.
        steps(14);
        assertTrue(platform.x < 60);
        assertEquals(platform.x, player.x);
        assertEquals(platform.y - 16, player.y);
        steps(42);
        assertTrue(platform.x > 130);
        assertEquals(platform.x, player.x);
        assertEquals(platform.y - 16, player.y);
    }

    @Test
    public void fallingPlatformDropsOnceStoodOn() {
        Player player = map(5);
        // y 32 is one row above the platform placed at row 3. The platform holds for five frames
        // and then sinks, while the one at column 9 that nobody stood on stays; twenty frames
        // later it has left the enemy list, and the ground catches him unhurt.
        player.y = 32;
        Enemy platform = add(5, 3, 5, 0, 0, false);
        Enemy other = add(9, 3, 5, 0, 0, false);
        steps(5);
        assertEquals(48, platform.y);
        steps(5);
        assertTrue(platform.y > 48);
        assertEquals(48, other.y);
        steps(20);
        assertFalse(Game.enemies.contains(platform));
        assertEquals(3, player.lives);
    }

    @Test
    public void leaperJumpsAndFallsBack() {
        map(1);
        Enemy leaper = add(5, 5, 9, 0, 0, false);
        // top keeps the highest point reached, the least y, over 30 frames.
        int top = 200;
        for (int i = 0; i < 30; i++) {
            Game.step();
            top = Math.min(top, leaper.y);
        }
        assertTrue(top < 100);
        steps(5);
        assertTrue(leaper.y > 120);
    }

    @Test
    public void powerGoesBeforeALifeAndNoLifeEndsTheGame() {
        Player player = map(5);
        add(5, 7, 10, 0, 0, false);
        // Touching kind 10 powers him up; the next hit, from a walker that stays on him, takes the
        // power instead of a life.
        Game.step();
        assertTrue(player.powered);
        Game.enemies.removeAllElements();
        add(5, 7, 0, 1000, 99, false);
        Game.step();
        assertFalse(player.powered);
        assertEquals(3, player.lives);
        // takeDamage() sets safe to 30 and move() lowers it by one before each frame's hits, so 29
        // frames pass harmlessly and the 30th costs a life; two more such cycles in the next 60
        // frames bring lives to 0 and state to 1.
        steps(29);
        assertEquals(3, player.lives);
        Game.step();
        assertEquals(2, player.lives);
        steps(60);
        assertEquals(0, player.lives);
        assertEquals(1, player.state);
    }

    @Test
    public void lastItemOpensTheExitWhoseTimerEndsTheLevel() {
        // Tile 46 with a kind-6 enemy on it is the item; kind 8 at the player's column 10 is the
        // exit, and its timer does not start while the item remains.
        Player player = map(10);
        tile(8, 5, 46);
        add(8, 5, 6, 0, 0, false);
        add(10, 7, 8, 0, 0, false);
        Game.step();
        assertFalse(Game.exitOpen);
        assertEquals(0, Game.exitTimer);
        // Column 8, row 5 in pixels: walking onto the item clears its tile and, with no kind-6
        // enemy left, opens the exit.
        player.x = 128;
        player.y = 80;
        Game.step();
        assertEquals(0, Game.tiles[8 + (5 << 8)]);
        assertTrue(Game.exitOpen);
        steps(6);
        // Back on the exit, the timer starts at 100; step() counts it down first thing each frame,
        // so 99 frames leave state 0 and the hundredth ends the level with level at 2.
        player.x = 160;
        player.y = 112;
        Game.step();
        assertEquals(100, Game.exitTimer);
        steps(99);
        assertEquals(0, player.state);
        Game.step();
        assertEquals(1, player.state);
        assertEquals(2, Game.level);
    }

    @Test
    public void shippedLevelHoldsEveryKindAndStartsOnGround() {
        Game.newGame();
        String found = "";
        for (int i = 0; i < Game.enemies.size(); i++) {
            Enemy enemy = (Enemy) Game.enemies.elementAt(i);
            // Each enemy adds its kind, or 1 when its fireTimer is 99, plus ",99" for hit code 99
            // and ",f" if it fires; matching with commas on both sides stops "1" from matching
            // inside "10".
            found += "," + (enemy.fireTimer == 99 ? 1 : enemy.kind) + (enemy.hitCode == 99 ? ",99" : "") + (enemy.fires ? ",f" : "");
        }
        String[] wanted = {"0", "1", "2", "3", "5", "6", "7", "8", "9", "10", "99", "f"};
        for (int i = 0; i < wanted.length; i++) {
            assertTrue(wanted[i], (found + ",").indexOf("," + wanted[i] + ",") >= 0);
        }
        Player player = Game.player;
        int y = player.y;
        Game.step();
        // One frame leaves y unchanged, so the start is on solid ground.
        assertEquals(y, player.y);
        // From column 40 he must drop out of the map within ten frames: a life goes, and x back at
        // 32 shows that load() returned him to the level start.
        player.x = 40 << 4;
        steps(10);
        assertEquals(2, player.lives);
        assertEquals(32, player.x);
    }
}
