/*
 * A container that draws an optional background across its box and then each visible child.
 * Children are drawn in the order they were added, so later items paint over earlier ones, and
 * each child keeps its own absolute position.
 */
package com.zalvavan.android.choto;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class CanvasPanel extends CanvasObject {
    private ArrayList<CanvasObject> items;
    public CanvasImage background = null;

    public CanvasPanel(int id, CanvasObject setParent) {
        super(id, setParent);
        items = new ArrayList<>();
    }

    public CanvasObject addItem(CanvasObject item) {
        items.add(item);
        return item;
    }

    /**
     * Searches direct children only and returns the first one with a matching id, or null if there
     * is none.
     */
    public CanvasObject getItem(int getId) {
        CanvasObject ret = null;
        for (CanvasObject item : this.items) {
            if (item.id == getId) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    public void draw(Canvas canvas) {
        Rect r = new Rect(left, top, left + width, top + height);
        if (background != null) {
            switch (background.layout) {
                case CanvasImage.BACK_FIT:
                    background.draw(canvas, r.left, r.top, r.width(), r.height());
                    break;
                // Tiles are stretched to the panel width and keep the image height, stepping down
                // until the panel height is covered. For example, a height of 250 with a 100 px
                // image draws tiles at offsets 0, 100 and 200, and the last tile runs 50 px past
                // the bottom edge.
                case CanvasImage.BACK_VREPEAT: {
                    int sh = 0;
                    while (sh < height) {
                        background.draw(canvas, r.left, r.top + sh, r.width(), background.res.height());
                        sh += background.res.height();
                    }
                    break;
                }
                case CanvasImage.BACK_HREPEAT: {
                    int sw = 0;
                    while (sw < width) {
                        background.draw(canvas, r.left + sw, r.top, background.res.width(), r.height());
                        sw += background.res.width();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        for (CanvasObject item : this.items) {
            if (item.visible) {
                item.draw(canvas);
            }
        }
    }
}
