package unnamed;

public final class Effect {
    public int x;
    public int y;
    public int type;
    public int time;

    public Effect(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        // Frames it stays; step() counts it down and drops it at 0. Type 3 stays 12, and each new
        // one adds 100.
        this.time = 6;
        switch (this.type) {
            case 3:
                // The score popup beside a kill: the kill's points are counted here.
                Game.score += 100;
                this.time = 12;
                break;
            default:
                break;
        }
    }
}
