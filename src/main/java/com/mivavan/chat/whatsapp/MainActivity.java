/*
 * Registers the user's own phone number and gender in the Firebase Realtime Database node
 * "lstNumber", lists every registered number, and opens a WhatsApp chat with a tapped row, a
 * random entry, or a number typed into a dialog. onStart loads the node once into the shared
 * numbers list, which the adapter and the random-chat button both read. Registration first checks
 * that the number is not already stored, then writes under this device's identifier, reads the
 * entry back, and only then updates the screen and the saved preferences. onCreate restores the
 * saved number from preferences and builds the dialog that the floating button later shows.
 */
package com.mivavan.chat.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mivavan.chat.whatsapp.adapter.NumberAdapter;
import com.mivavan.chat.whatsapp.model.Number;
import com.rilixtech.CountryCodePicker;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as its own listener for drawer items (onNavigationItemSelected) and for the register/edit
 * button (onClick).
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.phone_number_edt)
    AppCompatEditText edtPhoneNumber;
    @BindView(R.id.btn_reg_phNumber)
    Button btn_reg_phNumber;
    @BindView(R.id.rg_gender)
    RadioGroup rg_gender;
    @BindView(R.id.txt_yourNumber)
    TextView txt_yourNumber;
    @BindView(R.id.ln_input)
    LinearLayout ln_input;
    @BindView(R.id.progress_reg)
    ProgressBar progress_reg;
    @BindView(R.id.rd_man)
    RadioButton rd_man;
    @BindView(R.id.rd_girl)
    RadioButton rd_girl;
    @BindView(R.id.txt_reg)
    TextView txt_reg;
    @BindView(R.id.rv_numbers)
    RecyclerView rv_numbers;
    @BindView(R.id.progress_loadNumbers)
    ProgressBar progress_loadNumbers;
    @BindView(R.id.btn_random_chat)
    Button btn_random_chat;

    /**
     * The adapter receives this one list in onCreate; each load clears and refills it in place and
     * then notifies the adapter, and the random-chat button picks from it, so it must not be
     * replaced by a new list.
     */
    ArrayList<Number> numbers = new ArrayList<>();
    /**
     * Used as the database key for this device's entry, so re-registering from the same device
     * writes to the same child.
     */
    String androidDeviceId;
    NumberAdapter adapter;
    SharedPreferences pref;
    /**
     * An empty string, the preference default, means no number has been registered on this device.
     */
    String yourNumber;
    boolean yourIsMan;
    /**
     * Set to the device identifier at registration and reused as the write and read-back key.
     */
    private String id;

    /**
     * Built once by initDialog and reused for every opening, so the dialog keeps whatever was
     * typed last time.
     */
    LayoutInflater inflater;
    View alertLayout;
    AlertDialog.Builder alert;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Must follow setContentView so the bound views exist; every @BindView field is null
        // before this call.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // dialog is created by initDialog at the end of onCreate, so it is non-null by the
                // time a click can arrive.
                dialog.show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Links the picker to the edit text so getFullNumber can combine the selected country code
        // with the typed digits.
        ccp.registerPhoneNumberTextView(edtPhoneNumber);
        btn_reg_phNumber.setOnClickListener(this);
        pref = getSharedPreferences("randomChat", MODE_PRIVATE);
        yourNumber = pref.getString("yourNumber", "");
        yourIsMan = pref.getBoolean("isMan", true);
        Log.e("a", "yourNumber: " + yourNumber);
        // A saved number puts the screen in registered mode: the number is shown, the input row
        // hidden, the saved gender preselected, and the button relabelled, and onClick later
        // compares that label to decide between registering and editing.
        if (yourNumber.length() > 0) {
            txt_yourNumber.setText(getResources().getString(R.string.yourNumber) + ": " + yourNumber);
            txt_yourNumber.setVisibility(View.VISIBLE);
            ln_input.setVisibility(View.INVISIBLE);
            if (yourIsMan) {
                rd_man.setChecked(true);
            } else {
                rd_girl.setChecked(true);
            }
            btn_reg_phNumber.setText(getResources().getString(R.string.edit_number));
            txt_reg.setText(getResources().getString(R.string.reg_ok));
        }

        adapter = new NumberAdapter();
        adapter.setItems(numbers);
        // Tapping a row opens a WhatsApp chat with that entry's number.
        adapter.setItemClickListener(new NumberAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Number number, int position) {
                openWhatsappConversation(number.getNumber());
            }
        });
        rv_numbers.requestFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_numbers.setLayoutManager(layoutManager);
        rv_numbers.setAdapter(adapter);

        initDialog();
    }

    /**
     * The dialog inflates its own picker and edit text, separate from the activity's ccp field,
     * which the local ccp here shadows. Setting it non-cancelable means only Cancel or Open closes
     * it, and Cancel does nothing beyond the dismissal the dialog performs itself.
     */
    private void initDialog() {
        inflater = getLayoutInflater();
        // add instance of layout to alert
        alertLayout = inflater.inflate(R.layout.dialog_input, null);

        CountryCodePicker ccp = alertLayout.findViewById(R.id.ccp);

        ccp.registerPhoneNumberTextView(alertLayout.findViewById(R.id.phone_number_edt));

        alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle(getResources().getString(R.string.open_chat_with_number));
        alert.setView(alertLayout);
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read when Open is pressed, so it reflects the country and digits chosen at that
                // moment.
                String number = ccp.getFullNumberWithPlus();
                openWhatsappConversation(number);
            }
        });

        dialog = alert.create();
    }

    private void openWhatsappConversation(String number) {
        // The concatenation turns a null number into the text "null" instead of throwing.
        String newNumber = "" + number;
        changeIntent(newNumber);
    }

    private void changeIntent(String newNumber) {
        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
        sendIntent.setAction(Intent.ACTION_VIEW);
        String url = "whatsapp://send?phone=" + newNumber;
        sendIntent.setData(Uri.parse(url));
        if (getPackageManager().queryIntentActivities(sendIntent, 0).size() > 0) {
            startActivity(sendIntent);

        } else {
            Toast.makeText(MainActivity.this, "Whatsapp not found! Please install Whatsapp app first", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-empty list means an earlier load succeeded, so returning to the activity does not
        // reload. An empty or failed result leaves the list empty, and every later start queries
        // again.
        if (numbers.size() > 0) {
            return;
        }
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("lstNumber");
        progress_loadNumbers.setVisibility(View.VISIBLE);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.e("a", "data: " + snapshot.getKey());
                // A stop and restart before this load returns attaches a second listener, so each
                // load replaces the list rather than appending to it.
                numbers.clear();
                for (DataSnapshot item : snapshot.getChildren()) {
                    // Each child of "lstNumber" is mapped onto the Number model, so stored fields
                    // must match that class.
                    Number number = item.getValue(Number.class);
                    numbers.add(number);
                }
                progress_loadNumbers.setVisibility(View.GONE);
                // The random button appears only after a successful load; onCancelled leaves it
                // hidden.
                btn_random_chat.setVisibility(View.VISIBLE);
                btn_random_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards against nextInt(0), which throws IllegalArgumentException when no
                        // entries were loaded.
                        if (numbers.isEmpty()) {
                            return;
                        }
                        // roll dice
                        Random random = new Random();
                        // nextInt(n) returns 0 to n-1, so with 5 entries the index is 0 through 4
                        // and always valid.
                        int index = random.nextInt(numbers.size());
                        openWhatsappConversation(numbers.get(index).getNumber());
                    }
                });
                // The list was changed in place above, so the adapter must be told to redraw.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The list stays empty, so the next onStart retries the load.
                progress_loadNumbers.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_rate) {
            rateApp();
            return true;
        } else if (id == R.id.action_moreapps) {
            moreApps();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the store app through the market scheme first and falls back to the web store page on
     * ActivityNotFoundException. The flags open the listing as a separate document task that is
     * not kept in history.
     */
    private void rateApp() {
        // This starts the mode to pick your rating on the market screen.
        Uri uri = Uri
                .parse("market://details?id="
                        + getBaseContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // If we failed to start the market then the user
            // probably doesn't have it installed, so open the
            // store page in the browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + getBaseContext().getPackageName())));
        }
    }

    private void moreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
    }

    /**
     * Shares the store link for this package as plain text through any app that accepts
     * ACTION_SEND.
     */
    private void shareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                + getBaseContext().getPackageName());
        share.setType("text/plain");
        startActivity(share);
    }

    /**
     * ACTION_SENDTO with a mailto address limits the chooser to email apps, with the subject
     * filled in.
     */
    private void sendEmail() {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setType("text/plain");
        // define what fields should be filled out
        email.putExtra(Intent.EXTRA_SUBJECT, "Report app");
        email.setData(Uri.parse("mailto:support@mail.example"));
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(email);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_help) {
            // no action for help
        } else if (id == R.id.nav_terms) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/user_agreement.html"));
            startActivity(i);
        } else if (id == R.id.nav_privacy) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy.html"));
            startActivity(i);
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_moreapps) {
            moreApps();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_send) {
            sendEmail();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reg_phNumber) {
            if (getResources().getString(R.string.register).equals(btn_reg_phNumber.getText().toString())) {
                boolean isMan = rg_gender.getCheckedRadioButtonId() == R.id.rd_man;
                Log.e("a", "full number: " + ccp.getFullNumber() + " " + isMan);
                // Only the raw edit text is checked for emptiness; the submitted value is the
                // picker's full number with country code.
                if (edtPhoneNumber.getText().toString().length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.error_phoneNumber), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    regNumber(ccp.getFullNumber(), isMan);
                }
            } else {
                ln_input.setVisibility(View.VISIBLE);
                txt_yourNumber.setVisibility(View.INVISIBLE);
                btn_reg_phNumber.setText(getResources().getString(R.string.register));
                txt_reg.setText(getResources().getString(R.string.reg_announce));
            }
        }
    }


    /**
     * Checks for a duplicate before writing. An existing entry with the same number, including one
     * written earlier by this device, cancels the registration. The button stays hidden while
     * requests are in flight so it cannot be pressed again.
     */
    private void regNumber(String number, boolean isMan) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("lstNumber");
        id = androidDeviceId;
        Number s = new Number(number, isMan);

        progress_reg.setVisibility(View.VISIBLE);
        btn_reg_phNumber.setVisibility(View.INVISIBLE);
        // equalTo is an exact string match on the "number" child, so the same digits stored in
        // another format count as a different number.
        databaseReference.orderByChild("number").equalTo(s.getNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.e("a", "exists");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.exists_number), Toast.LENGTH_SHORT).show();
                    progress_reg.setVisibility(View.INVISIBLE);
                    btn_reg_phNumber.setVisibility(View.VISIBLE);
                } else {
                    Log.e("a", "not exists");
                    // The registered view and local save wait for the server to confirm the write,
                    // then for this read. A refused write takes the failure path.
                    ValueEventListener afterWrite = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // Runs only after the write succeeded and the entry was read back, so
                            // the screen and preferences never show a number the server rejected.
                            yourNumber = s.getNumber();
                            yourIsMan = isMan;
                            btn_reg_phNumber.setVisibility(View.VISIBLE);
                            btn_reg_phNumber.setText(getResources().getString(R.string.edit_number));
                            txt_reg.setText(getResources().getString(R.string.reg_ok));
                            progress_reg.setVisibility(View.INVISIBLE);
                            ln_input.setVisibility(View.INVISIBLE);
                            txt_yourNumber.setText(getResources().getString(R.string.yourNumber) + ": " + yourNumber);
                            txt_yourNumber.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.reg_success), Toast.LENGTH_SHORT).show();

                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("yourNumber", yourNumber);
                            editor.putBoolean("isMan", isMan);
                            // commit writes synchronously, so the saved number is already stored
                            // if the activity is recreated straight after.
                            editor.commit();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            btn_reg_phNumber.setVisibility(View.VISIBLE);
                            btn_reg_phNumber.setText(getResources().getString(R.string.register));
                            txt_reg.setText(getResources().getString(R.string.reg_announce));
                            progress_reg.setVisibility(View.INVISIBLE);
                        }
                    };
                    // setValue replaces whatever this device stored before, so each device keeps
                    // one entry.
                    databaseReference.child(id).setValue(s, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, @NonNull DatabaseReference ref) {
                            if (error != null) {
                                // A refused write goes through the same failure branch as a failed
                                // read-back, restoring register mode.
                                afterWrite.onCancelled(error);
                            } else {
                                databaseReference.child(id).addListenerForSingleValueEvent(afterWrite);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Restores the button without changing its label, which is still "register", so
                // the user can retry.
                progress_reg.setVisibility(View.INVISIBLE);
                btn_reg_phNumber.setVisibility(View.VISIBLE);
            }
        });

    }
}
