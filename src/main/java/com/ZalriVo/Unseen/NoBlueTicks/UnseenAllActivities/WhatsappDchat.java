/*
 * Builds a chat link to the messaging app for a phone number that need not be in the contacts. The
 * send button checks that a number was typed, joins it with the country picked in
 * CountryCodePicker, checks that the app's package is installed, and opens the web send link with
 * the URL-encoded message through an ACTION_VIEW intent. initFindByIds must run before
 * onClickListener, because the handlers use the views it binds.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ZalriVo.Unseen.NoBlueTicks.R;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;
import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.SPStore;
import com.hbb20.CountryCodePicker;

public class WhatsappDchat extends AppCompatActivity {
    String strMblNo;
    String strMsg = "";
    EditText etMobileNumber, editTextMsg;
    Button sendToWapp_btn;
    CountryCodePicker allCCPicker;
    RelativeLayout relGoBack;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_whatsapp_dchat);
        initFindByIds ();
        onClickListener ();
    }

    private void onClickListener () {
        sendToWapp_btn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                strMblNo = etMobileNumber.getText ().toString ();
                strMsg = editTextMsg.getText ().toString ();
                // An empty field only shows a toast. The picker is not consulted and no intent is
                // sent.
                if (etMobileNumber.getText ().toString ().isEmpty ()) {
                    Toast.makeText (getApplicationContext (), getResources ().getString (R.string.toastMblNo), Toast.LENGTH_SHORT).show ();

                } else {
                    // Registering the field lets getFullNumber join the selected country code with
                    // the typed digits, so the link carries a full international number.
                    allCCPicker.registerCarrierNumberEditText (etMobileNumber);
                    strMblNo = allCCPicker.getFullNumber ();
                    // Without the package the link would not open in the app, so a toast is shown
                    // instead and the typed input is kept.
                    if (SPStore.isWappPackageInstalled (AllConstants.wtsapp_pckge, getPackageManager ())) {
                        Intent sendIntent = new Intent ();
                        sendIntent.setAction (Intent.ACTION_VIEW);
                        // message is encoded so characters like '&' or '#' don't break the query
                        String url = "http://api.whatsapp.com/send?phone=" + strMblNo + "&text=" + Uri.encode (strMsg);
                        sendIntent.setData (Uri.parse (url));
                        startActivity (sendIntent);
                        // The fields are cleared only after the intent is started, so a failed
                        // check never discards what the user typed.
                        etMobileNumber.setText ("");
                        editTextMsg.setText ("");

                    } else {
                        Toast.makeText (getApplicationContext (), "Whatsapp is not Installed", Toast.LENGTH_SHORT).show ();
                    }
                }
            }
        });
        relGoBack.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Closes this screen and returns to the one that started it.
                finish ();
            }
        });
    }

    private void initFindByIds () {
        relGoBack = findViewById (R.id.relBackIcon);
        etMobileNumber = findViewById (R.id.edtPhone);
        editTextMsg = findViewById (R.id.edtMessage);
        allCCPicker = findViewById (R.id.unseenCountryCodePicker);
        sendToWapp_btn = findViewById (R.id.button_send);
    }
}
