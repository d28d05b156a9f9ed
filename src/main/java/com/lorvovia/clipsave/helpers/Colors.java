/*
 * Colour helpers that convert between "#RRGGBB" strings and packed int colours, with GREY as the
 * fallback. The per-shade lists come from the R.array.colors resource. Each entry there is a
 * comma-separated pair: the first field feeds the 500 methods and the second feeds the 700 method.
 */
package com.lorvovia.clipsave.helpers;

import android.content.Context;
import android.graphics.Color;

import com.lorvovia.clipsave.R;

public class Colors {
    public static String RED = "#F44336";
    public static String PURPLE = "#9C27B0";
    public static String INDIGO = "#3F51B5";
    public static String BLUE = "#2196F3";
    public static String CYAN = "#00BCD4";
    public static String TEAL = "#009688";
    public static String GREEN = "#4CAF50";
    public static String YELLOW = "#FFEB3B";
    public static String GREY = "#607D8B";
    public static String ORANGE = "#FF5722";
    /**
     * Used by getIntColor whenever it is given an empty string.
     */
    public static String DEFAULT_COLOR = GREY;

    public static int getIntColor(String clipColor) {
        // Starts from the default so an empty string yields grey; any non-empty string goes to
        // Color.parseColor, which throws IllegalArgumentException for a value it cannot parse.
        int clipColorInt = Color.parseColor(DEFAULT_COLOR); // default color
        if (!clipColor.isEmpty()) {
            clipColorInt = Color.parseColor(clipColor);
        }
        return clipColorInt;
    }

    public static String getStringColor(int colorCode) {
        // Masking drops the alpha byte and %06X pads to six upper-case hex digits, so 0xFF2196F3
        // gives "#2196F3".
        return String.format("#%06X", 0xFFFFFF & colorCode);
    }

    public static int[] getInt500Colors(Context context) {
        String[] colors = context.getResources().getStringArray(R.array.colors);
        int[] colorsInt = new int[colors.length];
        int i = 0;
        for (String color :
                colors) {
            // Takes the first field of each pair; an entry with no comma has its whole text
            // parsed.
            colorsInt[i] = getIntColor(color.split(",")[0]);
            i++;
        }

        return colorsInt;
    }

    public static int[] getInt700Colors(Context context) {
        String[] colors = context.getResources().getStringArray(R.array.colors);
        int[] colorsInt = new int[colors.length];
        int i = 0;
        for (String color :
                colors) {
            colorsInt[i] = getIntColor(color.split(",")[1]);
            i++;
        }

        return colorsInt;
    }

    public static String[] getString500Colors(Context context) {
        String[] colors = context.getResources().getStringArray(R.array.colors);
        int i = 0;
        for (String color :
                colors) {
            // Writes each entry's first field back into the array returned by getStringArray and
            // returns that same array.
            colors[i] = color.split(",")[0];
            i++;
        }

        return colors;
    }

    public static int get500ColorPosition(int[] colors, int colorToFind) {
        int i = 0;
        int position = 0;
        for (int color :
                colors) {
            // Later matches overwrite earlier ones, so the last matching index wins, and 0 is
            // returned both when the colour is first and when it is absent.
            if (color == colorToFind) {
                position = i;
            }
            i++;
        }
        return position;
    }

    public static String getColorCode(String colorName) {
        // Only prepends '#', so callers pass the bare hex digits, e.g. "F44336" gives "#F44336".
        return "#" + colorName;
    }
}
