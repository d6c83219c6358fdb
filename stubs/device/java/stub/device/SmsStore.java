/*
 * Stands in for the phone's SMS provider (content://sms/): keeps the messages delivered to the
 * device in memory, answers queries under content://sms/ (inbox = type 1) and tells observers of
 * content://sms/ about each new message.
 */
package stub.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

public class SmsStore extends ContentProvider {

    public static final String AUTHORITY = "sms";
    private static final String[] COLUMNS = {"_id", "address", "body", "date", "type"};

    /** Rows in arrival order, each as COLUMNS. */
    private final List<Object[]> rows = new ArrayList<>();

    /** Puts an incoming message into the inbox, as the phone does when an SMS arrives. */
    public static void deliver(Context context, String address, String body) {
        if (!(ShadowContentResolver.getProvider(Uri.parse("content://" + AUTHORITY)) instanceof SmsStore)) {
            Robolectric.setupContentProvider(SmsStore.class, AUTHORITY);
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("type", 1);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        context.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        rows.add(new Object[] {id, values.getAsString("address"), values.getAsString("body"),
                values.getAsLong("date"), values.getAsInteger("type")});
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** content://sms/inbox gives the received messages, any other path under it all of them. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        boolean inbox = uri.getPathSegments().contains("inbox");
        List<Object[]> found = new ArrayList<>();
        for (Object[] row : rows) {
            if (!inbox || Integer.valueOf(1).equals(row[4])) {
                found.add(row);
            }
        }
        if (sortOrder != null && sortOrder.trim().equalsIgnoreCase("date desc")) {
            Collections.reverse(found);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int column = Arrays.asList(COLUMNS).indexOf(columns[i]);
                values[i] = column < 0 ? null : row[column];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
