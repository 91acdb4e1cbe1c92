/*
 * Tests the bonus and product scheme screens against the test backend. Each screen lists schemes
 * with their points, dates and status under two point totals and narrows them with a date search.
 * Each loads a second page when the end of a full first page comes into view, and loads its pages
 * again after a return with its refresh flag set. Bonus schemes open in place to show their slabs,
 * while a product scheme opens a details screen with its booster items and their slabs. Dates are
 * picked with RedemptionTest.pickDate.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentevo.activity.ProductSchemeDetailsActivity;
import com.fentevo.fragments.BonusListFragment;
import com.fentevo.fragments.ProductSchemeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Bonus schemes and product schemes. */
public class SchemeTest extends AppTest {
    /** Taps the row at the flat position, as a user taps a group to open it. */
    private static void tap(ExpandableListView list, int position) {
        // Passes the row view, flat position and id as a real tap passes them.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // An opened group adds its children below it, so more than position + 1 rows means the
        // group has expanded.
        waitFor(() -> list.getChildCount() > position + 1);
    }

    @Test
    public void bonusShowsTotalsSchemesWithTheirSlabsAndSearchesByDate() {
        loggedInAs("CUST1001", "9876543210", "1");
        View v = showOnHome(new BonusListFragment(), "fragmentbonus").getView();
        ExpandableListView list = v.findViewById(R.id.listViewExpandable);
        // Three collapsed groups give three rows.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3 && list.getChildCount() == 3);
        // The total 125 is the sum of the three schemes' 25, 40 and 60 points.
        assertEquals("125 PTS\n100 PTS\n", fields(v, R.id.tvTotalPoints, R.id.tvusablePoints));
        assertEquals("Summer Bonus\n25 PTS\n01-04-2025 TO 31-12-2099\nRunning\nNew Year Bonus\n40 PTS\n01-01-2025 TO 31-01-2025\n"
                + "Closed\nDiwali Bonus\n60 PTS\n01-10-2024 TO 15-11-2024\nClosed\n", texts(list));

        // Opening the first scheme shows its two slabs as rows 1 and 2.
        tap(list, 0);
        TextView reached = list.getChildAt(1).findViewById(R.id.tvMinMax);
        TextView other = list.getChildAt(2).findViewById(R.id.tvMinMax);
        assertEquals("200 - 599 PTS", reached.getText().toString());
        assertEquals("600 - 1999 PTS", other.getText().toString());
        assertTrue(texts(list.getChildAt(2)).contains("6%"));
        // The slab the customer has reached is drawn in green_dark and the other in black.
        assertEquals(ContextCompat.getColor(v.getContext(), R.color.green_dark), reached.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(v.getContext(), R.color.black), other.getCurrentTextColor());

        // Months are zero-based, so the range covers the first three months of the year and keeps
        // a single scheme.
        RedemptionTest.pickDate(v.findViewById(R.id.tvFromDate), 2025, 0, 1);
        RedemptionTest.pickDate(v.findViewById(R.id.tvToDate), 2025, 2, 31);
        v.findViewById(R.id.btnImgSearch).performClick();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        waitFor(() -> texts(list).contains("New Year Bonus"));
        // After the search both totals come from the one remaining scheme's 40 points.
        assertEquals("40 PTS\n40 PTS\n", fields(v, R.id.tvTotalPoints, R.id.tvusablePoints));
    }

    @Test
    public void bonusLoadsTheNextPageOnScrollingToTheEndAlsoAfterASearchOrARefresh() {
        loggedInAs("CUST1002", "9123456780", "3");
        BonusListFragment bonus = showOnHome(new BonusListFragment(), "fragmentbonus");
        ExpandableListView list = bonus.getView().findViewById(R.id.listViewExpandable);
        // Groups stay collapsed, so the 20 flat rows are the 20 groups of the first page.
        waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        // Selecting the last row, index 19, loads the second page and adds the 21st group.
        waitFor(() -> list.getCount() == 21);
        searchAll(bonus.getView());
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 21);
        // A static flag on the fragment class; set before the return, it makes the screen load its
        // pages again.
        BonusListFragment.isRefresh = true;
        returnTo(bonus);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 21 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A search over every date: the first page again, whose end is still in view, so its second page follows. */
    private static void searchAll(View v) {
        RedemptionTest.pickDate(v.findViewById(R.id.tvFromDate), 2020, 0, 1);
        RedemptionTest.pickDate(v.findViewById(R.id.tvToDate), 2030, 11, 31);
        v.findViewById(R.id.btnImgSearch).performClick();
    }

    @Test
    public void productSchemesShowTotalsSearchAndOpenTheirBoosterSlabs() {
        loggedInAs("CUST1001", "9876543210", "1");
        ProductSchemeFragment schemes = showOnHome(new ProductSchemeFragment(), "fragment_product");
        View v = schemes.getView();
        ListView list = v.findViewById(R.id.listView);
        // Two schemes, waited on until both rows are laid out.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // The total 65 is the sum of the two schemes' 20 and 45 points.
        assertEquals("65 PTS\n45 PTS\n", fields(v, R.id.tvTotalPoints, R.id.tvusablePoints));
        assertTrue(texts(list), texts(list).startsWith("Bearing Booster\n20 PTS\n01-03-2025 TO 31-12-2099\nActive\n"
                + "Seal Booster\n45 PTS\n01-12-2024 TO 28-02-2025\nClosed"));

        // Row 1 is the second scheme, which opens its details screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = nextStarted(schemes.getActivity());
        assertEquals(ProductSchemeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ProductSchemeDetailsActivity details = start(ProductSchemeDetailsActivity.class, intent);
        View d = details.getWindow().getDecorView();
        assertEquals("Seal Booster\n01-12-2024 TO 28-02-2025\n45 PTS\n", fields(d, R.id.tvOrderNo, R.id.tvOrderDate, R.id.tvTotalPoints));
        ExpandableListView boosters = details.findViewById(R.id.listViewExpandable);
        waitFor(() -> boosters.getChildCount() == 2);
        // Its two booster items, 30 and 15 points, add up to the scheme's 45.
        assertEquals("FT-101\n30 PTS\nFT-102\n15 PTS\n", texts(boosters));
        // Opening the first booster item lists its slabs, each a range with its points.
        tap(boosters, 0);
        String slabs = texts(boosters);
        assertTrue(slabs, slabs.contains("10 - 49\n2 Points") && slabs.contains("50 - 199\n3 Points"));

        // Zero-based months: from the twelfth month of one year to the first of the next, which
        // only the second scheme overlaps.
        RedemptionTest.pickDate(v.findViewById(R.id.tvFromDate), 2024, 11, 1);
        RedemptionTest.pickDate(v.findViewById(R.id.tvToDate), 2025, 0, 31);
        v.findViewById(R.id.btnImgSearch).performClick();
        // After the search both totals show that scheme's 45 points.
        waitFor(() -> list.getAdapter().getCount() == 1 && fields(v, R.id.tvTotalPoints, R.id.tvusablePoints).equals("45 PTS\n45 PTS\n"));
        waitFor(() -> texts(list).startsWith("Seal Booster"));
    }

    @Test
    public void productSchemesLoadTheNextPageOnScrollingToTheEndAlsoAfterASearchOrARefresh() {
        loggedInAs("CUST1002", "9123456780", "3");
        ProductSchemeFragment schemes = showOnHome(new ProductSchemeFragment(), "fragment_product");
        ListView list = schemes.getView().findViewById(R.id.listView);
        // The first page holds 20 rows.
        waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        // Selecting the last row, index 19, loads the second page with the 21st row.
        waitFor(() -> list.getCount() == 21);
        searchAll(schemes.getView());
        // The wide search gives 21 again: the first page reloaded, then the second, since the end
        // stays in view.
        waitFor(() -> list.getAdapter().getCount() == 21);
        // back on the screen with the refresh flag set: the pages load again in place of the rows held
        ProductSchemeFragment.isRefresh = true;
        returnTo(schemes);
        // The reload ends with the same 21 rows and with its loading dialog closed.
        waitFor(() -> list.getAdapter().getCount() == 21 && !ShadowDialog.getLatestDialog().isShowing());
    }
}
