/*
 * Creates a feature for a type code, or null when it has none.
 */
package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;

public interface IFeatureFactory {
	Feature createFeature(int featureType, AbstractBaseActivity act);
}
