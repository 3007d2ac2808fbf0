package com.telvitra;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric resource ids written in the code resolve to resources of the type the code expects. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ResourceIdsTest {
    @Test
    public void numericIdsKeepTheirTypes() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("layout", res.getResourceTypeName(2130903050));   // FriendMsgActivity setContentView
        assertEquals("string", res.getResourceTypeName(2131296455));   // TabView first tab label
        assertEquals("id", res.getResourceTypeName(2131427925));       // FriendMsgActivity response tab
        assertEquals("drawable", res.getResourceTypeName(2130837508)); // AppDetailWebActivity action icon
        assertEquals("color", res.getResourceTypeName(2131099752));    // PagerActivity status text
    }
}
