/*
 * Queues analytics actions in a local SQLite table and uploads them from a background polling
 * thread. send inserts a timestamped row and raises needsAwake, and the static thread checks every
 * 100 ms and calls awake when that flag is set or 15 seconds have passed. awake runs only with a
 * network and sends each stored row, oldest first, as an HTTP GET carrying the affiliate, a SHA-1
 * of the device id, the package, the app label, the action and the builder, then deletes the rows
 * it visited. init creates the single instance and get returns it.
 */
package com.renriria.superads;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatsTracker {

    private static final String TABLE_STAT = "stat";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ACTION = "action";
    private static final String COLUMN_DATE = "date";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table stat"
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_ACTION + " text not null,"
            + COLUMN_DATE + " text not null);";


    /**
     * Stays null until init runs, and the polling thread skips all work while it is null.
     */
    private static StatsTracker currentTracker = null;
    /**
     * Started from the static initializer, so the loop begins when the class loads and never
     * exits; any exception in an iteration is swallowed and polling continues.
     */
    private static  Thread thread = new Thread(){
        @Override
        public void run() {
            long lasttime = 0;
            while(true){
                try {
                    Thread.sleep(100);
                    StatsTracker tracker = StatsTracker.get();
                    if(tracker != null){
                        long now = System.currentTimeMillis();
                        // lasttime starts at 0, so the first pass after init fires: with now at
                        // 20000 ms, 20000 minus 0 exceeds 15000. Math.abs also makes a clock that
                        // jumps backwards trigger a pass.
                        if(tracker.needsAwake.get() || Math.abs(now - lasttime) > TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS)){
                            lasttime = now;
                            // Cleared before awake, so a send that arrives during an upload sets
                            // it again and causes another pass.
                            tracker.needsAwake.set(false);
                            tracker.awake();
                        }
                    }

                }catch (Throwable e){}

            }
        }
    };

    static {
        thread.start();
    }

    public static synchronized StatsTracker get() {
        return currentTracker;
    }

    /**
     * A second call only logs a warning, keeping the first instance with its original builder and
     * affiliate.
     */
    static synchronized void init(Context context, String builder, String affiliate) {
        if (currentTracker != null) {
            Log.w("StatsTracker", "Already inited");
        } else {
            currentTracker = new StatsTracker(context, builder, affiliate);
        }
    }

    /**
     * send sets this on the caller's thread and the polling thread reads and clears it, hence an
     * atomic flag.
     */
    private final AtomicBoolean needsAwake = new AtomicBoolean(false);
    /**
     * The fixed zero-padded pattern and US locale make these dates sort as text in chronological
     * order, which awake relies on when it orders by COLUMN_DATE.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private final String builder;
    private final String affiliate;
    private final SQLiteOpenHelper helper;
    private final Context context;


    private StatsTracker(Context context, String builder, String affiliate) {
        this.builder = builder;
        this.affiliate = affiliate;
        this.context = context.getApplicationContext();

        // Database version 1; any version change drops the table and discards queued rows.
        this.helper = new SQLiteOpenHelper(context, "stats", null, 1) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS stat");
                onCreate(db);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(DATABASE_CREATE);
            }
        };
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // Takes the high nibble first, then the second pass of the loop takes the low nibble,
            // giving two lowercase hex digits per byte, for example 0x3f becomes "3f".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text) {
        String hashed = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per char, so text.length() equals the byte count; any
            // failure makes the method return null.
            md.update(text.getBytes("iso-8859-1"), 0,
                    text.length());
            final byte[] sha1hash = md.digest();
            hashed = convertToHex(sha1hash);
        } catch (Throwable e) {
            hashed = null;
        }
        return hashed;
    }

    public String getAppLable() {
        PackageManager lPackageManager = context.getPackageManager();
        ApplicationInfo lApplicationInfo = null;
        try {
            lApplicationInfo = lPackageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Falls back to "Unknown" when the package information cannot be found.
        return (String) (lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "Unknown");
    }

    public String getBuilder() {
        return builder;
    }

    public String getAffiliate() {
        return affiliate;
    }


    /**
     * Every value is URL-encoded, and the device id is sent as the SHA-1 hex of ANDROID_ID, not
     * the raw value.
     */
    private String buildURLParams(String action) {
        String s="";

        s+="aff=" + URLEncoder.encode(affiliate);

        String did = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        did = SHA1(did);
        s+="&did=" + URLEncoder.encode(did);

        s+="&p=" + URLEncoder.encode(context.getPackageName());
        s+="&app=" + URLEncoder.encode(getAppLable());
        s+="&a=" + URLEncoder.encode(action);
        s+="&b=" + URLEncoder.encode(builder);
        return s;
    }

    /**
     * Produces a parenthesised list of quoted ids, for example ["3", "7"] gives "('3','7')", with
     * deleteCharAt removing the trailing comma; an empty list gives null, which delete avoids by
     * returning first.
     */
    private String buildIn(List<String> in) {
        if(in.size() == 0)
            return null;
        StringBuilder b = new StringBuilder();
        b.append("(");
        for(String atr : in) {
            b.append("'").append(atr).append("'");
            b.append(",");
        }
        b.deleteCharAt(b.length() - 1);
        b.append(")");
        return b.toString();
    }

    private void delete(List<String> toDelete) {
        if(toDelete.size() == 0)
            return;

        SQLiteDatabase dbs = helper.getWritableDatabase();
        dbs.delete(TABLE_STAT, COLUMN_ID + " IN " + buildIn(toDelete), null);
    }

    private synchronized void awake() {
        // Returns without touching the queue when offline, so the rows wait for a later pass.
        if(!isOnline())
            return;

        List<String> toDelete = new ArrayList<>();
        Cursor c = null;
        try {
            c = helper.getReadableDatabase().query(TABLE_STAT, new String[]{COLUMN_ID, COLUMN_ACTION, COLUMN_DATE},
                    null, null, null, null, COLUMN_DATE);

            while (c.moveToNext()) {
                // Because the id is recorded before the request, the finally block deletes this
                // row even if its request throws, while rows after it stay queued for a later
                // pass.
                toDelete.add(c.getString(c.getColumnIndex(COLUMN_ID)));
                String action = c.getString(c.getColumnIndex(COLUMN_ACTION));

                URL url = new URL("http://stats.example/api/v1/stats.json?" + buildURLParams(action));
                URLConnection connection = url.openConnection();
                InputStream is = null;
                try {
                    is = connection.getInputStream();
                    // Reads the response body to the end and discards it, since only completing
                    // the request matters.
                    while (is.read() >= 0) {}
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            if(c != null)
                c.close();

            // Runs after the cursor is closed, whether the loop finished or stopped on an
            // exception.
            delete(toDelete);
        }
    }

    /**
     * May be called from any thread; when online, the upload follows on the polling thread within
     * about 100 ms.
     */
    public void send(String action) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTION, action);
        values.put(COLUMN_DATE, format.format(new Date()));

        SQLiteDatabase base = helper.getWritableDatabase();
        base.insert(TABLE_STAT, null, values);

        needsAwake.set(true);
    }
}
