/*
 * Shows a row with a fixed label, a read-only text field and an arrow image. Tapping the arrow
 * opens a scrolling popup list built from items, and tapping a row copies that string into the
 * field and closes the popup. The row whose index equals selectedIndex works differently: it
 * empties the field and unlocks it for typing, with the stored hint shown. Callers read back the
 * field text through getInputText and the last tapped row through getSelectedPosition. The popup
 * and its rows are created on the first open and reused after that, so items and the field width
 * are fixed at that moment.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.DrawableUtils;

/**
 * 带下拉菜单的输入框
 */
public final class DropDownField extends RelativeLayout {
    /**
     * Null until the first showDropDown call creates it; dismissDropDown checks for that null.
     */
    PopupWindow dropDown;
    /**
     * Holds the popup rows. Like dropDown, it exists only after the first showDropDown, and
     * addItem relies on it.
     */
    LinearLayout itemList;
    Plugin plugin;
    /**
     * Option strings. The constructors read items[0], so the array must have at least one entry.
     */
    String[] items;
    EditText input;
    /**
     * Shown as the field's hint only while the free-text row is chosen, so it must be set through
     * setHint before the user picks that row.
     */
    String hint = "";
    /**
     * Index of the row that switches the field into free typing; null means no row does. It is
     * boxed so that null can mean unset, and it is unboxed when compared with a row index.
     */
    Integer selectedIndex;
    /**
     * Index of the last tapped row. It starts at 0 to match the items[0] text placed in the field
     * at construction.
     */
    int selectedPosition = 0;
    private ImageView arrow;
    private int textSize;
    private DrawableUtils drawables;

    /**
     * Builds no children and leaves items and plugin unset, so none of the other methods can run
     * on an instance made this way.
     */
    private DropDownField(Context context) {
        super(context);
    }

    /**
     * paramString is the label text, paramArrayOfString the options and paramDrawable the arrow
     * image; the plugin supplies the normal and pressed row backgrounds.
     */
    private DropDownField(final Context paramContext, com.s1.lib.plugin.Plugin paramPlugin, String paramString, final String[] paramArrayOfString, Drawable paramDrawable) {
        super(paramContext);
        this.items = paramArrayOfString;
        this.plugin = paramPlugin;
        this.drawables = new DrawableUtils(paramContext);
        // Must be set before the children below read it for their sp text size.
        this.textSize = 15;
        setBackgroundDrawable(DrawableUtils.buildStateDrawable(plugin.getDrawable("dgc_item_bg_normal.9.png"),
                plugin.getDrawable("dgc_item_bg_press.9.png")));
        this.setPadding(DrawableUtils.dpToPx(10), 0, 0, 0);
        TextView localTopBarTextView = new TextView(getContext());
        // Ids 100 and 200 let the field below place itself between the label and the arrow.
        localTopBarTextView.setId(100);
        localTopBarTextView.setTextColor(Color.BLACK);
        localTopBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        localTopBarTextView.setText(paramString);
        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        localLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(localTopBarTextView, localLayoutParams);

        this.input = new EditText(getContext());
        this.input.setTextColor(Color.BLACK);
        this.input.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        this.input.setText(this.items[0]);
        this.input.setSingleLine(true);
        // Disabled so the field shows the chosen option but cannot be typed into until the
        // free-text row is picked.
        this.input.setEnabled(false);
        this.input.setBackgroundColor(Color.TRANSPARENT);
        input.setPadding(DrawableUtils.dpToPx(5), DrawableUtils.dpToPx(3), 0, 0);
        // Fills the width between the label (RIGHT_OF 100) and the arrow (LEFT_OF 200).
        LayoutParams localLayoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        localLayoutParams2.addRule(RelativeLayout.RIGHT_OF, 100);
        localLayoutParams2.addRule(RelativeLayout.LEFT_OF, 200);
        addView(this.input, localLayoutParams2);
        this.arrow = new ImageView(getContext());
        arrow.setId(200);
        this.arrow.setImageDrawable(paramDrawable);
        // The arrow is a 68dp-wide strip pinned to the right edge and spanning the full height, so
        // the whole strip is its tap area.
        LayoutParams localLayoutParams3 = new LayoutParams(DrawableUtils.dpToPx(68), LayoutParams.FILL_PARENT);
        localLayoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        localLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(arrow, localLayoutParams3);
        // The arrow is the only control that opens the popup, which is why showFixedValue hides it
        // to lock the value.
        this.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View paramView) {
                showDropDown();
            }
        });
    }

    /**
     * Adds the same label, field and arrow children, with the same ids, as the five-argument
     * constructor. It reads items[0] and plugin, so both must already be set.
     */
    private void bindItem(String paramString, Drawable paramDrawable) {
        setBackgroundDrawable(DrawableUtils.buildStateDrawable(plugin.getDrawable("dgc_item_bg_normal.9.png"), plugin.getDrawable("dgc_item_bg_press.9.png")));
        this.setPadding(DrawableUtils.dpToPx(10), 0, 0, 0);
        TextView localTopBarTextView = new TextView(getContext());
        localTopBarTextView.setId(100);
        localTopBarTextView.setTextColor(Color.BLACK);
        localTopBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        localTopBarTextView.setText(paramString);
        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        localLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(localTopBarTextView, localLayoutParams);

        this.input = new EditText(getContext());
        this.input.setTextColor(Color.BLACK);
        this.input.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        this.input.setText(this.items[0]);
        this.input.setSingleLine(true);
        this.input.setEnabled(false);
        this.input.setBackgroundColor(Color.TRANSPARENT);
        input.setPadding(DrawableUtils.dpToPx(5), DrawableUtils.dpToPx(3), 0, 0);
        LayoutParams localLayoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        localLayoutParams2.addRule(RelativeLayout.RIGHT_OF, 100);
        localLayoutParams2.addRule(RelativeLayout.LEFT_OF, 200);
        addView(this.input, localLayoutParams2);
        this.arrow = new ImageView(getContext());
        arrow.setId(200);
        this.arrow.setImageDrawable(paramDrawable);
        LayoutParams localLayoutParams3 = new LayoutParams(DrawableUtils.dpToPx(68), LayoutParams.FILL_PARENT);
        localLayoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        localLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(arrow, localLayoutParams3);
        this.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View paramView) {
                showDropDown();
            }
        });
    }

    private void showDropDown() {
        // The popup is built once; later calls only show it again. Items changed afterwards are
        // therefore not listed, and the width stays what it was at the first open.
        if (dropDown == null) {
            ScrollView scrollView = new ScrollView(getContext());
            itemList = new LinearLayout(getContext());
            itemList.setOrientation(LinearLayout.VERTICAL);
            // Each row captures its own index in finalI for its click handler.
            for (int i = 0; i < items.length; i++) {
                final int finalI = i;
                TextView view = new TextView(getContext());
                view.setText(items[i]);
                view.setTextColor(Color.parseColor("#333333"));
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, DrawableUtils.dpToPx(10), 0, DrawableUtils.dpToPx(10));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Example: with selectedIndex 2 and three items, tapping row 2 clears and
                        // unlocks the field, while tapping row 0 or 1 puts that string in and
                        // locks it. With selectedIndex -1 no row matches, so every tap locks the
                        // field.
                        if (selectedIndex != null && selectedIndex == finalI) {
                            input.setEnabled(true);
                            input.setText("");
                            input.requestFocus();
                            input.setHint(hint);
                        } else {
                            // The keyboard can only be up if the field was editable, so it is
                            // hidden only in that case, before the field is disabled.
                            if (input.isEnabled()) {
                                hideKeyboard();
                            }
                            input.setEnabled(false);
                            input.setText(items[finalI]);
                            input.setHint("");
                        }
                        selectedPosition = finalI;
                        dismissDropDown();
                    }
                });
                itemList.addView(view);

                // A 2px divider follows every row, the last one included.
                ImageView divider = new ImageView(getContext());
                divider.setBackgroundColor(Color.parseColor("#ffe1dfdf"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 2);
                itemList.addView(divider, dividerParams);
            }
            scrollView.addView(itemList);
            // The width is this view's measured width at the first open, so the popup lines up
            // under the row. The height is fixed at 300dp, and the list scrolls past that.
            dropDown = new PopupWindow(scrollView, this.getMeasuredWidth(), DrawableUtils.dpToPx(300), true);
            dropDown.setFocusable(true);
            // Touches outside the popup close it; the background drawable is set alongside this
            // flag.
            dropDown.setOutsideTouchable(true);
            dropDown.setBackgroundDrawable(plugin.getDrawable("dgc_drop_bg.9.png"));
        }

        // Anchors the popup just below this view, aligned with its left edge.
        dropDown.showAsDropDown(this);
    }

    /**
     * Appends one row plus divider for items[i], with the same tap handling as in showDropDown.
     * itemList must already exist, so call this only after the popup has been shown once.
     */
    private void addItem(final int i) {
        TextView view = new TextView(getContext());
        view.setText(items[i]);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, DrawableUtils.dpToPx(10), 0, DrawableUtils.dpToPx(10));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedIndex != null && selectedIndex == i) {
                    input.setEnabled(true);
                    input.setText("");
                    input.requestFocus();
                    input.setHint(hint);
                } else {
                    if (input.isEnabled()) {
                        hideKeyboard();
                    }
                    input.setEnabled(false);
                    input.setText(items[i]);
                    input.setHint("");
                }
                selectedPosition = i;
                dismissDropDown();
            }
        });
        itemList.addView(view);

        ImageView divider = new ImageView(getContext());
        divider.setBackgroundColor(Color.parseColor("#ffe1dfdf"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 2);
        itemList.addView(divider, dividerParams);
    }

    private void dismissDropDown() {
        if (dropDown != null)
            dropDown.dismiss();
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

    private String getInputText() {
        return this.input.getText().toString();
    }

    /**
     * Passing -1 unlocks the field at once. Because no row index is -1, every later pick locks the
     * field again.
     */
    private void setSelectedIndex(int paramInt) {
        this.selectedIndex = paramInt;
        if (paramInt == -1)
            this.input.setEnabled(true);
    }

    private void setHint(String paramString) {
        this.hint = paramString;
    }

    private void showFixedValue(String paramString) {
        // 8 is View.GONE. Hiding the arrow removes the only way to open the popup, so the value
        // stays as set here.
        this.arrow.setVisibility(8);
        this.input.setText(paramString);
        this.input.setEnabled(false);
    }

    private void hideKeyboard() {
        // "input_method" is the keyboard service key. toggleSoftInput with flag 2
        // (HIDE_NOT_ALWAYS) toggles an active keyboard closed, and any exception is ignored so a
        // row tap never fails on it.
        InputMethodManager localInputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
        try {
            if (localInputMethodManager.isActive())
                localInputMethodManager.toggleSoftInput(0, 2);
        } catch (Exception localException) {
        }
    }
}
