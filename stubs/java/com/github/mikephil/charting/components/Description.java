// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting, not served by any registry
// here): the text at the chart's bottom right; empty text draws nothing.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
