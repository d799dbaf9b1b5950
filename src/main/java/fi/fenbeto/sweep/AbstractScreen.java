/*
 * Provides the shared base for scene2d screens. The constructor stores the game and builds a stage
 * whose viewport is a fixed 800 units wide, with a height that follows the device aspect ratio.
 * Fonts, atlas, skin and the bottom-aligned root table are created lazily on first request.
 * getSkin pulls in getAtlas and both font getters, and getTable pulls in getSkin. show installs
 * the stage as input processor and slides it in, while changeScreen slides it out and then swaps
 * screens and disposes. render clears, steps and draws the stage, then calls resize whenever the
 * window size changes.
 */
package fi.fenbeto.sweep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

public abstract class AbstractScreen implements Screen {
    /**
     * Static, so all screens share whichever game was passed last; AbstractShape reaches the asset
     * manager through AbstractScreen.game.
     */
    protected static SweepGame game;

    // Create the simplest possible screen
    public AbstractScreen(SweepGame _game) {
        this.game = _game;
        // Because this create is private, the call always binds to this class's version, even when
        // a subclass declares its own create method.
        create();
    }


    private TextureAtlas atlas;
    private Skin skin;
    private BitmapFont font;
    private BitmapFont fontBig;
    protected Stage stage;
    private Table table;

    public float virtualWidth;
    public float virtualHeight;
    protected int screenWidth;
    protected int screenHeight;

    protected boolean transitionForward = true;


    // Creates the basics of the stage
    private void create() {

        // Create a stage
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        virtualWidth = 800;
        // The multiplication and division are int arithmetic before the float assignment. For
        // example, 1080x1920 gives 800*1920/1080 = 1422, truncated from 1422.2. A zero width would
        // throw ArithmeticException.
        virtualHeight = 800 * screenHeight / screenWidth;

        // Since the virtual height copies the real aspect ratio at creation, FitViewport fills
        // that screen size without bars.
        stage = new Stage(new FitViewport(virtualWidth, virtualHeight));

    }

    // Getter for default font
    public BitmapFont getFont() {
        if (font == null) {
            // The font must already be loaded in the game's asset manager before the first call.
            font = game.manager.get("data/font/font2.fnt", BitmapFont.class);
        }
        return font;
    }

    // Getter for large font
    public BitmapFont getFontBig() {
        if (fontBig == null) {
            fontBig = game.manager.get("data/font/font3.fnt", BitmapFont.class);
        }
        return fontBig;
    }

    // Getter for texture atlas
    public TextureAtlas getAtlas() {
        if (atlas == null) {
            // Loaded straight from file rather than through the manager, so this screen owns the
            // atlas and frees it in dispose.
            atlas = new TextureAtlas("data/ui/uiskin.pack");
        }
        return atlas;
    }

    // Get skin
    protected Skin getSkin() {

        // Built once per screen; the lookups below need regions named buttonup, buttondown,
        // buttongray, play_games_green, musicOn/Off and soundOn/Off in the atlas.
        if (skin == null) {
            // Create skin
            skin = new Skin();
            skin.addRegions(getAtlas());
            skin.add("font", getFont());
            skin.add("fontBig", getFontBig());

            // Create text button style
            TextButton.TextButtonStyle textButtonStyleDefault = new TextButton.TextButtonStyle();
            textButtonStyleDefault.up = skin.getDrawable("buttonup");
            textButtonStyleDefault.over = skin.getDrawable("buttondown");
            textButtonStyleDefault.down = skin.getDrawable("buttondown");
            textButtonStyleDefault.font = skin.getFont("font");
            // Styles are keyed by name and type, so "default" is registered separately for text
            // buttons, image text buttons and labels without clashing.
            skin.add("default", textButtonStyleDefault);

            TextButton.TextButtonStyle textButtonStyleGray = new TextButton.TextButtonStyle();
            textButtonStyleGray.up = skin.getDrawable("buttongray");
            textButtonStyleGray.font = skin.getFont("font");
            skin.add("buttongray", textButtonStyleGray);

            // Create image button
            ImageTextButton.ImageTextButtonStyle imageTextButtonStyleDefault = new ImageTextButton.ImageTextButtonStyle(textButtonStyleDefault);
            // The copy constructor inherits the drawables and font of the text button style, so
            // only the icon is added here.
            imageTextButtonStyleDefault.imageUp = skin.get("play_games_green", Drawable.class);
            skin.add("default", imageTextButtonStyleDefault);

            // Create image button
            ImageTextButton.ImageTextButtonStyle imageTextButtonStyleGray = new ImageTextButton.ImageTextButtonStyle(textButtonStyleGray);
            imageTextButtonStyleGray.imageUp = skin.get("play_games_green", Drawable.class);
            skin.add("imagebuttongray", imageTextButtonStyleGray);

            ImageButton.ImageButtonStyle imageButtonStyleMusic = new ImageButton.ImageButtonStyle();
            imageButtonStyleMusic.imageUp = skin.get("musicOn", Drawable.class);
            // A checked button shows the off icon, so the toggle's checked state means muted.
            imageButtonStyleMusic.imageChecked = skin.get("musicOff", Drawable.class);
            skin.add("music", imageButtonStyleMusic);

            ImageButton.ImageButtonStyle imageButtonStyleSound = new ImageButton.ImageButtonStyle();
            imageButtonStyleSound.imageUp = skin.get("soundOn", Drawable.class);
            imageButtonStyleSound.imageChecked = skin.get("soundOff", Drawable.class);
            skin.add("sound", imageButtonStyleSound);

            // Create label style
            Label.LabelStyle labelStyleDefault = new Label.LabelStyle(skin.getFont("font"), null);
            skin.add("default", labelStyleDefault);

            Label.LabelStyle labelStyleBlackDefault = new Label.LabelStyle(skin.getFont("font"), Color.BLACK);
            skin.add("blackDefault", labelStyleBlackDefault);

            // Create black large label
            Label.LabelStyle labelStyleBlackBig = new Label.LabelStyle(skin.getFont("fontBig"), Color.BLACK);
            skin.add("blackBig", labelStyleBlackBig);
        }

        return skin;
    }

    // Returns the main table
    protected Table getTable() {

        // Created once and attached to the stage on the first call; later calls return the same
        // table, so subclasses keep appending rows to it.
        if (table == null) {
            // Create table
            table = new Table(getSkin());
            table.setFillParent(true);
            // Fill-parent sizes the table to the stage, and bottom alignment stacks the rows
            // against the lower edge.
            table.align(Align.bottom);

            // Add it to stage
            stage.addActor(table);

            if (game.DEBUG) { table.debug(); }
        }

        return table;
    }

    // Slides the stage in from the side
    @Override
    public void show() {
        // Set before the animation starts so widgets respond while the stage is still sliding in.
        Gdx.input.setInputProcessor(stage);
        if (transitionForward) {
            // The first action jumps the stage instantly to x = stage width, off the right edge.
            // The second brings it back to 0 over 0.2 seconds. The backward case starts from the
            // left instead.
            stage.addAction(Actions.sequence(Actions.moveTo(stage.getWidth(), 0, 0), Actions.moveTo(0, 0, 0.2f)));
        } else {
            stage.addAction(Actions.sequence(Actions.moveTo(-stage.getWidth(), 0, 0), Actions.moveTo(0, 0, 0.2f)));
        }
    }
    /**
     * An overload, not Screen.render(float); subclasses call it from their own render, and passing
     * clear as false keeps whatever was drawn before.
     */
    public void render(float delta, boolean clear) {
        if (clear) {
            Gdx.gl.glClearColor(0.8f, 0.8f, 0.8f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        // Actions advance before drawing, so slide moves show up in the same frame.
        stage.act(delta);
        stage.draw();

        // Polls the window size each frame. The cached size is updated after resize, so each
        // change triggers resize only once. The base resize is empty, so only overriding screens
        // react.
        if (Gdx.graphics.getWidth() != screenWidth || Gdx.graphics.getHeight() != screenHeight) {
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            screenWidth = Gdx.graphics.getWidth();
            screenHeight = Gdx.graphics.getHeight();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void hide() {
        // Hiding disposes the screen, so a base-class screen cannot be shown again after being
        // replaced.
        dispose();
    }

    @Override
    public void dispose() {
        // The stage exists from construction; the other resources are released only if their
        // getters were called.
        stage.dispose();
        if (font != null) { font.dispose(); }
        if (fontBig != null) { fontBig.dispose(); }
        if (skin != null) { skin.dispose(); }
        if (atlas != null) { atlas.dispose(); }
    }

    // Slides the stage out, then switches to the next screen
    protected void changeScreen(final Screen next) {
        // Forward leaves to the right, the same side show brings it in from.
        Action move;
        if (transitionForward) {
            move = Actions.moveTo(stage.getWidth(), 0, 0.2f);
        } else {
            move = Actions.moveTo(-stage.getWidth(), 0, 0.2f);
        }
        // The run action fires only after the 0.2-second move ends, so the outgoing stage is seen
        // sliding away before the switch.
        stage.addAction(Actions.sequence(move, Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        game.setScreen(next);
                        dispose();
                    }
                })));

    }
}
