// Stand-in for the androidtvwidget focus-frame bridge, written from this app's calls.
package com.open.androidtvwidget.bridge;

public class EffectNoDrawBridge {
    private int drawUpRectPadding;
    private boolean hidden;
    private int tranDurAnimTime = 300;

    public void setDrawUpRectPadding(int padding) {
        drawUpRectPadding = padding;
    }

    public int getDrawUpRectPadding() {
        return drawUpRectPadding;
    }

    /** true hides the frame. */
    public void setVisibleWidget(boolean hide) {
        hidden = hide;
    }

    public boolean isWidgetHidden() {
        return hidden;
    }

    public void setTranDurAnimTime(int ms) {
        tranDurAnimTime = ms;
    }

    public int getTranDurAnimTime() {
        return tranDurAnimTime;
    }
}
