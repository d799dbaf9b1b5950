/*
 * A power-up attached to an Arrow, created as one of three random variants with its own texture;
 * variants 1 and 2 set power to 1. It follows the parent's position and size until the parent
 * completes, then keeps its last position.
 */
package fi.fenbeto.sweep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class PowerUp extends AbstractShape {
	
	private int id;
	
	protected float rotation;
	
	private TextureRegion thisTexture;
	
    public float power = 0f;
    
    private Arrow parent;

	public PowerUp( Arrow _p ){
		parent = _p;
		// MathUtils.random(0, 2) includes both ends, so ids 0, 1 and 2 are all possible.
		int rand = MathUtils.random( 0, 2 );
		createPowerUp(rand);
		Gdx.app.log("", "created");
	}
	
	private void createPowerUp( int id ){
		switch( id ){
		case 0: thisTexture = getTextureRegion(4, false); break;
		case 1: thisTexture = getTextureRegion(5, false); power = 1f; break;
		case 2: thisTexture = getTextureRegion(6, false); power = 1f; break;
		}
		this.id = id;
	}


	/**
	 * Position is copied from the parent only while it is incomplete, freezing it once removal is
	 * due.
	 */
	public float getPosition() {
		if(!doRemove()){
			position = parent.getPosition();
		}
		return position;
	}
	
	public void setPosition(float _p) {
		position = _p;
	}

	public float getSize() {
		return parent.getSize();
	}

	public float getMaxSize() {
		return parent.getMaxSize();
	}
	
	protected TextureRegion getTexture() {
		return thisTexture;
	}

	public boolean doRemove() {
		//check if parent is completed, if yes, return true
		return parent.isCompleted();
	}
	
	public int getId(){
		return id;
	}
}
