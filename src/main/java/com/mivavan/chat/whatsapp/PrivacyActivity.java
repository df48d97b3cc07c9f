/*
 * Shows a consent screen with tappable links to the terms and privacy pages and lets the user
 * continue only after ticking the checkbox. On acceptance it writes isAccepted=true to the "Chat"
 * preferences, opens MainActivity and finishes itself.
 */
package com.mivavan.chat.whatsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

public class PrivacyActivity extends AppCompatActivity {
    @BindView(R.id.txt_privacy)
    TextView txt_privacy;
    @BindView(R.id.chk_privacy)
    AppCompatCheckBox chk_privacy;
    @BindView(R.id.btn_chatnow)
    Button btn_chatnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);

        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());

        String consentText = "I agree to <a href='http://terms.example/user_agreement.html'>Terms & Condition</a>"
                +" and <a href='https://privacy.example/privacy.html'>Privacy Policy</a>";

        // Html.fromHtml turns the anchor tags into link spans, which LinkMovementMethod makes
        // tappable.
        txt_privacy.setText(Html.fromHtml(consentText));
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        txt_privacy.setClickable(true);

        chk_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        btn_chatnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state is read at click time, so nothing needs to be tracked when it
                // changes.
                if (chk_privacy.isChecked()) {
                    // accept
                    changeActivity();
                } else {
                    Toast.makeText(getApplicationContext(), "Please agree app privacy!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void changeActivity() {
        SharedPreferences settings = getSharedPreferences("Chat", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isAccepted", true);
        // commit writes synchronously, so the flag is stored before the next screen starts.
        editor.commit();
        startActivity(new Intent(PrivacyActivity.this, MainActivity.class));
        // Finishing removes the consent screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }
}
