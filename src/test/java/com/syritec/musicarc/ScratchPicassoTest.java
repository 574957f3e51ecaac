package com.syritec.musicarc;

import android.os.Looper;
import android.widget.ImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchPicassoTest {
    @Test
    public void t() throws Exception {
        TestHost.setUp();
        Picasso.get().setLoggingEnabled(true);
        final ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        Picasso.get().load(R.drawable.head).into(iv, new Callback() {
            public void onSuccess() { System.out.println("DBG ok"); }
            public void onError(Exception e) { System.out.println("DBG err " + e); e.printStackTrace(System.out); }
        });
        for (int i = 0; i < 60 && iv.getDrawable() == null; i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
        System.out.println("DBG drawable " + iv.getDrawable());
    }
}
