/*
 * Shows the final score and the number of arrows swiped, counting both up from zero over about the
 * first second. Buttons submit the score through game.googleServices, retry at the same difficulty
 * or return to the menu. The constructor hands game to the base, then stores its own copy and the
 * results before create lays out the shared table. The counter field, shared by render and the
 * submit button, drives the count-up. Interstitial ads are gated by game.adCounter, which create
 * decrements and a shown ad resets to 3.
 */
package fi.fenbeto.sweep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class GameOverScreen extends AbstractScreen {
    Skin skin;
    Label scoreLabel;
    Label destroyedLabel;
    ImageTextButton buttonSubmit;
    float counter;

    private boolean submit = false;

    /**
     * An instance field that shadows the base's static game; both refer to the game passed to the
     * constructor.
     */
    private SweepGame game;
    private float score;
    private float destroyed;

    // Constructor
    public GameOverScreen(SweepGame game, float _score, float _destroyed) {
        super(game);
        this.game = game;
        score = _score;
        destroyed = _destroyed;

        // This is the public create of this class, separate from the base's private one already
        // run in super; it must come after score and destroyed are set.
        create();
    }


    // Creates new screen
    public void create() {

        // Chartboost
        game.adCounter--;

        float width = virtualWidth;
        float height = virtualHeight;
        // For example, 800x1422 gives 1.78, so the heading is shown; a square 800x800 gives 1.0,
        // below 1.1, so the heading is dropped to save vertical room.
        float resolution = height / width;

        // Get stuff
        Table table = super.getTable();
        skin = super.getSkin();


        // Initialize score counting crap
        counter = 0;

        // Create buttons
        TextButton buttonRetry = new TextButton("Retry", skin.get("default", TextButton.TextButtonStyle.class));
        TextButton buttonMenu = new TextButton("Menu", skin.get("default", TextButton.TextButtonStyle.class));
        buttonSubmit = new ImageTextButton(" Submit score", skin.get("default", ImageTextButton.ImageTextButtonStyle.class));

        // Score values
        scoreLabel = new Label("0", super.getSkin(), "blackBig");
        destroyedLabel = new Label("0", super.getSkin(), "blackBig");

        // Write to stage
        boolean displayGameOver = true;
        if (resolution < 1.1) { displayGameOver = false; }

        if (displayGameOver) {
            table.row();
            table.add("Game Over", "blackBig").expandY();
        }

        table.row();
        table.add("Score", "blackDefault").padBottom(10);
        table.row();
        table.add(scoreLabel).expandY().center();
        table.row();
        table.row();
        table.add("Arrows swiped", "blackDefault").padBottom(10);
        table.row();
        table.add(destroyedLabel).expandY().center();
        table.row();
        // Buttons span 800 / 1.5, about 533 virtual units.
        table.add(buttonSubmit).height(100).width(width / 1.5f).pad(10);
        table.row();
        table.add(buttonRetry).height(100).width(width / 1.5f).pad(10);
        table.row();
        // The bottom padding is width / 8, which is 100 virtual units.
        table.add(buttonMenu).height(100).width(width / 1.5f).pad(10).padBottom(width / 8);

        // Button listeners
        buttonRetry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Retry starts a fresh game at the current difficulty.
                game.setScreen(new GameScreen(game, game.difficulty));
                if (game.soundEnabled) {
                    game.buttonSound.play();
                }
                dispose();
            }
        });
        buttonMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Chartboost
                if (game.googleServices.ChartBoostInterstitialCached() && game.adCounter <= 1) {
                    game.googleServices.showChartBoostInterstitial();
                    game.adCounter = 3;
                }


                game.setScreen(new MainMenu(game));
                if (game.soundEnabled) {
                    game.buttonSound.play();
                }
                dispose();
            }
        });
        buttonSubmit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (game.soundEnabled) {
                    game.buttonSound.play();
                }
                // submit becomes true only after a successful submission, so a failed attempt
                // leaves the button usable for another try.
                if (!submit) {
                    submitScore();
                }
                // Setting counter to 1 makes render show the final values immediately.
                counter = 1f;
            }
        });

        // Chartboost
        if (game.googleServices.ChartBoostInterstitialCached() && game.adCounter <= 0) {
            game.googleServices.showChartBoostInterstitial();
            game.adCounter = 3;
        }
    }

    private void submitScore() {
        // The cast truncates the fraction; for example, 123.9 is submitted as 123.
        if (game.googleServices.submitScore((long) score, game.difficulty)) {
            buttonSubmit.setText("Score submitted");
            buttonSubmit.setStyle(skin.get("imagebuttongray", ImageTextButton.ImageTextButtonStyle.class));
            submit = true;
        }

    }

    @Override
    public void render(float delta) {
        super.render(delta, true);

        // Until counter reaches 1, the labels show the totals scaled by elapsed time. For example,
        // with score 500 and counter 0.25 after adding delta, the label reads 125.
        if (counter < 1) {
            counter += delta;
            scoreLabel.setText("" + (int)Math.floor(score*counter));
            destroyedLabel.setText("" + (int)Math.floor(destroyed*counter));
        } else {
            scoreLabel.setText("" + (int)Math.floor(score));
            destroyedLabel.setText("" + (int)Math.floor(destroyed));
        }

        // Back to main menu when android back button is pressed
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            game.setScreen(new MainMenu(game));
            if (game.soundEnabled) {
                game.buttonSound.play();
            }
            dispose();
        }

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Left empty so that being hidden by setScreen does not dispose the screen; the button
     * handlers call dispose themselves.
     */
    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
