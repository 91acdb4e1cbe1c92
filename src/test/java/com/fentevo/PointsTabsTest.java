/*
 * Opens PointsFragment for CUST1001 and works its all, pending and credited tabs. Each tab pages
 * 10 rows per load-more click and keeps its own rows, so switching back to a loaded tab shows the
 * held rows again. The counts tie to the seed: 12 pending and 14 credited make up the 26 scans.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.fentevo.bean.PointBean;
import com.fentevo.fragments.PointsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The all / pending / credited tabs, each with its own list and "load more". */
public class PointsTabsTest extends AppTest {

    @Test
    public void eachTabListsItsPointsAndLoadsMore() {
        loggedInAs("CUST1001", "9876543210", "1");
        View v = showOnHome(new PointsFragment(), "fragmentPoints").getView();
        ListView list = v.findViewById(R.id.listView);
        View loadMore = v.findViewById(R.id.btnLoadMore);

        // The all tab loads first, showing 10 of its 26 rows with totals of 760, 360 pending and
        // 400 credited.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("760\n360\n400\n", fields(v, R.id.tvTotal, R.id.tvPendingtotal, R.id.tvCreditedtotal));
        waitFor(() -> list.getChildCount() > 0);
        // The list text is the failure message; the list starts with the newest scan.
        assertTrue(texts(list), texts(list).startsWith("FTV00026\n10 PTS\n16-08-2025 16:55:00\nPending\n"));
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);

        v.findViewById(R.id.tvPending).performClick();
        waitFor(() -> list.getAdapter().getCount() == 10);
        loadMore.performClick();
        // There are 12 pending rows: 10, then 2 more.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertOnly(list.getAdapter(), "0");

        v.findViewById(R.id.tvCredited).performClick();
        waitFor(() -> list.getAdapter().getCount() == 10);
        loadMore.performClick();
        // There are 14 credited rows: 10, then 4 more.
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertOnly(list.getAdapter(), "1");

        // a tab already loaded shows its held rows again without asking the server
        Dialog last = ShadowDialog.getLatestDialog();
        v.findViewById(R.id.tvAll).performClick();
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        assertTrue(v.findViewById(R.id.tvAll).isSelected());
        // and "load more" pages the tab on screen, not the one last fetched
        loadMore.performClick();
        // The 20 held rows plus the last 6 make all 26, ending with the oldest scan.
        waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals("FTV00001", ((PointBean) list.getAdapter().getItem(25)).getCoupon_code());
    }

    private static void assertOnly(Adapter adapter, String isCredited) {
        // Every row of the tab must carry the given flag, "0" for pending and "1" for credited.
        for (int i = 0; i < adapter.getCount(); i++)
            assertEquals(isCredited, ((PointBean) adapter.getItem(i)).getIs_credited());
    }
}
