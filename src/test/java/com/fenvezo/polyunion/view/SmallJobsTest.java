/*
 * Covers smaller pieces that sit outside the waterfall: OTA launch settings parsed from a static
 * config string, the toutiao dislike dialog, the title bar buttons and the static reward-video
 * orientation setting. Each test drives one piece directly and reads its state back.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.fenvezo.polyunion.bean.OTALaunchInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OTA launch info, the toutiao dislike dialog, the OAD title bar and the static settings. */
public class SmallJobsTest extends JobTestBase {

    @Test
    public void otaLaunchInfoDrawsItsTimersFromTheConfiguredRanges() {
        // otaSplashConfig is a static field. The test writes it before onPreload reads it, and
        // blanks it at the end so it does not reach other tests.
        com.fenvezo.union.AdView.otaSplashConfig = "{\"result\":{\"config\":{\"otaLaunchList\":[{\"appPkg\":\"com.game\","
                + "\"launchType\":0,\"slotType\":0,\"delayed\":[3,5],\"close\":[-1,9],\"refresh\":[10,10]}]}}}";
        AdView.onPreload(activity);
        OTALaunchInfo info = AdView.getOTALaunchInfo("com.game");
        assertEquals(OTALaunchInfo.LAUNCH_APP_DESKTOP, info.getLaunchApp());
        assertEquals(OTALaunchInfo.LAUNCH_SLOTTYPE_NATIVEBANNER, info.getLaunchSlotType());
        assertTrue(info.hasControlTimesConfig());
        // delayed [3,5] is read as seconds and a value is drawn within that range, so anything
        // from 3000 to 5000 ms passes. refresh [10,10] leaves only 10000.
        assertTrue(String.valueOf(info.getRequestDelayedTime()),
                info.getRequestDelayedTime() >= 3000 && info.getRequestDelayedTime() <= 5000);
        // With close set to [-1,9], the no-action close time comes out as 0.
        assertEquals(0, info.getNoActionCloseTime());
        assertEquals(10000, info.getRefreshAfterTime());
        // A package that is not in otaLaunchList gets null, not a default entry.
        assertNull(AdView.getOTALaunchInfo("com.other"));
        com.fenvezo.union.AdView.otaSplashConfig = "";
    }

    @Test
    public void theDislikeDialogListsTheLeafWordsAndHandsOverTheClickedOne() {
        FilterWord b = new FilterWord("B");
        b.addOption(new FilterWord("B1"));
        b.addOption(new FilterWord("B2"));
        // B has options, so the list shows B1 and B2 in its place. A has none and is shown as
        // itself, giving A, B1, B2.
        DislikeDialog dialog = new DislikeDialog(activity, Arrays.asList(new FilterWord("A"), b));
        List<FilterWord> chosen = new ArrayList<>();
        dialog.setDislikeListener(chosen::add);
        dialog.show();
        ListView list = dialog.findViewById(activity.getResources().getIdentifier(
                "fenvezo_poly_tt_dislike_listview", "id", activity.getPackageName()));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            shown.add(row.getText().toString());
        }
        assertEquals(Arrays.asList("A", "B1", "B2"), shown);
        // Position 2 is B2, so the listener receives that leaf word, and the same click closes the
        // dialog.
        shadowOf(list).performItemClick(2);
        assertEquals("B2", chosen.get(0).getName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theTitleBarButtonsShowTheirDrawablesAndReachTheirCallbacks() {
        TitleBarView bar = new TitleBarView(activity);
        List<String> clicks = new ArrayList<>();
        bar.setTitleBarCallback(new TitleBarView.TitleBarCallback() {
            public void onCloseClick() {
                clicks.add("close");
            }

            public void onRefreshClick() {
                clicks.add("refresh");
            }

            public void onBackClick() {
                clicks.add("back");
            }
        });
        // Children 0 to 2 are taken to be the back, close and refresh buttons in that order, each
        // an ImageView that must have a drawable.
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) bar.getChildAt(i)).getDrawable());
            bar.getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList("back", "close", "refresh"), clicks);
    }

    @Test
    public void anInvalidRewardVideoScreenFallsBackToPortrait() {
        // 2 is kept as given. 7 is not accepted and leaves the loader's static orientation at 1.
        AdView.setRewardVideoScreen(2);
        assertEquals(2, RewardVideoLoader.orientation);
        AdView.setRewardVideoScreen(7);
        assertEquals(1, RewardVideoLoader.orientation);
    }
}
