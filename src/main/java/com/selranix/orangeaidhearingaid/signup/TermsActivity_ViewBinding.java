/*
 * Binds TermsActivity's termsWebView field and routes taps on btnClose through a debouncing
 * listener to closeOnClick; unbind() nulls the field, detaches the listener and throws if called
 * twice.
 */
package com.selranix.orangeaidhearingaid.signup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

/**
 * Binds TermsActivity's WebView and its close button; unbind() releases both.
 */
public class TermsActivity_ViewBinding implements Unbinder {
  private TermsActivity target;

  private View closeView;

  @UiThread
  public TermsActivity_ViewBinding(TermsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsActivity_ViewBinding(final TermsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if termsWebView is missing or is not a WebView, so the layout must contain one.
    target.termsWebView = Utils.findRequiredViewAsType(source, R.id.termsWebView, "field 'termsWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'closeOnClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field means the activity no longer holds the WebView through this binding.
    target.termsWebView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
