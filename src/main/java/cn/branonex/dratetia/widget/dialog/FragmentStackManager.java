/*
 * Keeps fragments and their tags in two parallel stacks behind one lazily created shared instance.
 * push, pop and clear always change both stacks together, so their sizes stay equal and entry i of
 * one matches entry i of the other.
 */
package cn.branonex.dratetia.widget.dialog;

import androidx.fragment.app.Fragment;

import java.util.Stack;

/**
 * 保存 Fragment 及其标签的栈
 */
class FragmentStackManager {
    private static FragmentStackManager instance;
    private static final Object lock = new Object();
    private Stack<Fragment> fragments;
    private Stack<String> tags;

    private FragmentStackManager() {
        fragments = new Stack<Fragment>();
        tags = new Stack<String>();
    }


    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static FragmentStackManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FragmentStackManager();
                }
            }
        }
        return instance;
    }

    public void push(Fragment fragment, String tag) {
        fragments.push(fragment);
        tags.push(tag);
    }


    public void clear() {
        fragments.clear();
        tags.clear();
    }


    public String getTopTag() {
        return tags.isEmpty() ? null : tags.peek();
    }

    public Fragment getTopFragment() {
        // Checks tags instead of fragments, which relies on both stacks having the same size.
        return tags.isEmpty() ? null : fragments.peek();
    }


    /**
     * Removes the top pair and returns the fragment that is now on top, not the removed one. It
     * returns null if the stack was already empty or becomes empty.
     */
    public Fragment pop() {
        if (tags.isEmpty()) {
            return null;
        }
        fragments.pop();
        tags.pop();
        return getTopFragment();
    }

    public int size() {
        return fragments.size();
    }

}
