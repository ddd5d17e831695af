/*
 * Shows the current remitter's beneficiaries as an expandable list, with one group per beneficiary
 * and that beneficiary's details as its children. onCreateView binds the views and reads the
 * stored user id and password. Each onResume then posts a RemitterDetails request through execute
 * and passes "GetRemitterDetails" as the code that onResponseHandler switches on. The success path
 * parses the JSON into Remitter, Beneficiary and Data objects, replaces AppController.dataObj,
 * rebuilds the group and child collections and installs a new ListAdapter. The progress HUD is
 * shown before each request and dismissed in either handler.
 */
package com.norrora.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrora.Activitys.AddBeneficiaryRegistration;
import com.norrora.Adapter.ListAdapter;
import com.norrora.Controller.AppController;
import com.norrora.Models.Beneficiary;
import com.norrora.Models.Data;
import com.norrora.Models.Remitter;
import com.norrora.Models.RootObject;
import com.norrora.R;
import com.norrora.Utils.BaseFragment;
import com.norrora.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryFragment extends BaseFragment{


    ExpandableListView expandableListView;
    private ExpandableListAdapter expListAdapter;
    List<String> parentList=new ArrayList<>();
    List<String> childList;
    /**
     * Maps each beneficiary id to its six detail lines. Being a LinkedHashMap, it keeps them in
     * the order the server listed them.
     */
    Map<String, List<String>> parentListItems;
    /**
     * Position of the last expanded group, or -1 when no group has been expanded yet.
     */
    int previousGroup = -1;
    private Button btnAdd;
    /**
     * Replaced with a new list on every successful reply, and that same list is handed to the
     * parsed Data object.
     */
    public ArrayList<Beneficiary> beneficiaryList = new ArrayList<>();
    String UserID;
    String Password;
    KProgressHUD hud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_beneficiary, container, false);
        bindViews(view);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent i=new Intent(getActivity(),AddBeneficiaryRegistration.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });


        // Returning true marks child clicks as handled, so the list does nothing further with
        // them.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                return true;
            }
        });
       return view;

    }

    private void bindViews(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
        btnAdd=(Button) view.findViewById(R.id.btnAddBeneficiary);
        parentListItems = new LinkedHashMap<>();
        // Credentials are read here, during onCreateView, which the fragment lifecycle runs before
        // onResume sends them.
        PrefManager prefManager=new PrefManager(getActivity());
        HashMap<String, String> user=prefManager.getUserDetails();
        UserID=user.get("userId");
        Password=user.get("password");
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

    }

    private void loadChild(String[] ParentElementsName) {
        childList = new ArrayList<>();
        for (String model : ParentElementsName)
            childList.add(model);
    }


    @Override
    public void onResume() {
        super.onResume();
        JSONObject remitterDetailsObj = new JSONObject() ;
        try {
            remitterDetailsObj.put("MethodName", "RemitterDetails");
            remitterDetailsObj.put("UserID", UserID);
            remitterDetailsObj.put("Password", Password);
            // Needs AppController.dataObj to already hold a remitter, because its mobile number
            // selects whose details are fetched.
            remitterDetailsObj.put("Mobile",AppController.dataObj.getRemitter().getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON body is sent as the single entry of params, under the key Request.
        HashMap<String, String> params = new HashMap<>();

        params.put("Request", remitterDetailsObj.toString());
        // Shown on every resume, so each return to this screen fetches and redraws the list again.
        hud.show();
        execute(Request.Method.POST, AppController.DMR_Url, params, "GetRemitterDetails");
    }

        @Override
    public void onResponseHandler(String response, String response_code) {

            // Dismissed before the switch, so the HUD closes for any response code, including
            // codes that no case handles.
            hud.dismiss();
        switch (response_code) {
            case "GetRemitterDetails":
                try {
                    JSONObject obj = new JSONObject(response);
                    Remitter remitterData =new Remitter();
                    Data dataObj =new Data();
                    RootObject rootObject=new RootObject();
                    // The reply must contain a data object holding both remitter and beneficiary.
                    // getJSONObject and getJSONArray throw if either is missing.
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject remitterObj = data.getJSONObject("remitter");
                    remitterData.setId(remitterObj.getString("id"));
                    remitterData.setName(remitterObj.getString("name"));
                    remitterData.setMobile(remitterObj.getString("mobile"));
                    remitterData.setAddress(remitterObj.getString("address"));
                    remitterData.setPincode(remitterObj.getString("pincode"));
                    remitterData.setCity(remitterObj.getString("city"));
                    remitterData.setState(remitterObj.getString("state"));
                    remitterData.setKycstatus(remitterObj.getString("kycstatus"));
                    // consumedlimit and remaininglimit are read as ints. A value that is not
                    // numeric throws JSONException and abandons the whole reply.
                    remitterData.setConsumedlimit(remitterObj.getInt("consumedlimit"));
                    remitterData.setRemaininglimit(remitterObj.getInt("remaininglimit"));
                    dataObj.setRemitter(remitterData);
                    JSONArray beneficiary=data.getJSONArray("beneficiary");
                    // A new list for each reply, so a JSONException partway through leaves the
                    // list of the previous global dataObj whole.
                    beneficiaryList = new ArrayList<>();
                    for(int i=0;i<beneficiary.length();i++){
                        JSONObject beneObj = beneficiary.getJSONObject(i);
                        Beneficiary beneficiary1=new Beneficiary();
                        beneficiary1.setId(beneObj.getString("id"));
                        beneficiary1.setName(beneObj.getString("name"));
                        beneficiary1.setMobile(beneObj.getString("mobile"));
                        beneficiary1.setAccount(beneObj.getString("account"));
                        beneficiary1.setBank(beneObj.getString("bank"));
                        beneficiary1.setIfsc(beneObj.getString("ifsc"));
                        beneficiary1.setImps(beneObj.getString("imps"));
                        beneficiary1.setStatus(beneObj.getString("status"));
                        beneficiary1.setLastSuccessDate(beneObj.getString("last_success_date"));
                        beneficiary1.setLastSuccessName(beneObj.getString("last_success_name"));
                        beneficiary1.setLastSuccessImps(beneObj.getString("last_success_imps"));
                        beneficiaryList.add(beneficiary1);
                        dataObj.setBeneficiary(beneficiaryList);
                    }


                    // Published only after every remitter and beneficiary field has parsed. A
                    // JSONException above therefore leaves the shared object as it was, and the
                    // next onResume still reads the old remitter's mobile.
                    AppController.dataObj=dataObj;

                     rootObject.setStatuscode(obj.getString("statuscode"));
                     rootObject.setStatus(obj.getString("status"));
                     rootObject.setData(dataObj);


                    // Both collections are cleared before they are rebuilt; otherwise each resume
                    // would append a second copy of every group.
                    parentList.clear();
                    parentListItems.clear();


                    // isNull(0) is true both for an empty array and for a JSON null at index 0.
                    // Zero beneficiaries therefore take the toast branch, and the adapter is still
                    // rebuilt below with empty collections.
                    if(!beneficiary.isNull(0)) {
                        for (int i = 0; i < dataObj.getBeneficiary().size(); i++) {
                            childList = new ArrayList<>();

                            parentList.add(dataObj.getBeneficiary().get(i).getName());
                            childList.add("Name: " + dataObj.getBeneficiary().get(i).getName());
                            childList.add("Mobile: " + dataObj.getBeneficiary().get(i).getMobile());
                            childList.add("Account Number: " + dataObj.getBeneficiary().get(i).getAccount());
                            childList.add("Bank Name: " + dataObj.getBeneficiary().get(i).getBank());
                            childList.add("IFSC Code: " + dataObj.getBeneficiary().get(i).getIfsc());
                            // Only the exact string "0" shows "Verify". Any other status, such as
                            // "1", shows "Verified" as the sixth child line.
                            if(dataObj.getBeneficiary().get(i).getStatus().equals("0")){
                                childList.add("Verify");
                            }else {
                                childList.add("Verified");
                            }
                            // Keyed by beneficiary id, so two beneficiaries with the same name
                            // keep their own details.
                            parentListItems.put(dataObj.getBeneficiary().get(i).getId(), childList);
                        }
                    }else {

                        Toast.makeText(getActivity(),"Beneficiary List not available",
                                Toast.LENGTH_SHORT).show();
                    }
                    // A new adapter is built on every reply instead of notifying the old one, so
                    // the list redraws from the rebuilt collections.
                    expListAdapter = new ListAdapter(
                            getActivity(), parentList, parentListItems,expandableListView);
                    expandableListView.setAdapter(expListAdapter);

                    // Keep only one group expanded at a time
                    expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            // Example: expanding group 2 while group 0 is open collapses 0 and
                            // records 2. Expanding the group already recorded collapses nothing.
                            if (previousGroup != -1 && groupPosition != previousGroup) {
                                expandableListView.collapseGroup(previousGroup);
                            }
                            previousGroup = groupPosition;
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {

            // Every Volley failure ends here, not only a timeout, and the list keeps whatever it
            // last showed.
            hud.dismiss();
       Toast.makeText(getActivity(),"Connection Timeout Error !Connect After Some Time",Toast.LENGTH_SHORT).show();

    }

}
