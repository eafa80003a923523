/*
 * Hosts the game. startApp() configures ScoreUploader from application properties, loads the saved
 * name and best score, and starts play() on a Game canvas running on its own thread. When that
 * thread calls gameOver(), the player types a name. Pressing OK in commandAction() saves the name
 * and best score, submits the score, starts the upload, and shows a result form whose Play and
 * Exit commands restart or quit. run() then waits on another thread for the upload and appends the
 * server's reply to that form.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet implements CommandListener, Runnable {
    public Game game;
    public String name = "";
    public TextBox nameBox;
    public Form result;
    public ScoreUploader uploader;
    public Command ok = new Command("OK", Command.OK, 1);
    public Command again = new Command("Play", Command.SCREEN, 1);
    public Command exit = new Command("Exit", Command.EXIT, 1);

    protected final void startApp() {
        // startApp() runs again after a pause; an existing game means setup is done, so it returns
        // without restarting play.
        if (this.game != null) {
            return;
        }
        // A missing property gives -99; a value that is not a number makes parseInt throw out of
        // startApp().
        ScoreUploader.setGameId(property("Score-Game-Id"));
        ScoreUploader.setClientId(property("Score-Client-Id"));
        String password = getAppProperty("Score-Password");
        if (password != null) {
            ScoreUploader.setPassword(password);
        }
        // The record holds the name as UTF and then the best score as an int, the order
        // commandAction() writes them in; a read that throws leaves the values it had not yet set.
        RecordStorage storage = new RecordStorage("game");
        if (storage.load()) {
            try {
                this.name = storage.in.readUTF();
                Game.best = storage.in.readInt();
            } catch (Exception e) {
            }
        }
        this.game = new Game(this);
        play();
    }

    private int property(String key) {
        String value = getAppProperty(key);
        return value == null ? -99 : Integer.parseInt(value);
    }

    public final void play() {
        Game.newGame();
        Display.getDisplay(this).setCurrent(this.game);
        // Each game gets a new thread; the previous one has already left its loop, because
        // gameOver() is reached only after that.
        new Thread(this.game).start();
    }

    // Called by the game's thread once no life is left or the level is done.
    public final void gameOver() {
        // Only best is raised here; Game.score stays as the score that is submitted.
        Game.best = Math.max(Game.best, Game.score);
        // The name is limited to 16 characters and prefilled with the last one.
        this.nameBox = new TextBox("Your name", this.name, 16, TextField.ANY);
        this.nameBox.addCommand(this.ok);
        this.nameBox.setCommandListener(this);
        Display.getDisplay(this).setCurrent(this.nameBox);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.ok) {
            this.name = this.nameBox.getString();
            RecordStorage storage = new RecordStorage("game");
            try {
                storage.out.writeUTF(this.name);
                storage.out.writeInt(Game.best);
            } catch (Exception e) {
            }
            storage.save();
            // The level reached is sent as text; the uploader started next makes the request, as
            // OnlineTest's upload() does as well.
            ScoreUploader.submitScore(this.name, Game.score, Integer.toString(Game.level));
            this.uploader = new ScoreUploader();
            this.uploader.start();
            this.result = new Form("Game over");
            this.result.append("Score " + Game.score + "\n");
            this.result.addCommand(this.again);
            this.result.addCommand(this.exit);
            this.result.setCommandListener(this);
            Display.getDisplay(this).setCurrent(this.result);
            // This MIDlet's run() waits for the reply on its own thread, so the form shows at once
            // and the UI thread is not held.
            new Thread(this).start();
        } else if (command == this.again) {
            play();
        } else {
            // Any other command, here only Exit, ends the application.
            notifyDestroyed();
        }
    }

    // Shows the high-score server's reply once the upload has finished.
    public final void run() {
        // Polls every 100 ms; the reply text is appended under the score line.
        while (!this.uploader.finished) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        this.result.append(this.uploader.response);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
