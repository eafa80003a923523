/*
 * Models a projectile of one of three types, stepped once per tick by update and hit-tested by
 * collides. The constructor shifts the start point and sizes the hit box by type. update moves the
 * shot, applies the type's gravity or fuse, and expires it outside a 200-pixel window starting at
 * left or below y 136. collides matches only shots of the given owner and marks a hitting shot
 * expired.
 */
package unnamed;

public final class Shot {
    public boolean expired = false;
    public byte type;
    public int owner;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public boolean visible;
    public int spriteW;
    public int hitW;
    public int hitH;
    public int frameRow;
    public int fuse;

    public Shot(int owner, byte type, int x, int y, int dx, int dy) {
        this.type = type;
        this.owner = owner;
        this.dx = dx;
        this.dy = dy;
        this.frameRow = 0;
        this.hitW = 16;
        this.hitH = 16;
        this.x = x;
        this.y = y;
        // Rightward shots start 12 pixels further right.
        if (this.dx > 0) {
            this.x += 12;
        }
        this.visible = true;
        switch (this.type) {
            case 0:
                this.y += 4;
                this.spriteW = 0;
                this.frameRow = 0;
                this.hitW = 8;
                this.hitH = 10;
                return;
            case 1:
                this.y -= 7;
                this.spriteW = 9;
                this.frameRow = 0;
                this.hitW = 7;
                this.hitH = 7;
                // Type 1 waits 15 ticks before exploding.
                this.fuse = 15;
                return;
            case 2:
                this.spriteW = 16;
                this.hitW = 16;
                this.hitH = 16;
                this.dx = 0;
                this.dy = -12;
                return;
            default:
                return;
        }
    }

    public final void update(int left) {
        this.x += this.dx;
        this.y += this.dy;
        if (this.y > 136 || this.x < left || this.x > left + 200) {
            this.expired = true;
            return;
        }
        switch (this.type) {
            case 0:
                if (this.dy < 10) {
                    this.dy++;
                }
                return;
            case 1:
                if (this.fuse > 0) {
                    this.fuse--;
                } else {
                    // Fuse ran out: explode and grow the hit box.
                    Game.effects.add(new Effect(this.x, this.y - 7, 4));
                    this.expired = true;
                    // The box grows 8 pixels on each side, so a 7 by 7 box becomes 23 by 23.
                    this.x -= 8;
                    this.hitW += 16;
                    this.y -= 8;
                    this.hitH += 16;
                }
                // In its last ticks the shot blinks, hidden when fuse is 8, 6, 4, 2 or 0.
                if (this.fuse < 10 && this.fuse % 2 == 0) {
                    this.visible = false;
                } else {
                    this.visible = true;
                }
                return;
            case 2:
                // Type 2 moves by dy twice per tick, so it starts out rising 24 pixels per tick.
                this.y += this.dy;
                if (this.dy < 12) {
                    this.dy++;
                }
                if (this.y > 136) {
                    this.expired = true;
                }
                return;
            default:
                return;
        }
    }

    public final boolean collides(int px, int py, int width, int height, int owner) {
        if (this.owner != owner) {
            return false;
        }
        // An unexploded type 1 never hits; once exploded it is expired but is still tested.
        if (this.type == 1 && !this.expired) {
            return false;
        }
        int right = this.x + this.hitW;
        int bottom = this.y + this.hitH;
        if (px > right || px + width < this.x || py > bottom || py + height < this.y) {
            return false;
        }
        // A type 2 shot does no harm while dy is below -6, the fast early part of its rise.
        if (this.type == 2 && this.dy < -6) {
            return false;
        }
        this.expired = true;
        return true;
    }
}
