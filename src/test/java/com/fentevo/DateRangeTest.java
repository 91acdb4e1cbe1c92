/*
 * Presses the bonus list's search button three times to hit each refusal in turn: no from date,
 * then a from date with no to date, then a to date earlier than the from date. Each refusal must
 * show its own toast, open no dialog, and leave the three loaded groups as they were.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.fentevo.fragments.BonusListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The three date-range checks a list screen runs (here the bonus list's) before a search. */
public class DateRangeTest extends AppTest {

    @Test
    public void missingFromMissingToAndToBeforeFromEachShowTheirToastAndSendNothing() {
        loggedInAs("CUST1001", "9876543210", "1");
        View v = showOnHome(new BonusListFragment(), "fragmentbonus").getView();
        ExpandableListView list = v.findViewById(R.id.listViewExpandable);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);

        assertSearchRefused(v, R.string.text_please_select_from_date);
        RedemptionTest.pickDate(v.findViewById(R.id.tvFromDate), 2025, 2, 1);
        assertSearchRefused(v, R.string.text_please_select_to_date);
        // A to date of month 1 day 28 against the from date of month 2 day 1, so the range runs
        // backwards.
        RedemptionTest.pickDate(v.findViewById(R.id.tvToDate), 2025, 1, 28);
        assertSearchRefused(v, R.string.text_please_select_proper_date);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
    }

    private static void assertSearchRefused(View v, int message) {
        // Taken before the click, so the same-object check afterwards proves the search opened no
        // new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        v.findViewById(R.id.btnImgSearch).performClick();
        assertEquals(v.getContext().getString(message), ShadowToast.getTextOfLatestToast());
        // no progress dialog, so no request
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
