/*
 * onCreate casts the host activity to HomeActivity and fetches the ParsingController that
 * subclasses use. Every other method is an empty default or returns a fixed value, for subclasses
 * to override.
 */
package com.fentevo.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fentevo.activity.HomeActivity;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * Base Fragment that implements {@link OnTaskCompleteListener} and
 * {@link View.OnClickListener} with empty defaults.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        OnTaskCompleteListener {

    protected HomeActivity activity;
    ParsingController pController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity, so
        // these fragments must be hosted by HomeActivity. Before onCreate runs, activity is null.
        activity = (HomeActivity) getActivity();
        pController = ParsingController.getInstance(activity);
        setHasOptionsMenu(false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onTaskCompleted(JSONObject response, int requestCode) {

    }

    /**
     * The default answer is false; subclasses that validate input override it.
     */
    public boolean isValidate() {
        return false;
    }

}
