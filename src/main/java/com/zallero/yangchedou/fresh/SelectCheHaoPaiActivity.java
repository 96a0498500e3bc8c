/*
 * Shows the activity_selectchehaopai layout and nothing else; it loads no data and returns no
 * result.
 */
package com.zallero.yangchedou.fresh;

import android.app.Activity;
import android.os.Bundle;

import com.zallero.yangchedou.R;

public class SelectCheHaoPaiActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectchehaopai);
	}

}
