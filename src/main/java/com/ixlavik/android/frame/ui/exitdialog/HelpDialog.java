/*
 * Builds, in code, a help panel for an activity: a title bar with a back button above a list of
 * seven question-and-answer rows, with a footer whose phone numbers are linkified. getInstance
 * keeps one HelpDialog per activity, and its constructor sets up the ResourceManager that every
 * string and image below is loaded from. buildView puts the title bar together and calls
 * buildHelpList, which fills a HelpAdapter with the paired strings. The adapter builds each row
 * once and reuses it through a ViewHolder stored as the row's tag. Each time a row is bound, a
 * ToggleListener is attached to both the row and its arrow icon.
 */
package com.ixlavik.android.frame.ui.exitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.android.frame.ui.RechargeDialog;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtils;

import java.util.List;

public final class HelpDialog {
    /**
     * Shared instance reused for repeated calls from the same activity; a call from a different
     * activity replaces it.
     */
    private static HelpDialog instance = null;
    private Activity activity = null;
    /**
     * Loader for every string and drawable used below; the constructor configures and commits it
     * once.
     */
    ResourceManager resources = null;
    /**
     * getInstance keeps the first dialog while the activity stays the same, so a new dialog
     * reaches this field only through setDialog.
     */
    Dialog dialog = null;

    private HelpDialog() {
    }

    /**
     * Registers the string file and the drawable folder under the same base path and commits them
     * before any build method runs, so getString and getDrawable can resolve their names from the
     * first call.
     */
    private HelpDialog(final Activity activity, Dialog dialog) {
        this.activity = activity;
        this.resources = new ResourceManager(this.activity);
        this.resources.addStringPath("ixlavik/resouce", "string", "values.xml");
        this.resources.addDrawablePath("ixlavik/resouce", "drawable");
        this.resources.commit();
        this.dialog = dialog;
    }

    /**
     * The activity is compared by reference. When it matches, the cached instance is returned and
     * the dialog argument is ignored, so a caller with a new Dialog must also call setDialog.
     */
    public final static HelpDialog getInstance(final Activity activity,
                                               Dialog dialog) {
        if (instance == null || instance.activity != activity)
            instance = new HelpDialog(activity, dialog);

        return instance;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns a vertical layout that fills its parent, with the title bar as its first child and
     * the help list as its second.
     */
    public final View buildView(String title) {
        LinearLayout rootView = new LinearLayout(this.activity);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setOrientation(1);
        // This nine-patch background is replaced at the end by the rounded white drawable, so only
        // the later call is visible.
        rootView.setBackgroundDrawable(this.resources
                .getDrawable("centerdialog_bg.9.png"));

        RelativeLayout titleBar = new RelativeLayout(this.activity);
        titleBar.setPadding(toPx(15), 0, toPx(15), 0);
        ImageView backBtn = new ImageView(this.activity);
        StateListDrawable backStateDrawable = new StateListDrawable();
        Drawable backDrawable = this.resources.getDrawable("icon_back.png");
        Drawable backPressedDrawable = this.resources
                .getDrawable("icon_back_press.png");

        // A StateListDrawable uses the first state set that matches. Pressed-and-enabled shows the
        // pressed image, enabled shows the normal one, and the empty set matches every remaining
        // state, so it must stay last.
        backStateDrawable.addState(new int[]{
                android.R.attr.state_pressed, android.R.attr.state_enabled}, backPressedDrawable);
        backStateDrawable.addState(new int[]{android.R.attr.state_enabled}, backDrawable);
        backStateDrawable.addState(new int[]{}, backDrawable);

        backBtn.setImageDrawable(backStateDrawable);
        TextView titleName = new TextView(this.activity);
        titleName.setText(title);
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleName.setTextColor(Color.parseColor("#333333"));
        // The bar is 45dp tall. The 30dp back button is pinned to the bottom with a 9dp margin, so
        // it spans from 6dp to 36dp (45 - 9 - 30 = 6). The title sits 12dp above the bottom edge.
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, toPx(45)));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                toPx(30), toPx(30));
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.setMargins(toPx(9), 0, 0, toPx(9));
        titleBar.addView(backBtn, btnParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(0, 0, 0, toPx(12));
        titleBar.addView(titleName, titleParams);
        // A click on the back image goes to a DismissListener that holds this instance.
        backBtn.setOnClickListener(new DismissListener(this));

        titleBar.setBackgroundDrawable(this.resources
                .getDrawable("centerdialog_bg.9.png"));
        rootView.addView(titleBar);
        rootView.addView(this.buildHelpList());

        // Overrides the nine-patch set at the start with a solid white, rounded shape.
        rootView.setBackgroundDrawable(createWhiteBackground());
        return rootView;
    }

    /**
     * Builds the same title bar that buildView creates inline, step for step, so a layout change
     * made in one place must be repeated in the other to keep them alike.
     */
    private View buildTitleBar(String title) {
        RelativeLayout titleBar = new RelativeLayout(this.activity);
        titleBar.setPadding(toPx(15), 0, toPx(15), 0);
        ImageView backBtn = new ImageView(this.activity);
        StateListDrawable backStateDrawable = new StateListDrawable();
        Drawable backDrawable = this.resources.getDrawable("icon_back.png");
        Drawable backPressedDrawable = this.resources
                .getDrawable("icon_back_press.png");

        backStateDrawable.addState(new int[]{
                android.R.attr.state_pressed, android.R.attr.state_enabled}, backPressedDrawable);
        backStateDrawable.addState(new int[]{android.R.attr.state_enabled}, backDrawable);
        backStateDrawable.addState(new int[]{}, backDrawable);

        backBtn.setImageDrawable(backStateDrawable);
        TextView titleName = new TextView(this.activity);
        titleName.setText(title);
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleName.setTextColor(Color.parseColor("#333333"));
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, toPx(45)));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                toPx(30), toPx(30));
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.setMargins(toPx(9), 0, 0, toPx(9));
        titleBar.addView(backBtn, btnParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(0, 0, 0, toPx(12));
        titleBar.addView(titleName, titleParams);
        backBtn.setOnClickListener(new DismissListener(this));

        titleBar.setBackgroundDrawable(this.resources
                .getDrawable("centerdialog_bg.9.png"));
        return titleBar;
    }

    /**
     * Questions and answers are paired by index: questionList[i] becomes row i's title and
     * resultList[i] its answer text. Adding a row therefore means adding a key to both arrays and
     * growing both beyond 7.
     */
    private View buildHelpList() {
        ListView listView = new ListView(this.activity);
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listViewParams.setMargins(toPx(15), toPx(12), toPx(15), toPx(12));
        listView.setLayoutParams(listViewParams);
        String questionList[] = new String[7];
        questionList[0] = this.resources.getString("payment_game_help_one");
        questionList[1] = this.resources.getString("payment_game_help_two");
        questionList[2] = this.resources.getString("payment_game_help_three");
        questionList[3] = this.resources.getString("payment_game_help_four");
        questionList[4] = this.resources.getString("payment_game_help_five");
        questionList[5] = this.resources.getString("payment_game_help_six");
        questionList[6] = this.resources.getString("payment_game_help_seven");
        String resultList[] = new String[7];
        resultList[0] = this.resources
                .getString("payment_game_help_content_one");
        resultList[1] = this.resources
                .getString("payment_game_help_content_two");
        resultList[2] = this.resources
                .getString("payment_game_help_content_three");
        resultList[3] = this.resources
                .getString("payment_game_help_content_four");
        resultList[4] = this.resources
                .getString("payment_game_help_content_five");
        resultList[5] = this.resources
                .getString("payment_game_help_content_six");
        resultList[6] = this.resources
                .getString("payment_game_help_content_seven");
        HelpAdapter adapter = new HelpAdapter(this.activity, questionList,
                resultList);

        // Footer text, fixed at 20dp tall. Linkify turns any phone numbers found in the string
        // into tappable links.
        TextView t = new TextView(this.activity);
        t.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, toPx(20)));
        t.setTextColor(Color.parseColor("#333333"));
        t.setText(this.resources.getString("payment_game_help_call"));
        t.setGravity(Gravity.RIGHT);
        Linkify.addLinks(t, Linkify.PHONE_NUMBERS);

        LinearLayout callLinearLayout = new LinearLayout(this.activity);
        callLinearLayout.setGravity(Gravity.RIGHT);
        callLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        callLinearLayout.addView(t);

        // The footer is added before setAdapter because ListView on older Android versions throws
        // if a footer is added after an adapter has been set.
        listView.addFooterView(callLinearLayout);
        listView.setAdapter(adapter);
        // A fully transparent selector, so tapping a row shows no highlight; the row's own click
        // listener handles the tap.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        listView.setSelector(dw);
        GradientDrawable divideColor = new GradientDrawable();
        divideColor.setColor(Color.parseColor("#dbdbdb"));
        listView.setDivider(divideColor);
        // The divider height is 1 raw pixel and does not go through toPx.
        listView.setDividerHeight(1);

        return listView;
    }

    /**
     * Builds the same right-aligned, phone-linkified footer that buildHelpList creates inline.
     */
    private View buildCallView() {
        TextView t = new TextView(this.activity);
        t.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, toPx(20)));
        t.setTextColor(Color.parseColor("#333333"));
        t.setText(this.resources.getString("payment_game_help_call"));
        t.setGravity(Gravity.RIGHT);
        Linkify.addLinks(t, Linkify.PHONE_NUMBERS);

        LinearLayout callLinearLayout = new LinearLayout(this.activity);
        callLinearLayout.setGravity(Gravity.RIGHT);
        callLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        callLinearLayout.addView(t);

        return callLinearLayout;
    }

    /**
     * getCount, getItem and getView all index into questions, so that array sets the row count,
     * and answers must be at least as long.
     */
    final class HelpAdapter extends BaseAdapter {
        private String[] questions = null;
        private Context context = null;
        private String[] answers = null;
        /**
         * When non-null, each pair's first and second replace the array text in getView for the
         * same position.
         */
        private List<RechargeDialog.TextPair> items = null;

        // Owning dialog, used by ToggleListener to swap the arrow icon
        final HelpDialog help = HelpDialog.this;

        /**
         * Stores only the pair list; questions and answers are left null.
         */
        private HelpAdapter(Context context, List<RechargeDialog.TextPair> items) {
            this.context = context;
            this.items = items;
        }

        public HelpAdapter(Context context, String[] questions, String[] answers) {
            this.context = context;
            this.questions = questions;
            this.answers = answers;
        }

        @Override
        public final int getCount() {
            // The row count comes only from questions; the pair list does not change it.
            return questions.length;
        }

        @Override
        public final Object getItem(int position) {
            return questions[position];
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, so an id matches its text only while the arrays keep
            // their order.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView,
                                  ViewGroup parent) {

            ViewHolder holder;
            // New views are built only when the ListView has none to recycle. The holder is stored
            // as the outer layout's tag and read back in the else branch, so that tag must stay a
            // ViewHolder.
            if (null == convertView) {

                holder = new ViewHolder();
                LinearLayout topLayout = this.buildRow(holder);

                holder.content = new TextView(this.context);
                holder.divider = new View(this.context);
                holder.divider.setVisibility(View.GONE);
                // The answer view starts hidden (GONE), so a freshly built row shows only its
                // question line.
                holder.content.setVisibility(View.GONE);
                holder.divider.setBackgroundDrawable(resources
                        .getDrawable("help_line.png"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, toPx(1));
                dividerParams.setMargins(toPx(8), 0, toPx(8), 0);
                holder.divider.setLayoutParams(dividerParams);

                holder.spacer = new View(this.context);
                holder.spacer.setBackgroundColor(Color.parseColor("#00000000"));
                holder.spacer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, toPx(8)));

                holder.content.setTextColor(Color.parseColor("#767676"));
                holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.content.setPadding(toPx(8), toPx(8), toPx(8), toPx(16));

                LinearLayout baseLayout = new LinearLayout(this.context);
                baseLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                baseLayout.setOrientation(1);
                baseLayout.addView(topLayout);
                baseLayout.addView(holder.content);

                baseLayout.setBackgroundDrawable(resources
                        .getDrawable("help_bg.9.png"));
                // The outer wrapper is the view handed straight to the ListView, which is why it
                // takes AbsListView.LayoutParams rather than LinearLayout ones.
                LinearLayout outerBaseLinearLayout = new LinearLayout(
                        this.context);
                convertView = outerBaseLinearLayout;
                outerBaseLinearLayout.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                outerBaseLinearLayout.setOrientation(1);
                outerBaseLinearLayout.addView(baseLayout);
                outerBaseLinearLayout.setTag(holder);
                outerBaseLinearLayout.setBackgroundColor(0x00000000);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text is set on every call, whether the view is fresh or recycled, so a reused view
            // shows this position's strings.
            holder.title.setText(questions[position]);

            holder.content.setText(this.answers[position]);

            // If a pair list is present, its entries overwrite the array text set just above.
            if (null != this.items) {
                holder.title.setText(items.get(position).first);
                holder.content.setText(items.get(position).second);
            }

            // A new listener is made on each bind so it refers to this holder's current views. The
            // icon and the whole row share it, so a tap on either has the same effect.
            ToggleListener listener = new ToggleListener(this, holder.content,
                    holder.divider, holder.icon);
            holder.icon.setOnClickListener(listener);
            convertView.setOnClickListener(listener);

            return convertView;
        }

        /**
         * Adds the title view and the arrow icon to the holder and lays them out side by side in
         * one horizontal line.
         */
        private LinearLayout buildRow(final ViewHolder holder) {
            LinearLayout topLayout = new LinearLayout(this.context);
            topLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            topLayout.setGravity(Gravity.CENTER_VERTICAL);

            holder.icon = new ImageView(this.context);
            holder.title = new TextView(this.context);
            // Both children are MATCH_PARENT wide and weighted. LinearLayout first gives each the
            // full row width W, then shares the overflow of -W by weight. The title (weight 0.2)
            // ends at W - W*0.2/1.2 = 5W/6 and the icon (weight 1) at W/6, so a 600px row gives
            // 500px and 100px.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            iconParams.gravity = Gravity.RIGHT;
            holder.icon.setLayoutParams(iconParams);
            // CENTER draws the arrow at its own size in the middle of its slot, without scaling
            // it.
            holder.icon.setScaleType(ImageView.ScaleType.CENTER);
            applyPressedFilter(holder.icon, "list_down_normal.png");

            holder.title.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, toPx(40), 0.2f));
            holder.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.title.setPadding(toPx(8), toPx(3), toPx(8), toPx(3));

            topLayout.addView(holder.title);
            topLayout.addView(holder.icon);

            return topLayout;
        }

        /**
         * Per-row view references kept in the row's tag, so a recycled row is refilled without
         * being rebuilt.
         */
        final class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView content;
            public View divider;
            public View spacer;
        }

    }

    /**
     * A solid white fill with a corner radius of 10 raw pixels, not dp. The stroke width is zero,
     * so no border is drawn.
     */
    private static Drawable createWhiteBackground() {
        int strokeColor = Color.parseColor("#ffffff");
        int gradientColor = Color.parseColor("#ffffff");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(gradientColor);
        drawable.setCornerRadius(10.0f);
        drawable.setStroke(0, strokeColor);

        return drawable;

    }

    /**
     * A solid #dbdbdb fill, the same colour buildHelpList uses for its list divider.
     */
    private static Drawable createGrayDivider() {
        int strokeColor = Color.parseColor("#dbdbdb");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(strokeColor);
        return drawable;
    }

    /**
     * path1 is the resting image and path2 the pressed one. The ordering rule is the same as for
     * the back button: the first matching state set wins, and the empty set comes last as the
     * fallback.
     */
    private StateListDrawable createStateDrawable(String path1, String path2) {
        StateListDrawable stateDrawable = new StateListDrawable();

        Drawable d1 = resources.getDrawable(path1);
        Drawable d2 = resources.getDrawable(path2);

        stateDrawable
                .addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, d2);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, d1);
        stateDrawable.addState(new int[]{}, d1);

        return stateDrawable;
    }

    /**
     * Every layout size in this class passes through here as dp, apart from the list divider
     * height and the corner radius, which are in raw pixels.
     */
    private int toPx(float f) {
        return DensityUtils.dpToPx(this.activity, f);
    }

    // Shows the icon normally and swaps in a grey-tinted copy while it is touched.
    void applyPressedFilter(ImageView icon, String path) {
        StateListDrawable stateList = new StateListDrawable();

        // Loaded by two separate calls: f receives the colour filter, and d is set as the resting
        // image.
        Drawable d = resources.getDrawable(path);
        Drawable f = resources.getDrawable(path);
        // Every row's icon is given this same fixed id.
        icon.setId(1550);
        // In this 4x5 colour matrix, red, green and blue each become the constant offset 170 while
        // alpha passes through unchanged. Every visible pixel is therefore drawn as one flat grey,
        // keeping the icon's shape.
        f.setColorFilter(new ColorMatrixColorFilter(new float[]{0, 0, 0, 0,
                170, 0, 0, 0, 0, 170, 0, 0, 0, 0, 170, 0, 0, 0, 1, 0}));

        icon.setImageDrawable(d);
        // The listener receives the icon along with both the filtered and the plain drawable,
        // which it uses for the swap described above.
        icon.setOnTouchListener(new TouchListener(this, icon, f, d));
    }

}
