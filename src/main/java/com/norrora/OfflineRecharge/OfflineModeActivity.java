/*
 * Sets up a toolbar, one request field and a send button. A click first rejects a blank request,
 * then checks the SEND_SMS permission: with the permission it sends at once, and without it the
 * click only asks for the permission, leaving the send to onRequestPermissionsResult once the user
 * grants it. The request field is held in a member so that this later callback can still read what
 * was typed. A denied permission sends nothing and shows nothing.
 */
package com.norrora.OfflineRecharge;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrora.Controller.AppController;
import com.norrora.R;

/**
 * Without internet, a request typed here leaves as a text message to AppController.sendMsg,
 * prefixed with AppController.longcode.
 */
public class OfflineModeActivity extends AppCompatActivity {

    /**
     * Any value works as long as it is unique within this activity; onRequestPermissionsResult
     * sends only for results carrying this code.
     */
    private static final int PERMISSIONS_REQUEST_SEND_SMS = 1;
    private EditText editRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_mode);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Offline Mode");

        editRequest = (EditText) findViewById(R.id.input_offline_request);
        Button btnSend = (Button) findViewById(R.id.btn_send_offline);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the test, so a request of only spaces is refused with
                // an error on the field and nothing is sent.
                if (TextUtils.isEmpty(editRequest.getText().toString().trim())) {
                    editRequest.setError("Enter your request");
                } else if (ContextCompat.checkSelfPermission(OfflineModeActivity.this, Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The request is asynchronous: this click returns at once, and the message
                    // goes out later from the permission callback.
                    ActivityCompat.requestPermissions(OfflineModeActivity.this,
                            new String[]{Manifest.permission.SEND_SMS}, PERMISSIONS_REQUEST_SEND_SMS);
                } else {
                    sendRequest();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the permission dialog was interrupted; it is treated
        // like a denial.
        if (requestCode == PERMISSIONS_REQUEST_SEND_SMS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendRequest();
        }
    }

    private void sendRequest() {
        // The prefix and the trimmed text are joined by one space. For example, typing "  BAL  "
        // sends the longcode, a space, then "BAL".
        String message = AppController.longcode + " " + editRequest.getText().toString().trim();
        // The two null PendingIntents mean no sent or delivered callback ever arrives, so the
        // toast only reports that the text was handed to SmsManager.
        SmsManager.getDefault().sendTextMessage(AppController.sendMsg, null, message, null, null);
        Toast.makeText(this, "Request sent to " + AppController.sendMsg, Toast.LENGTH_SHORT).show();
        // Clearing the field means a second tap hits the blank check instead of sending the same
        // request again.
        editRequest.setText("");
    }
}
