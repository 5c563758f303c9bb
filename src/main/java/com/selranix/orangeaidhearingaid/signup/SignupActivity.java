/*
 * Collects a signup form, checks the chosen id against the server, and posts the account fields.
 * onCreate binds the views and fills the email-domain spinner; onItemSelected then either stores
 * the chosen domain in selectedEmailPostfix or shows editEmail2 so a domain can be typed.
 * onIdCheckClick must succeed before signup() goes further: it sets idCheckSuccess and checkedId,
 * and signup() refuses unless the field still holds that same id. signup() then validates the
 * remaining fields in a fixed order, stops with a toast at the first failure, and sends the values
 * as a map through AccountApi. The three terms buttons each open TermsActivity with a type extra.
 */
package com.selranix.orangeaidhearingaid.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvarix.android.commons.MadStrings;
import com.renvarix.android.commons.RetrofitLogHelper;
import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.api.AccountApi;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.model.CheckIdDuplicateModel;
import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is the listener of spinnerEmail2, so onItemSelected runs whenever that spinner's
 * selection changes.
 */
public class SignupActivity extends FontProgressActivity
    implements AdapterView.OnItemSelectedListener
{
    private static final String TAG = SignupActivity.class.getSimpleName();

    @BindView(R.id.editId) EditText editId;
    @BindView(R.id.editPassword) EditText editPassword;
    @BindView(R.id.editPasswordConfirm) EditText editPasswordConfirm;

    @BindView(R.id.editEmail1) EditText editEmail1;
    @BindView(R.id.spinnerEmail2) Spinner spinnerEmail2;
    @BindView(R.id.editEmail2) EditText editEmail2;

    @BindView(R.id.editName) EditText editName;
    @BindView(R.id.editPhoneNumber) EditText editPhoneNumber;
    @BindView(R.id.radioGroupGender) RadioGroup radioGroupGender;
    @BindView(R.id.editBirthday) EditText editBirthday;
    /**
     * List order follows the ids given here: index 0 is radioFemale and index 1 is radioMale, and
     * signup() reads index 1 to choose the gender code.
     */
    @BindViews({R.id.radioFemale, R.id.radioMale}) List<RadioButton> genderRadioList;

    @BindView(R.id.radioGroupTerms) RadioGroup radioGroupTerms;
    @BindView(R.id.radioGroupPrivacyTerms) RadioGroup radioGroupPrivacyTerms;
    @BindView(R.id.radioGroupLocationTerms) RadioGroup radioGroupLocationTerms;
    /**
     * In each of the three terms lists, index 0 is the agree button, and signup() requires index 0
     * to be checked in every list.
     */
    @BindViews({R.id.radioTermsAgree, R.id.radioTermsDisagree}) List<RadioButton> termsRadioList;
    @BindViews({R.id.radioPrivacyTermsAgree, R.id.radioPrivacyTermsDisagree}) List<RadioButton> privacyTermsRadioList;
    @BindViews({R.id.radioLocationTermsAgree, R.id.radioLocationTermsDisagree}) List<RadioButton> locationTermsRadioList;

    /**
     * Holds the spinner's domain without its "@". It is null when the first entry or the
     * typed-domain entry is selected, and signup() reads it only while editEmail2 is hidden.
     */
    private String selectedEmailPostfix;

    /**
     * Becomes true only on a 200 answer whose body says the id is not a duplicate. A duplicate
     * answer or an unusable response sets it back to false.
     */
    private boolean idCheckSuccess = false;

    /** The id that the check found free; signup() sends no other. */
    private String checkedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);

        ToolbarHelper.initDefault(this, getString(R.string.signup_title), "", false);

        // Entries come from R.array.email_list, and onItemSelected reads the same array by
        // position, so the spinner and the array must keep the same order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.email_list, android.R.layout.simple_spinner_dropdown_item);
        spinnerEmail2.setAdapter(adapter);
        spinnerEmail2.setOnItemSelectedListener(this);
    }

    @OnClick(R.id.btnIdCheck)
    void onIdCheckClick() {
        // The entered id is trimmed first. An empty id, or one that Commons.isValidID rejects,
        // ends here with a toast and no request is sent.
        String id = MadStrings.nullToEmpty(editId.getText().toString()).trim();
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_checkduplicate_empty, Toast.LENGTH_LONG).show();
            return;
        }

        if (!Commons.isValidID(id)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_id_not_ok, Toast.LENGTH_LONG).show();
            return;
        }

        // Progress starts before the asynchronous request. Each callback method below calls super
        // first, so the base ProgressCallback, which was given this activity, handles the response
        // before the toasts.
        startProgress();
        AccountApi api = ServiceGenerator.createServiceNoCache(AccountApi.class);
        Call<CheckIdDuplicateModel> call = api.checkIdDuplicate(id);
        call.enqueue(new ProgressCallback<CheckIdDuplicateModel>(this) {
            @Override
            public void onResponse(@NonNull Call<CheckIdDuplicateModel> call,
                @NonNull Response<CheckIdDuplicateModel> response)
            {
                super.onResponse(call, response);

                // Only a 200 response with a non-null body counts. Every other path falls through
                // to the generic failure toast and clears idCheckSuccess.
                if (response.code() == 200) {
                    CheckIdDuplicateModel checkIdDuplicateModel = response.body();
                    if (checkIdDuplicateModel != null) {
                        if (!checkIdDuplicateModel.isDuplicate()) {
                            Toast.makeText(getApplicationContext(),
                                R.string.signup_id_ok, Toast.LENGTH_LONG).show();
                            idCheckSuccess = true;
                            // The trimmed id is kept so that signup() can detect a later edit of
                            // the field. For example, after checking "abc123" and then changing
                            // the field to "abc124", idCheckSuccess stays true, but signup() still
                            // stops.
                            checkedId = id;
                        } else {
                            Toast.makeText(getApplicationContext(),
                                R.string.signup_id_not_ok, Toast.LENGTH_LONG).show();
                            idCheckSuccess = false;
                        }
                        // This return skips the failure handling below, which is meant only for
                        // codes other than 200 or a null body.
                        return;
                    }
                }

                Toast.makeText(getApplicationContext(),
                    R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
                idCheckSuccess = false;
            }

            @Override
            public void onFailure(@NonNull Call<CheckIdDuplicateModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(getApplicationContext(),
                    R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                // t.getMessage() may be null, so it becomes an empty string before it is logged.
                Log.e(TAG, MadStrings.nullToEmpty(t.getMessage()));
            }
        });
    }

    @OnClick(R.id.btnTerms)
    void onTermsClick() {
        Intent terms = new Intent(this, TermsActivity.class);
        // TermsActivity reads this int extra to pick which document and title to show.
        terms.putExtra(TermsActivity.INTENT_PARAM_TERMS_TYPE, TermsActivity.TERMS);
        startActivity(terms);
    }

    @OnClick(R.id.btnPrivacyTerms)
    void onPrivacyTermsClick() {
        Intent terms = new Intent(this, TermsActivity.class);
        terms.putExtra(TermsActivity.INTENT_PARAM_TERMS_TYPE, TermsActivity.PRIVACY_TERMS);
        startActivity(terms);
    }

    @OnClick(R.id.btnLocationTerms)
    void onLocationTermsClick() {
        Intent terms = new Intent(this, TermsActivity.class);
        terms.putExtra(TermsActivity.INTENT_PARAM_TERMS_TYPE, TermsActivity.LOCATION_TERMS);
        startActivity(terms);
    }

    @OnClick(R.id.btnSignup)
    void onSignupClick() {
        signup();
    }

    private void signup() {
        // When no id check has succeeded, this shows the same message as an empty id does in
        // onIdCheckClick.
        if (!idCheckSuccess) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_checkduplicate_empty, Toast.LENGTH_LONG).show();
            return;
        }

        // The id is read from the field again, and it must still be the one the check found free.
        String id = MadStrings.nullToEmpty(editId.getText().toString()).trim();
        if (TextUtils.isEmpty(id) || !id.equals(checkedId)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_checkduplicate_empty, Toast.LENGTH_LONG).show();
            return;
        }

        // The id is validated again with Commons.isValidID, even though it already passed before
        // the check request.
        if (!Commons.isValidID(id)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_id_not_ok, Toast.LENGTH_LONG).show();
            return;
        }

        String email1 = MadStrings.nullToEmpty(editEmail1.getText().toString()).trim();
        String email2;

        String email = "";
        if (!TextUtils.isEmpty(email1)) {
            // A visible editEmail2 means the last spinner entry was picked, so the typed domain is
            // used. Otherwise selectedEmailPostfix is used, which is null for the first entry, and
            // TextUtils.isEmpty treats null as empty.
            if (editEmail2.getVisibility() == View.VISIBLE) {
                email2 = MadStrings.nullToEmpty(editEmail2.getText().toString()).trim();
            } else {
                email2 = selectedEmailPostfix;
            }

            if (!TextUtils.isEmpty(email2)) {
                email = email1 + "@" + email2;
            }
        }

        String name = MadStrings.nullToEmpty(editName.getText().toString()).trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_vaild_name, Toast.LENGTH_LONG).show();
            return;
        }

        String phoneNumber = MadStrings.nullToEmpty(editPhoneNumber.getText().toString()).trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_vaild_phonenumber, Toast.LENGTH_LONG).show();
            return;
        }

        // The gender code is 1 unless radioMale (index 1) is checked, in which case it is 0. With
        // neither button checked, the value stays 1.
        int gender = 1;
        if (genderRadioList.get(1).isChecked()) {
            gender = 0;
        }

        String birthday = MadStrings.nullToEmpty(editBirthday.getText().toString()).trim();
        if (TextUtils.isEmpty(birthday)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_valid_birthday, Toast.LENGTH_LONG).show();
            return;
        }

        // The password and its confirmation are both trimmed before the emptiness and equality
        // checks, and the trimmed values are what go into the request.
        String password = MadStrings.nullToEmpty(editPassword.getText().toString()).trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(),
                R.string.login_password_hint, Toast.LENGTH_LONG).show();
            return;
        }

        String passwordConfirm = MadStrings.nullToEmpty(editPasswordConfirm.getText().toString()).trim();
        if (TextUtils.isEmpty(passwordConfirm)) {
            Toast.makeText(getApplicationContext(),
                R.string.password_confirm_hint, Toast.LENGTH_LONG).show();
            return;
        }

        if (!passwordConfirm.equals(password)) {
            Toast.makeText(getApplicationContext(),
                R.string.signup_valid_not_equal_password, Toast.LENGTH_LONG).show();
            return;
        }

        // The three agreements are checked last, in the order terms, privacy, location, and only
        // the first one not agreed to is reported.
        if (!termsRadioList.get(0).isChecked()) {
            Toast.makeText(this, R.string.signup_valid_terms, Toast.LENGTH_LONG).show();
            return;
        }

        if (!privacyTermsRadioList.get(0).isChecked()) {
            Toast.makeText(this, R.string.signup_valid_privacy, Toast.LENGTH_LONG).show();
            return;
        }

        if (!locationTermsRadioList.get(0).isChecked()) {
            Toast.makeText(this, R.string.signup_valid_location, Toast.LENGTH_LONG).show();
            return;
        }

        // LinkedHashMap keeps the keys in insertion order. "email" is the only key that is left
        // out, and only when it is empty.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", name);
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        params.put("phone", phoneNumber);
        params.put("birthday", birthday);
        params.put("account", id);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirm);
        params.put("gender", String.valueOf(gender));

        startProgress();
        AccountApi api = ServiceGenerator.createServiceNoCache(AccountApi.class);
        Call<EmptyResponseModel> call = api.signup(params);
        call.enqueue(new ProgressCallback<EmptyResponseModel>(this) {

            @Override
            public void onResponse(@NonNull Call<EmptyResponseModel> call,
                @NonNull Response<EmptyResponseModel> response)
            {
                super.onResponse(call, response);

                int code = response.code();

                // On 200 the activity closes. Codes 402, 422 and 401 each map to their own
                // message, and any other code shows the generic failure and logs the response
                // through RetrofitLogHelper.
                if (code == 200) {
                    Toast.makeText(SignupActivity.this, R.string.signup_success, Toast.LENGTH_LONG).show();
                    finish();

                } else if (code == 402) {
                    Toast.makeText(SignupActivity.this, R.string.signup_valid_duplicate, Toast.LENGTH_LONG).show();
                } else if (code == 422) {
                    Toast.makeText(SignupActivity.this, R.string.signup_valid_input, Toast.LENGTH_LONG).show();
                } else if (code == 401) {
                    Toast.makeText(SignupActivity.this, R.string.signup_id_not_ok, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                        R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                    Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<EmptyResponseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(getApplicationContext(),
                    R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                Log.e(TAG, MadStrings.nullToEmpty(t.getMessage()));
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The array is read on each selection to get the entry at this position and to find the
        // last index.
        String[] emailList = getResources().getStringArray(R.array.email_list);
        // Both the stored domain and the typed domain are reset first, so a previous choice does
        // not carry over to the first or last entry.
        selectedEmailPostfix = null;

        editEmail2.setText("");

        // Position 0 hides the typed-domain field and greys the spinner's displayed text. The cast
        // relies on child 0 of the spinner being a TextView, as produced by the layout passed to
        // the adapter.
        if (position == 0) {
            editEmail2.setVisibility(View.GONE);
            parent.getItemAtPosition(position);
            ((TextView) parent.getChildAt(0)).setTextColor(
                ContextCompat.getColor(this, R.color.color_999999));
        } else {
            // The last entry lets the user type the domain by hand
            if (position == (emailList.length - 1)) {
                ((TextView) parent.getChildAt(0)).setTextColor(
                    ContextCompat.getColor(this, android.R.color.black));
                editEmail2.setVisibility(View.VISIBLE);
            } else {
                // The "@" is removed so that signup() can join the local part and the domain with
                // its own "@". For example, "@example.com" becomes "example.com".
                selectedEmailPostfix = emailList[position].replace("@", "");
                editEmail2.setVisibility(View.GONE);
                ((TextView) parent.getChildAt(0)).setTextColor(
                    ContextCompat.getColor(this, android.R.color.black));
            }
        }
    }

    /**
     * Does nothing, so selectedEmailPostfix keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
