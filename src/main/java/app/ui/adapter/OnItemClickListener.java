/*
 * Callback the adapters invoke after a tap, passing the tapped view and the item involved.
 */
package app.ui.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T param);
}
