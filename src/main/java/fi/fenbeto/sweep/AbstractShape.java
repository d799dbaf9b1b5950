/*
 * Base for sprites that travel along one axis and grow as they approach a midpoint. The
 * constructor takes "sheet.png" from the shared game's asset manager and cuts it into 64x64 tiles.
 * getTextureRegion maps an id and a shadow flag to one tile. updatePosition moves the shape and
 * recomputes its size from its distance to midPoint. AbstractScreen.game must be set and the sheet
 * loaded before any shape is constructed.
 */
package fi.fenbeto.sweep;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class AbstractShape {

    private Texture sheet;
    private TextureRegion[][] tiles;
    protected float position;
    protected float midPoint = 400;
    protected float size = 0f;
    protected float maxSize = 128f;

    // Constructor
    public AbstractShape() {
        sheet = AbstractScreen.game.manager.get("sheet.png", Texture.class);
        // split returns tiles[row][column]: row 0 holds normal images for ids 0-3, row 1 their
        // shadows, and row 2 ids 4-6.
        tiles = TextureRegion.split(sheet, 64, 64);
        // The texture comes from the manager, so this filter change applies to every user of the
        // sheet.
        sheet.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
    }

    // Parse a texture region from id & shadow status
    protected TextureRegion getTextureRegion(int id, boolean isShadow) {

        TextureRegion ret;

        // Only ids 0-3 have shadow variants; ids 4-6 ignore isShadow, and any other id falls back
        // to tile [0][0].
        switch (id) {
            case 0:
                if (!isShadow) {
                    ret = tiles[0][0];
                } else {
                    ret = tiles[1][0];
                }
                break;
            case 1:
                if (!isShadow) {
                    ret = tiles[0][1];
                } else {
                    ret = tiles[1][1];
                }
                break;
            case 2:
                if (!isShadow) {
                    ret = tiles[0][2];
                } else {
                    ret = tiles[1][2];
                }
                break;
            case 3:
                if (!isShadow) {
                    ret = tiles[0][3];
                } else {
                    ret = tiles[1][3];
                }
                break;
            case 4: ret = tiles[2][0]; break;
            case 5: ret = tiles[2][1]; break;
            case 6: ret = tiles[2][2]; break;
            default: ret = tiles[0][0];
        }

        return ret;
    }

    // Updates position of the shape and sets the matching size
    public void updatePosition(float add) {
        position += add;
        // Size falls off with the square of distance from midPoint. With midPoint 400 and position
        // 400, the result is 200 - 0 = 200, capped to 128. At position 0 it is 200 - 100 = 100,
        // and at -100 it is 200 - 156.25 = 43.75. Full size holds within about 339 units of the
        // midpoint, and the floor of 10 applies beyond about 551.
        float curSize = midPoint/2 - (float)Math.pow(Math.abs((midPoint - position) /40), 2);
        // Size on screen
        if (curSize < 10) {
            curSize = 10;
        } else if (curSize > maxSize) {
            curSize = maxSize;
        }

        size = curSize;
    }
}
