package com.app.progreswheelview;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int barWidth = 2130968655;
        public static final int countText = 2130968830;
        public static final int countTextColor = 2130968831;
        public static final int countTextSize = 2130968832;
        public static final int defTextColor = 2130968857;
        public static final int defTextSize = 2130968858;
        public static final int definition = 2130968863;
        public static final int definitionText = 2130968864;
        public static final int lineBarWidth = 2130969130;
        public static final int lineDefTextSize = 2130969131;
        public static final int lineProgressColor = 2130969133;
        public static final int marginBtwText = 2130969155;
        public static final int percentage = 2130969257;
        public static final int progressColor = 2130969303;
        public static final int rimColor = 2130969317;
        public static final int underLineColor = 2130969543;
        public static final int underLineSize = 2130969544;
        public static final int value = 2130969549;
        public static final int valueDefTextSize = 2130969550;
        public static final int valuePercentage = 2130969551;

        private attr() {
        }
    }

    public static final class id {
        public static final int wheelprogress = 2131362940;

        private id() {
        }
    }

    public static final class layout {
        public static final int sample_progress_wheel = 2131558638;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951677;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] ProgressLine = { 2130968863, 2130969130, 2130969131, 2130969133, 2130969543, 2130969544, 2130969549, 2130969550,
                2130969551 };
        public static final int ProgressLine_definition = 0;
        public static final int ProgressLine_lineBarWidth = 1;
        public static final int ProgressLine_lineDefTextSize = 2;
        public static final int ProgressLine_lineProgressColor = 3;
        public static final int ProgressLine_underLineColor = 4;
        public static final int ProgressLine_underLineSize = 5;
        public static final int ProgressLine_value = 6;
        public static final int ProgressLine_valueDefTextSize = 7;
        public static final int ProgressLine_valuePercentage = 8;
        public static final int[] ProgressWheel = { 2130968655, 2130968830, 2130968831, 2130968832, 2130968857, 2130968858, 2130968864, 2130969155,
                2130969257, 2130969303, 2130969317 };
        public static final int ProgressWheel_barWidth = 0;
        public static final int ProgressWheel_countText = 1;
        public static final int ProgressWheel_countTextColor = 2;
        public static final int ProgressWheel_countTextSize = 3;
        public static final int ProgressWheel_defTextColor = 4;
        public static final int ProgressWheel_defTextSize = 5;
        public static final int ProgressWheel_definitionText = 6;
        public static final int ProgressWheel_marginBtwText = 7;
        public static final int ProgressWheel_percentage = 8;
        public static final int ProgressWheel_progressColor = 9;
        public static final int ProgressWheel_rimColor = 10;

        private styleable() {
        }
    }
}
