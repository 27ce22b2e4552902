/*
 * Shows one Snackbar at a time inside a parent view, either a plain long message or a message with
 * an Undo action that returns a list of items. Each new message first dismisses the current bar,
 * optionally anchors it above anchorView, and registers a callback that clears the stored
 * reference once that bar goes away, which is what isShowing relies on.
 */
package ui;

import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;

import java.util.List;

public class SnackbarHelper {
    public interface UndoListener {
        void onUndo(List<OverviewItem> items);
    }

    private View parentView;
    private View anchorView;
    private Snackbar snackbar;

    public SnackbarHelper(View parentView) {
        this.parentView = parentView;
    }

    public SnackbarHelper(View parentView, View anchorView) {
        this.parentView = parentView;
        this.anchorView = anchorView;
    }

    private void anchorToView() {
        if (anchorView != null) {
            // The cast needs the bar's view to sit in a CoordinatorLayout, and anchorView needs an
            // id for setAnchorId to find it.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            layoutParams.setAnchorId(anchorView.getId());
            layoutParams.anchorGravity = Gravity.TOP;
            layoutParams.gravity = Gravity.TOP;
            snackbar.getView().setLayoutParams(layoutParams);
        }
    }

    private void dismissCurrent() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    private void attachDismissCallback() {
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar transientBar) {
            }

            // The identity check stops a late dismissal from an earlier bar, replaced via
            // dismissCurrent, from clearing the newer one.
            @Override
            public void onDismissed(Snackbar transientBar, int event) {
                // Cleared when the current bar is dismissed so a finished bar is never reported as showing.
                if (SnackbarHelper.this.snackbar == transientBar) {
                    SnackbarHelper.this.snackbar = null;
                }
            }
        });
    }

    public void showMessage(String message) {
        dismissCurrent();
        snackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_LONG);
        anchorToView();
        attachDismissCallback();
        snackbar.show();
    }

    private static void onUndoClicked(UndoListener listener, List items, View view) {
        listener.onUndo(items);
    }

    public void showUndoMessage(String message, final List<OverviewItem> items, final UndoListener listener) {
        dismissCurrent();
        // A fixed 5000 ms duration; tapping Undo hands the same items list back to the listener
        // and, as with any Snackbar action, dismisses the bar.
        snackbar = Snackbar.make(parentView, message, 5000);
        anchorToView();
        snackbar.setAction(
                "Undo",
                f -> SnackbarHelper.onUndoClicked(listener, items, f));
        attachDismissCallback();
        snackbar.show();
    }

    public boolean isShowing() {
        if (snackbar == null) {
            return false;
        }
        return  snackbar.isShown();
    }
}
