package app.listener2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.install.InstallState;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public final class UpdateStateListener implements c.d.b.f.a.f.a_2 {
    public final LauncherAct activity;

    /**
     * Only statuses 2 and 11 are acted on; any other install status is ignored.
     */
    @Override // c.d.b.f.a.f.a_2
    public final void a(Object obj) {
        LauncherAct launcherAct = this.activity;
        InstallState basicInstallState = (InstallState) obj;
        if (basicInstallState.c() == 2) {
            basicInstallState.a();
            basicInstallState.e();
        }
        if (basicInstallState.c() == 11) {
            View view = launcherAct.findViewById(R.id.activity_main);
            int[] styleAttrs = Snackbar.r;
            ViewGroup viewGroup = null;
            // Walk up to a CoordinatorLayout or the content frame to host the snackbar.
            do {
                if (view instanceof CoordinatorLayout) {
                    viewGroup = (ViewGroup) view;
                    break;
                }
                if (view instanceof FrameLayout) {
                    // A frame with this id ends the walk. Any other frame is kept as a fallback
                    // while the walk continues, so the outermost plain frame wins when no better
                    // host is found.
                    if (view.getId() == 16908290) {
                        viewGroup = (ViewGroup) view;
                        break;
                    } else {
                        viewGroup = (ViewGroup) view;
                    }
                }
                if (view != null) {
                    ViewParent parent = view.getParent();
                    view = parent instanceof View ? (View) parent : null;
                }
            } while (view != null);
            // Reached when no CoordinatorLayout or frame exists up to the root, including when the
            // starting view was not found.
            if (viewGroup == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
            Context context = viewGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            TypedArray attributes = context.obtainStyledAttributes(Snackbar.r);
            int resourceId = attributes.getResourceId(0, -1);
            int resourceId2 = attributes.getResourceId(1, -1);
            attributes.recycle();
            // If either styled attribute is missing, the first layout is used. Both must resolve
            // for the second one.
            SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) inflater.inflate((resourceId == -1 || resourceId2 == -1) ? R.layout.design_layout_snackbar_include : R.layout.mtrl_layout_snackbar_include, viewGroup, false);
            Snackbar snackbar = new Snackbar(context, viewGroup, snackbarContentLayout, snackbarContentLayout);
            ((SnackbarContentLayout) snackbar.g.getChildAt(0)).getMessageView().setText("App Update Alomost done.");
            snackbar.i = -2;
            AppUpdateClickListener appUpdateClickListener = new AppUpdateClickListener(launcherAct);
            TextView actionView = ((SnackbarContentLayout) snackbar.g.getChildAt(0)).getActionView();
            if (TextUtils.isEmpty("RESTART")) {
                actionView.setVisibility(8);
                actionView.setOnClickListener(null);
                snackbar.t = false;
            } else {
                snackbar.t = true;
                actionView.setVisibility(0);
                actionView.setText("RESTART");
                // The action click reaches the restart listener through a wrapper built with this
                // snackbar.
                actionView.setOnClickListener(new c.d.b.e.y.m(snackbar, appUpdateClickListener));
            }
            ((SnackbarContentLayout) snackbar.g.getChildAt(0)).getActionView().setTextColor(launcherAct.getResources().getColor(R.color.next_color));
            // Show the snackbar through the snackbar manager.
            c.d.b.e.y.n manager = c.d.b.e.y.n.b();
            int i = snackbar.i();
            c.d.b.e.y.n.b_2 callback = snackbar.q;
            // Current and queued entries are read and changed only under the manager's lock, so
            // they stay consistent with each other.
            synchronized (manager.b) {
                // If this snackbar is already current, only its duration is updated and its
                // pending messages are dropped before rescheduling. Nothing new is queued.
                if (manager.c(callback)) {
                    c.d.b.e.y.n.c_2 current = manager.d;
                    current.b = i;
                    manager.c.removeCallbacksAndMessages(current);
                    manager.g(manager.d);
                    return;
                }
                // An entry already queued for this callback gets the new duration. Otherwise a new
                // entry replaces whatever was queued.
                if (manager.d(callback)) {
                    manager.e.b = i;
                } else {
                    manager.e = new c.d.b.e.y.n.c_2(i, callback);
                }
                c.d.b.e.y.n.c_2 shown = manager.d;
                // When there is no current entry, or the call with 4 on it returns false, the
                // current slot is cleared before h() runs.
                if (shown == null || !manager.a(shown, 4)) {
                    manager.d = null;
                    manager.h();
                }
            }
        }
    }

    public UpdateStateListener(LauncherAct launcherAct) {
        this.activity = launcherAct;
    }
}
