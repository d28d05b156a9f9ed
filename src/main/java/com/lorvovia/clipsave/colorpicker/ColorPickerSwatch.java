package com.lorvovia.clipsave.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One colour in the ColorPickerDialog: a square of that colour, with a check mark when it is the
 * selected colour. A tap hands the colour to the listener.
 */
public class ColorPickerSwatch extends TextView implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final OnColorSelectedListener listener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        setBackgroundColor(color);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setShadowLayer(3, 0, 0, Color.BLACK);
        setText(checked ? "\u2713" : "");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onColorSelected(color);
    }
}
