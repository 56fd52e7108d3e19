package com.sytanex.enterprise.service;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.flyco.tablayout.CommonTabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Taps by what a user sees, for the content screens' tests. */
final class Screen {
    private Screen() {
    }

    /** The window in front: the dialog if one shows, else the screen on top. */
    static View front() {
        Dialog dialog = App.dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : App.top().getWindow().getDecorView();
    }

    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits for the text to show in front, then taps the nearest view around it that takes taps. */
    static void tap(String text) throws Exception {
        tap(null, text);
    }

    /** The same within one part of the screen (null: the window in front). */
    static void tap(Supplier<View> in, String text) throws Exception {
        Supplier<View> root = in != null ? in : Screen::front;
        App.waitFor("\"" + text + "\"", () -> find(root.get(), text) != null);
        View v = find(root.get(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    static boolean shows(String text) {
        return find(front(), text) != null;
    }

    static void see(String... texts) throws Exception {
        for (String t : texts) {
            App.waitFor("\"" + t + "\"", () -> App.screenText().contains(t));
        }
    }

    /** The view of Home's page of that type. */
    static Supplier<View> page(Class<? extends Fragment> type) {
        return () -> {
            for (Fragment f : ((FragmentActivity) App.top()).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return f.getView();
                }
            }
            throw new AssertionError("no page " + type.getSimpleName());
        };
    }

    /** Taps tab i of a CommonTabLayout. */
    static void tab(int id, int i) throws Exception {
        CommonTabLayout tabs = (CommonTabLayout) App.view(id);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        App.settle();
    }

    /** The drop-downs that show in front, in screen order. */
    static List<MaterialSpinner> spinners() {
        List<MaterialSpinner> out = new ArrayList<>();
        collect(front(), out);
        return out;
    }

    private static void collect(View v, List<MaterialSpinner> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof MaterialSpinner) {
            out.add((MaterialSpinner) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens drop-down i of those in front and taps the option with that label. */
    static void pick(int which, String label) throws Exception {
        MaterialSpinner spinner = spinners().get(which);
        if (label.equals(spinner.getText().toString())) {
            return;
        }
        spinner.expand();
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                App.settle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Pulls the list up for its next page; false when the list offers no more. */
    static boolean loadMore() throws Exception {
        SmartRefreshLayout refresh = (SmartRefreshLayout) App.view(R.id.refreshLayout);
        assertNotNull(refresh);
        // a user pulls again once the last pull's footer has gone back
        App.runUntil("list at rest", () -> refresh.getState() == RefreshState.None);
        boolean pulled = refresh.autoLoadMore();
        App.advance(1500);
        return pulled;
    }

    /** Pulls the list down to refresh it; the step runs as the refresh starts, before the answer comes. */
    static void refresh(Runnable meanwhile) throws Exception {
        SmartRefreshLayout refresh = (SmartRefreshLayout) App.view(R.id.refreshLayout);
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                meanwhile.run();
            }
        });
        refresh.autoRefresh();
        App.advance(1500);
    }

    static int rows(int listId) {
        View v = App.view(listId);
        return v instanceof ListView ? ((ListView) v).getAdapter().getCount()
                : ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount();
    }
}
