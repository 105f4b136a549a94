/*
 * Expands or collapses one help entry on click. The text and its divider are shown or hidden
 * together, and the arrow icon is switched through the adapter's help object.
 */
package com.ixlavik.android.frame.ui.exitdialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ToggleListener implements View.OnClickListener {

    final HelpDialog.HelpAdapter adapter;

    final TextView textView;
    final View divider;
    final ImageView icon;

    ToggleListener(final HelpDialog.HelpAdapter adapter,
                   final TextView textView,
                   final View divider,
                   final ImageView icon) {
        this.adapter = adapter;

        this.textView = textView;
        this.divider = divider;
        this.icon = icon;
    }

    @Override
    public final void onClick(View v) {
        // Both GONE and INVISIBLE count as collapsed, so a row hidden either way will expand.
        // Collapsing always uses GONE, so the row gives up its layout space.
        if (textView.getVisibility() == View.GONE
                || textView.getVisibility() == View.INVISIBLE) {
            textView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            adapter.help.applyPressedFilter(icon, "list_up_normal.png");
        } else {
            textView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            adapter.help.applyPressedFilter(icon, "list_down_normal.png");
        }
    }

}
