/*
 * Collects a name and phone number, asks the account API for the matching ID, and on success opens
 * FindIdResultActivity with the result. findId checks the two fields in order and stops at the
 * first empty one with a toast. Only when both are filled does it start the progress indicator and
 * enqueue the request. In both callbacks the ProgressCallback super call runs before any handling.
 * A 200 with a body opens the result screen and closes this one. A 404 shows a not-found toast,
 * and any other code or a transport failure shows a generic error and logs it.
 */
package com.selranix.orangeaidhearingaid.login.findid;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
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
import com.selranix.orangeaidhearingaid.model.FindIdModel;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import org.parceler.Parcels;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;

public class FindIdActivity extends FontProgressActivity
{
	/**
	 * Log tag used by both error paths in the callback.
	 */
	private static final String TAG = FindIdActivity.class.getSimpleName();
	
	@BindView(R.id.editName)            EditText editName;
	@BindView(R.id.editPhoneNumber)     EditText editPhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_id);
		// Must come after setContentView, because the views to bind exist only once the layout is
		// inflated.
		ButterKnife.bind(this);
		ToolbarHelper.initDefault(this, getString(R.string.find_id_title), "", false);
	}
	
	@OnClick(R.id.btnOk) void onOkClick()
	{
		findId();
	}
	
	private void findId()
	{
		// TextUtils.isEmpty checks only for null or zero length, so a whitespace-only name or
		// number passes validation and is sent as is.
		String name = editName.getText().toString();
		String phoneNumber = editPhoneNumber.getText().toString();
		
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(), R.string.signup_vaild_name, Toast.LENGTH_LONG).show();
		}
		else if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(getApplicationContext(), R.string.signup_vaild_phonenumber, Toast.LENGTH_LONG).show();
		}
		else {
			// ID 찾기 요청
			startProgress();
			
			// A new service is created for each request; nothing is cached between clicks.
			AccountApi api = ServiceGenerator.createServiceNoCache(AccountApi.class);
			final Call<FindIdModel> call = api.findId(name, phoneNumber);
			call.enqueue(new ProgressCallback<FindIdModel>(this)
			{
				@Override
				public void onResponse(@NonNull Call<FindIdModel> call, @NonNull Response<FindIdModel> response)
				{
					super.onResponse(call, response);
					
					int code = response.code();
					
					FindIdModel findIdModel = response.body();
					// Both conditions are needed. A 200 with a null body falls into the else
					// branch and, not being 404, shows the generic error.
					if (code == HttpURLConnection.HTTP_OK && findIdModel != null) {
						Intent intent = new Intent(getApplicationContext(), FindIdResultActivity.class);
						
						// Parcels.wrap makes the model Parcelable so it can travel in the Intent;
						// the key must match the one FindIdResultActivity unwraps.
						intent.putExtra(FindIdResultActivity.INTENT_FIND_ID_RESULT, Parcels.wrap(findIdModel));
						
						startActivity(intent);
						
						// Finishing here means pressing back on the result screen skips this form.
						finish();
					}
					else {
						if (code == HttpURLConnection.HTTP_NOT_FOUND) {
							Toast.makeText(getApplicationContext(), R.string.find_id_not_found, Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
							Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
						}
					}
				}
				
				@Override
				public void onFailure(@NonNull Call<FindIdModel> call, @NonNull Throwable t)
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
}
