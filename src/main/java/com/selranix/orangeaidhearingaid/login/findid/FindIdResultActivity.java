/*
 * Shows the account that FindIdActivity found, read from the launching Intent, and offers buttons
 * to go on to password recovery or to leave the screen.
 */
package com.selranix.orangeaidhearingaid.login.findid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvarix.android.commons.DebugToast;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.FontActivity;
import com.selranix.orangeaidhearingaid.login.findpassword.FindPasswordActivity;
import com.selranix.orangeaidhearingaid.model.FindIdModel;

import org.parceler.Parcels;

public class FindIdResultActivity extends FontActivity
{
	/**
	 * Intent key shared with FindIdActivity; changing it on one side only leaves findIdModel null
	 * here.
	 */
	public static final String INTENT_FIND_ID_RESULT = "findIdObject";
	
	@BindView(R.id.tvMaskId)            TextView tvMaskId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_find_id_result);
		ButterKnife.bind(this);
		
		FindIdModel findIdModel = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_FIND_ID_RESULT));
		// If the extra is missing, a DebugToast with dev_error is shown and tvMaskId keeps
		// whatever text the layout gives it.
		if (findIdModel == null) {
			DebugToast.makeText(this, R.string.dev_error, Toast.LENGTH_LONG).show();
		}
		else {
			tvMaskId.setText(findIdModel.getAccount());
		}
	}
	
	@OnClick(R.id.btnSendEmail) void onSendEmailClick()
	{
	
	}
	
	/**
	 * 비밀번호 찾기
	 */
	@OnClick(R.id.btnFindPassword) void onFindPasswordClick()
	{
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
		
		// This screen closes, so backing out of password recovery does not return here.
		finish();
	}
	
	@OnClick(R.id.btnLogin) void onLoginClick()
	{
		// Only closes this screen, returning to whatever activity is below it in the back stack.
		finish();
	}
}
