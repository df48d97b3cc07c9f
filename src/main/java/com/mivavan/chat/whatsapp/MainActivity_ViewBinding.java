/*
 * Connects each @BindView field of MainActivity to its view by resource id and clears them again
 * on unbind. The constructor looks every view up in a given root and casts it to the field's type;
 * unbind releases the activity and sets every field to null. MainActivity reaches it through
 * ButterKnife.bind, which runs after setContentView so the views can be found.
 */
package com.mivavan.chat.whatsapp;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rilixtech.CountryCodePicker;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the window's decor view, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails at once with an exception naming the field,
    // instead of leaving it null.
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number_edt, "field 'edtPhoneNumber'", AppCompatEditText.class);
    target.btn_reg_phNumber = Utils.findRequiredViewAsType(source, R.id.btn_reg_phNumber, "field 'btn_reg_phNumber'", Button.class);
    target.rg_gender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'rg_gender'", RadioGroup.class);
    target.txt_yourNumber = Utils.findRequiredViewAsType(source, R.id.txt_yourNumber, "field 'txt_yourNumber'", TextView.class);
    target.ln_input = Utils.findRequiredViewAsType(source, R.id.ln_input, "field 'ln_input'", LinearLayout.class);
    target.progress_reg = Utils.findRequiredViewAsType(source, R.id.progress_reg, "field 'progress_reg'", ProgressBar.class);
    target.rd_man = Utils.findRequiredViewAsType(source, R.id.rd_man, "field 'rd_man'", RadioButton.class);
    target.rd_girl = Utils.findRequiredViewAsType(source, R.id.rd_girl, "field 'rd_girl'", RadioButton.class);
    target.txt_reg = Utils.findRequiredViewAsType(source, R.id.txt_reg, "field 'txt_reg'", TextView.class);
    target.rv_numbers = Utils.findRequiredViewAsType(source, R.id.rv_numbers, "field 'rv_numbers'", RecyclerView.class);
    target.progress_loadNumbers = Utils.findRequiredViewAsType(source, R.id.progress_loadNumbers, "field 'progress_loadNumbers'", ProgressBar.class);
    target.btn_random_chat = Utils.findRequiredViewAsType(source, R.id.btn_random_chat, "field 'btn_random_chat'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    target.ccp = null;
    target.edtPhoneNumber = null;
    target.btn_reg_phNumber = null;
    target.rg_gender = null;
    target.txt_yourNumber = null;
    target.ln_input = null;
    target.progress_reg = null;
    target.rd_man = null;
    target.rd_girl = null;
    target.txt_reg = null;
    target.rv_numbers = null;
    target.progress_loadNumbers = null;
    target.btn_random_chat = null;
  }
}
