// Stand-in for the colour picker petrov.kristiyan.colorpicker.ColorPicker (colorpicker-library is not
// served): a dialog of plain colour swatches, one per "#RRGGBB" colour given, each holding its code as
// its text in its own colour (the start driver taps it by the code); a tap on one reports its
// position and colour, cancelling reports onCancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorPicker {
    private final Activity activity;
    private ArrayList<String> colors = new ArrayList<>();
    private OnChooseColorListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setColors(ArrayList<String> colors) {
        this.colors = new ArrayList<>(colors);
        return this;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancel();
                })
                .create();
        float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < colors.size(); i++) {
            int position = i;
            int color = Color.parseColor(colors.get(i));
            TextView swatch = new TextView(activity);
            swatch.setText(colors.get(i));
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(color);
            swatch.setBackgroundColor(color);
            swatch.setLayoutParams(new LinearLayout.LayoutParams(0, Math.round(48 * density), 1));
            swatch.setOnClickListener(v -> {
                if (listener != null) listener.onChooseColor(position, color);
                dialog.dismiss();
            });
            row.addView(swatch);
        }
        dialog.show();
    }

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }
}
