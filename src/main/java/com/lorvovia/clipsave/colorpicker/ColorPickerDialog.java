package com.lorvovia.clipsave.colorpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.GridLayout;

/**
 * Dialog that shows a palette as swatches in a grid, the selected colour marked. Choosing a swatch
 * hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int size;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    /**
     * @param size side of one swatch in steps of 24dp, so 2 gives 48dp swatches
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        this.titleResId = titleResId;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.columns = columns;
        this.size = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int side = Math.round(24 * size * getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(columns);
        for (int color : colors) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(side / 4, side / 4, side / 4, side / 4);
            grid.addView(new ColorPickerSwatch(getActivity(), color, color == selectedColor, this), params);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(titleResId).setView(grid).create();
    }

    @Override
    public void onColorSelected(int color) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
        dismiss();
    }
}
