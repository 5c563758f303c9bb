/*
 * Collects an ID, name, phone number and e-mail address and asks the account API to send the
 * password-recovery message. The e-mail domain comes from a spinner fed by R.array.email_list.
 * Position 0 is a placeholder, the last entry reveals the free-text field editEmail2, and any
 * other entry sets selectedEmailPostfix. onOkClick checks the three required fields in order and
 * builds the address from editEmail1 and whichever domain source is active. It calls findPassword
 * only for a non-empty address that passes Commons.isCheckEmailCorrect. findPassword maps 200,
 * 404, 422 and other codes to different toasts and closes the screen only on 200.
 */
package com.selranix.orangeaidhearingaid.login.findpassword;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvarix.android.commons.MadStrings;
import com.renvarix.android.commons.RetrofitLogHelper;
import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.api.AccountApi;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 비밀번호 찾기
 */
public class FindPasswordActivity extends FontProgressActivity implements AdapterView.OnItemSelectedListener
{
	private static final String TAG = FindPasswordActivity.class.getSimpleName();
	
	@BindView(R.id.editId)              EditText            editId;
	@BindView(R.id.editName)            EditText            editName;
	@BindView(R.id.editPhoneNumber)     EditText            editPhoneNumber;
	@BindView(R.id.editEmail1)          EditText            editEmail1;
	@BindView(R.id.spinnerEmail2)       Spinner             spinnerEmail2;
	@BindView(R.id.editEmail2)          EditText            editEmail2;
	
	/**
	 * Domain part chosen from the spinner, without the "@". It is null whenever the placeholder or
	 * direct input is selected.
	 */
	private                             String              selectedEmailPostfix;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_find_password);
		
		ButterKnife.bind(this);
		
		ToolbarHelper.initDefault(this, getString(R.string.find_password_title), "", false);
		
		// The adapter uses the same array that onItemSelected reads, so spinner positions index
		// straight into emailList.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.email_list, android.R.layout.simple_spinner_dropdown_item);
		spinnerEmail2.setAdapter(adapter);
		spinnerEmail2.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
	{
		String[] emailList = getResources().getStringArray(R.array.email_list);
		// Reset on every selection so a domain picked earlier cannot leak into the address after
		// switching to the placeholder or direct input.
		selectedEmailPostfix = null;
		
		// Any typed domain is discarded on every spinner change, even when switching into direct
		// input.
		editEmail2.setText("");
		
		if (position == 0) { // 이메일 선택 버튼
			editEmail2.setVisibility(View.GONE);
			
			((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.color_999999));
		}
		else if (position == emailList.length - 1) { // 직접입력을 선택했을 경우
			((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, android.R.color.black));
			editEmail2.setVisibility(View.VISIBLE);
		}
		else {
			// Every "@" is removed. For an entry "@example.com" this stores "example.com", and
			// onOkClick adds the "@" back.
			selectedEmailPostfix = emailList[position].replace("@", "");
			
			editEmail2.setVisibility(View.GONE);
			
			((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, android.R.color.black));
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{
		// DO NOTHING
	}
	
	@OnClick(R.id.btnOk) void onOkClick()
	{
		// 회원정보 유효성 체크
		String id = editId.getText().toString();
		String name = editName.getText().toString();
		String phoneNumber = editPhoneNumber.getText().toString();
		
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, getString(R.string.find_password_id_hint), Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, getString(R.string.find_id_name_hint), Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, getString(R.string.find_id_phone_toast), Toast.LENGTH_SHORT).show();
		}
		else {
			// Both e-mail parts are trimmed, so surrounding spaces never reach the address.
			String email1 = MadStrings.nullToEmpty(editEmail1.getText().toString()).trim();
			String email2 = "";
			String emailInput = "";
			
			if (!TextUtils.isEmpty(email1)) {
				// Visibility of editEmail2 tells which domain source is active: visible means the
				// last, direct-input entry is selected.
				if (editEmail2.getVisibility() == View.VISIBLE) {
					email2 = MadStrings.nullToEmpty(editEmail2.getText().toString()).trim();
				}
				else {
					// Can be null with the placeholder selected; TextUtils.isEmpty treats null as
					// empty, so emailInput stays "".
					email2 = selectedEmailPostfix;
				}
				
				if (!TextUtils.isEmpty(email2)) {
					emailInput = email1 + "@" + email2;
				}
			}
			
			// The request goes out only when emailInput is non-empty and passes
			// Commons.isCheckEmailCorrect. A blank local part or the placeholder domain ends in
			// the invalid-e-mail toast.
			if (TextUtils.isEmpty(emailInput) == false && (TextUtils.isEmpty(emailInput) || Commons.isCheckEmailCorrect(emailInput))) {
				findPassword(id, name, emailInput, phoneNumber);
			}
			else {
				Toast.makeText(getApplicationContext(), R.string.sginup_valid_email, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void findPassword(String account, String name, String emailInput, String phoneNumber)
	{
		// 비밀번호 찾기 처리
		startProgress();
		
		AccountApi api = ServiceGenerator.createServiceNoCache(AccountApi.class);
		final Call<EmptyResponseModel> call = api.findPassword(account, name, emailInput, phoneNumber);
		call.enqueue(new ProgressCallback<EmptyResponseModel>(this)
		{
			@Override
			public void onResponse(@NonNull Call<EmptyResponseModel> call, @NonNull Response<EmptyResponseModel> response)
			{
				super.onResponse(call, response);
				
				int code = response.code();
				
				if (code == HttpURLConnection.HTTP_OK) {
					Toast.makeText(getApplicationContext(), R.string.find_password_sent, Toast.LENGTH_LONG).show();
					// The screen closes only on success; every other outcome leaves the form
					// filled in for correction.
					finish();
				}
				else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
					Toast.makeText(getApplicationContext(), R.string.login_result_error_user, Toast.LENGTH_LONG).show();
				}
				else if (code == 422) {
					Toast.makeText(getApplicationContext(), R.string.signup_valid_input, Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
					Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
				}
			}
			
			@Override
			public void onFailure(@NonNull Call<EmptyResponseModel> call, @NonNull Throwable t)
			{
				super.onFailure(call, t);
				
				Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
				// getMessage may return null, so it is converted to an empty string before
				// logging.
				Log.e(TAG, MadStrings.nullToEmpty(t.getMessage()));
			}
		});
	}
}
