/*
 * Drives an expandable list of beneficiaries. Each group row shows a name from Items, and its
 * child rows come from the map value at the same position. In getChildView the first child carries
 * a delete action and middle children are plain text. The last child shows either a verify button
 * or an amount, mode and transaction password form, chosen by whether its text is "Verify". Each
 * button builds a JSON request from the user ID and password loaded through PrefManager, plus
 * remitter and beneficiary data in AppController.dataObj, and hands it to execute. execute posts
 * it with Volley and routes the reply by request code. Click handlers store pos, params, hud and
 * beneficiaryId in fields that the reply callbacks read later. One group position indexes Items,
 * the map values and the beneficiary list alike.
 */
package com.norrora.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Activitys.BeneficiaryDeleteVerify;
import com.norrora.Activitys.RegistrationVerify;
import com.norrora.Controller.AppController;
import com.norrora.R;
import com.norrora.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance holds the views of the last bound child row and the state of the request in
 * flight, so the fields below change on every bind and every click.
 */
public class ListAdapter extends BaseExpandableListAdapter {

    // Define activity context
    private Activity context;

    // ArrayList for parent items
    private List<String> Items;
    /**
     * Delete link of the most recently bound first child row; it is reassigned each time child
     * position 0 is bound.
     */
    private TextView deleteBen;

    // Hashmap for keeping track of our child items
    private Map<String, List<String>> ParentListItems;

    /**
     * listItem is set for middle children and item for first children; each points at whichever
     * such view was bound last.
     */
    private TextView listItem,item;
    /**
     * Verify and verified panels of the last bound last-child row; each bind makes exactly one of
     * them visible.
     */
    private LinearLayout layoutverify, layoutverified;
    /**
     * Delete area of a last-child row, hidden so that the verify panel or the transfer form takes
     * its place.
     */
    private RelativeLayout layout;

    private ExpandableListView expandableListView;

    /**
     * UserID and Password come from the stored user details in the constructor and go into every
     * request. beneficiaryId and remitterId are overwritten on each child bind, so click handlers
     * read the beneficiary again by group position.
     */
    private String UserID, Password,beneficiaryId, remitterId;

    /**
     * Fund transfer body, built on a transfer tap and read when the confirmation dialog's yes
     * button is pressed.
     */
    private HashMap<String, String> params;

    /**
     * pos is the group collapsed after a fund transfer reply; amt is the parsed transfer amount,
     * checked against the range 10 to 5000.
     */
    private int pos,amt;

    private Button getSurcharge;
    /**
     * Last surcharge returned by a GetSurchargeAmount reply with status code TXN.
     */
    private String surchargeAmt;
    /**
     * Progress dialog of the latest request; execute's callbacks dismiss whatever dialog this
     * field holds when the reply arrives.
     */
    private KProgressHUD hud;
    /**
     * Confirmation dialog builder, created anew for each delete or transfer tap.
     */
    private AlertDialog.Builder builder;

    /**
     * Fund modes shown in the spinner. Each bind of a verified row clears it and adds "IMPS"
     * alone, and the spinner's selected index is looked up in this list.
     */
    private List<String> fundTypeList = new ArrayList<>();
    /**
     * Socket timeout in milliseconds, 15 seconds, applied to each Volley attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 15000;

    /**
     * Items and ParentListItems must line up by position with AppController.dataObj's beneficiary
     * list, because child binding reads beneficiaries by group position.
     */
    public ListAdapter(Activity context, List<String> Items, Map<String, List<String>> ParentListItems,ExpandableListView expandableListView)
    {
        this.context = context;
        this.ParentListItems = ParentListItems;
        this.Items = Items;
        this.expandableListView = expandableListView;

        // Credentials are read only here, so a change in stored user details takes effect only in
        // a new adapter.
        PrefManager prefManager = new PrefManager(context);
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");

    }

    public Object getChild(int groupPosition, int childPosition)
    {
        // Children are found by group position in the map's order, so ParentListItems must hold
        // one entry for each item of Items, in the same order.
        return new ArrayList<>(ParentListItems.values()).get(groupPosition).get(childPosition);
    }

    /**
     * The child position is returned as the ID, so children of different groups share ID values.
     */
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    /**
     * Builds the row for one child and wires its buttons, branching on childPosition and
     * isLastChild. For example, a group with children [A, B, Verify] binds A with the delete link,
     * B as plain text and Verify as the verify panel.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        final String itemName = (String) getChild(groupPosition, childPosition);
        // This keeps the group of the most recently bound child until a transfer button sets it to
        // its own group. The fund transfer response collapses that group.
        pos = groupPosition;
        // A recycled view is reused only for a last child. Every other child gets a fresh
        // child_item_after_verifiy layout, so a first or middle child never starts from a view
        // whose panels a last-child bind changed.
        if (convertView == null || !isLastChild)
        {
            Log.e("ListView Pos",""+pos);
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_item_after_verifiy, null);
        }

        // Overwritten for every child bound, so after scrolling these hold whatever group was
        // bound last.
        beneficiaryId = AppController.dataObj.getBeneficiary().get(groupPosition).getId();
        remitterId = AppController.dataObj.getRemitter().getId();

        if (childPosition != 0)
        {
            if(isLastChild)
            {
                layout = (RelativeLayout) convertView.findViewById(R.id.deleteLayout);
                layout.setVisibility(View.GONE);
                // The exact text "Verify" shows the verify button; any other text in the last
                // child shows the transfer form.
                if(itemName.equals("Verify"))
                {
                    layoutverify = (LinearLayout) convertView.findViewById(R.id.verifyLayout);
                    layoutverified = (LinearLayout) convertView.findViewById(R.id.verifiedLayout);
                    layoutverify.setVisibility(View.VISIBLE);
                    layoutverified.setVisibility(View.GONE);

                    Button btnVerified = (Button) convertView.findViewById(R.id.btnVerify);
                    btnVerified.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read again at click time because binds of other groups may have
                            // overwritten the field since this row was bound.
                            beneficiaryId = AppController.dataObj.getBeneficiary().get(groupPosition).getId();
                            // The verification screen receives the beneficiary ID, the remitter ID
                            // and the marker "VerifyNow" as extras.
                            Intent i = new Intent(context, RegistrationVerify.class);
                            i.putExtra("BeneficiaryId",beneficiaryId);
                            i.putExtra("RemitterId",remitterId);
                            i.putExtra("Verify","VerifyNow");
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(i);
                        }
                    });

                }
                else
                {
                    layoutverify = (LinearLayout) convertView.findViewById(R.id.verifyLayout);
                    layoutverified = (LinearLayout) convertView.findViewById(R.id.verifiedLayout);
                    layoutverify.setVisibility(View.GONE);
                    layoutverified.setVisibility(View.VISIBLE);

                    final MaterialSpinner fundType = (MaterialSpinner) convertView.findViewById(R.id.fund_type);
                    // Cleared before adding, so repeated binds leave one entry instead of stacking
                    // duplicates.
                    fundTypeList.clear();
                    fundTypeList.add("IMPS");
                    fundType.setItems(fundTypeList);

                    getSurcharge = (Button) convertView.findViewById(R.id.btn_getsurcharge);
                    final TextInputEditText edtTransferAmt = (TextInputEditText) convertView.findViewById(R.id.inputAmt);
                    // Asks the server for the surcharge on the typed amount. The reply only shows
                    // a toast and stores the value; the transfer button does not wait for it.
                    getSurcharge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject surchargeObj = new JSONObject();
                                surchargeObj.put("MethodName", "GetSurchargeAmount");
                                surchargeObj.put("UserID", UserID);
                                surchargeObj.put("Password", Password);
                                // Sent as typed, without trimming, and unlike the transfer amount
                                // it is not range checked.
                                surchargeObj.put("Amount", edtTransferAmt.getText().toString());
                                HashMap<String, String> params = new HashMap<>();
                                params.put("Request", surchargeObj.toString());
                                hud = KProgressHUD.create(context)
                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setLabel("Please wait...")
                                        .setMaxProgress(100);
                                hud.setProgress(90);
                                // An empty field shows a toast and sends nothing, so the progress
                                // dialog built above is never shown.
                                if (edtTransferAmt.getText().toString().length() > 0) {
                                    hud.show();
                                    execute(Request.Method.POST, AppController.DMR_Url, params, "GetSurchargeAmount");
                                } else {
                                    Toast.makeText(context, "Please Enter Amount", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Check For Transaction Password
                    final TextInputEditText edtTransactionPassword = (TextInputEditText)convertView.findViewById(R.id.input_transPass);

                    Button btnTransferMoney = (Button) convertView.findViewById(R.id.btnTransferFund);
                    // Validation runs in the order amount present, password present, amount in
                    // range; the first failure shows its message and stops.
                    btnTransferMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records this row's group so that the transfer reply collapses it.
                            pos = groupPosition;
                            if(!TextUtils.isEmpty(edtTransferAmt.getText().toString())) {
                                amt = Integer.parseInt(edtTransferAmt.getText().toString().trim());

                                if (!TextUtils.isEmpty(edtTransactionPassword.getText().toString())) {
                                    String transPass = edtTransactionPassword.getText().toString().trim();
                                    // Bounds are inclusive: 10 and 5000 pass, while 9 and 5001
                                    // show the range toast.
                                    if (amt >= 10 && amt <= 5000)
                            {
                                // A new random GUID is made on each tap, so cancelling and tapping
                                // again sends a different GUID.
                                String uniqueID = UUID.randomUUID().toString();
                                // fundTypeList holds only "IMPS", so that is the one mode this can
                                // send.
                                int modePos = fundType.getSelectedIndex();
                                JSONObject fundObj = new JSONObject();
                                try {
                                    fundObj.put("MethodName", "FundTransfer");
                                    fundObj.put("UserID", UserID);
                                    fundObj.put("Password", Password);
                                    fundObj.put("RemitterMobile", AppController.dataObj.getRemitter().getMobile());
                                    fundObj.put("RemitterName", AppController.dataObj.getRemitter().getName());
                                    fundObj.put("BeneficiaryID", AppController.dataObj.getBeneficiary().get(groupPosition).getId());
                                    fundObj.put("BeneficiaryName", AppController.dataObj.getBeneficiary().get(groupPosition).getName());
                                    fundObj.put("BeneficiaryAccount", AppController.dataObj.getBeneficiary().get(groupPosition).getAccount());
                                    // Sent as the parsed integer, so leading zeros and surrounding
                                    // spaces typed by the user are dropped.
                                    fundObj.put("Amount", String.valueOf(amt));
                                    fundObj.put("Mode", fundTypeList.get(modePos));
                                    fundObj.put("GUID", uniqueID);
                                    fundObj.put("TransactionPassword", transPass);
                                    // Stored in the field that the yes handler below reads when
                                    // pressed.
                                    params = new HashMap<>();
                                    params.put("Request", fundObj.toString());

                                    // Created here but shown only after the user confirms.
                                    hud = KProgressHUD.create(context)

                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                            .setLabel("Please wait...")
                                            .setMaxProgress(100);
                                    hud.setProgress(90);
                                    // From Lollipop on, the material alert theme is applied; older
                                    // versions use the default dialog theme.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                                    } else {
                                        builder = new AlertDialog.Builder(context);
                                    }
                                    builder.setTitle("Fund Transfer")
                                            .setMessage("Are you sure you want to fund transfer?")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The request goes out only on confirmation; "no"
                                                    // just closes the dialog and nothing is posted.
                                                    hud.show();  //send parameters to server
                                                    execute(Request.Method.POST, AppController.DMR_Url, params, "FundTransfer");
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                                {
                                    Toast.makeText(context,"Enter Amount Range between Rs 10 to Rs 5000",Toast.LENGTH_SHORT).show();
                                }
                                } else {
                                    edtTransactionPassword.setError("Enter Valid Transaction Password");
                                }
                            }
                            else{
                                    // An empty amount field reports the error on the field itself
                                    // rather than as a toast.
                                    edtTransferAmt.setError("Enter Amount Range between Rs 10 to Rs 5000");
                                }
                        }
                    });


                }
            }
            else
            {
                // Middle children only display their text.
                listItem = (TextView) convertView.findViewById(R.id.list_item);
                listItem.setText(itemName);
            }

        } else {

            // The first child of each group shows the delete link alongside the child's text.
            deleteBen = (TextView) convertView.findViewById(R.id.addbutton);
            deleteBen.setVisibility(View.VISIBLE);
            deleteBen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(context,android.R.style.Theme_Material_Dialog_Alert);
                    }
                    else
                    {
                        builder = new AlertDialog.Builder(context);
                    }
                    builder.setTitle("Delete Beneficiary")
                            .setMessage("Are you sure you want to delete beneficiary?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reloaded at confirm time for the same reason as in the
                                    // verify handler; the delete reply later reads this same
                                    // field.
                                    beneficiaryId = AppController.dataObj.getBeneficiary().get(groupPosition).getId();
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("MethodName","BeneficiaryDelete");
                                        obj.put("UserID",UserID);
                                        obj.put("Password",Password);
                                        obj.put("RemitterID",remitterId);
                                        obj.put("BeneficiaryID",beneficiaryId);
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("Request",obj.toString());
                                        hud = KProgressHUD.create(context)
                                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                                .setLabel("Please wait...")
                                                .setMaxProgress(100);
                                        hud.setProgress(90);
                                        hud.show();
                                        execute(Request.Method.POST, AppController.DMR_Url, params, "BeneficiaryDelete");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
            item = (TextView) convertView.findViewById(R.id.list_item);
            item.setText(itemName);

        }
        return convertView;
    }

    /**
     * The whole JSON request travels as one form field, "Request", and requestCode chooses how
     * the reply is handled.
     */
    public void execute(int method, String Url, final HashMap<String, String> params,final String requestCode) {
        // Volley calls one of the two listeners on the main thread, and both dismiss the shared
        // progress dialog first.
        StringRequest stringRequest = new StringRequest(
                method,
                Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismiss the progress dialog
                        hud.dismiss();

                        // An unknown code matches no case, so its response is ignored after the
                        // progress dialog closes.
                        switch (requestCode)
                        {
                            // Shows the reply's status text, then opens the delete verification
                            // screen with the stored beneficiary and remitter IDs. A reply without
                            // "status" is only logged, and no screen opens.
                            case "BeneficiaryDelete" : try {
                                    JSONObject obj = new JSONObject(response);
                                    Toast.makeText(context,obj.getString("status"),Toast.LENGTH_SHORT).show();
                                    Log.d("response string ",obj.getString("status"));
                                    Intent i = new Intent(context,BeneficiaryDeleteVerify.class);
                                    i.putExtra("BeneficiaryId",beneficiaryId);
                                    i.putExtra("RemitterId",remitterId);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(i);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            // Every parsed status code collapses the group in pos and shows
                            // "status". ERR and TXN stop there, while any other code also restarts
                            // the current activity.
                            case "FundTransfer" : try {
                                    JSONObject obj = new JSONObject(response);
                                    if(obj.getString("statuscode").equals("ERR"))
                                    {
                                        Toast.makeText(context,obj.getString("status"),Toast.LENGTH_SHORT).show();
                                        expandableListView.collapseGroup(pos);

                                    }
                                    else if(obj.getString("statuscode").equals("TXN"))
                                    {
                                        expandableListView.collapseGroup(pos);

                                        Toast.makeText(context, obj.getString("status"), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {

                                        Toast.makeText(context,obj.getString("status"),Toast.LENGTH_SHORT).show();
                                        expandableListView.collapseGroup(pos);
                                        // The activity's own intent is reused, and the activity is
                                        // finished before it starts again, so the same screen
                                        // reopens without animation.
                                        Intent intent = context.getIntent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        context.finish();
                                        context.startActivity(intent);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            // Only status code TXN reads data.surcharge; a reply with any other
                            // code is dropped without a message.
                            case "GetSurchargeAmount" : try{
                                JSONObject obj = new JSONObject(response);
                                if (obj.getString("statuscode").equals("TXN"))
                                {
                                    JSONObject obj1 = obj.getJSONObject("data");
                                    surchargeAmt = obj1.getString("surcharge");

                                    // Also stored in AppController.surchargeAmt, replacing any
                                    // earlier value.
                                    AppController.surchargeAmt = surchargeAmt;

                                    Log.d("Surcharge Amount", surchargeAmt);
                                    Toast.makeText(context, "Surcharge Amount: " + surchargeAmt, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Every Volley error, whether a timeout or an error status from the server,
                    // shows the same timeout message.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Dismiss the progress dialog
                        hud.dismiss();
                        Toast.makeText(context, "Connection Timeout Error !Connect After Some Time", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Declares a form body, so Volley encodes the map from getParams as key=value pairs:
            // here a single Request field holding the JSON text.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        // Each attempt waits up to 15000 ms, with DefaultRetryPolicy's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "Json_object_request");

    }

    /**
     * Returns 0 when the map is null or empty. Otherwise it returns the size of the value list at
     * the group's position in the map's iteration order.
     */
    public int getChildrenCount(int groupPosition)
    {
        if (ParentListItems != null && ParentListItems.size() > 0) {
            // Builds a fresh list of the map's values on each call, as getChild does.
            return new ArrayList<>(ParentListItems.values()).get(groupPosition).size();
        } else {
            return 0;
        }

    }

    public Object getGroup(int groupPosition)
    {
        return Items.get(groupPosition);
    }

    public int getGroupCount()
    {
        // A null or empty Items counts as zero groups.
        if (Items != null && Items.size() > 0) {
            return Items.size();
        } else {
            return 0;
        }

    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * Reuses a recycled group view when one is given and sets only its name text.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {

        String beneficiaryName = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.group_layout, null);
        }

        TextView item =  (TextView) convertView.findViewById(R.id.textView1);
        item.setText(beneficiaryName);
        return convertView;
    }

    /**
     * Group and child IDs are their positions, and this reports them as stable.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

}
