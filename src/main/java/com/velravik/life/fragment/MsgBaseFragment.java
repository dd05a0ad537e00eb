/*
 * Adds no members of its own to BaseFragment.
 */
package com.velravik.life.fragment;

public class MsgBaseFragment extends BaseFragment {
}
