// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description), not served by
// Maven: the chart's description label. The app only switches it off and sets no text, so there
// is nothing to draw either way.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
