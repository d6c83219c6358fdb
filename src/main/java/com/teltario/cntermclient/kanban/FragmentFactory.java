/*
 * Caches one fragment per type and title in a static map for the life of the process. Repeat
 * requests, such as type 1 with title News under key 1News, return the same instance.
 */
package com.teltario.cntermclient.kanban;

import java.util.HashMap;

public class FragmentFactory {
    private static HashMap<String, BaseFragment> mBaseFragments
            = new HashMap<String, BaseFragment>();

    public static BaseFragment createFragment(int type, String title) {
        String key = type + title;
        BaseFragment baseFragment = mBaseFragments.get(key);
        if (baseFragment == null) {
            baseFragment = CommonFragment.newInstance(type, title);
            mBaseFragments.put(key, baseFragment);
        }
        return baseFragment;
    }
}
