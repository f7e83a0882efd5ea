/*
 * Reads and writes the favourites database through the shared CollectionDbHelper instance. Saved
 * cars per city live in collection, removed ones are noted in del_collection, and three per-dealer
 * tables (dealer, changed_dealer, asked_dealer) are keyed by dealer, car and city. Per-car lookups
 * and deletes match on both carId and cityId, mirroring the composite keys the helper creates.
 * Writes to the dealer tables use replace, so a second save for the same key overwrites the row.
 * Every list read returns null, not an empty list, when nothing matches or the read throws.
 */
package cn.branonex.baojia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.baojia.model.BisDealerModel;
import cn.branonex.baojia.model.CollectCarModel;
import cn.branonex.baojia.model.DealerModel;

import java.util.ArrayList;
import java.util.List;

public class CollectionDao {

    /**
     * Static, so every CollectionDao shares it; in this class only getDealers synchronizes on it,
     * while clearDealers and getChangedDealers lock the individual instance instead.
     */
    protected static final Object lock = new Object();
    /**
     * Only passed to CollectionDbHelper.getInstance on each call; the helper itself keeps the
     * application context.
     */
    private Context context;

    public CollectionDao(Context context) {
        this.context = context;
    }

    /**
     * Sets matchStat on the one collection row for this car and city; a model with no matching row
     * changes nothing.
     */
    public void updateMatchStatus(CollectCarModel model, int status) {
        if (model == null) {
            return;
        }
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("matchStat", status);
        db.update("collection", cv, "carId = ? and cityId = ?",
                new String[]{model.getCarID(), model.getCityID()});
    }

    /**
     * Records a dealer for a car and city in changed_dealer. replace deletes any row with the same
     * dealer, car and city and inserts a fresh one. As a result lastMatchTime takes the current
     * timestamp again, and an empty lastMatchPrice leaves that column null even if the old row had
     * a price.
     */
    public void saveChangedDealer(DealerModel model) {
        if (model == null) {
            return;
        }
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dealerId", model.getDealerID());
        cv.put("carId", model.getCarID());
        cv.put("cityId", model.getCityID());
        if (!TextUtils.isEmpty(model.getLastMatchPrice())) {
            cv.put("lastMatchPrice", model.getLastMatchPrice());
        }
        db.replace("changed_dealer", null, cv);
    }

    /**
     * The model must not be null; unlike the save methods there is no guard. Only the collection
     * row is deleted here; its dealer rows are removed by deleteDealers.
     */
    public void deleteCollection(CollectCarModel model) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("collection", "carId = ? and cityId = ? ",
                new String[]{model.getCarID(), model.getCityID()});

    }

    //删除该车款对应的所有经销商
    public void deleteDealers(CollectCarModel model) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("dealer", "carId = ? and cityId = ?",
                new String[]{model.getCarID(), model.getCityID()});
    }

    //清空删除的车款备份
    public void clearDeletedCollections() {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("del_collection", null, null);
    }

    /**
     * Upserts a saved car: it first queries for an existing row with the same car and city, then
     * updates that row or inserts a new one. A null model or an empty cityId returns at once
     * without writing anything.
     */
    public void saveCollection(CollectCarModel model) {
        if (model == null || TextUtils.isEmpty(model.getCityID())) {
            return;
        }
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        Cursor c;
        if (!TextUtils.isEmpty(model.getCityID())) {
            c = db.query("collection", null, "carId=? and cityId=?", new String[]{
                    model.getCarID(), model.getCityID()}, null, null, null);
        } else {
            c = db.query("collection", null, "carId=?", new String[]{model.getCarID()}, null, null, null);
        }
        try {
            int count = c.getCount();
            ContentValues values = new ContentValues();
            values.put("serialId", model.getSerialID());
            values.put("serialName", model.getSerialName());
            values.put("carId", model.getCarID());
            values.put("carName", model.getCarName());
            values.put("carImage", model.getCarImage());
            values.put("cityId", model.getCityID());
            values.put("cityName", model.getCityName());
            values.put("carYearType", model.getCarYearType());
            // Every save resets matchStat to 1, whatever the stored value was.
            values.put("matchStat", 1);
            // A matchTime of 0 is left out, so an update keeps the stored time and an insert gets
            // the column default of 0.
            if (model.getMatchTime() != 0) {
                values.put("matchTime", model.getMatchTime());
            }
            // Example: saving car 101 in city 2 twice updates the same row the second time, since
            // (carId, cityId) is the table's key.
            if (count > 0) {
                db.update("collection", values, "carId=? and cityId=?", new String[]{
                        model.getCarID(), model.getCityID()});
            } else {
                db.insert("collection", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Notes a removed car and city in del_collection. That table is keyed by its own autoincrement
     * id, so replace never finds a conflict and each call adds a row, even for a pair already
     * recorded.
     */
    public void saveDeletedCollection(CollectCarModel model) {
        if (model == null) {
            return;
        }
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("carId", model.getCarID());
        cv.put("cityId", model.getCityID());
        db.replace("del_collection", null, cv);
    }

    /**
     * Stamps matchTime with System.currentTimeMillis(), milliseconds since the epoch, on the
     * matching collection row.
     */
    public void updateMatchTime(CollectCarModel model) {
        if (model == null) {
            return;
        }
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("matchTime", System.currentTimeMillis());
        db.update("collection", cv, "carId = ? and cityId = ?",
                new String[]{model.getCarID(), model.getCityID()});
    }

    public void clearCollections() {
        try {
            SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
            db.delete("collection", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized here locks this instance, not the static lock that getDealers uses.
     */
    public synchronized void clearDealers() {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("dealer", null, null);
    }

    /**
     * collection must not be null. The method holds the static lock for the whole read. Each
     * column is stored as text and parsed back: ids to Long and Integer, and currentPrice to
     * float, so "12.5" becomes 12.5f. It returns null when there are no rows. It also returns null
     * when any parse throws, such as on a null currentPrice, because the exception is caught and
     * the method falls through.
     */
    public List<DealerModel> getDealers(CollectCarModel collection) {
        synchronized (lock) {
            SQLiteDatabase db = CollectionDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery("select dealerId, carId, cityId, currentPrice, lastMatchPrice from dealer where carId = ? and cityId = ?",
                    new String[]{collection.getCarID(), collection.getCityID()});
            DealerModel model = null;
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    List<DealerModel> cars = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        model = new DealerModel();
                        model.setDealerID(Long.valueOf(cursor.getString(0)));
                        model.setCarID(Long.valueOf(cursor.getString(1)));
                        model.setCityID(Integer.valueOf(cursor.getString(2)));
                        model.setCarVendorPrice(Float.parseFloat(cursor.getString(3)));
                        model.setLastMatchPrice(cursor.getString(4));
                        cars.add(model);
                    }
                    return cars;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Records that a dealer was asked about a car in a city. The float price is stored in its
     * string form, e.g. 12.5f as "12.5", and replace refreshes lastAskTime to the current
     * timestamp through the column default.
     */
    public void saveAskedDealer(DealerModel model) {
        if (model == null) {
            return;
        }
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dealerId", model.getDealerID());
        cv.put("carId", model.getCarID());
        cv.put("cityId", model.getCityID());
        cv.put("lastAskPrice", String.valueOf(model.getCarVendorPrice()));
        db.replace("asked_dealer", null, cv);
    }

    /**
     * Stores the dealer's current price as text, which getDealers parses back with
     * Float.parseFloat. As in saveChangedDealer, an empty lastMatchPrice is omitted, so the
     * replaced row has null there.
     */
    public void saveDealer(DealerModel dealer) {
        if (dealer == null) {
            return;
        }
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dealerId", dealer.getDealerID());
        cv.put("carId", dealer.getCarID());
        cv.put("cityId", dealer.getCityID());
        cv.put("currentPrice", String.valueOf(dealer.getCarVendorPrice()));
        if (!TextUtils.isEmpty(dealer.getLastMatchPrice())) {
            cv.put("lastMatchPrice", dealer.getLastMatchPrice());
        }
        db.replace("dealer", null, cv);
    }

    /**
     * Returns each recorded car and city pair, or null when the table is empty or the read throws;
     * only carId and cityId are filled in on each model.
     */
    public List<CollectCarModel> getDeletedCollections() {
        try {
            SQLiteDatabase db = CollectionDbHelper.getInstance(context).getReadableDatabase();
            String sql = "select carId, cityId from del_collection";
            Cursor cursor = db.rawQuery(sql, null);
            CollectCarModel model = null;
            if (cursor != null && cursor.getCount() > 0) {
                List<CollectCarModel> cars = new ArrayList<>();
                while (cursor.moveToNext()) {
                    model = new CollectCarModel();
                    model.setCarID(cursor.getString(0));
                    model.setCityID(cursor.getString(1));
                    cars.add(model);
                }
                cursor.close();
                return cars;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every changed_dealer row for this car and city, whichever dealer it belongs to.
     */
    public void deleteChangedDealers(CollectCarModel model) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("changed_dealer", "carId = ? and cityId = ?",
                new String[]{model.getCarID(), model.getCityID()});
    }

    /**
     * Matches on dealerId alone, so the dealer's rows are removed for every car and city.
     */
    public void deleteChangedDealer(BisDealerModel model) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("changed_dealer", "dealerId = ?", new String[]{model.getDealerId()});
    }

    /**
     * Same delete as deleteAskedDealersForCar, taking the ids directly instead of a model.
     */
    public void deleteAskedDealers(String carId, String cityId) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("asked_dealer", "carId = ? and cityId = ?", new String[]{carId, cityId});
    }

    public void clearChangedDealers() {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("changed_dealer", null, null);
    }

    public void deleteAskedDealersForCar(CollectCarModel model) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("asked_dealer", "carId = ? and cityId = ?",
                new String[]{model.getCarID(), model.getCityID()});
    }

    /**
     * strftime('%s', ...) turns the stored CURRENT_TIMESTAMP text into Unix seconds, which getLong
     * then reads. That is seconds, not the milliseconds used for matchTime. lastAskPrice is
     * returned through setLastMatchPrice. Rows are tagged type 1, while getChangedDealers tags its
     * rows 2.
     */
    public List<BisDealerModel> getAskedDealers(String carId, String cityId) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select dealerId, carId, cityId, lastAskPrice, strftime('%s', lastAskTime) " +
                        "from asked_dealer where carid = ? and cityId = ?",
                new String[]{carId, cityId});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                List<BisDealerModel> dealers = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BisDealerModel model = new BisDealerModel();
                    model.setDealerId(cursor.getString(0));
                    model.setCarId(cursor.getString(1));
                    model.setCityId(cursor.getString(2));
                    model.setLastMatchPrice(cursor.getString(3));
                    model.setLastMatchTime(cursor.getLong(4));
                    model.setType(1);
                    dealers.add(model);
                }
                return dealers;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same shape as getAskedDealers but for changed_dealer: lastMatchTime becomes Unix seconds and
     * each row is tagged type 2. Returns null when nothing matches or the read throws.
     */
    public synchronized List<BisDealerModel> getChangedDealers(String carId, String cityId) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select dealerId, carId, cityId, lastMatchPrice, strftime('%s', lastMatchTime) " +
                        "from changed_dealer where carId = ? and cityId = ?",
                new String[]{carId, cityId});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                List<BisDealerModel> dealers = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BisDealerModel dealer = new BisDealerModel();
                    dealer.setDealerId(cursor.getString(0));
                    dealer.setCarId(cursor.getString(1));
                    dealer.setCityId(cursor.getString(2));
                    dealer.setLastMatchPrice(cursor.getString(3));
                    dealer.setLastMatchTime(cursor.getLong(4));
                    dealer.setType(2);
                    dealers.add(dealer);
                }

                return dealers;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Like deleteChangedDealer, this matches dealerId only and spans every car and city.
     */
    public void deleteAskedDealer(BisDealerModel model) {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("asked_dealer", "dealerId = ?", new String[]{model.getDealerId()});
    }

    public void clearAskedDealers() {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
        db.delete("asked_dealer", null, null);
    }

    /**
     * Loads all saved cars ordered by serialName, then cityName, then carName. Catching Throwable
     * rather than Exception means even errors end in a null result; null also means the table is
     * empty.
     */
    public List<CollectCarModel> getCollections() {
        SQLiteDatabase db = CollectionDbHelper.getInstance(context).getReadableDatabase();
        String sql = "select serialId, serialName, carId, carName, carImage, cityId, " +
                "cityName, carYearType, matchStat, matchTime from collection order by serialName, cityName, carName";
        Cursor cursor = null;
        List<CollectCarModel> cars = null;
        try {
            cursor = db.rawQuery(sql, null);
            CollectCarModel model;
            if (cursor != null && cursor.getCount() > 0) {
                cars = new ArrayList<>();
                while (cursor.moveToNext()) {
                    model = new CollectCarModel();
                    model.setSerialID(cursor.getString(0));
                    model.setSerialName(cursor.getString(1));
                    model.setCarID(cursor.getString(2));
                    model.setCarName(cursor.getString(3));
                    model.setCarImage(cursor.getString(4));
                    model.setCityID(cursor.getString(5));
                    model.setCityName(cursor.getString(6));
                    model.setCarYearType(cursor.getString(7));
                    model.setMatchStatus(cursor.getInt(8));
                    model.setMatchTime(cursor.getLong(9));
                    cars.add(model);
                }
                return cars;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
