/*
 * A touchable image button, laid out like any CanvasObject, that draws one of three bitmaps for
 * the normal, pressed and disabled states. With isFilter set, each size or layout call pre-scales
 * all three bitmaps to the button width, and draw uses those copies. Otherwise draw uses the
 * original bitmaps and lets the canvas scale them into the destination rect. In both cases the
 * destination rect is fixed at the last size or layout call.
 */
package com.zalvavan.android.choto;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class CanvasButton extends CanvasObject {
    public Paint paint = new Paint();
    public boolean enabled = true;
    public boolean pressed = false;
    public boolean visible = true;
    public boolean toggle = false;
    public boolean isFilter = true;
    public Bitmap defaultImage;
    public Bitmap pressedImage;
    public Bitmap disenableImage;
    public Bitmap pressedFilter;
    public Bitmap defaultFilter;
    public Bitmap disenableFilter;
    public Rect res;
    private Rect draw = null;

    public CanvasButton(int id, CanvasObject setParent) {
        super(id, setParent);
    }

    /**
     * A pressed or disabled ID of -1 reuses the default image, so a button with only one picture
     * still has a bitmap for each state, which setFilter and draw rely on.
     */
    public CanvasButton(int id, CanvasObject setParent, Resources resouce, int defaultId, int pressedId, int disenableId) {
        super(id, setParent);
        defaultImage = Utl.getImage(resouce, defaultId, null);
        pressedImage = Utl.getImage(resouce, pressedId == -1 ? defaultId : pressedId, null);
        disenableImage = Utl.getImage(resouce, disenableId == -1 ? defaultId : disenableId, null);
    }

    @Override
    protected void setSize() {
        super.setSize();
        if (isFilter) {
            setFilter();
        } else {
            draw = getRect();
            res = Utl.getRect(defaultImage);
        }
    }

    @Override
    public void setLayout(int parent_width, int parent_height, int setLeft, int setTop, int setWidth, int setHeight) {
        super.setLayout(parent_width, parent_height, setLeft, setTop, setWidth, setHeight);
        if (isFilter) {
            setFilter();
        } else {
            draw = getRect();
            res = Utl.getRect(defaultImage);
        }
    }

    private void setFilter() {
        Matrix matrix = new Matrix();
        // The scale comes from the default image width alone and is applied to both axes. For
        // example, a 200 px wide image on a 100 px wide button gives 0.5, so each filtered bitmap
        // comes out 100 px wide and the draw source rect (0, 0, width, height) lines up with it.
        float sc = (float) width / (float) defaultImage.getWidth();
        matrix.postScale(sc, sc);
        // The destination rect is captured here (and without the filter in setSize and setLayout),
        // so drawing uses the position at the last layout or size call, not any later change to
        // left or top.
        draw = getRect();
        res = Utl.getRect(defaultImage);
        // All three states share the one matrix, so the pressed and disabled images are scaled by
        // the default image's factor, whatever their own widths.
        pressedFilter = Bitmap.createBitmap(pressedImage, 0, 0, pressedImage.getWidth(), pressedImage.getHeight(), matrix, true);
        defaultFilter = Bitmap.createBitmap(defaultImage, 0, 0, defaultImage.getWidth(), defaultImage.getHeight(), matrix, true);
        disenableFilter = Bitmap.createBitmap(disenableImage, 0, 0, disenableImage.getWidth(), disenableImage.getHeight(), matrix, true);
    }

    public Rect getRect() {
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * A disabled button always shows its disabled image and ignores pressed and toggle. While
     * enabled, toggle keeps the pressed look even after pressed is cleared.
     */
    public void draw(Canvas canvas) {
        if (enabled) {
            if (pressed || toggle) {
                if (isFilter) {
                    canvas.drawBitmap(pressedFilter, new Rect(0, 0, width, height), draw, paint);
                } else {
                    canvas.drawBitmap(pressedImage, res, draw, paint);
                }
            } else {
                if (isFilter) {
                    canvas.drawBitmap(defaultFilter, new Rect(0, 0, width, height), draw, paint);
                } else {
                    canvas.drawBitmap(defaultImage, res, draw, paint);
                }
            }
        } else {
            if (isFilter) {
                canvas.drawBitmap(disenableFilter, new Rect(0, 0, width, height), draw, paint);
            } else {
                canvas.drawBitmap(disenableImage, res, draw, paint);
            }
        }
    }
}
