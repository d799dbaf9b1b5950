package fi.fenbeto.sweep;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Loads all assets asynchronously and shows a shifting clear colour until loading ends. It then
 * opens MainMenu once.
 */
public class SweepGame extends Game {
	
    // -- resources --
    // everything is loaded with libGdx AssetManager
    AssetManager manager;
    
	SpriteBatch batch;
	Music music;
	Sound explosionSound;
	Sound completedSound;
	Sound buttonSound;
	Sound failSound;
	Texture logo;
	
	// fonts
	BitmapFont font;
	BitmapFont font2;
		
	// difficulty selection
	int difficulty;
	
	// options
	Preferences prefs;
	boolean soundEnabled;
	boolean musicEnabled;
		
	// developer mode / actually DEBUG
	boolean DEBUG = false;
	boolean displayHelp = true;
	
	// tracks if all resources are loaded and then mainmenu can be created
	private boolean doneLoading = false;

	// ad counter
	int adCounter = 3;
	
	// google services interface
	IGoogleServices googleServices;

	public SweepGame( IGoogleServices _gs ){
		googleServices = _gs;
	}
	
	@Override
	public void create() {
		// Create AssetManager to load...
		manager = new AssetManager();

		// and load data.
		manager.load("sheet.png", Texture.class);
		manager.load("data/font/font.fnt", BitmapFont.class);
		manager.load("data/font/font2.fnt", BitmapFont.class);
		manager.load("data/font/font3.fnt", BitmapFont.class);
		manager.load("data/logo.png", Texture.class);
		manager.load("data/sound/music.ogg", Music.class);
		manager.load("data/sound/button.ogg", Sound.class);
		manager.load("data/sound/completed.ogg", Sound.class);
		manager.load("data/sound/explosion.ogg", Sound.class);
		manager.load("data/sound/fail.ogg", Sound.class);
	    // -----------------------------------------------------------
		batch = new SpriteBatch();	
		
		// cache a Chartboost interstitial ad right away
        googleServices.cacheChartBoostInterstitial();
        
        // loads the preferences we use
        prefs = Gdx.app.getPreferences( "preferences" );
        // Both options default to on when the keys are absent. MainMenu writes them back on each
        // toggle.
        soundEnabled = prefs.getBoolean("sound", true);
        musicEnabled = prefs.getBoolean("music", true);
	}
	
	@Override
	public void render() {		
		// Renders the current screen first. Until loading finishes no screen is set, so only the
		// clear colour shows.
		super.render();
		float progress = manager.getProgress();
		
		// render loading screen here
		if (progress < 1) {
			// Progress runs from 0 to 1, moving the colour from (0.1, 0.5, 0.6) to (0.8, 0.8,
			// 0.8). At 0.5 it is (0.45, 0.65, 0.7).
			float r = 0.1f + 0.7f * progress;
			float g = 0.5f + 0.3f * progress;
			float b = 0.6f + 0.2f * progress;
			Gdx.gl.glClearColor(r, g, b, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		
		// Update the manager. If the loading is completed, continue...
		if (manager.update() && !doneLoading) {	
			
			// -----------------------------------------------------------
			// Get your assets from the manager here!
            font = manager.get("data/font/font.fnt");
            font2 = manager.get("data/font/font2.fnt");
            logo = manager.get("data/logo.png");
            
        	music = manager.get("data/sound/music.ogg");
            buttonSound = manager.get("data/sound/button.ogg");
            completedSound = manager.get("data/sound/completed.ogg");
            explosionSound = manager.get("data/sound/explosion.ogg");
            failSound = manager.get("data/sound/fail.ogg");
        	// -----------------------------------------------------------
			
			logo.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
			
			font2.setColor(0, 0, 0, 1);
			font2.getData().setScale(1f);
			font.setColor(0, 0, 0, 1);
			
			Gdx.app.log( "Loading: ", "Done!");
			setScreen(new MainMenu( this ));
			doneLoading = true;
		}
	}
	
	/** Disposing assets */
	@Override
	public void dispose() {
		// Until loading is done these fields are null; the manager still releases what it loaded.
		if (doneLoading) {
			buttonSound.dispose();
			completedSound.dispose();
			explosionSound.dispose();
			failSound.dispose();
			music.dispose();
		
			logo.dispose();
			font.dispose();
			font2.dispose();
		}
		manager.dispose();
	}
}
