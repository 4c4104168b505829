/*
 * Maps integer IDs to canvas buttons. It turns a touch point into the ID of the button under it
 * and marks that button pressed until clearPressed resets every button.
 */
package com.zalvavan.android.choto;

import java.util.HashMap;
import java.util.Map;

public class ButtonList {
    private HashMap<Integer, CanvasButton> buttons;

    public ButtonList() {
        buttons = new HashMap<>();
    }

    public void addButton(int id, CanvasButton button) {
        buttons.put(id, button);
    }

    /**
     * 押されたボタンがあれば、その pressed を true にする。
     *
     * @return 押されたボタンの ID（なければ 0）
     */
    public int pressed(int px, int py) {
        int ret = 0;
        // Only a visible, enabled button whose rectangle contains the point counts. If several
        // overlap, HashMap iteration order decides which one wins, and a button registered with ID
        // 0 cannot be told apart from no hit.
        for (Map.Entry<Integer, CanvasButton> entry : buttons.entrySet()) {
            if (entry.getValue().getRect().contains(px, py) && entry.getValue().visible && entry.getValue().enabled) {
                entry.getValue().pressed = true;
                ret = entry.getKey();
                break;
            }
        }
        return ret;
    }

    public void clearPressed() {
        for (Map.Entry<Integer, CanvasButton> entry : buttons.entrySet()) {
            entry.getValue().pressed = false;
        }
    }

    public CanvasButton getButton(int id) {
        CanvasButton ret = null;
        for (Map.Entry<Integer, CanvasButton> entry : buttons.entrySet()) {
            if (entry.getKey() == id) {
                ret = entry.getValue();
                break;
            }
        }
        return ret;
    }
}
