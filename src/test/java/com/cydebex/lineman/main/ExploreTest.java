package com.cydebex.lineman.main;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.R;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        ControllerStub stub = ControllerStub.start();
        try {
            LinemanActivity main = Sessions.toMainScreen(stub);
            Waits.until(() -> ((ListView) main.findViewById(R.id.aplist)) != null && ((ListView) main.findViewById(R.id.aplist)).getCount() > 0, 20000);
            ListView list = main.findViewById(R.id.aplist);
            for (int i = 0; i < list.getCount(); i++) System.out.println("AP " + ((com.cydebex.scg.model.APModel) list.getItemAtPosition(i)).getDeviceName());
        } finally {
            stub.stop();
        }
    }
}
