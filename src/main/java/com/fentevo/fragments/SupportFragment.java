/*
 * Loads a FAQ list from the server into arlst and shows it in an expandable list through
 * SupportAdapter, with a text box that filters the adapter as the user types. getSupportList posts
 * the request with service code 14 when online, and onTaskCompleted parses the reply into arlst
 * and refreshes the adapter. The static isRefresh flag asks for one reload on the next onResume.
 * The mail link opens a chooser for a pre-filled email.
 */
package com.fentevo.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.fentevo.R;
import com.fentevo.adapter.SupportAdapter;
import com.fentevo.bean.SupportBean;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SupportFragment extends BaseFragment {

    ExpandableListView listViewExpandable;
    /**
     * Setting this true makes the next onResume reload the list once, and onResume resets it;
     * being static, it is shared by every instance.
     */
    public static boolean isRefresh = false;

    TextView tvMail, tvCall;

    SupportAdapter adapter;
    ArrayList<SupportBean> arlst = new ArrayList<>();

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;

    EditText edtSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment for options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_support,
                container, false);
        listViewExpandable = (ExpandableListView) rootView.findViewById(R.id.listViewExpandable);

        tvMail = (TextView) rootView.findViewById(R.id.tvMail);
        tvMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                        "mailto:support@company.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "Hello.");
                startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });

        edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Runs on every change, deletions included, and leaves the matching to the
                // adapter's Filter; the adapter is created below, before any text can be typed.
                adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        adapter = new SupportAdapter(activity, arlst);
        listViewExpandable.setAdapter(adapter);

        getSupportList();

        return rootView;
    }


    private void getSupportList() {
        if (!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.FAQ_LIST);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
        params.put("cust_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, 14, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.support_main));
        // The flag is cleared before the fetch, so a request for a reload is used up even when no
        // connection stops the fetch.
        if (isRefresh) {
            isRefresh = false;
            getSupportList();
        }

    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        Log.e("response", response.toString());

        switch (serviceCode) {
            case 14:
                if (ParsingController.getInstance(activity).isSucess(response)) {
                    // parseFaq writes into arlst, the same list the adapter was built on, so
                    // notifyDataSetChanged shows the new rows.
                    ParsingController.getInstance(activity).parseFaq(response, arlst);
                    adapter.notifyDataSetChanged();

                }
                // The dialog is removed on failure as well as success.
                Utils.removeCustomeProgressDialog();
                break;

        }
    }

}
