/*
 * Replacement for the EasyNavigation bottom tab bar library, which no registry here serves. Own
 * code written from the app's calls: a container above a bar of tabs (icon over title); the
 * fragments are shown one at a time in the container through the given FragmentManager, and a
 * tap on a tab shows its fragment. The message-point settings are kept; no badge is shown.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int normalTextColor = Color.GRAY;
    private int selectTextColor = Color.BLACK;
    private boolean canScroll;
    private int navigationHeight = 60;
    private int msgPointLeft, msgPointTop, msgPointTextSize, msgPointSize;
    private View customView;

    private final FrameLayout container;
    private final LinearLayout bar;
    private final List<LinearLayout> tabs = new ArrayList<>();
    private int current = -1;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EasyNavigationBar titleItems(String[] titles) {
        titleItems = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        normalIconItems = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        selectIconItems = icons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        fragmentList = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    /**
     * In this stub, canScroll is only stored and tabs change only on a tap. The EasyNavigationBar
     * library instead uses canScroll to let its ViewPager swipe from tab to tab.
     */
    public EasyNavigationBar canScroll(boolean canScroll) {
        this.canScroll = canScroll;
        return this;
    }

    /** Height of the tab bar in dp. */
    public EasyNavigationBar navigationHeight(int dp) {
        navigationHeight = dp;
        return this;
    }

    public EasyNavigationBar msgPointLeft(int left) {
        msgPointLeft = left;
        return this;
    }

    public EasyNavigationBar msgPointTop(int top) {
        msgPointTop = top;
        return this;
    }

    public EasyNavigationBar msgPointTextSize(int size) {
        msgPointTextSize = size;
        return this;
    }

    public EasyNavigationBar msgPointSize(int size) {
        msgPointSize = size;
        return this;
    }

    public EasyNavigationBar addCustomView(View view) {
        customView = view;
        return this;
    }

    public EasyNavigationBar build() {
        bar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                navigationHeight, getResources().getDisplayMetrics());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < titleItems.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(v -> select(index));
            bar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            if (i < fragmentList.size()) {
                transaction.add(container.getId(), fragmentList.get(i)).hide(fragmentList.get(i));
            }
        }
        if (customView != null) {
            bar.addView(customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        transaction.commitNow();
        select(0);
        return this;
    }

    /** Shows the tab's fragment and marks the tab as selected. */
    private void select(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current >= 0 && current < fragmentList.size()) {
            transaction.hide(fragmentList.get(current));
        }
        if (index < fragmentList.size()) {
            transaction.show(fragmentList.get(index));
        }
        transaction.commitNow();
        current = index;
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == index;
            int[] icons = selected ? selectIconItems : normalIconItems;
            if (i < icons.length) {
                ((ImageView) tabs.get(i).getChildAt(0)).setImageResource(icons[i]);
            }
            ((TextView) tabs.get(i).getChildAt(1)).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }
}
