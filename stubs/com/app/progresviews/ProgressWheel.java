// Stands in for the ProgressWheel view (com.app.progresviews): it draws nothing and holds the
// percentage (of 360 degrees) and the count text it is given.
package com.app.progresviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private int percentage;
    private String stepCountText = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setStepCountText(String text) {
        stepCountText = text;
    }
}
