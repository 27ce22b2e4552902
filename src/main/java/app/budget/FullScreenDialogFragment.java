package app.budget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;

/**
 * Base for dialogs shown in the Dialog_Fullscreen style and stretched to match the parent in both
 * directions.
 */
public abstract class FullScreenDialogFragment extends DialogFragment {
    public void setupToolbar(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        toolbar.x(menuRes);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        toolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    public void T0(@Nullable android.os.Bundle savedInstanceState) {
        super.T0(savedInstanceState);
        setStyle(0, R.style.Dialog_Fullscreen);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        x2();
    }

    @Override
    public void q1() {
        super.q1();
        Dialog dialog = z2();
        // The window is resized only when a dialog exists. The layout is set to MATCH_PARENT width
        // and height.
        if (dialog != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void onNavigationClicked(View view) {
        x2();
    }
}
