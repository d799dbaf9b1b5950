/*
 * An arrow the player must swipe. Construction sets the start position and randomly picks one of
 * eight single-direction shapes. The chosen id fixes the texture, rotation, mirror flag, score
 * multiplier and the ordered list of swipe directions that complete the arrow. Callers move it
 * with updatePosition, read size, rotation and flip for drawing, match swipes against
 * getCompletionArray and mark it done with setCompleted.
 */
package fi.fenbeto.sweep;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;

public class Arrow extends AbstractShape {

    // Swipe directions
    private Vector2 South = new Vector2(0, -1);
    private Vector2 North = new Vector2(0, 1);
    private Vector2 East = new Vector2(1, 0);
    private Vector2 West = new Vector2(-1, 0);
    /**
     * Diagonals use 0.8 on each axis, so their length is about 1.13 rather than 1.
     */
    private Vector2 Northeast = new Vector2(0.8f, 0.8f);
    private Vector2 Northwest = new Vector2(-0.8f, 0.8f);
    private Vector2 Southeast = new Vector2(0.8f, -0.8f);
    private Vector2 Southwest = new Vector2(-0.8f, -0.8f);

    private TextureRegion thisTexture;
    private TextureRegion shadowTexture;
    protected float rotation;
    /**
     * Set to -1 only by the mirrored variants of ids 8-10.
     */
    private float flip = 1;
    /**
     * Stays 1 for single swipes, becomes 1.5 for two-swipe ids 8-9 and 2 for the four-swipe id 10.
     */
    private float scoreMult = 1;

    private boolean completed;

    private ArrayList<Vector2> completionArray;


    // Constructor
    public Arrow(float x, int level, float speed) {

        create(x);

        // MathUtils.random is inclusive, so the constructor builds only ids 0-7; ids 8-10 are
        // reached only by calling createArrow directly.
        int rand = MathUtils.random(0, 7);
        createArrow(rand);

    }

    // creates basic building blocks of the arrow
    public void create(float x) {
        // Replaces the direction list; calling createArrow again without create appends to the
        // existing directions instead.
        completionArray = new ArrayList<Vector2>();
        this.position = x;
    }

    // creates the arrow itself
    public void createArrow(int id) {

        // For ids 0-7, each step adds -45 degrees and moves the required direction one compass
        // point clockwise from South. For example, id 2 needs West at -90. Ids above 10 add
        // nothing and leave both textures null.
        switch (id) {
            case 0:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(South);
                rotation = 0;
                break;
            case 1:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(Southwest);
                rotation = -45;
                break;
            case 2:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(West);
                rotation = -90;
                break;
            case 3:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(Northwest);
                rotation = -135;
                break;
            case 4:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(North);
                rotation = -180;
                break;
            case 5:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(Northeast);
                rotation = -225;
                break;
            case 6:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(East);
                rotation = -270;
                break;
            case 7:
                thisTexture = getTextureRegion(0, false);
                shadowTexture = getTextureRegion(0, true);
                completionArray.add(Southeast);
                rotation = -315;
                break;
            case 8:
                // Both sub-variants start with West. The North ending is drawn rotated 180 degrees
                // and mirrored so the same tile matches the other direction.
                switch (MathUtils.random(0, 1)) {
                    case 0:
                        thisTexture = getTextureRegion(1, false);
                        shadowTexture = getTextureRegion(1, true);
                        Collections.addAll(completionArray, West, South);
                        rotation = 0;
                        break;
                    case 1:
                        thisTexture = getTextureRegion(1, false);
                        shadowTexture = getTextureRegion(1, true);
                        Collections.addAll(completionArray, West, North);
                        rotation = 180;
                        flip = -1;
                        break;
                }
                scoreMult = 1.5f;
                break;
            case 9:
                switch (MathUtils.random(0, 1)) {
                    case 0:
                        thisTexture = getTextureRegion(1, false);
                        shadowTexture = getTextureRegion(1, true);
                        Collections.addAll(completionArray, East, South);
                        rotation = 0;
                        flip = -1;
                        break;
                    case 1:
                        thisTexture = getTextureRegion(1, false);
                        shadowTexture = getTextureRegion(1, true);
                        Collections.addAll(completionArray, East, North);
                        rotation = 180;
                        break;
                }
                scoreMult = 1.5f;
                break;
            case 10:
                switch (MathUtils.random(0, 1)) {
                    case 0:
                        // Four swipes in order; variant 1 reverses the horizontal sides and
                        // mirrors the texture.
                        Collections.addAll(completionArray, East, North, West, South);
                        break;
                    case 1:
                        flip = -1;
                        Collections.addAll(completionArray, West, North, East, South);
                        break;
                }
                thisTexture = getTextureRegion(2, false);
                shadowTexture = getTextureRegion(2, true);
                rotation = 0;
                scoreMult = 2;
                break;
        }
    }

    // getters & stuff
    protected TextureRegion getTexture() {
        return thisTexture;
    }

    public TextureRegion getShadowTexture() {
        return shadowTexture;
    }

    public ArrayList<Vector2> getCompletionArray() {
        // Returns the live list, not a copy, so callers that change it change this arrow's
        // remaining directions.
        return completionArray;
    }

    public float getRotation() { return rotation; }

    public float getFlip() { return flip; }

    public float getPosition() { return position; }

    public void setCompleted() {
        completed = true;
    }

    public boolean isCompleted() { return completed; }

    public float getSize() {
        return size;
    }

    public float getMaxSize() {
        return maxSize;
    }

    public float getScoreMult() { return scoreMult; }
}
