package com.pelrimex.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.feature.Feature;
import com.pelrimex.common.feature.Feature.FeatureContainer;
import com.pelrimex.common.feature.FeatureFactory;
import com.pelrimex.common.feature.IFeatureFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every framework activity: makes itself the active activity, creates the features it
 * assigns, and hands messages sent from any thread to processMessage on the main thread.
 */
public abstract class AbstractBaseActivity extends Activity {

	private final Map<Integer, Feature> features = new LinkedHashMap<Integer, Feature>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.activeActivity = this;
		AppContext.activeContext = this;

		int[] types = assignFeatures();
		if (types != null) {
			IFeatureFactory factory = getFeatureFactory();
			for (int type : types) {
				Feature feature = factory.createFeature(type, this);
				if (feature != null) {
					features.put(type, feature);
					feature.onCreate(savedInstanceState);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.activeActivity = this;
		AppContext.activeContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Feature feature : features.values()) {
			feature.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (Feature feature : features.values()) {
			feature.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Feature feature : features.values()) {
			feature.onDestroy();
		}
	}

	/**
	 * Feature types to create in onCreate; null for none.
	 */
	protected int[] assignFeatures() {
		return null;
	}

	protected IFeatureFactory getFeatureFactory() {
		return FeatureFactory.getInstance();
	}

	/**
	 * Receives, on the main thread, every message given to sendActivityMessage.
	 */
	protected void processMessage(Message msg) {
	}

	public void sendActivityMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public void sendActivityMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public Feature getFeature(int type) {
		return features.get(type);
	}

	public View inflateView(int layoutId) {
		return getLayoutInflater().inflate(layoutId, null);
	}

	/**
	 * Resolves a name such as "R.layout.feature_media" or "id.media_contentContainer" (the last
	 * two parts are the type and the name) in this package; -1 when there is no such resource.
	 */
	public int findResourceId(String name) {
		String[] parts = name.split("\\.");
		if (parts.length < 2) {
			return -1;
		}
		int id = getResources().getIdentifier(parts[parts.length - 1],
				parts[parts.length - 2], getPackageName());
		return id == 0 ? -1 : id;
	}

	/**
	 * Nests the layout in the content views of the features: the first assigned feature is the
	 * outermost, the layout goes into the innermost.
	 */
	@Override
	public void setContentView(int layoutResID) {
		ViewGroup inner = nestFeatures();
		if (inner == null) {
			super.setContentView(layoutResID);
		} else {
			getLayoutInflater().inflate(layoutResID, inner, true);
		}
	}

	@Override
	public void setContentView(View view) {
		ViewGroup inner = nestFeatures();
		if (inner == null) {
			super.setContentView(view);
		} else {
			inner.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Installs the outermost feature view as the window content and returns the innermost
	 * container, or null when no feature has a content view.
	 */
	private ViewGroup nestFeatures() {
		View outer = null;
		ViewGroup inner = null;
		for (Feature feature : features.values()) {
			FeatureContainer container = feature.getContentView();
			if (container == null || container.getOuterContainer() == null
					|| container.getInnerContainer() == null) {
				continue;
			}
			if (inner == null) {
				outer = container.getOuterContainer();
			} else {
				inner.addView(container.getOuterContainer(),
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			inner = container.getInnerContainer();
		}
		if (outer != null) {
			super.setContentView(outer);
		}
		return inner;
	}
}
