// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, not served by any registry here):
// a colour square and the label of each data set, under the chart; none for form NONE.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { NONE, SQUARE }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm shape) {
        form = shape;
    }

    public LegendForm getForm() {
        return form;
    }
}
