/*
 * Entry screen that shows the index layout; topicClick clears AppContext.yuyin and opens
 * TopicActivity with an empty bundle.
 */
package com.pelrimex.chinese;

import android.os.Bundle;
import android.view.View;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;

public class IndexActivity extends FinanceBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
	}

	@Override
	protected int[] assignFeatures() {
		// This screen asks for no feature ids.
		return null;
	}

	public void topicClick(View view) {
		Bundle params = new Bundle();
		view.getId();
		// The flag is reset before switching, so TopicActivity always starts with yuyin false.
		AppContext.yuyin = false;
		ActivityUtils.changeActivity(this, TopicActivity.class, params, new int[0]);
	}
}
