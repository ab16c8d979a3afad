/*
 * Builds a full-screen dialog where the user reorders and hides the keys of one tab of a column
 * layout kept in ColumnSettingsStore. onCreate builds the views and then calls rebuildList.
 * rebuildList merges the store's default and saved order for currentTab into orderedKeys and
 * hiddenKeys and creates one row per key. refreshRows then restyles every row from that state.
 * orderedKeys, rowLayouts, titleViews, toggleViews and the child order of listContainer are
 * parallel by index, and moveSelected shifts all of them together; clicks go to
 * FilterClickListener and DetailDialogClickListener objects built with this dialog and an integer
 * code.
 */
package com.melrotec.menglong.mobile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LayoutEditorDialog extends Dialog {
    private static final int TEXT = Color.rgb(244, 247, 251);
    private static final int MUTED = 0xb0e2ecf8;
    private static final int GREEN = Color.rgb(61, 220, 151);
    private static final int DARK = Color.rgb(8, 11, 18);
    private static final int SELECTED_STROKE = Color.rgb(76, 201, 240);

    /**
     * Screen density used to turn dp values into pixels; for example 16 dp at density 2.0 gives a
     * 32 px corner radius.
     */
    private final float density;
    final ColumnSettingsStore layoutStore;
    /**
     * Keys of the current tab in display order; rebuildList refills it, and in the code here only
     * moveSelected reorders it.
     */
    final ArrayList<String> orderedKeys = new ArrayList<>();
    /**
     * Keys of the current tab that are hidden; rebuildList keeps only keys that the default order
     * knows.
     */
    final HashSet<String> hiddenKeys = new HashSet<>();
    /**
     * Row views, one per entry of orderedKeys at the same index; titleViews and toggleViews use
     * the same indexing, which refreshRows relies on.
     */
    private final ArrayList<LinearLayout> rowLayouts = new ArrayList<>();
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private final ArrayList<TextView> toggleViews = new ArrayList<>();

    private LinearLayout listContainer;
    private Button overviewButton;
    private Button statsButton;
    private Button moveUpButton;
    private Button moveDownButton;
    /**
     * Tab whose keys are shown; when styling the two tab buttons, rebuildList treats exactly
     * "overview" as the overview tab and any other value as the stats tab.
     */
    String currentTab = "overview";
    /**
     * Key of the highlighted row, or null. rebuildList does not clear it, so a key from another
     * tab can remain; refreshRows then disables the move buttons because orderedKeys does not
     * contain it.
     */
    String selectedKey;

    public LayoutEditorDialog(Context context, ColumnSettingsStore layoutStore) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.layoutStore = layoutStore;
        this.density = context.getResources().getDisplayMetrics().density;
        currentTab = "overview";
    }

    /**
     * Moves the selected key by delta positions and keeps all the parallel lists and the
     * container's child order in step. It returns without change when nothing is selected, when
     * the key is not in the list, or when the target falls outside it. Example: orderedKeys [a, b,
     * c] with c selected and delta -1 gives index 2, target 1, result [a, c, b].
     */
    static void moveSelected(LayoutEditorDialog dialog, int delta) {
        String selectedKey = dialog.selectedKey;
        if (selectedKey == null) {
            return;
        }
        int index = dialog.orderedKeys.indexOf(selectedKey);
        if (index < 0) {
            return;
        }
        int target = index + delta;
        if (target < 0 || target >= dialog.orderedKeys.size()) {
            return;
        }
        // Removing first and then inserting at target works in both directions, because target
        // indexes the list after the removal; the row, title and toggle lists are moved the same
        // way.
        dialog.orderedKeys.add(target, dialog.orderedKeys.remove(index));

        LinearLayout r = dialog.rowLayouts.remove(index);
        dialog.rowLayouts.add(target, r);
        TextView t = dialog.titleViews.remove(index);
        dialog.titleViews.add(target, t);
        TextView tg = dialog.toggleViews.remove(index);
        dialog.toggleViews.add(target, tg);

        // The container's child index matches the list index only because rebuildList adds nothing
        // but rows to listContainer.
        dialog.listContainer.removeView(r);
        dialog.listContainer.addView(r, target);

        // Renumbers the titles, since every row between index and target has changed position.
        dialog.refreshRows();
    }

    /**
     * Creates a button with the shared translucent rounded style used for the two move buttons.
     */
    private Button createButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(TEXT);
        button.setTextSize(14);
        GradientDrawable d = new GradientDrawable();
        d.setColor(0x1affffff);
        d.setCornerRadius((int) (16 * density));
        d.setStroke((int) (1 * density), 0x26ffffff);
        button.setBackground(d);
        return button;
    }

    /**
     * Discards all rows and rebuilds them from the store for currentTab; onCreate must already
     * have created listContainer and the tab buttons.
     */
    final void rebuildList() {
        orderedKeys.clear();
        hiddenKeys.clear();
        rowLayouts.clear();
        titleViews.clear();
        toggleViews.clear();
        listContainer.removeAllViews();

        // The default order defines the only keys that may appear. The LinkedHashSet keeps their
        // default sequence and drops duplicates, and empty pieces from stray commas are skipped.
        Set<String> allKeysSet = new LinkedHashSet<>();
        String[] defItems = layoutStore.defaultOrder(currentTab).split(",");
        for (String k : defItems) {
            if (k.length() > 0) allKeysSet.add(k);
        }

        // Saved keys come first, in saved order, skipping unknown and repeated ones; default keys
        // not yet placed are appended after them. Example: default "a,b,c" and saved "c,x,a,c"
        // give [c, a, b].
        String savedOrder = layoutStore.loadOrder(currentTab);
        if (savedOrder != null) {
            for (String k : savedOrder.split(",")) {
                if (allKeysSet.contains(k) && !orderedKeys.contains(k)) {
                    orderedKeys.add(k);
                }
            }
        }
        for (String k : allKeysSet) {
            if (!orderedKeys.contains(k)) {
                orderedKeys.add(k);
            }
        }

        // Saved hidden keys that the default order does not know are ignored, so stale entries
        // have no effect.
        String savedHidden = layoutStore.loadHidden(currentTab);
        if (savedHidden != null) {
            for (String k : savedHidden.split(",")) {
                if (allKeysSet.contains(k)) {
                    hiddenKeys.add(k);
                }
            }
        }

        // 总览 / 统计
        boolean isOverview = "overview".equals(currentTab);
        // The active tab gets a light fill with dark text, and the other tab a faint fill with
        // light text.
        GradientDrawable cardOverview = new GradientDrawable();
        cardOverview.setColor(isOverview ? 0xf2ffffff : 0x1affffff);
        cardOverview.setCornerRadius((int) (16 * density));
        overviewButton.setBackground(cardOverview);
        overviewButton.setTextColor(isOverview ? DARK : TEXT);

        GradientDrawable cardStats = new GradientDrawable();
        cardStats.setColor(isOverview ? 0x1affffff : 0xf2ffffff);
        cardStats.setCornerRadius((int) (16 * density));
        statsButton.setBackground(cardStats);
        statsButton.setTextColor(isOverview ? TEXT : DARK);

        // Each row is tagged with its key so refreshRows can read the key back from the view; the
        // row click uses code 0 and the toggle click code 1, both with the key.
        for (String key : orderedKeys) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable rowStyle = new GradientDrawable();
            rowStyle.setColor(0x1fffffff);
            rowStyle.setCornerRadius((int) (14 * density));
            rowStyle.setStroke((int) (1 * density), 0x26ffffff);
            row.setBackground(rowStyle);
            int pad = (int) (12 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setTag(key);
            row.setOnClickListener(new FilterClickListener(this, key, 0));

            TextView handle = new TextView(getContext());
            handle.setText("\u2261");
            handle.setTextColor(MUTED);
            handle.setTextSize(16);
            handle.setPadding(0, 0, (int) (10 * density), 0);
            row.addView(handle);

            TextView title = new TextView(getContext());
            title.setTextColor(TEXT);
            title.setTextSize(15);
            // Zero width with weight 1 lets the title fill the space between the handle and the
            // toggle.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            titleViews.add(title);

            TextView toggle = new TextView(getContext());
            toggle.setTextColor(GREEN);
            toggle.setTextSize(16);
            toggle.setPadding((int) (10 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
            toggle.setOnClickListener(new FilterClickListener(this, key, 1));
            row.addView(toggle);
            toggleViews.add(toggle);

            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.bottomMargin = (int) (8 * density);
            listContainer.addView(row, rp);
            rowLayouts.add(row);
        }
        // The styling above is only a base; refreshRows sets the text, colours and selection look.
        refreshRows();
    }

    /**
     * Restyles every row from hiddenKeys and selectedKey and numbers the titles from 1 in list
     * order. A hidden row gets the dim fill even when it is selected, while the thicker highlight
     * stroke depends only on selection.
     */
    final void refreshRows() {
        for (int i = 0; i < rowLayouts.size(); i++) {
            LinearLayout row = rowLayouts.get(i);
            String key = (String) row.getTag();
            boolean hidden = hiddenKeys.contains(key);
            boolean isSelected = key.equals(selectedKey);

            GradientDrawable rowStyle = new GradientDrawable();
            rowStyle.setColor(hidden ? 0x0fffffff : (isSelected ? 0x334cc9f0 : 0x1fffffff));
            rowStyle.setCornerRadius((int) (14 * density));
            rowStyle.setStroke((int) ((isSelected ? 2 : 1) * density), isSelected ? SELECTED_STROKE : 0x26ffffff);
            row.setBackground(rowStyle);

            TextView title = titleViews.get(i);
            // layoutStore.label supplies the shown name; at index 0 the title reads "1. " followed
            // by that label.
            title.setText((i + 1) + ". " + layoutStore.label(key));
            title.setTextColor(hidden ? MUTED : TEXT);

            TextView toggle = toggleViews.get(i);
            toggle.setText(hidden ? "\u25cb" : "\u25cf");
            toggle.setTextColor(hidden ? MUTED : GREEN);
        }
        // The move buttons are enabled and fully opaque only when the selection is a key of the
        // current tab; otherwise they are disabled and drawn at 40 percent alpha.
        boolean hasSelection = selectedKey != null && orderedKeys.contains(selectedKey);
        moveUpButton.setEnabled(hasSelection);
        moveDownButton.setEnabled(hasSelection);
        moveUpButton.setAlpha(hasSelection ? 1.0f : 0.4f);
        moveDownButton.setAlpha(hasSelection ? 1.0f : 0.4f);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to full screen with a transparent background and dims what lies
        // behind it by half.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.5f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xf20a0f18);
        root.setPadding((int) (18 * density), (int) (24 * density), (int) (18 * density), (int) (16 * density));

        TextView title = new TextView(getContext());
        title.setText("布局自定义");
        title.setTextColor(TEXT);
        title.setTextSize(22);
        title.setTypeface(null, Typeface.BOLD);
        root.addView(title);

        TextView hint = new TextView(getContext());
        hint.setText("点一下卡片选中，再用下方按钮上移/下移；点右侧圆点显示或隐藏。");
        hint.setTextColor(MUTED);
        hint.setTextSize(11);
        hint.setPadding(0, (int) (4 * density), 0, (int) (10 * density));
        root.addView(hint);

        LinearLayout tabRow = new LinearLayout(getContext());
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        overviewButton = new Button(getContext());
        overviewButton.setText("概览");
        overviewButton.setAllCaps(false);
        overviewButton.setTextSize(13);
        statsButton = new Button(getContext());
        statsButton.setText("统计");
        statsButton.setAllCaps(false);
        statsButton.setTextSize(13);
        LinearLayout.LayoutParams ob = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (38 * density));
        ob.rightMargin = (int) (8 * density);
        tabRow.addView(overviewButton, ob);
        tabRow.addView(statsButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (38 * density)));
        root.addView(tabRow);

        listContainer = new LinearLayout(getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable listCard = new GradientDrawable();
        listCard.setColor(0xff0d1522);
        listCard.setCornerRadius((int) (24 * density));
        listCard.setStroke((int) (1 * density), 0x33ffffff);
        listContainer.setBackground(listCard);
        listContainer.setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
        // Zero height with weight 1 makes the list take all the vertical space left by the header
        // and the button rows.
        LinearLayout.LayoutParams lcp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        lcp.topMargin = (int) (12 * density);
        root.addView(listContainer, lcp);

        LinearLayout moveRow = new LinearLayout(getContext());
        moveRow.setOrientation(LinearLayout.HORIZONTAL);
        moveRow.setPadding(0, (int) (10 * density), 0, 0);
        moveUpButton = createButton("上移");
        moveDownButton = createButton("下移");
        // Each button gets its own DetailDialogClickListener code: 0 move up, 1 move down, 2
        // cancel, 3 save, 4 overview tab, 5 stats tab.
        moveUpButton.setOnClickListener(new DetailDialogClickListener(this, 0));
        moveDownButton.setOnClickListener(new DetailDialogClickListener(this, 1));
        moveRow.addView(moveUpButton, new LinearLayout.LayoutParams(0, (int) (46 * density), 1));
        LinearLayout.LayoutParams mdp = new LinearLayout.LayoutParams(0, (int) (46 * density), 1);
        mdp.leftMargin = (int) (10 * density);
        moveRow.addView(moveDownButton, mdp);
        root.addView(moveRow);

        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setPadding(0, (int) (10 * density), 0, 0);

        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setAllCaps(false);
        cancel.setTextColor(TEXT);
        GradientDrawable c2 = new GradientDrawable();
        c2.setColor(0x1affffff);
        c2.setCornerRadius((int) (18 * density));
        cancel.setBackground(c2);
        cancel.setOnClickListener(new DetailDialogClickListener(this, 2));

        Button save = new Button(getContext());
        save.setText("保存布局");
        save.setAllCaps(false);
        save.setTextColor(Color.rgb(6, 18, 30));
        save.setTypeface(null, Typeface.BOLD);
        GradientDrawable s2 = new GradientDrawable();
        s2.setColor(0xffbfe4ff);
        s2.setCornerRadius((int) (18 * density));
        save.setBackground(s2);
        save.setOnClickListener(new DetailDialogClickListener(this, 3));

        bottom.addView(cancel, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
        sp.leftMargin = (int) (10 * density);
        bottom.addView(save, sp);
        root.addView(bottom);

        setContentView(root);
        overviewButton.setOnClickListener(new DetailDialogClickListener(this, 4));
        statsButton.setOnClickListener(new DetailDialogClickListener(this, 5));

        // Fills the list for the starting tab, overview.
        rebuildList();
    }
}
