/*
 * Stand-in for the country code picker library, which no registry reached here serves. A spinner
 * of every region libphonenumber knows with its calling code, starting on the device locale's
 * country, that joins the picked code to the digits typed in the registered field.
 */
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class CountryCodePicker extends Spinner {
    private final List<Integer> codes = new ArrayList<>();
    private TextView phoneNumberTextView;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<String> labels = new ArrayList<>();
        String country = Locale.getDefault().getCountry();
        int selected = 0;
        for (String region : new TreeSet<>(util.getSupportedRegions())) {
            int code = util.getCountryCodeForRegion(region);
            if (region.equals(country)) {
                selected = labels.size();
            }
            codes.add(code);
            labels.add(region + " +" + code);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(selected);
    }

    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberTextView = textView;
    }

    /** The picked calling code followed by the typed digits, with no "+". */
    public String getFullNumber() {
        String digits = phoneNumberTextView.getText().toString().replaceAll("\\D", "");
        return codes.get(getSelectedItemPosition()) + digits;
    }

    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }
}
