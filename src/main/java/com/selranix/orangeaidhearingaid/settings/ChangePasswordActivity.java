/*
 * Lets a signed-in user change the account password. Each of the three fields shows only ＊
 * characters, while a TextWatcher rebuilds the real text in mOldPw, mNewPw or mNewPwCk from each
 * edit, so the change button reads those fields and never the EditText contents. changePassword
 * checks them locally, then sends them with the stored access token and reports the result by HTTP
 * status. Only a 200 saves the new password in SettingPreference and closes the screen.
 */
package com.selranix.orangeaidhearingaid.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends FontProgressActivity {

    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    @BindView(R.id.editCurrentPassword)
    EditText editCurrentPassword;
    @BindView(R.id.editPassword)
    EditText editPassword;
    @BindView(R.id.editPasswordConfirm)
    EditText editPasswordConfirm;

    /**
     * Plain-text values behind the masked fields; null means the field is empty, and only the
     * watchers below change them.
     */
    private String mOldPw = null;
    private String mNewPw = null;
    private String mNewPwCk = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        ToolbarHelper.initDefault(this, getString(R.string.chagne_password_ok),getString(R.string.back), true);

        // Typing a then b: s "a" (start 0, before 0, count 1) sets mOldPw to "a" and masks the
        // field as "＊". That setText calls this method again with only ＊ in s, so typed is empty
        // and nothing changes. Then s "＊b" (start 1, count 1) splices "b" in at index 1, giving
        // "ab", and the field becomes "＊＊".
        editCurrentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() >= 1) {
                    // Removing the mask characters leaves only what the user just typed, since
                    // everything earlier is already shown as ＊.
                    String typed = s.toString().replace("＊", "");
                    // count > 0 means characters were inserted; count 0 is a pure deletion of
                    // before characters at start.
                    if (count > 0) {
                        if (mOldPw != null) {
                            // The typed characters take the place of the ones they replace; the
                            // mask's own setText brings none.
                            if (typed.length() != 0)
                                mOldPw = MadStrings.replaceRange(mOldPw, start, before, typed);
                        } else {
                            // The first input into an empty field starts the stored value.
                            mOldPw = typed;
                        }
                    } else {
                        if (mOldPw != null) {
                            if (mOldPw.length() > 0) {
                                // Removes only when more than one character is stored; deleting
                                // the last one leaves s empty, and the outer else then resets the
                                // value to null.
                                if (mOldPw.length() - 1 > 0) {
                                    mOldPw = MadStrings.replaceRange(mOldPw, start, before, "");
                                }
                            }
                        }
                    }
                    // Masking only when plain characters are present ends the recursion: the
                    // setText below fires this watcher again with typed empty, so it does not call
                    // setText a second time.
                    if (typed.length() != 0) {
                        String masked = "";
                        for (int i = 0; i < s.length(); i++) {
                            masked += "＊";
                        }
                        // Replacing the whole text makes every visible character a ＊, as many as s
                        // has.
                        editCurrentPassword.setText(masked);
                    }
                } else {
                    if (count < 1) {
                        // An emptied field clears the stored value, so validation treats it as
                        // missing.
                        mOldPw = null;
                    }
                }
                // Puts the cursor back at the end after setText has replaced the text.
                editCurrentPassword.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same masking scheme as the current-password field, storing into mNewPw.
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() >= 1) {
                    String typed = s.toString().replace("＊", "");
                    if (count > 0) {
                        if (mNewPw != null) {
                            // The typed characters take the place of the ones they replace; the
                            // mask's own setText brings none.
                            if (typed.length() != 0)
                                mNewPw = MadStrings.replaceRange(mNewPw, start, before, typed);
                        } else {
                            mNewPw = typed;
                        }
                    }
                    else {
                        if (mNewPw != null) {
                            if (mNewPw.length() > 0) {
                                if (mNewPw.length() - 1 > 0) {
                                    mNewPw = MadStrings.replaceRange(mNewPw, start, before, "");
                                }
                            }
                        }
                    }
                    if (typed.length() != 0) {
                        String masked = "";
                        for (int i = 0; i < s.length(); i++) {
                            masked += "＊";
                        }
                        editPassword.setText(masked);
                    }
                } else {
                    if (count < 1) {
                        mNewPw = null;
                    }
                }
                editPassword.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same scheme again, storing into mNewPwCk.
        editPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() >= 1) {
                    String typed = s.toString().replace("＊", "");
                    if (count > 0) {
                        if (mNewPwCk != null) {
                            // The typed characters take the place of the ones they replace; the
                            // mask's own setText brings none.
                            if (typed.length() != 0)
                                mNewPwCk = MadStrings.replaceRange(mNewPwCk, start, before, typed);
                        } else {
                            mNewPwCk = typed;
                        }
                    } else {
                        if (mNewPwCk != null) {
                            if (mNewPwCk.length() > 0) {
                                if (mNewPwCk.length() - 1 > 0) {
                                    mNewPwCk = MadStrings.replaceRange(mNewPwCk, start, before, "");
                                }
                            }
                        }
                    }
                    if (typed.length() != 0) {
                        String masked = "";
                        for (int i = 0; i < s.length(); i++) {
                            masked += "＊";
                        }
                        editPasswordConfirm.setText(masked);
                    }
                } else {
                    if (count < 1) {
                        mNewPwCk = null;
                    }
                }
                editPasswordConfirm.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick(R.id.buttonCancel)
    void onCancelClick() {
        finish();
    }

    @OnClick(R.id.buttonChange)
    void onChangeClick() {
        changePassword();
    }

    /**
     * The order of checks decides the message: an empty current password gets its own hint, while
     * an empty new password, an empty confirmation or a mismatch all share one message.
     */
    private void changePassword() {
    	String currentPassword = mOldPw;
        String newPassword = mNewPw;
        String newPasswordConfirm = mNewPwCk;

        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.current_password_hint, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, R.string.new_password_valid_password_confirm, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(newPasswordConfirm)) {
            Toast.makeText(this, R.string.new_password_valid_password_confirm, Toast.LENGTH_LONG).show();
        } else if (!newPassword.equals(newPasswordConfirm)) {
            Toast.makeText(this, R.string.new_password_valid_password_confirm, Toast.LENGTH_LONG).show();
        } else {
            // startProgress is paired with stopProgress in ProgressCallback, which the super calls
            // in the overrides below reach on both success and failure.
            String token = SettingPreference.getInstance(this).getAccessToken();
            startProgress();
            // Uses createServiceNoCache, the Retrofit instance built with
            // RetrofitLogHelper.makeHttpClient(false).
            AccountApi api = ServiceGenerator.createServiceNoCache(AccountApi.class);
            Call<EmptyResponseModel> call = api.changePassword(token, currentPassword, newPassword, newPasswordConfirm);
            call.enqueue(new ProgressCallback<EmptyResponseModel>(this) {
                @Override
                public void onResponse(@NonNull Call<EmptyResponseModel> call, @NonNull Response<EmptyResponseModel> response) {
                    // Called first so the progress indicator stops for every status code.
                    super.onResponse(call, response);
                    int code = response.code();
                    // Only exactly 200 counts as success; any other 2xx falls through to the
                    // generic failure branch.
                    if (code == 200) {
                        // The stored password changes only after the server accepts the request;
                        // newPassword was captured from mNewPw when the request was made, so
                        // typing done later does not affect it.
                        SettingPreference.getInstance(getApplicationContext()).setPassword(newPassword);
                        Toast.makeText(getApplicationContext(), R.string.new_password_success, Toast.LENGTH_LONG).show();
                        ChangePasswordActivity.this.finish();
                    } else if (code == 422) {
                        // 422 is reported as a current-password validation error and 403 as a
                        // wrong-password error.
                        Toast.makeText(getApplicationContext(), R.string.new_password_valid_current_password, Toast.LENGTH_LONG).show();
                    } else if (code == 403) {
                        Toast.makeText(getApplicationContext(), R.string.login_result_error_password, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                        // Only this branch logs the error response, for status codes not handled
                        // above.
                        Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<EmptyResponseModel> call, @NonNull Throwable t) {
                    // Stops the progress indicator before reporting a network or conversion
                    // failure.
                    super.onFailure(call, t);
                    Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                    // The message of a throwable can be null, so it passes through nullToEmpty
                    // before logging.
                    Log.e(TAG, MadStrings.nullToEmpty(t.getMessage()));
                }
            });
        }
    }
}
