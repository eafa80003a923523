package unnamed;

import javax.microedition.media.Manager;

public final class Sound {
    // Plays effect id as a tone; channel, priority, loops and delay have no use for a tone.
    public final void play(int channel, int priority, int id, int loops, int delay) {
        // playTone throws when a tone can't be played, and the sound is then dropped. Other ids
        // play nothing.
        try {
            switch (id) {
                case 1:
                    Manager.playTone(76, 80, 60);
                    break;
                case 2:
                    Manager.playTone(52, 160, 60);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
