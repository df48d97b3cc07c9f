/*
 * Connects the three @BindView fields of PrivacyActivity to their views by resource id and clears
 * them on unbind. Each lookup checks the view's type, and unbind may be called only once.
 */
package com.mivavan.chat.whatsapp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Searches the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws an exception naming the field.
    target.txt_privacy = Utils.findRequiredViewAsType(source, R.id.txt_privacy, "field 'txt_privacy'", TextView.class);
    target.chk_privacy = Utils.findRequiredViewAsType(source, R.id.chk_privacy, "field 'chk_privacy'", AppCompatCheckBox.class);
    target.btn_chatnow = Utils.findRequiredViewAsType(source, R.id.btn_chatnow, "field 'btn_chatnow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_privacy = null;
    target.chk_privacy = null;
    target.btn_chatnow = null;
  }
}
