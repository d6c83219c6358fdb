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
    /**
     * Every resource of the library's R that the app defines sits at the field's fixed id, and that
     * id names it. R.java ids of resources the app doesn't define may hold other resources.
     */
    @Test
    public void libraryResourcesSitAtTheirFixedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int found = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
                int id = res.getIdentifier(name, type.getSimpleName(), pkg);
                if (id == 0) {
                    continue;
                }
                assertEquals(name, field.getInt(null), id);
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                found++;
            }
        }
        assertTrue("library resources found: " + found, found >= 52);
    }
}
