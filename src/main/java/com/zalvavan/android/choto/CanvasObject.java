/*
 * Abstract base for canvas elements that holds an absolute position and size derived from a
 * parent. Two routes fill them. setLayout scales design-space coordinates by the parent's actual
 * size. The setSize family stores fixed ints or parent-relative float ratios, then resolves them
 * in setSize() using aspect and alignment. Both routes add the parent's left and top, so a parent
 * must be positioned before its children.
 */
package com.zalvavan.android.choto;

import android.graphics.Canvas;

public abstract class CanvasObject {
    public static final int HALIGN_NONE = 0;
    public static final int HALIGN_LEFT = 1;
    public static final int HALIGN_CENTER = 2;
    public static final int HALIGN_RIGHT = 3;
    public static final int VALIGN_NONE = 0;
    public static final int VALIGN_TOP = 1;
    public static final int VALIGN_CENTER = 2;
    public static final int VALIGN_BOTTOM = 3;
    public int id = 0;
    public CanvasObject parent = null;
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;
    public int layout_left = 0;
    public int layout_top = 0;
    public int layout_width = 0;
    public int layout_height = 0;
    public float leftRatio = 0.0f;
    public float topRatio = 0.0f;
    public float widthRatio = 0.0f;
    public float heightRatio = 0.0f;
    /** Widthに対するHeightの比率。Widthを基準にHeightが決まる。*/
    public float aspect = 0.0f;
    public boolean hasLayout = false;
    public int vAlign = VALIGN_NONE;
    public int hAlign = HALIGN_NONE;
    public boolean visible = true;

    public CanvasObject(int id, CanvasObject setParent) {
        this.id = id;
        this.parent = setParent;
    }

    public abstract void draw(Canvas canvas);

    public void setAlign(int setHAlign, int setVAlign) {
        hAlign = setHAlign;
        vAlign = setVAlign;
    }

    /**
     * parent_width and parent_height give the parent's size in design units. For example, a parent
     * 400 px wide in an 800-unit design with setLeft 100 and setWidth 200 gives left 50 plus
     * parent.left and width 100. Multiplication happens before integer division, so fractions
     * truncate. Without a parent only the layout_ fields change.
     */
    public void setLayout(int parent_width,
                          int parent_height,
                          int setLeft,
                          int setTop,
                          int setWidth,
                          int setHeight) {
        hasLayout = true;
        layout_left = setLeft;
        layout_top = setTop;
        layout_width = setWidth;
        layout_height = setHeight;
        //親の位置を基準にした座標に変換
        if (parent != null) {
            width = layout_width * parent.width / parent_width;
            height = layout_height * parent.height / parent_height;
            left = layout_left * parent.width / parent_width;
            top = layout_top * parent.height / parent_height;
            left = left + parent.left;
            top = top + parent.top;
        }
    }

    /**
     * Each overload stores an int argument as an absolute value and a float argument as a ratio of
     * the parent's size. Ratios set by an earlier call are not cleared, so a nonzero widthRatio
     * left over from before still overrides a later int width.
     */
    public void setSize(int setLeft, int setTop, int setWidth, int setHeight) {
        left = setLeft;
        top = setTop;
        width = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(float setLeft, int setTop, int setWidth, int setHeight) {
        leftRatio = setLeft;
        top = setTop;
        width = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(int setLeft, float setTop, int setWidth, int setHeight) {
        left = setLeft;
        topRatio = setTop;
        width = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(int setLeft, int setTop, float setWidth, int setHeight) {
        left = setLeft;
        top = setTop;
        widthRatio = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(int setLeft, int setTop, int setWidth, float setHeight) {
        left = setLeft;
        top = setTop;
        width = setWidth;
        heightRatio = setHeight;
        setSize();
    }

    public void setSize(float setLeft, float setTop, int setWidth, int setHeight) {
        leftRatio = setLeft;
        topRatio = setTop;
        width = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(float setLeft, int setTop, float setWidth, int setHeight) {
        leftRatio = setLeft;
        top = setTop;
        widthRatio = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(float setLeft, int setTop, int setWidth, float setHeight) {
        leftRatio = setLeft;
        top = setTop;
        width = setWidth;
        heightRatio = setHeight;
        setSize();
    }

    public void setSize(int setLeft, float setTop, float setWidth, int setHeight) {
        left = setLeft;
        topRatio = setTop;
        widthRatio = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(int setLeft, float setTop, int setWidth, float setHeight) {
        left = setLeft;
        topRatio = setTop;
        width = setWidth;
        heightRatio = setHeight;
        setSize();
    }

    public void setSize(int setLeft, int setTop, float setWidth, float setHeight) {
        left = setLeft;
        top = setTop;
        widthRatio = setWidth;
        heightRatio = setHeight;
        setSize();
    }

    public void setSize(float setLeft, float setTop, float setWidth, int setHeight) {
        leftRatio = setLeft;
        topRatio = setTop;
        widthRatio = setWidth;
        height = setHeight;
        setSize();
    }

    public void setSize(float setLeft, int setTop, float setWidth, float setHeight) {
        leftRatio = setLeft;
        top = setTop;
        widthRatio = setWidth;
        heightRatio = setHeight;
        setSize();
    }

    public void setSize(int setLeft, float setTop, float setWidth, float setHeight) {
        left = setLeft;
        topRatio = setTop;
        widthRatio = setWidth;
        heightRatio = setHeight;
        setSize();
    }

    public void setSize(float setLeft, float setTop, float setWidth, float setHeight) {
        leftRatio = setLeft;
        topRatio = setTop;
        widthRatio = setWidth;
        heightRatio = setHeight;
        setSize();
    }

    /**
     * Size is resolved first, then the vertical and then the horizontal position, because
     * centering and bottom or right alignment need the final size. With no parent nothing is
     * derived, and the stored fields stand as given.
     */
    protected void setSize() {
        if (parent != null) {
            // With aspect set, height follows width. A ratio drives the size if one is set,
            // otherwise the fixed width, and width is derived from height only when width is 0.
            // For example, parent width 800, widthRatio 0.5 and aspect 0.25 give width 400 and
            // height 100.
            if (aspect != 0) {
                if (widthRatio == 0 && heightRatio == 0) {
                    if (width != 0) {
                        height = (int) (width * aspect);
                    } else {
                        width = (int) (height / aspect);
                    }
                } else {
                    if (widthRatio != 0) {
                        width = (int) (parent.width * widthRatio);
                        height = (int) (width * aspect);
                    } else {
                        height = (int) (parent.height * heightRatio);
                        width = (int) (height / aspect);
                    }
                }
            } else {
                // A ratio of exactly 0 means none, so the int value already stored is kept.
                width = widthRatio == 0.0f ? width : (int) (parent.width * widthRatio);
                height = heightRatio == 0.0f ? height : (int) (parent.height * heightRatio);
            }
            // Under VALIGN_NONE a nonzero topRatio replaces top; the other modes ignore both
            // topRatio and top. For example, VALIGN_CENTER in a 600 px parent with height 100
            // gives top 250. An unknown mode value leaves top unchanged.
            switch (vAlign) {
                case VALIGN_NONE:
                    top = topRatio == 0.0f ? top : (int) (parent.height * topRatio);
                    break;
                case VALIGN_TOP:
                    top = 0;
                    break;
                case VALIGN_CENTER:
                    top = (parent.height - height) / 2;
                    break;
                case VALIGN_BOTTOM:
                    top = parent.height - height;
                    break;
                default:
                    break;
            }
            // Horizontal alignment follows the same rules as vertical. For example, HALIGN_RIGHT
            // with parent width 800 and width 400 gives left 400 before the parent offset is
            // added.
            switch (hAlign) {
                case HALIGN_NONE:
                    left = leftRatio == 0.0f ? left : (int) (parent.width * leftRatio);
                    break;
                case HALIGN_LEFT:
                    left = 0;
                    break;
                case HALIGN_CENTER:
                    left = (parent.width - width) / 2;
                    break;
                case HALIGN_RIGHT:
                    left = parent.width - width;
                    break;
                default:
                    break;
            }
            //親の位置を基準にした座標に変換
            if (parent != null) {
                // When the position comes from a plain int (NONE alignment with a zero ratio), the
                // stored value is treated as relative to the parent and only becomes absolute
                // here, so callers pass parent-relative coordinates.
                left = left + parent.left;
                top = top + parent.top;
            }
        }
    }
}
