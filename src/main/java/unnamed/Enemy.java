/*
 * Represents one level object whose behaviour is selected by kind, covering walkers that turn at
 * walls and ledges, a bobbing shooter, platforms that carry the player, and objects the player
 * touches to trigger the exit, clear a tile or gain power. The constructor turns tile coordinates
 * into pixels and sets animation range, speed and hit code per kind. update runs once per tick
 * with the player: it moves the object after its start delay, resolves contact, animates, then
 * applies kind-specific movement against the shared Game.tiles grid (256 columns, index column +
 * row * 256). die adds effects, sound and shots to Game's shared lists, and update returns false
 * when the object should leave play.
 */
package unnamed;

public final class Enemy {
    public int x;
    public int y;
    /**
     * Kind 7 recomputes this from how far it sits below targetY; other kinds keep 16.
     */
    public int height;
    public boolean done;
    /**
     * Kind 5 uses this to count ticks since the player first landed on it.
     */
    public int hits;
    /**
     * Kind 3 uses targetX/targetY as the tile to travel to; kinds 7 and 9 reuse them as pixel
     * turning points.
     */
    public int targetX;
    public int targetY;
    /**
     * Direction in which kind 3 scans for its next direction tile.
     */
    public int dirX;
    public int dirY;
    /**
     * The value 99 turns die into a no-op, making the object unkillable; any other code lets die
     * run.
     */
    public int hitCode;
    public boolean fires;
    /**
     * Set by update on each tick the object is processed in range; kind 10 starts with it set.
     */
    public boolean acted;
    /**
     * Ticks to wait before velocity is applied; update counts it down before moving.
     */
    public int delay;
    public byte kind;
    public int velX;
    public int velY;
    /**
     * For kind 2, ticks until the next shot; the value 99, given to kind 1, makes die drop a fused
     * shot through fireShot.
     */
    public byte fireTimer;
    /**
     * Animation frame, swept back and forth between minFrame and maxFrame by step; die sets it one
     * past maxFrame.
     */
    public int frame;
    public int minFrame;
    public int maxFrame;
    /**
     * Animation divider: the frame advances when this reaches 0 and it is reset to 3, so once
     * every 4 ticks.
     */
    public byte timer;
    public int step;
    /**
     * Set to 3 when a kind 0 walker turns to move right and to 0 when it turns left.
     */
    public int phase;
    /**
     * Per-tick change of velY for kinds 2, 5 and 9.
     */
    public int accel;

    /**
     * Tile coordinates are multiplied by 16 (shift by 4), so tile (3, 2) starts at pixel (48, 32).
     * Adding delay % 2 to minFrame starts odd-delayed objects one frame later, so neighbours do
     * not animate in lockstep.
     */
    public Enemy(int tileX, int tileY, byte kind, int delay, int code, boolean fires) {
        this.done = false;
        this.hits = 0;
        this.kind = kind;
        this.x = tileX << 4;
        this.y = tileY << 4;
        this.height = 16;
        // Shifting back gives the spawn tile, so a kind 3 platform starts on its target and scans
        // for the next direction tile on its first update.
        this.targetX = this.x >> 4;
        this.targetY = this.y >> 4;
        this.dirX = -1;
        this.dirY = 1;
        this.velX = 0;
        this.velY = 0;
        this.timer = 0;
        this.step = 1;
        this.phase = 0;
        this.fireTimer = 8;
        this.fires = fires;
        this.delay = delay;
        switch (this.kind) {
            case 0:
                if (code == 99) {
                    this.hitCode = 99;
                } else {
                    this.hitCode = 5;
                }
                this.minFrame = 0;
                this.frame = this.minFrame + (delay % 2);
                this.maxFrame = 2;
                this.velX = -2;
                break;
            case 1:
                if (code == 99) {
                    this.hitCode = 99;
                } else {
                    this.hitCode = 5;
                }
                this.minFrame = 6;
                this.frame = this.minFrame + (delay % 2);
                this.maxFrame = 8;
                // Kind 1 becomes kind 0 after its frames are set, so it walks and dies like kind
                // 0; fireTimer 99 is what marks it to drop a fused shot when killed.
                this.kind = 0;
                this.fireTimer = 99;
                this.velX = -2;
                break;
            case 2:
                if (code == 99) {
                    this.hitCode = 99;
                } else {
                    this.hitCode = 3;
                }
                this.velX = -2;
                this.accel = 1;
                this.minFrame = 12;
                this.frame = this.minFrame + (delay % 2);
                this.maxFrame = 14;
                break;
            case 3:
                this.minFrame = 18;
                this.maxFrame = 18;
                this.frame = 18;
                // Step 0 keeps the single frame fixed, since the frame update then adds nothing.
                this.step = 0;
                break;
            case 5:
                this.minFrame = 17;
                this.maxFrame = 17;
                this.frame = 17;
                this.step = 0;
                this.accel = 0;
                break;
            case 7:
                // Kind 7 moves vertically between targetY (its spawn y) and targetX, which holds y
                // + 32; spawned at y 64 it travels between 64 and 96 once its 40-tick delay ends.
                this.delay = 40;
                this.minFrame = 19;
                this.maxFrame = 20;
                this.frame = 19;
                this.step = 1;
                this.accel = 0;
                this.targetY = this.y;
                this.targetX = this.y + 32;
                this.velY = 1;
                break;
            case 9:
                // Kind 9 starts at y 132 and bounces up to targetY, its spawn y plus 16; accel
                // stays 0, so the first update switches it to rising.
                this.delay = 10;
                this.frame = 15;
                this.step = 0;
                this.targetY = this.y + 16;
                this.y = 132;
                break;
            case 10:
                this.acted = true;
                break;
            default:
                break;
        }
    }

    /**
     * Only kinds 0 and 2 shoot: kind 0 drops a type 1 fused shot with no speed, kind 2 a type 0
     * shot that starts with dy 1 and then falls; other kinds return without a shot.
     */
    public final void fireShot(int x, int y) {
        switch (this.kind) {
            case 0:
                Game.shots.add(new Shot(1, (byte) 1, x, y, 0, 0));
                break;
            case 2:
                Game.shots.add(new Shot(1, (byte) 0, x, y, 0, 1));
                break;
            default:
                return;
        }
    }

    public final void die() {
        if (this.hitCode != 99) {
            // Setting frame past maxFrame shows the frame after the animation range, and done
            // marks the object finished.
            this.frame = this.maxFrame + 1;
            this.done = true;
            if (this.fireTimer == 99) {
                // Snaps y to the tile top and adds one tile, so y 37 gives 32 + 16 = 48, before
                // Shot lifts a type 1 shot by 7.
                fireShot(this.x + 4, ((this.y >> 4) << 4) + 16);
            }
            if (this.fires) {
                // The type 2 shot is launched straight up by its constructor.
                Game.shots.add(new Shot(1, (byte) 2, this.x, this.y, 0, 0));
            }
            // Kind 2 gets effect and sound id 2 and all others id 1; every kill then also adds
            // effect 3.
            if (this.kind == 2) {
                Game.effects.add(new Effect(this.x, this.y, 2));
                Game.sound.play(0, 0, 2, 0, 0);
            } else {
                Game.effects.add(new Effect(this.x, this.y, 1));
                Game.sound.play(0, 0, 1, 0, 0);
            }
            Game.effects.add(new Effect(this.x, this.y, 3));
        }
    }

    public final boolean update(Player player) {
        // The delay is counted down before any motion, so velocity only applies once it has
        // reached 0.
        if (this.delay > 0) {
            this.delay--;
        } else {
            this.x += this.velX;
            this.y += this.velY;
        }
        // Tile under the object's centre: x 40 gives (40 + 8) >> 4 = 3.
        int tx = (this.x + 8) >> 4;
        int ty = (this.y + 8) >> 4;
        // Player contact is only resolved while player.state is 0.
        if (player.state == 0) {
            if (this.kind == 3) {
                // Kind 3 carries the player: when the player's y is 12 to 20 pixels above the
                // platform and hop is not negative, it snaps the player on top and moves them by
                // the platform's velX.
                if (player.x <= this.x + 20 && player.x + 12 >= this.x && player.y >= this.y - 20 && player.y <= this.y - 12 && player.hop >= 0) {
                    player.y = this.y - 16;
                    player.x += this.velX;
                    player.hop = 0;
                    player.onPlatform = true;
                    player.bounce = true;
                }
            } else if (this.kind == 5) {
                // Kind 5 only holds the player while hits is below 13; the first landing sets hits
                // to 1, which starts its tick count in the kind step below.
                if (this.hits < 13 && player.x <= this.x + 13 && player.x + 13 >= this.x && player.y >= this.y - 20 && player.y <= this.y - 12 && player.hop >= 0) {
                    player.y = this.y - 16;
                    player.hop = 0;
                    player.onPlatform = true;
                    player.bounce = true;
                    if (this.hits == 0) {
                        this.hits = 1;
                    }
                }
            } else if (this.kind == 8) {
                // Kind 8 works only while Game.exitOpen; it records the player's tile, starts
                // Game.exitTimer at 100 and returns false so it is removed.
                if (player.x <= this.x + 32 && player.x + 32 >= this.x && player.y <= this.y + 14 && player.y + 12 >= this.y && Game.exitOpen) {
                    player.tileX = tx;
                    player.tileY = ty;
                    Game.exitTimer = 100;
                    this.done = true;
                    return false;
                }
            } else if (this.kind == 10) {
                if (player.x <= this.x + 32 && player.x + 32 >= this.x && player.y <= this.y + 14 && player.y + 12 >= this.y) {
                    // Kind 10 stays in play and sets powered on every overlapping tick.
                    player.powered = true;
                }
            } else if (!(player.x > this.x + 14 || player.x + 14 < this.x || player.y > this.y + 14 || player.y + 12 < this.y)) {
                if (this.kind == 6) {
                    // Kind 6 clears its own tile in Game.tiles and is removed; at pixel (48, 32)
                    // the index is 3 + (2 << 8) = 515.
                    player.animate(0, 0, 0, 2, 5);
                    player.setPose(0, 1);
                    Game.tiles[(this.x >> 4) + ((this.y >> 4) << 8)] = 0;
                    this.done = true;
                    return false;
                } else if (player.attacking) {
                    die();
                } else if (player.hop > 0 && this.kind != 7) {
                    die();
                    player.hop = -6;
                } else {
                    player.takeDamage();
                }
            }
        }
        // Only objects at most 3 columns behind Game.scrollColumn are updated, and kind 3 always
        // is; the rest fall through to removal, so with scrollColumn 20 an object at tile column
        // 16 is removed.
        if (tx >= Game.scrollColumn - 3 || this.kind == 3) {
            // Kinds 6, 8 and 10 neither animate nor run kind movement.
            if (this.kind == 6 || this.kind == 8 || this.kind == 10) {
                return true;
            }
            if (this.timer > 0) {
                this.timer--;
            } else {
                this.timer = 3;
                // Frames sweep back and forth: with min 0 and max 2 the sequence is 0, 1, 2, 1, 0,
                // 1, and a step of 0 holds the frame still.
                this.frame += this.step;
                if (this.frame >= this.maxFrame) {
                    this.step = -this.step;
                    this.frame = this.maxFrame;
                } else if (this.frame == this.minFrame) {
                    this.step = -this.step;
                }
            }
            // Keeps tile lookups within the 256 grid columns.
            if (tx >= 0 && tx < 256) {
                switch (this.kind) {
                    case 0:
                        // A leftward kind 0 walker turns around at column 0, when the tile ahead
                        // is solid (21 to 40), when the tile below that one is under 21 so there
                        // is no floor, or when the tile ahead is 44.
                        if (this.velX < 0) {
                            if (tx == 0) {
                                this.velX = -this.velX;
                            } else {
                                byte tile = Game.tiles[(tx - 1) + (ty << 8)];
                                if (tile > 20 && tile < 41) {
                                    this.velX = -this.velX;
                                } else if (Game.tiles[(tx - 1) + ((ty + 1) << 8)] < 21) {
                                    this.velX = -this.velX;
                                } else if (tile == 44) {
                                    this.velX = -this.velX;
                                }
                            }
                            if (this.velX > 0) {
                                this.phase = 3;
                            }
                        } else if (this.velX > 0) {
                            // The rightward case mirrors this, with column 254 as the limit and
                            // tile 42 as the turning marker.
                            if (tx > 254) {
                                this.velX = -this.velX;
                            } else {
                                byte tile = Game.tiles[(tx + 1) + (ty << 8)];
                                if (tile > 20 && tile < 41) {
                                    this.velX = -this.velX;
                                } else if (Game.tiles[(tx + 1) + ((ty + 1) << 8)] < 21) {
                                    this.velX = -this.velX;
                                } else if (tile == 42) {
                                    this.velX = -this.velX;
                                }
                            }
                            if (this.velX < 0) {
                                this.phase = 0;
                            }
                        }
                        break;
                    case 2:
                        // The first shot comes 9 ticks in (the initial 8 plus the firing tick),
                        // then one every 25 ticks.
                        if (this.fireTimer > 0) {
                            this.fireTimer--;
                        } else {
                            fireShot(this.x + 4, this.y);
                            this.fireTimer = 24;
                        }
                        // velY steps by accel and accel flips at plus or minus 2, so velY cycles
                        // 0, 1, 2, 1, 0, -1, -2, -1 and the object bobs.
                        this.velY += this.accel;
                        if (this.velY >= 2 || this.velY <= -2) {
                            this.accel = -this.accel;
                        }
                        break;
                    case 3:
                        // Moves 2 pixels per tick along each axis toward the target tile, stopping
                        // on an axis once the centre tile matches.
                        if (this.targetX > tx) {
                            this.velX = 2;
                        } else if (this.targetX < tx) {
                            this.velX = -2;
                        } else {
                            this.velX = 0;
                        }
                        if (this.targetY > ty) {
                            this.velY = 2;
                        } else if (this.targetY < ty) {
                            this.velY = -2;
                        } else {
                            this.velY = 0;
                        }
                        // Once the target tile is reached, scan along the direction tiles (42-45) for the next one.
                        boolean hasTarget = tx != this.targetX || ty != this.targetY;
                        while (!hasTarget) {
                            ty += this.dirY;
                            // The scan walks the column in dirY over rows 0 to 7; at either end it
                            // reverses dirY and steps one column in dirX.
                            if (ty > 7 || ty < 0) {
                                this.dirY = -this.dirY;
                                ty += this.dirY;
                                tx += this.dirX;
                            }
                            if (Game.tiles[tx + (ty << 8)] > 41 && Game.tiles[tx + (ty << 8)] < 46) {
                                this.targetX = tx;
                                this.targetY = ty;
                                hasTarget = true;
                            }
                            // Reaching column 0 sends the platform to -100, off the left of the
                            // grid.
                            if (tx == 0) {
                                this.targetX = -100;
                                hasTarget = true;
                            }
                            // Scanning more than 16 columns past the current target sets targetX
                            // to 256, sending it off the right.
                            if (tx > this.targetX + 16) {
                                this.targetX = 256;
                                hasTarget = true;
                            }
                            // Direction tiles steer later scans: 45 turns it downward, 44
                            // rightward, 43 upward and 42 leftward.
                            if (Game.tiles[tx + (ty << 8)] == 45) {
                                this.dirY = 1;
                            }
                            if (Game.tiles[tx + (ty << 8)] == 44) {
                                this.dirX = 1;
                            }
                            if (Game.tiles[tx + (ty << 8)] == 43) {
                                this.dirY = -1;
                            }
                            if (Game.tiles[tx + (ty << 8)] == 42) {
                                this.dirX = -1;
                            }
                        }
                        break;
                    case 5:
                        // Once stood on, hits grows every tick; from 6 the platform falls, with
                        // accel rising once every 4 ticks (when timer is 3) and added to velY
                        // while velY is below 12; past y 136 it is marked done.
                        if (this.hits != 0) {
                            this.hits++;
                        }
                        if (this.hits >= 6) {
                            if (this.timer == 3) {
                                this.accel++;
                            }
                            if (this.velY < 12) {
                                this.velY += this.accel;
                            }
                            if (this.y > 136) {
                                this.done = true;
                            }
                        }
                        break;
                    case 7:
                        // Turns downward at the top (targetY) and upward at the bottom (targetX).
                        if (this.y == this.targetY) {
                            this.velY = 1;
                        } else if (this.y == this.targetX) {
                            this.velY = -1;
                        }
                        // Height shrinks as it descends: 10 pixels below targetY gives 6, and it
                        // is 0 from 16 down.
                        this.height = 16 - (this.y - this.targetY);
                        if (this.height < 0) {
                            this.height = 0;
                        }
                        break;
                    case 9:
                        // velY is clamped to plus or minus 6. With accel 0 from the constructor,
                        // the first tick takes the else branch at y 132 and sets accel -1, so the
                        // object rises until its next position reaches targetY, then falls until y
                        // passes 128, with frame 15 while rising and 16 while falling.
                        this.velY += this.accel;
                        if (this.velY < -6) {
                            this.velY = -6;
                        } else if (this.velY > 6) {
                            this.velY = 6;
                        }
                        if (this.accel < 0) {
                            if (this.y + this.velY <= this.targetY) {
                                this.accel = 1;
                            }
                            this.frame = 15;
                        } else {
                            if (this.y > 128) {
                                this.accel = -1;
                            }
                            this.frame = 16;
                        }
                        break;
                    default:
                        break;
                }
            }
            acted = true;
            return true;
        }
        this.done = true;
        return false;
    }
}
