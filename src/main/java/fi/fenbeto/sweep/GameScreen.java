/*
 * Runs one round of a swipe game on libGDX: render is called every frame, moves a queue of Arrow
 * objects to the right, reads touch input, draws everything and decides when the round ends. Each
 * arrow gives a completion array of direction vectors, and a touch must reach a chain of target
 * points built from them. completeStep advances that chain, scores the arrow and removes it once
 * every step is hit. Score also feeds powerUpScore, which spawns PowerUp objects; these are
 * collected into myPowerUps and fired by a short tap through usePowerUp. show builds the particle
 * pool that completeStep and usePowerUp draw from, so it has to run before any arrow is completed.
 */
package fi.fenbeto.sweep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;

public class GameScreen extends AbstractScreen {
    
    /**
     * Used to flip libGDX touch y (which grows downwards) into y-up screen pixels.
     */
    private float screenHeight;
    /**
     * The virtual view is always 800 wide, and its height follows the screen's aspect ratio.
     */
    public  float virtualHeight;
    public  float virtualWidth;
	
    /**
     * Camera offset that trails the swipe; updateBackgroundPos clamps it to plus or minus twice
     * drawDistance.
     */
    private Vector2 backgroundPosition;
	OrthographicCamera camera;
	/**
	 * Direction steps of the front arrow, arrows.get(0), indexed by completed.
	 */
	private ArrayList<Vector2> completionArray;
	private ArrayList<Arrow> arrows = new ArrayList<Arrow>();
	private ArrayList<PowerUp> powerUps = new ArrayList<PowerUp>();
	/**
	 * Collected power ups waiting to be used; a tap always uses index 0, the oldest.
	 */
	private ArrayList<PowerUp> myPowerUps = new ArrayList<PowerUp>();
	/**
	 * The power up currently in effect; its power is drained each frame while it acts.
	 */
	private PowerUp slowMotion;
	private PowerUp shield;
	private ArrayList<ScoreText> scores = new ArrayList<ScoreText>();
	/**
	 * Seconds since this screen began rendering; used as the clock for score texts.
	 */
	private float elapsedTime;
	private float textDuration;
	/**
	 * Points scored since the last power up was spawned.
	 */
	private float powerUpScore;

	/**
	 * Measured in screen pixels, not virtual units; it sets the spacing of swipe targets.
	 */
	private float drawDistance;

	/**
	 * Index of the next step in completionArray; reset to 0 when a touch ends.
	 */
	private int completed;
	
	/**
	 * Set once an arrow is finished during the current touch, which blocks further steps until
	 * release.
	 */
	private boolean completeTouch = false;
	/**
	 * Set when any frame of the touch moves less than the threshold in render.
	 */
	private boolean streakFail = false;
	private boolean firstPowerUp = true;
	
	/**
	 * Screen-pixel point (y up) that the current touch must reach for the next step.
	 */
	private float targetX;
	private float targetY;
	
	private float startX;
	private float startY;
	
	private float streak;
	
	private float score;
	/**
	 * Count of completed arrows; raises difficulty and is passed to the game over screen.
	 */
	private float destroyed;
	Label scoreLabel;
	Label helpLabel;
	
	/**
	 * Red tint added to the background as the front arrow nears the right edge; never below 0.
	 */
	private float red;
	
	/**
	 * Current and previous touch positions in y-up screen pixels.
	 */
	private Vector2 inputPoint;
    private Vector2 lastPoint;
    private ShapeRenderer shapeRenderer;
    /**
     * Swipe trail with the newest point at index 0, capped at 20 points.
     */
    private ArrayList<Vector2> inputPoints;
    
    private ParticleEffect breakEffect;
    private ParticleEffectPool breakEffectPool;
	private Array<PooledEffect> effects = new Array<PooledEffect>();
	private GlyphLayout glyphLayout = new GlyphLayout();
	
	/**
	 * game.difficulty is set before create because render uses it for speed and newShape passes it
	 * to every Arrow.
	 */
	public GameScreen(SweepGame _game, int _level) {
		super(_game);
		game.difficulty = _level;
		create();
	}
	
	private void create() {
		
	    float screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        virtualWidth = 800f;
        // For a 1080 by 1920 screen this gives 1920 * 800 / 1080, about 1422 virtual units high.
        virtualHeight = screenHeight * virtualWidth / screenWidth;
        
        camera = new OrthographicCamera();
        camera.setToOrtho(false, virtualWidth, virtualHeight);
		
		// Simplifies to screenWidth / 6, so a 1080 pixel wide screen gives 180 pixels.
		drawDistance = virtualWidth/6 * (screenWidth / virtualWidth);
		
		shapeRenderer = new ShapeRenderer();
        inputPoint = new Vector2();
        lastPoint = new Vector2();
        inputPoints = new ArrayList<Vector2>();
        backgroundPosition = new Vector2();
        
        /* Initialize UI */
        Table table = super.getTable();
        helpLabel = new Label("Swipe in the \n direction of the arrow", super.getSkin(), "blackDefault");
        scoreLabel = new Label("", super.getSkin(), "blackDefault");
        helpLabel.setAlignment(Align.center);
        table.add(helpLabel).padBottom(100);
        table.row();
        table.add(scoreLabel);
        table.row();
        
        game.music.setLooping(true);
        game.music.setVolume(0.75f);
        if (game.musicEnabled)
            game.music.play();
	}
	
	@Override
	public void render (float delta) {
		
		elapsedTime += delta;

        // clear screen
    	Gdx.gl.glClearColor(0.8f + red / 2, 0.8f - red*3, 0.8f - red*3, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render(delta, false);
		
		scoreLabel.setText("score: " + (int) Math.floor(score));
		if (!game.displayHelp)
			helpLabel.setText("");
        
        // The projection is taken before the position is moved below, so the new position takes
        // effect on the next frame.
        camera.update();
        game.batch.setProjectionMatrix(camera.combined);
        
        camera.position.x = backgroundPosition.x + ( (virtualWidth/2) * camera.zoom );
        camera.position.y = backgroundPosition.y + ( (virtualHeight/2) * camera.zoom );
		
		// Rises by 0.1 for every 25 arrows destroyed: 60 destroyed gives floor(2.4) = 2, so 1.2.
		float difficulty = 1 + MathUtils.floor(destroyed/25) / 10f;
		
		// Integer division raises the threshold only from 10 held power ups on; with difficulty
		// 1.2 and 3 held it is 500 / 1.2, about 417 points.
		if (powerUpScore > (500/difficulty) * (myPowerUps.size()/10+1)){
			newPowerUp();
			powerUpScore = 0;
		}
		
		// Adds at most one arrow per frame, placing it behind the last, until the last arrow sits
		// at or left of -128.
		if (arrows.isEmpty() || arrows.get(arrows.size()-1).getPosition() > -128) {
			newShape();
		}
		
		if (completionArray == null)
			completionArray = arrows.get(0).getCompletionArray();
		
		boolean doSlowMotion = false;
		boolean slowMotionActive = false;
		// Slow motion halves speed only once the front arrow is past half its size, and drains
		// power only then (0.25 per second). The icon still shows whenever power remains.
		if (slowMotion != null && slowMotion.power > 0){
			if (arrows.get(0).getPosition() > arrows.get(0).getSize()/2) {
				doSlowMotion = true;
				slowMotion.power -= (delta)/4;
			}
			slowMotionActive = true;
		}
		
		boolean doShield = false;
		if (shield != null && shield.power > 0){
			doShield = true;
			// Shield power drains at one sixth per second.
			shield.power -= (delta)/6;
		}

		float speed = 0;
		if (doSlowMotion)
			speed = (game.difficulty+1)*50 + 50*difficulty;
		else
			speed = (game.difficulty+1)*100 + 100*difficulty;
		
		// Faster arrows give shorter score texts: a max size of 160 at speed 320 gives 2.5
		// seconds.
		textDuration = arrows.get(0).getMaxSize()/speed*5;
		
		// Past two thirds of the width the tint grows with the overshoot while below 0.15. On an
		// 800 wide view, position 666.7 adds (133.3 / 533.3) * 0.25 = 0.0625 per second. Before
		// that point the term is negative, so a positive tint fades.
		if (arrows.get(0).getPosition() > (virtualWidth/3)*2)
			red += (red < 0.15f ? ((arrows.get(0).getPosition()-(virtualWidth/3)*2)/((virtualWidth/3)*2)*0.25f)*delta : 0);
		else
			red += (red > 0 ? ((arrows.get(0).getPosition()-(virtualWidth/3)*2)/((virtualWidth/3)*2))*0.5f*delta : red);
		if (red < 0)
			red = 0;
			
		updateBackgroundPos();
		float curX = Gdx.input.getX();
		float curY = screenHeight - Gdx.input.getY();
		
		game.batch.begin();
		
		// Walks backwards so removeIndex does not skip the next effect.
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect curEffect = effects.get(i);
			curEffect.draw(game.batch, delta);
			if (curEffect.isComplete()) {
				curEffect.free();
				effects.removeIndex(i);
			}
		}
		
		if (doShield){
			// Rounds to steps of 5 percent: power 0.43 gives round(8.6) = 9, so 45%.
			String text = Math.round(shield.power*20)*5 + "%";
			float tmpX = (float) Math.floor(shield.getPosition());
			float tmpY = virtualHeight-shield.getMaxSize()*2;
			
			// The shield moves at arrow speed only while its position is below 1.5 times its size.
			if (shield.getPosition() < shield.getMaxSize()*1.5f)
				shield.updatePosition(speed*delta);
			game.batch.draw(shield.getTexture(), tmpX, tmpY, shield.getMaxSize()/2, shield.getMaxSize()/2, shield.getMaxSize(), shield.getMaxSize(), 1, 1, 0);
			glyphLayout.setText(game.font2, text);
			game.font2.draw(game.batch, text, tmpX - (glyphLayout.width / 2) + shield.getMaxSize()/2, tmpY);
		}
		
		if (slowMotionActive){

			String text = Math.round(slowMotion.power*20)*5 + "%";
			float tmpX = virtualWidth/2 - slowMotion.getMaxSize()/2;
			float tmpY = virtualHeight-slowMotion.getMaxSize()*4;
			game.batch.draw(slowMotion.getTexture(), tmpX, tmpY, slowMotion.getMaxSize()/2, slowMotion.getMaxSize()/2, slowMotion.getMaxSize(), slowMotion.getMaxSize(), 1, 1, 0);
			glyphLayout.setText(game.font2, text);
			game.font2.draw(game.batch, text, tmpX - (glyphLayout.width / 2) + slowMotion.getMaxSize()/2, tmpY);
		}
		
		Iterator<ScoreText> it = scores.iterator();
		while (it.hasNext()) {
			ScoreText cur = it.next();
			int floorScore = (int) Math.floor(cur.getValue());
			game.font.getData().setScale(cur.getSize());

			float alpha = 1-1*((elapsedTime-cur.getCreateTime())/textDuration);
			// Fade out, never below fully transparent
			if (alpha < 0)
				alpha = 0;
			game.font.setColor(0.1f, 0.5f, 0.6f, alpha);
			// Text rises quadratically and is 25 units higher after 0.5 s.
			game.font.draw(game.batch, ""+floorScore, cur.getX(), virtualHeight/5*4 + (float)Math.pow(10*(elapsedTime-cur.getCreateTime()), 2));
		}
		game.font.setColor(0, 0, 0, 1);

		// Newest texts are inserted at index 0, so the last entry is the oldest. At most one
		// expired text is removed per frame, when isAlive reports false.
		if (!scores.isEmpty() && !scores.get(scores.size()-1).isAlive(elapsedTime, textDuration))
			scores.remove(scores.size()-1);
		
		// Set after the shield is drawn: once the front arrow reaches the shield's position minus
		// its size, every arrow stops this frame.
		if (doShield){
			if (arrows.get(0).getPosition() > shield.getPosition() - shield.getMaxSize())
				speed = 0;
		}
		
		Iterator<Arrow> arrowIt = arrows.iterator();
		while (arrowIt.hasNext()) {
			Arrow cur = arrowIt.next();
			cur.updatePosition(speed*delta);
			// The shadow shifts toward the centre by 1/40 of the distance from it. At position 600
			// the offset is 200 / 40 = 5, so the shadow is drawn 5 units to the left and size/20
			// lower.
			float offset = ((Math.signum((virtualWidth/2) - cur.getPosition()) * -1) * Math.abs((virtualWidth/2) - cur.getPosition()))/40;

			game.batch.draw(
					cur.getShadowTexture(),
					(float) Math.floor(cur.getPosition() - cur.getSize()/2) - offset,
					virtualHeight-(cur.getMaxSize()*2)-cur.getSize()/20,
					cur.getSize()/2,
					cur.getSize()/2,
					cur.getSize(),
					cur.getSize(),
					cur.getFlip(),
					1,
					cur.getRotation()
			);
			
			game.batch.draw(
					cur.getTexture(),
					(float) Math.floor(cur.getPosition() - cur.getSize()/2),
					virtualHeight-(cur.getMaxSize()*2),
					cur.getSize()/2,
					cur.getSize()/2,
					cur.getSize(),
					cur.getSize(),
					cur.getFlip(),
					1,
					cur.getRotation()
			);
		}
		
		for (int i=0;i<powerUps.size();i++) {
			PowerUp cur = powerUps.get(i);
			game.batch.draw(
					cur.getTexture(),
					cur.getPosition() - cur.getSize()/2,
					virtualHeight-(cur.getMaxSize()*2) - cur.getSize(),
					cur.getSize()/2,
					cur.getSize()/2,
					cur.getSize(),
					cur.getSize(),
					1,
					1,
					0
			);
			// Moves a collected power up into myPowerUps; i-- keeps the loop from skipping the
			// element that slides into slot i.
			if (cur.doRemove()){
				myPowerUps.add(powerUps.get(i));
				powerUps.remove(i--);
			}
			
		}
		
		for (int i=0;i<myPowerUps.size();i++) {
			PowerUp cur = myPowerUps.get(i);
			// Held icons are drawn at half size, each maxSize/2 apart, so starting at centre minus
			// count * maxSize / 4 centres the row; it is clamped at the left edge.
			float tmpX = virtualWidth / 2 - (myPowerUps.size()*cur.getMaxSize())/4;
			if (tmpX < 0)
				tmpX = 0;
			game.batch.draw(
					cur.getTexture(),
					tmpX + (cur.getMaxSize()/2)*i,
					virtualHeight-cur.getMaxSize()/1.5f,
					cur.getMaxSize()/4,
					cur.getMaxSize()/4,
					cur.getMaxSize()/2,
					cur.getMaxSize()/2,
					1,
					1,
					0
			);
		}
		
		// The tap hint shows only while exactly one power up is held and none has been used yet.
		if (firstPowerUp && myPowerUps.size() == 1){
			game.font2.getData().setScale(0.5f);
			game.font2.draw(game.batch, "Tap screen to activate", 10, virtualHeight-arrows.get(0).getMaxSize()/3);
			game.font2.getData().setScale(1);
		} else if (myPowerUps.size() > 1){
			firstPowerUp = false;
		}
		
		game.batch.end();
		
		shapeRenderer.begin(ShapeType.Filled);
        shapeRenderer.setColor(0.1f, 0.6f, 0.8f, 1);
        
    	// Fills each run of three consecutive trail points as a triangle, then outlines the trail
    	// below.
    	if ( inputPoints.size() > 3) {
    		for (int i=2;i<inputPoints.size();i++) {
    			Vector2 p1 = inputPoints.get(i);
    			Vector2 p2 = inputPoints.get(i-1);
    			Vector2 p3 = inputPoints.get(i-2);
	            shapeRenderer.triangle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
        	}
        }

        shapeRenderer.end();

    	shapeRenderer.begin(ShapeType.Line);
        shapeRenderer.setColor(0.1f, 0.1f, 0.1f, 1);

        if( inputPoints.size() > 2) {
        	for (int i=1;i<inputPoints.size();i++) {
        		Vector2 p1 = inputPoints.get(i);
        		Vector2 p2 = inputPoints.get(i-1);
	            shapeRenderer.line(p1.x, p1.y, p2.x, p2.y);
        	}
        }

        shapeRenderer.end();
		
		if (Gdx.input.isTouched()) {

			// lastPoint must be copied before inputPoint is overwritten, so the pair spans one
			// frame.
			lastPoint.set(inputPoint);
			inputPoint.set(Gdx.input.getX(), screenHeight - Gdx.input.getY());
			
			if (Gdx.input.justTouched()) {
				startX = curX;
				startY = curY;
				lastPoint.set(startX, startY);
				
				// The first target lies three drawDistance steps along the first direction; with
				// 180 pixels and direction (1, 0) it is 540 pixels to the right. Later steps use
				// two.
				targetX = startX+drawDistance*completionArray.get(completed).x*3;
			    targetY = startY+drawDistance*completionArray.get(completed).y*3;
			 
			}
			Vector2 tmpVec =  new Vector2();
			// Squared movement in pixels since last frame; without movement the trail shrinks from
			// its oldest end instead.
			float lenSq = tmpVec.set(inputPoint).sub(lastPoint).len2();
			if (lenSq > 0) {
				inputPoints.add(0, new Vector2(inputPoint.x, inputPoint.y));
			}
			else {
				if (inputPoints.size() > 3)
					inputPoints.remove(inputPoints.size()-1);
			}
			if (inputPoints.size() > 20) {
				inputPoints.remove(inputPoints.size()-1);
			}

			// Compares the squared length with drawDistance / 2; at 180 pixels, a frame moving
			// under about 9.5 pixels marks the touch.
			if (lenSq <= drawDistance/2)
				streakFail = true;
			
			
			// A step counts when the touch is within 1.5 drawDistance of the target on both axes,
			// the front arrow is past 0 and the trail has at least 3 points.
			if (!completeTouch && curX + drawDistance*1.5f > targetX && curX < targetX + drawDistance*1.5f &&
					curY + drawDistance*1.5f > targetY && curY < targetY + drawDistance*1.5f && arrows.get(0).getPosition() > 0 && inputPoints.size() > 2){
				
				completeStep();
				
				game.displayHelp = false;
			}
		} else {
			// On release, a touch that finished an arrow adds one to streak. A slow touch with a
			// trail under 5 points is taken as a tap and fires the oldest power up when one is
			// held; otherwise streak resets. Per-touch state is then cleared.
			if (completeTouch)
				streak += 1;
			else if (streakFail){
				
				if (inputPoints.size() < 5 && !myPowerUps.isEmpty()){
					usePowerUp(myPowerUps.get(0));
					myPowerUps.remove(0);
					firstPowerUp = false;
				} else {
					streak = 0;
					if (game.soundEnabled)
						game.failSound.play();
				}
			}
			
			completeTouch = false;
	    	completed = 0;
	    	inputPoints.clear();
	    	streakFail = false;
		}
		
		// The round ends when the front arrow passes the right edge or Back is pressed; dispose
		// runs after the next screen is set.
		if (arrows.get(0).getPosition() > virtualWidth || Gdx.input.isKeyJustPressed(Keys.BACK)) {

			game.music.stop();
			
			if (game.soundEnabled)
				game.failSound.play();
			
			game.setScreen(new GameOverScreen(game, score, destroyed));
			dispose();
		}
	}
	
	/**
	 * The target offset is the difference between the projected current and previous touch points.
	 * While dragging with more than 3 trail points, the offset closes 5% of the gap each frame.
	 * After release it shrinks by 5% per frame, so 10 becomes 9.5, then 9.025, and values inside
	 * (-1, 1) snap to 0.
	 */
	private void updateBackgroundPos(){
		Vector3 tmpP1 = new Vector3(inputPoint.x, screenHeight-inputPoint.y, 0);
    	camera.project(tmpP1);
    	Vector3 tmpP2 = new Vector3(lastPoint.x, screenHeight-lastPoint.y, 0);
    	camera.project(tmpP2);
    	
    	float xAdd = (((tmpP1.x-tmpP2.x)-backgroundPosition.x) * 0.05f);
    	float yAdd = (((tmpP1.y-tmpP2.y)-backgroundPosition.y) * 0.05f);
    	
    	if (Gdx.input.isTouched()) {
    		if (inputPoints.size() > 3) {
				backgroundPosition.x+=xAdd;
				backgroundPosition.y+=yAdd;
			}
    	}
    	else {
			// Ease back towards the origin
			backgroundPosition.x = (float) (backgroundPosition.x - (backgroundPosition.x * 0.05));
			backgroundPosition.y = (float) (backgroundPosition.y - (backgroundPosition.y * 0.05));
    	}
    	
    	if (backgroundPosition.x < 1 && backgroundPosition.x > -1)
			backgroundPosition.x=0;
		if (backgroundPosition.y < 1 && backgroundPosition.y > -1)
			backgroundPosition.y=0;
		
		if (backgroundPosition.x > (drawDistance*2)) backgroundPosition.x = (drawDistance*2);
		if (backgroundPosition.x < (-drawDistance*2)) backgroundPosition.x = (-drawDistance*2);
		if (backgroundPosition.y > (drawDistance*2)) backgroundPosition.y = (drawDistance*2);
		if (backgroundPosition.y < (-drawDistance*2)) backgroundPosition.y = (-drawDistance*2);
	}
	
	/**
	 * The first arrow starts at -128; each later one starts 1.2 of the last arrow's max size
	 * behind it. The height argument is a fifth of the view.
	 */
	private Arrow newShape(){
		float position = ((arrows.size() > 0) ?
				(arrows.get(arrows.size()-1).getPosition() - arrows.get(arrows.size()-1).getMaxSize()*1.2f) :
				-128);
		Arrow newArrow = new Arrow(position, game.difficulty, virtualHeight/5);
		arrows.add(newArrow);
		return newArrow;
	}

	/**
	 * The power up is tied to the last, left-most arrow.
	 */
	private PowerUp newPowerUp(){
		PowerUp newPowerUp = new PowerUp(arrows.get(arrows.size()-1));
		powerUps.add(newPowerUp);
		return newPowerUp;
	}
	
	private void completeStep(){
		completed++;

		// When all steps are done, the arrow is scored and removed. Otherwise the next target lies
		// two drawDistance steps along the next direction from the target just reached.
		if (completionArray.size() == completed) {
			
			// Earlier hits score more. At position 200, distanceLeft = 6; with scoreMult 2 and
			// game.difficulty 1, that gives (5 + 12) * 2.5 = 42.5.
			float distanceLeft = (virtualWidth-arrows.get(0).getPosition())/100f;
			float scoreAdd = (5f + arrows.get(0).getScoreMult()*distanceLeft) * (1f + game.difficulty*1.5f);
			// If the newest text is still alive within textDuration / 4.5, points merge into it
			// instead of adding a new text.
			if (!scores.isEmpty() && scores.get(0).isAlive(elapsedTime, (textDuration/4.5f)))
				scores.get(0).addValue(scoreAdd, elapsedTime, arrows.get(0).getPosition());
			else
				scores.add(0, new ScoreText(scoreAdd, elapsedTime, arrows.get(0).getPosition()+(arrows.get(0).getSize()/2)));
			score += scoreAdd;
			
			powerUpScore += scoreAdd;
			
			// Requires show to have built the pool.
			PooledEffect bEffect = breakEffectPool.obtain();
        	bEffect.setPosition(arrows.get(0).getPosition()+arrows.get(0).getSize()/2, virtualHeight-(arrows.get(0).getMaxSize()*2) + arrows.get(0).getMaxSize()/2);
        	effects.add(bEffect);
        	
        	arrows.get(0).setCompleted();
			arrows.remove(0);
			// When arrows is empty, completionArray keeps the old steps until an arrow is added.
			if (!arrows.isEmpty())
				completionArray = arrows.get(0).getCompletionArray();
			completeTouch = true;
	    	completed = 0;
	    	destroyed++;
	    	
	    	if (game.soundEnabled)
                game.completedSound.play();
						
		} else {
			startX = targetX;
			startY = targetY;
			
			targetX = startX+drawDistance*completionArray.get(completed).x*2;
		    targetY = startY+drawDistance*completionArray.get(completed).y*2;
		}
		
	}
	
	
	/**
	 * Id 0 scores arrows.size() - 1 front arrows by setting completed to the last step and calling
	 * completeStep. powerUpScore is restored each time so these points spawn no power up. The
	 * remaining arrow is then discarded: with 4 arrows, 3 are scored. Id 1 starts slow motion, id
	 * 2 places a shield one size ahead of the front arrow, and other ids do nothing.
	 */
	private void usePowerUp(PowerUp pU) {
		switch (pU.getId()){
			case 0:
				for (int i=arrows.size()-1;i>0;i--) {
					PooledEffect bEffect = breakEffectPool.obtain();
		        	bEffect.setPosition(arrows.get(0).getPosition()+arrows.get(0).getSize()/2, virtualHeight-(arrows.get(0).getMaxSize()*2) + arrows.get(0).getSize()/2);
		        	effects.add(bEffect);
		        	arrows.get(0).setCompleted();
		        	completed = completionArray.size()-1;
		        	float savePowerUpScore = powerUpScore;
		        	completeStep();
		        	powerUpScore = savePowerUpScore;
				}
				arrows.clear();
				newShape();
				completionArray = arrows.get(0).getCompletionArray();
				
				if (game.soundEnabled)
					game.explosionSound.play();
				break;
			case 1:
				slowMotion = pU;
				break;
				
			case 2:
				shield = pU;
				shield.setPosition(arrows.get(0).getPosition() + arrows.get(0).getMaxSize());
				break;
		}
	}

	/**
	 * Reads the size from Gdx.graphics and rebuilds the view so the width stays 800.
	 */
	@Override
	public void resize(int width, int height) {
		float screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        virtualWidth = 800f;
        virtualHeight = screenHeight * virtualWidth / screenWidth;
        
        camera.setToOrtho(false, virtualWidth, virtualHeight);
	}


	@Override
	public void pause() {
	}


	@Override
	public void resume() {
	}


	@Override
	public void show() {
	    super.show();
	    breakEffect = new ParticleEffect();
		breakEffect.load(Gdx.files.internal("particle2.p"), Gdx.files.internal(""));
		// Starts with one pooled effect and keeps at most two freed ones for reuse.
		breakEffectPool = new ParticleEffectPool(breakEffect, 1, 2);
	}


	@Override
	public void hide() {
	}


	/**
	 * Also reached from render when the round ends.
	 */
	@Override
	public void dispose() {
		super.dispose();
		shapeRenderer.dispose();
		breakEffect.dispose();
	}

}
