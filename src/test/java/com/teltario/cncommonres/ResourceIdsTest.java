package com.teltario.cncommonres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /** Every resource the app defines under a fixed id of the library's R carries that field's name. */
    @Test
    public void fixedIdsNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                String name;
                try {
                    name = res.getResourceEntryName(field.getInt(null));
                } catch (Resources.NotFoundException notDefined) {
                    continue;
                }
                assertEquals(type.getSimpleName(), res.getResourceTypeName(field.getInt(null)));
                assertEquals(field.getName(), name.replace('.', '_'));
                found++;
            }
        }
        assertTrue("pinned resources found: " + found, found >= 52);
    }
}
