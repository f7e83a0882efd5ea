/*
 * Keeps a list of cars picked for comparison in the comparecar table of the shared collection
 * database, each row stamped with the time it was added. Writes run inside short transactions and
 * discard exceptions. Reads close their cursor in finally and fall back to false, zero or an empty
 * list on error. getCars returns the newest cars first and can page through them.
 */
package cn.branonex.baojia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.baojia.model.CarTypeModelNew;

import java.util.ArrayList;
import java.util.List;

public class CompareCarDao {
    /**
     * The shared singleton, so this DAO and CollectionDao work through the same helper and
     * database file.
     */
    private CollectionDbHelper dbHelper;

    public CompareCarDao(Context context) {
        dbHelper = CollectionDbHelper.getInstance(context);
    }

    /**
     * car_id is the primary key, so adding a car already in the list makes insert fail and return
     * -1 without throwing; the existing row and its earlier time stay.
     */
    public void addCar(CarTypeModelNew carTypeModelNew ) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("car_id", carTypeModelNew .getCar_id());
            values.put("car_series_name", carTypeModelNew .getSeriesName());
            values.put("car_series_logo", carTypeModelNew.getSeriesLogo());
            values.put("car_type_name", carTypeModelNew.getCar_name());
            values.put("time", System.currentTimeMillis());
            db.insert("comparecar", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {

        }
    }

    /**
     * Any matching row makes moveToFirst true; an empty or null id returns false without running a
     * query.
     */
    public boolean containsCar(String carid) {
        if (TextUtils.isEmpty(carid)) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from comparecar where car_id = ? ", new String[]{String.valueOf(carid)});
            if (c != null && c.moveToFirst()) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Empties the compare list in a transaction; a failure is ignored.
     */
    public void clearCars() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("DELETE FROM comparecar ;");
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {

        }
    }

    /**
     * A total of "-1" returns every row; otherwise offset and total go into LIMIT offset,total, so
     * offset "0" and total "5" give the five most recently added cars. The result is never null;
     * on error it holds whatever rows were read before the failure.
     */
    public List<CarTypeModelNew> getCars(String offset, String total) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<CarTypeModelNew> list = new ArrayList<CarTypeModelNew>();
        Cursor cursor = null;
        try {
            if (TextUtils.equals("-1", total)) {
                cursor = db.rawQuery("select * from comparecar order by time desc", new String[]{});
            } else {
                cursor = db.rawQuery("select * from comparecar order by time desc limit ?,?", new String[]{offset, total});
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are looked up by name, since the query uses select * and does not
                    // fix their order.
                    String carid = cursor.getString(cursor.getColumnIndex("car_id"));
                    String seriesName = cursor.getString(cursor.getColumnIndex("car_series_name"));
                    String seriesLogo = cursor.getString(cursor.getColumnIndex("car_series_logo"));
                    String carname = cursor.getString(cursor.getColumnIndex("car_type_name"));

                    CarTypeModelNew carTypeModelNew = new CarTypeModelNew();
                    carTypeModelNew.setCar_id(carid);
                    carTypeModelNew.setSeriesName(seriesName);
                    carTypeModelNew.setSeriesLogo(seriesLogo);
                    carTypeModelNew.setCar_name(carname);
                    list.add(carTypeModelNew);
                }
            }
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public int getCount() {
        return countCars();
    }

    /**
     * Loads every row only to take the cursor's count; returns 0 when the table is empty or the
     * query throws.
     */
    public int countCars() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from comparecar", null);
            if (c != null && c.moveToFirst()) {
                return c.getCount();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Deletes the one row keyed by this car_id, if present.
     */
    public void removeCar(String carId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("comparecar", "car_id=?", new String[]{carId});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        }
    }
}
