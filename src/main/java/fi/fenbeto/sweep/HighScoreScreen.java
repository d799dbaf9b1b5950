package fi.fenbeto.sweep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Leaderboard menu with one button per difficulty. It calls signIn on creation, so the services
 * sign-in runs each time this screen is built.
 */
public class HighScoreScreen extends AbstractScreen {
	
	private SweepGame game;
	
	public HighScoreScreen(SweepGame _game){
		super(_game);
		game = _game;
		create();
	}

	public void create() {			
		float w = virtualWidth;
				
		// signin to services
		game.googleServices.signIn();
		
		// accessor
		Table table = super.getTable();		
		Skin skin = super.getSkin();
		
		// Buttons
		ImageTextButton buttonEasy = new ImageTextButton(" Easy", skin.get("default",ImageTextButton.ImageTextButtonStyle.class));
		ImageTextButton buttonNormal = new ImageTextButton(" Normal", skin.get("default",ImageTextButton.ImageTextButtonStyle.class));
		ImageTextButton buttonHard = new ImageTextButton(" Hard", skin.get("default",ImageTextButton.ImageTextButtonStyle.class));
		TextButton buttonBack = new TextButton("Back", skin.get("default",TextButton.TextButtonStyle.class));
		
		// image logo
		Image imageLogo = new Image(game.logo);
		
		// define the size of the image
		float logotexturesize = (virtualHeight - (300f + 400f + w/8f) );
		// check if not to display logo at all...
		boolean showlogo = true;
		// Rows below the logo reserve 300 + 400 + w/8 units of height. With virtualHeight 1280 and
		// w 720 that leaves 1280 - 790 = 490, which is shown at 490. Below 256 the logo is
		// replaced by an empty expanding cell.
		if ( logotexturesize < 256f ) {
			showlogo = false;			
		}
		// clamp logo to single texture size
		if( logotexturesize > 512f ){
			// With a taller viewport the logo stops growing at 512.
			logotexturesize = 512f;
		}
		
		// Add elements to table
		table.add("").height(100f).width(w/1.5f).padLeft(10).padRight(10);
		table.row();
		if( showlogo ){
			table.add(imageLogo).width(logotexturesize).height(logotexturesize).pad(10).expandY();
		}
		else{
			table.add("").pad(10).expandY();
		}
		table.row();
		table.add("").height(100f).width(w/1.5f).pad(10);
		table.row();
		table.add(buttonEasy).height(100f).width(w/1.5f).pad(10);
		table.row();
		table.add(buttonNormal).height(100f).width(w/1.5f).pad(10);
		table.row();
		table.add(buttonHard).height(100f).width(w/1.5f).pad(10);
		table.row();			
		table.add(buttonBack).height(100f).width(w/1.5f).pad(10).padBottom(w/8f);
		
		// add button listeners
		buttonEasy.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		// Difficulty indices 0, 1 and 2 match those that MainMenu passes to GameScreen.
        		game.googleServices.showScores(0);
        	}
        });
		buttonNormal.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		game.googleServices.showScores(1);
        	}
        });
		buttonHard.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		game.googleServices.showScores(2);
        	}
        });
		buttonBack.addListener( new ClickListener(){
        	@Override
			public void clicked(InputEvent e, float x, float y) {
        		changeScreen(new MainMenu(game));
    			if( game.soundEnabled ){
        			game.buttonSound.play();
        		}
        	}
        });

	}
	
	

	
	@Override
	public void render(float delta) {		
		super.render(delta, true);	
	
    	// check for back input action
		if (Gdx.input.isKeyJustPressed(Keys.BACK) ){
			// The next screen is set before this one is disposed. Nothing after dispose touches
			// this screen in the same frame.
			game.setScreen( new MainMenu(game));
			if( game.soundEnabled ){
    			game.buttonSound.play();
    		}
			this.dispose();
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
