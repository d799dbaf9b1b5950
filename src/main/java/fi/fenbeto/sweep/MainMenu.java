/*
 * Builds the main menu once, from the constructor, as a scene2d table: music and sound toggle
 * icons on top, an optional logo, then buttons for three difficulties, leaderboards and exit.
 * Difficulty buttons open a GameScreen with index 0, 1 or 2, the same indices the leaderboard
 * screen passes to showScores. The toggles flip shared flags on the game object and write them to
 * its preferences, which SweepGame reads at startup with a default of true.
 */
package fi.fenbeto.sweep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MainMenu extends AbstractScreen {
	
	/**
	 * Shared game object holding the assets, sound flags, preferences and services interface used
	 * by every listener.
	 */
	private SweepGame game;
	
	public MainMenu( SweepGame _game ){
		super( _game );
		game = _game;		
		create();
	}

	public void create() {				
		float w = virtualWidth;
				
		transitionForward = false;
		
		// accessor
		Table table = super.getTable();		
		Skin skin = super.getSkin();
		
		// Buttons
		TextButton buttonEasy = new TextButton("easy", skin.get("default",TextButton.TextButtonStyle.class));
		TextButton buttonNormal = new TextButton("normal", skin.get("default",TextButton.TextButtonStyle.class));
		TextButton buttonHard = new TextButton("hard", skin.get("default",TextButton.TextButtonStyle.class));
		ImageTextButton buttonHighScore = new ImageTextButton(" Leaderboards", skin.get("default",ImageTextButton.ImageTextButtonStyle.class));
		TextButton buttonExit = new TextButton("Exit",skin.get("default",TextButton.TextButtonStyle.class));
		ImageButton optionMusic = new ImageButton( skin.get("music",ImageButton.ImageButtonStyle.class));
		ImageButton optionSound = new ImageButton( skin.get("sound",ImageButton.ImageButtonStyle.class));
		optionMusic.setScale(1.5f);
    	optionSound.setScale(1.5f);
    	// A checked icon means the option is off, so the state is the negation of the flag.
    	optionMusic.setChecked( !game.musicEnabled );
		optionSound.setChecked( !game.soundEnabled );
		
		// image logo
		Image imageLogo = new Image(game.logo);
		
		// define the size of the image
		float logotexturesize = (virtualHeight - (300f + 400f + w/8f) );
		// check if not to display logo at all...
		boolean showlogo = true;
		// Space left after a fixed 700 units and the w/8 bottom pad; for example virtualHeight
		// 1280 and w 720 give 1280 - 790 = 490, drawn at that size, while anything under 256 hides
		// the logo.
		if ( logotexturesize < 256f ) {
			showlogo = false;			
		}
		// clamp logo to single texture size
		if( logotexturesize > 512f ){
			// Caps the size, e.g. virtualHeight 1920 with w 1080 gives 1085, drawn at 512.
			logotexturesize = 512f;
		}
		
			
    	// Add elements to table
		table.add(optionMusic).pad(10).expandX().right();
    	// The icons form a two-cell top row; expandX().right() on the music cell pushes both to
    	// the right edge, so every later row needs colspan(2) to span both cells.
    	table.add(optionSound).pad(10);
    	table.row().expandY();
		if( showlogo ){
			table.add(imageLogo).width(logotexturesize).height(logotexturesize).pad(10).expandY().colspan(2);
		}
		else{
			// The empty placeholder still takes expandY, so it absorbs the spare height above the
			// buttons when the logo is hidden.
			table.add("").expandY().colspan(2);
		}	
		table.row();
		table.add(buttonEasy).height(100f).width(w/1.5f).pad(10).colspan(2);
		table.row();
		table.add(buttonNormal).height(100f).width(w/1.5f).pad(10).colspan(2);
		table.row();
		table.add(buttonHard).height(100f).width(w/1.5f).pad(10).colspan(2);
		table.row();		
		table.add(buttonHighScore).height(100f).width(w/1.5f).pad(10).colspan(2);
		table.row();		
		table.add(buttonExit).height(100f).width(w/1.5f).pad(10).padBottom(w/8f).colspan(2);
		
		// add button listeners
		buttonEasy.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		changeScreen(new GameScreen( game, 0));
        		// The click sound plays only when the sound option is on; the other difficulty
        		// buttons and the leaderboard button repeat this check.
        		if( game.soundEnabled ){
        			game.buttonSound.play();
        		}
        	}
        });
		buttonNormal.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		changeScreen(new GameScreen( game, 1));
        		if( game.soundEnabled ){
        			game.buttonSound.play();
        		}
        	}
        });
		buttonHard.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		changeScreen(new GameScreen( game, 2));
        		if( game.soundEnabled ){
        			game.buttonSound.play();
        		}
        	}
        });
		buttonHighScore.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		changeScreen(new HighScoreScreen( game ));
        		if( game.soundEnabled ){
        			game.buttonSound.play();
        		}
        	}
        });
		buttonExit.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		// Slides the stage root off the bottom over 0.2 seconds; the Runnable runs only
        		// after the move finishes, so disposal and exit wait for the animation.
        		stage.addAction(Actions.sequence(Actions.moveTo(0, -stage.getHeight(),0.2f), Actions.run(new Runnable(){
            		@Override
            		public void run(){
            			dispose();
            			Gdx.app.exit();
            		}
            	})));        		
        	}
        });
		
		// add imagebutton listeners
		optionMusic.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		game.musicEnabled = !game.musicEnabled;
        		// Re-derives the checked state from the new flag so the icon always matches the
        		// stored setting.
        		optionMusic.setChecked( !game.musicEnabled );
        		//update preferences
        		game.prefs.putBoolean("music", game.musicEnabled);
        		// flush writes the change to storage; without it the new value may not survive a
        		// restart.
        		game.prefs.flush();
        	}
        });
    	
    	optionSound.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		game.soundEnabled = !game.soundEnabled;
        		optionSound.setChecked( !game.soundEnabled );
        		//update preferences
        		game.prefs.putBoolean("sound", game.soundEnabled);
        		game.prefs.flush();
        	}
        });
	}
	
	
	@Override
	public void render(float delta) {		
		super.render(delta, true);		
	    // check for back input action
		if (Gdx.input.isKeyJustPressed(Keys.BACK) ){
			// Hardware back on this screen quits at once, without the slide-out animation the Exit
			// button plays.
			this.dispose();	
			Gdx.app.exit();
		}
	}
	
	
	@Override
    public void resize(int width, int height){
    	super.resize(width, height);
    }


	/** Called when Screen is entered from other screen */
	@Override
	public void show() {
		super.show();
	}
	
	/** Called when Screen is exited to other screen */
	@Override	
	public void hide() {}
	
	/** Called when Application in which screen is is paused */
	@Override
	public void pause() {}
	
	/** Called when Application comes back from being paused */
	@Override
	public void resume() {}
	
	/** Tells resource manager to dispose resources used */
	@Override
	public void dispose() {
		super.dispose();
	}
}
