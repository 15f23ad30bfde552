/*
 * Product description screen. It parses the info extra as JSON and writes the numbered names of
 * its reviewMaterial and optReviewMaterial items into two text views. Malformed JSON is logged,
 * and the views keep what the layout gave them.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品描述: the review materials named in info (the opt 19 reply BorrowInfoActivity read).
 */
public class ProductDescripActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_descrip);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "产品描述", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		try {
			JSONObject info = new JSONObject(getIntent().getStringExtra("info"));
			((TextView) findViewById(R.id.review_material)).setText(names(info.optJSONArray("reviewMaterial")));
			((TextView) findViewById(R.id.opt_review_material)).setText(names(info.optJSONArray("optReviewMaterial")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String names(JSONArray arr) throws JSONException {
		StringBuilder sb = new StringBuilder();
		// A null array gives an empty string; for example, two items named A and B give
		// "1.A\n2.B\n".
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// An item without auditItem.name throws, which stops init at that point; a text view
			// that was already set keeps its text.
			sb.append(i + 1).append(".").append(arr.getJSONObject(i).getJSONObject("auditItem").getString("name"))
					.append("\n");
		}
		return sb.toString();
	}
}
