/*
 * Ties a RadioGroup of tabs to a list of fragments shown in one container, where the group's child
 * at index i selects fragments.get(i). The constructor adds and checks the initial fragment and
 * only then registers itself as the group's listener. onCheckedChanged pauses the current
 * fragment, adds or resumes the target, and lets showFragment hide the others and record
 * currentIndex. selectTab drives the same path from code with the listener detached, so the switch
 * runs once.
 */
package com.fenrafen.app.plug;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentSwitcher implements
        RadioGroup.OnCheckedChangeListener{

    private FragmentActivity activity;
    private List<Fragment> fragments;
    /**
     * initialIndex defaults to 2 but the constructor always overwrites it; currentIndex is the
     * position of the fragment now shown and is what getCurrentFragment indexes.
     */
    private int containerId, currentIndex, initialIndex = 2;

    private RadioGroup group;

    private TabSelectListener listener;

    /**
     * activity：当前activity 所有Fragment的集合 fragmentLayout实际内容的容器 radioGroup：tab的实现需要用到RadioButton,
     * 所以这里用RadioGroup存著 各个RadioButton initialIndex：初始时默认显示哪个Fragment
     */
    public FragmentSwitcher(FragmentActivity activity,
                            List<Fragment> fragments, int fragmentLayout,
                            RadioGroup radioGroup, int initialIndex) {

        this.fragments = fragments;
        this.group = radioGroup;
        this.activity = activity;
        this.containerId = fragmentLayout;
        this.initialIndex = initialIndex;
        this.currentIndex = initialIndex;

        // 设置初始fragment
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Precondition: both fragments and radioGroup need at least initialIndex + 1 entries,
        // since both are indexed by it.
        transaction.add(containerId, fragments.get(initialIndex));
        transaction.commit();
        // The check happens before this object becomes the listener, so it does not run
        // onCheckedChanged and add the initial fragment a second time.
        radioGroup.check(radioGroup.getChildAt(initialIndex).getId());
        // 设置tab改变监听事件
        radioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * 设置选中哪个Tab
     */
    public void selectTab(int index) {
        // With the listener detached, group.check does not call onCheckedChanged, so the explicit
        // call below performs the switch exactly once before the listener is restored.
        group.setOnCheckedChangeListener(null);
        group.check(group.getChildAt(index).getId());
        onCheckedChanged(group, group.getChildAt(index).getId());
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

        // The index is found by comparing checkId with each child's id; if no child matches
        // nothing happens, and if ids repeat the switch runs once per match.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkId) { // 选中以下Fragment
                Fragment fragment = fragments.get(i);
                FragmentTransaction transaction = newTransaction(i);
                // currentIndex still names the old tab here, because showFragment updates it only
                // afterwards.
                getCurrentFragment().onPause(); // 暂停当前tab
                // A fragment that is already added is resumed by hand rather than added again.
                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    transaction.add(containerId, fragment);
                }
                showFragment(i);
                transaction.commit();

                if (listener != null) {
                    listener.onTabSelected(radioGroup, checkId, i);
                }
            }
        }

    }

    /**
     * 切换碎片
     */
    private void showFragment(int position) {
        // Each fragment gets its own transaction, committed in turn: the one at position is shown
        // and every other one is hidden.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction transaction = newTransaction(position);
            if (position == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentIndex = position;
    }

    private FragmentTransaction newTransaction(int index) {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    public TabSelectListener getListener() {
        return listener;
    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Tab选择监听,参数分别为RadioGroup、选中按钮的id和选中的index
     */
    static class TabSelectListener {
        /**
         * Default does nothing; a subclass overrides it to receive the group, the checked id and
         * the index after each switch.
         */
        public void onTabSelected(RadioGroup radioGroup, int checkId, int index) {
        }
    }

}
