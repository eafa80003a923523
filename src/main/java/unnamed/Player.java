package unnamed;

import javax.microedition.lcdui.Canvas;

public final class Player {
    // 0 in play, 1 out (game over), 2 held while an item is picked up.
    public int state;
    public int x;
    public int y;
    public int hop;
    // Set by a platform he stands on, for that frame: he stands there and may jump.
    public boolean onPlatform;
    public boolean bounce;
    public int tileX;
    public int tileY;
    public boolean powered;
    public boolean attacking;
    public int lives = 3;
    public int timer;
    /**
     * Frames of invulnerability left. takeDamage sets it to 30, and each move() lowers it by one.
     */
    public int safe;
    public int pose;

    // Holds him in state for time frames; frame, dx and dy belong to the art, which is not part of the project.
    public final void animate(int frame, int dx, int dy, int state, int time) {
        this.state = state;
        this.timer = time;
    }

    // Pose 1 shows him holding the item up, until he walks.
    public final void setPose(int frame, int pose) {
        this.pose = pose;
    }

    public final void takeDamage() {
        if (this.safe > 0) {
            return;
        }
        // Power is lost before a life.
        if (this.powered) {
            this.powered = false;
        } else if (--this.lives == 0) {
            this.state = 1;
        }
        this.safe = 30;
    }

    public final void move(int keys) {
        if (this.safe > 0) {
            this.safe--;
        }
        if (this.state == 2) {
            if (--this.timer <= 0) {
                this.state = 0;
            }
            return;
        }
        this.attacking = (keys & (1 << Canvas.FIRE)) != 0;
        // Moves 2 px a frame; right wins when both keys are held.
        int dx = (keys & (1 << Canvas.RIGHT)) != 0 ? 2 : (keys & (1 << Canvas.LEFT)) != 0 ? -2 : 0;
        if (dx != 0) {
            this.pose = 0;
            // He can't walk left past the screen's left edge.
            if (!blocked(this.x + dx, this.y) && this.x + dx >= Game.scrollColumn << 4) {
                this.x += dx;
            }
        }
        // On ground, a platform or a bounce, UP sets hop -10, which rises 10+9+...+1 = 55 px.
        // Otherwise the fall speeds up by 1 a frame, to at most 6 px.
        if (this.onPlatform || this.bounce || blocked(this.x, this.y + 1)) {
            this.hop = (keys & (1 << Canvas.UP)) != 0 ? -10 : 0;
        } else if (this.hop < 6) {
            this.hop++;
        }
        this.onPlatform = false;
        this.bounce = false;
        int dy = this.hop > 0 ? 1 : -1;
        // Moves a pixel at a time so he stops flush against a tile. A hit sets hop 0, so a ceiling
        // ends a jump.
        for (int n = this.hop * dy; n > 0; n--) {
            if (blocked(this.x, this.y + dy)) {
                this.hop = 0;
                break;
            }
            this.y += dy;
        }
    }

    private static boolean blocked(int px, int py) {
        // Tests the four corners of his 16 by 16 box.
        return solid(px, py) || solid(px + 15, py) || solid(px, py + 15) || solid(px + 15, py + 15);
    }

    private static boolean solid(int px, int py) {
        // Above and below the map is open, so he can fall out the bottom; past either side is
        // wall.
        if (py < 0 || py >= 144) {
            return false;
        }
        if (px < 0 || px >= 4096) {
            return true;
        }
        byte tile = Game.tiles[(px >> 4) + ((py >> 4) << 8)];
        return tile > 20 && tile < 41;
    }
}
