/*
 * A bitmap placed on the canvas and drawn from its source rect res, either into its own box or
 * into a box the caller gives. The layout field picks fit or repeat when a CanvasPanel uses the
 * image as its background.
 */
package com.zalvavan.android.choto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CanvasImage extends CanvasObject {
    public static final int BACK_FIT = 1;
    public static final int BACK_VREPEAT = 2;
    public static final int BACK_HREPEAT = 3;
    public Paint paint = new Paint();
    public Bitmap image = null;
    public Rect res;
    public int layout = BACK_FIT;

    public CanvasImage(int id, CanvasObject setParent) {
        super(id, setParent);
    }

    public CanvasImage(int id, CanvasObject setParent, Bitmap setImage) {
        super(id, setParent);
        setImage(setImage);
    }

    /**
     * res is recomputed here, so replacing the image through this method keeps the source rect in
     * step. An image must be set before any draw call.
     */
    public void setImage(Bitmap setImage) {
        image = setImage;
        res = Utl.getRect(image);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, res, new Rect(left, top, left + width, top + height), paint);
    }

    public void draw(Canvas canvas, int dl, int dt) {
        Rect rect = new Rect(dl, dt, dl + width, dt + height);
        canvas.drawBitmap(image, res, rect, paint);
    }

    public void draw(Canvas canvas, int dl, int dt, int dw, int dh) {
        Rect rect = new Rect(dl, dt, dl + dw, dt + dh);
        canvas.drawBitmap(image, res, rect, paint);
    }
}
