package com.pelrimex.common.feature;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pelrimex.common.activities.AbstractBaseActivity;

/**
 * A part of a screen that an activity takes on through assignFeatures. The activity creates it
 * through its feature factory, calls onCreate, and places its own layout inside the feature's
 * content view when it has one.
 */
public abstract class Feature {
	protected AbstractBaseActivity targetActivity;

	public Feature(AbstractBaseActivity act) {
		targetActivity = act;
	}

	public abstract int getFeatureType();

	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * Null when the feature adds no views around the activity's layout.
	 */
	public FeatureContainer getContentView() {
		return null;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void setTitle(String title) {
		targetActivity.setTitle(title);
	}

	/**
	 * The outer view goes into the window; the activity's layout goes into the inner one.
	 */
	public static class FeatureContainer {
		private View outerContainer;
		private ViewGroup innerContainer;

		public View getOuterContainer() {
			return outerContainer;
		}

		public void setOuterContainer(View outerContainer) {
			this.outerContainer = outerContainer;
		}

		public ViewGroup getInnerContainer() {
			return innerContainer;
		}

		public void setInnerContainer(ViewGroup innerContainer) {
			this.innerContainer = innerContainer;
		}
	}
}
