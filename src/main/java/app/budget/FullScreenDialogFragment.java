/*
 * Base class for dialogs shown full screen. onCreate applies the full-screen style, and onStart
 * stretches the window to fill the parent. setupToolbar wires a toolbar's menu and item listener,
 * and its navigation button dismisses the dialog.
 */
package app.budget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;

public abstract class FullScreenDialogFragment extends DialogFragment {
    public void setupToolbar(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        toolbar.inflateMenu(menuRes);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        toolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Fullscreen);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog() is null when the fragment is not shown as a dialog, so the size is set
            // only when a window exists.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void onNavigationClicked(View view) {
        dismiss();
    }
}
