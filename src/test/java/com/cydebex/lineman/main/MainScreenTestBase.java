package com.cydebex.lineman.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.R;
import com.cydebex.lineman.views.APRegisterFragment;
import com.cydebex.lineman.views.ChecklistFragment;
import com.cydebex.scg.model.APModel;
import com.cydebex.stubs.controller.ControllerState;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logs in to a controller stand-in and reaches the main screen with the zone's inventory loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenTestBase {
    protected ControllerStub stub;
    protected LinemanActivity main;
    private ActivityController<LinemanActivity> mainController;

    @Before
    public void toMainScreen() throws Exception {
        stub = ControllerStub.start();
        mainController = Sessions.mainScreen(stub);
        main = mainController.get();
        Waits.until(() -> list(R.id.aplist) != null && list(R.id.aplist).getCount() == 3, 30000);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Turns the device: the main screen is recreated with its screens. */
    protected void rotate() {
        main = mainController.recreate().get();
        idle();
    }

    protected ControllerState state() {
        return stub.state();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment screen() {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected void waitScreen(Class<?> type) {
        Waits.until(() -> type.isInstance(screen()), 30000);
    }

    protected ListView list(int id) {
        return main.findViewById(id);
    }

    /** Clicks the row of an adapter view whose item or row text is `text`, once the list shows it. */
    protected void clickRow(AdapterView<?> view, String text) {
        int[] row = {-1};
        Waits.until(() -> (row[0] = rowOf(view, text)) >= 0, 30000);
        Adapter adapter = view.getAdapter();
        view.performItemClick(adapter.getView(row[0], null, view), row[0], adapter.getItemId(row[0]));
        idle();
    }

    private int rowOf(AdapterView<?> view, String text) {
        Adapter adapter = view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String label = item instanceof APModel ? ((APModel) item).getDeviceName() : rowText(adapter.getView(i, null, view));
            if (label != null && label.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The texts shown by row `position` of a list. */
    protected String rowText(ListView list, int position) {
        return rowText(list.getAdapter().getView(position, null, list));
    }

    private static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                text.append(rowText(((android.view.ViewGroup) row).getChildAt(i))).append(' ');
            }
        }
        return text.toString();
    }

    /** Opens the drawer tool with this name. */
    protected void openTool(String name) {
        clickRow(list(R.id.left_drawer), name);
    }

    /** Hands an AP's MAC and serial from the Scan AP tool to the register screen, saves it as `name` and waits for its checklist. */
    protected void registerToChecklist(String mac, String serial, String name) {
        openTool("Scan AP");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, new Intent().putExtra("scan", "true")
                .putExtra("mac", mac).putExtra("serial", serial));
        waitScreen(APRegisterFragment.class);
        ((EditText) screen().getView().findViewById(R.id.registerap_name)).setText(name);
        main.getSupportActionBar().getCustomView().findViewById(R.id.saveLabel).performClick();
        waitScreen(ChecklistFragment.class);
        Waits.until(() -> list(R.id.listview).getCount() == 6, 10000);
    }

    /** Opens the AP with this name from the inventory and waits for its detail. */
    protected void openAp(String name) {
        clickRow(list(R.id.aplist), name);
        waitScreen(com.cydebex.lineman.views.APDetailFragment.class);
    }

    /** Clicks a button of the dialog on show. */
    protected void clickDialog(int buttonId) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void waitStub(java.util.function.BooleanSupplier condition) {
        Waits.until(() -> {
            synchronized (state()) {
                return condition.getAsBoolean();
            }
        }, 30000);
    }
}
