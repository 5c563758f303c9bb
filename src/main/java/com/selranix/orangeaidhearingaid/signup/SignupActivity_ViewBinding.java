/*
 * Connects SignupActivity's annotated fields to views found under a source view, and routes five
 * button clicks to its handler methods. The constructor looks up each view by id and checks its
 * type, and wraps each handler in a DebouncingOnClickListener. The clicked buttons are kept in
 * fields so that unbind() can detach their listeners. unbind() also nulls every bound field on the
 * activity and may be called only once per binding.
 */
package com.selranix.orangeaidhearingaid.signup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * unbind() clears this field, and a null value marks the bindings as already released.
   */
  private SignupActivity target;

  /**
   * Each of these five fields holds one button found in the constructor, so that unbind() can
   * remove its click listener.
   */
  private View view2131230768;

  private View view2131230792;

  private View view2131230782;

  private View view2131230772;

  private View view2131230790;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // The window's decor view is the search root, so every id must exist in the activity's current
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup checks the view's class, and the description string names the field in the error
    // raised when the id is missing or has another type.
    target.editId = Utils.findRequiredViewAsType(source, R.id.editId, "field 'editId'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.editPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.editPasswordConfirm, "field 'editPasswordConfirm'", EditText.class);
    target.editEmail1 = Utils.findRequiredViewAsType(source, R.id.editEmail1, "field 'editEmail1'", EditText.class);
    target.spinnerEmail2 = Utils.findRequiredViewAsType(source, R.id.spinnerEmail2, "field 'spinnerEmail2'", Spinner.class);
    target.editEmail2 = Utils.findRequiredViewAsType(source, R.id.editEmail2, "field 'editEmail2'", EditText.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.editPhoneNumber = Utils.findRequiredViewAsType(source, R.id.editPhoneNumber, "field 'editPhoneNumber'", EditText.class);
    target.radioGroupGender = Utils.findRequiredViewAsType(source, R.id.radioGroupGender, "field 'radioGroupGender'", RadioGroup.class);
    target.editBirthday = Utils.findRequiredViewAsType(source, R.id.editBirthday, "field 'editBirthday'", EditText.class);
    target.radioGroupTerms = Utils.findRequiredViewAsType(source, R.id.radioGroupTerms, "field 'radioGroupTerms'", RadioGroup.class);
    target.radioGroupPrivacyTerms = Utils.findRequiredViewAsType(source, R.id.radioGroupPrivacyTerms, "field 'radioGroupPrivacyTerms'", RadioGroup.class);
    target.radioGroupLocationTerms = Utils.findRequiredViewAsType(source, R.id.radioGroupLocationTerms, "field 'radioGroupLocationTerms'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btnIdCheck, "method 'onIdCheckClick'");
    view2131230768 = view;
    // The debouncing listener passes a click on to onIdCheckClick and ignores repeat clicks that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdCheckClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTerms, "method 'onTermsClick'");
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrivacyTerms, "method 'onPrivacyTermsClick'");
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLocationTerms, "method 'onLocationTermsClick'");
    view2131230772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignup, "method 'onSignupClick'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignupClick();
      }
    });
    // Utils.listOf keeps argument order, which fixes index 0 as radioFemale and index 1 as
    // radioMale, as SignupActivity.signup() expects.
    target.genderRadioList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.radioFemale, "field 'genderRadioList'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.radioMale, "field 'genderRadioList'", RadioButton.class));
    // The agree button comes first in each terms list, because signup() checks index 0.
    target.termsRadioList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.radioTermsAgree, "field 'termsRadioList'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.radioTermsDisagree, "field 'termsRadioList'", RadioButton.class));
    target.privacyTermsRadioList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.radioPrivacyTermsAgree, "field 'privacyTermsRadioList'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.radioPrivacyTermsDisagree, "field 'privacyTermsRadioList'", RadioButton.class));
    target.locationTermsRadioList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.radioLocationTermsAgree, "field 'locationTermsRadioList'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.radioLocationTermsDisagree, "field 'locationTermsRadioList'", RadioButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    // A second call finds target null and throws, so each binding is released at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the views.
    target.editId = null;
    target.editPassword = null;
    target.editPasswordConfirm = null;
    target.editEmail1 = null;
    target.spinnerEmail2 = null;
    target.editEmail2 = null;
    target.editName = null;
    target.editPhoneNumber = null;
    target.radioGroupGender = null;
    target.editBirthday = null;
    target.radioGroupTerms = null;
    target.radioGroupPrivacyTerms = null;
    target.radioGroupLocationTerms = null;
    target.genderRadioList = null;
    target.termsRadioList = null;
    target.privacyTermsRadioList = null;
    target.locationTermsRadioList = null;

    // Listeners are removed before the stored views are released, so the buttons no longer call
    // into the activity.
    view2131230768.setOnClickListener(null);
    view2131230768 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
    view2131230772.setOnClickListener(null);
    view2131230772 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
  }
}
