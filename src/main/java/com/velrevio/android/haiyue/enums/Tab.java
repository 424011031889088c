/*
 * Maps each bottom-navigation view id to a supplier of that tab's fragment. A caller turns a
 * clicked view id into a Tab with parse and then calls getFragment. Each getFragment call builds a
 * new fragment instance, so the caller decides whether to keep and reuse it.
 */
package com.velrevio.android.haiyue.enums;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.fragment.ActiveFragment;
import com.velrevio.android.haiyue.fragment.BooksFragment;
import com.velrevio.android.haiyue.fragment.HomeFragment;
import com.velrevio.android.haiyue.fragment.MineFragment;
import com.velrevio.android.haiyue.fragment.TaskFragment;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;

/**
 * 底部导航
 */
public enum Tab {

	/**
	 * Method references to the static factories below act as Guava Suppliers, so no fragment is
	 * built until getFragment runs.
	 */
	HOME(R.id.view_tab_home,  Tab::getHomeFragment),
	Books(R.id.view_tab_books, Tab::getBooksFragment),
	Task(R.id.view_tab_task, Tab::getTaskFragment),
	Active(R.id.view_tab_active,  Tab::getActiveFragment),
	Mine(R.id.view_tab_mine, Tab::getMineFragment),
		;

	private static HomeFragment getHomeFragment(){
		return new HomeFragment();
	}

	private static @NonNull BooksFragment getBooksFragment(){
		return new BooksFragment();
	}

	private static @NonNull TaskFragment getTaskFragment(){
		return new TaskFragment();
	}

	private static @NonNull ActiveFragment getActiveFragment(){
		return new ActiveFragment();
	}

	private static @NonNull MineFragment getMineFragment(){
		return new MineFragment();
	}

	Tab(int bindId,  @NonNull Supplier<Fragment> fragmentSupplier) {
		this.bindId = bindId;
		this.fragmentSupplier = fragmentSupplier;
	}

	public static Tab parse(int id) {
		// Returns null, not a default tab, when no constant has the given id, so callers must
		// check the result.
		return FluentIterable.from(values()).firstMatch((input) -> input.bindId == id).orNull();
	}

	public final int bindId;

	@NonNull
	private final Supplier<Fragment> fragmentSupplier;

	/**
	 * Runs the supplier on each call and returns a fresh fragment; nothing is cached here.
	 */
	public Fragment getFragment() {
		return fragmentSupplier.get();
	}

}
