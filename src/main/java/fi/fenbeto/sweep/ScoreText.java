/*
 * Accumulates a floating score popup: each added amount raises value, refreshes its creation time
 * and grows size, until isAlive reports it older than maxAge.
 */
package fi.fenbeto.sweep;

public class ScoreText {
	
	private float size = 1f;
	
	private float createTime;
	private float value;
	
	private float x;
	
	public ScoreText( float _v, float _d, float _x ){
		createTime = _d;
		value = _v;
		x =_x;
	}
	
	public void addValue( float _a, float _d, float _x ){
		value+= _a;
		createTime = _d;
		// Growth uses the running total, so value 500 adds 1; exceeding 2.5 snaps size back to
		// 2.3.
		size += value/500;
		if ( size > 2.5f){
			size = 2.3f;
		}
		x = (x+ _x)/2;
		if(x < 20f){
			x = 20f;
		}
	}
	
	public boolean isAlive( float time, float maxAge ){
		return (createTime + maxAge ) > time;
	}
	
	public float getCreateTime(){
		return createTime;
	}
	
	public float getSize(){
		return size;
	}
	
	public float getValue(){
		return value;
	}
	
	public float getX(){
		return x;
	}
}
