/*
 * Keeps three tables: car (one row per car, shown by sort then _id), car_city (each car's picked
 * cities as BisCity JSON, keyed by car_id) and city (a tree through parent, each row holding the
 * full city as JSON). Reads rebuild a BisCarInfo from the columns and then attach its cities with
 * a second query. saveCarInfo and replaceCars write inside transactions. replaceCars calls
 * saveCarInfo within its own transaction, so a failure partway rolls back the whole replace.
 * saveCities must run before replaceCars, because replaceCars resolves city keys against the
 * stored city table.
 */
package cn.branonex.dratetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.JsonCarInfoModel;

/**
 * The violation query's cars, kept on the phone (violation.db) in the user's order, each with the
 * query cities picked for it, and the query cities the server lists (a province's cities under its
 * id).
 */
public class CarInfoDao {

    private static final String CARS = "car";
    private static final String CAR_CITIES = "car_city";
    private static final String CITIES = "city";

    /**
     * The database opens on the first getReadableDatabase or getWritableDatabase call, not in the
     * constructor.
     */
    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    public CarInfoDao(Context context) {
        // Using the application context keeps the helper from holding on to a screen.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "violation.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // sort gives the display order. needs holds the car's extra query values as a JSON
                // map.
                db.execSQL("CREATE TABLE " + CARS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sort INTEGER,"
                        + " type_name TEXT, type TEXT, belong_key TEXT, num TEXT, remark TEXT, category_id TEXT,"
                        + " category_pic TEXT, category_brand TEXT, category_mode TEXT, needs TEXT)");
                // car_city has no key: a car's rows are always deleted as a whole and rewritten.
                db.execSQL("CREATE TABLE " + CAR_CITIES + " (car_id INTEGER, city TEXT)");
                // name and api_key are copied out of the JSON only so that rows can be looked up
                // by them; reads return the city column.
                db.execSQL("CREATE TABLE " + CITIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, parent INTEGER,"
                        + " name TEXT, api_key TEXT, city TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Every car, in the user's order. */
    public List<BisCarInfo> getAllCars() {
        return queryCars(null, null);
    }

    public BisCarInfo getCar(long id) {
        // _id is the primary key, so the list holds at most one car.
        List<BisCarInfo> cars = queryCars("_id = ?", new String[]{String.valueOf(id)});
        return cars.isEmpty() ? null : cars.get(0);
    }

    public BisCarInfo getCarInfo(long id) {
        return getCar(id);
    }

    /** The car with this plate, or null. */
    public BisCarInfo findCarInfo(String belongKey, String num) {
        // If several cars share the plate, the first one in display order is returned.
        List<BisCarInfo> cars = queryCars("belong_key = ? AND num = ?", new String[]{belongKey, num});
        return cars.isEmpty() ? null : cars.get(0);
    }

    /** The query cities picked for the car. */
    public List<BisCity> getCitiesByCar(long carId) {
        List<BisCity> cities = new ArrayList<>();
        // No order is given, so cities come back in whatever order SQLite returns them. The cursor
        // is closed by try-with-resources.
        try (Cursor cursor = helper.getReadableDatabase().query(CAR_CITIES, new String[]{"city"}, "car_id = ?",
                new String[]{String.valueOf(carId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Each city is the JSON stored when the car was saved, not a fresh read of the
                // city table.
                cities.add(gson.fromJson(cursor.getString(0), BisCity.class));
            }
        }
        return cities;
    }

    public List<BisCity> getSelectedCities(long carId) {
        return getCitiesByCar(carId);
    }

    /**
     * Adds the car (id 0) or updates it, with its values and picked cities; a new car goes last.
     * Returns its id.
     */
    public long saveCarInfo(BisCarInfo car) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The car row and its city rows change together: if anything throws before
        // setTransactionSuccessful, endTransaction rolls both back.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("type_name", car.getCarTypeName());
            values.put("type", car.getCarType());
            values.put("belong_key", car.getCarBelongKey());
            values.put("num", car.getCarNum());
            values.put("remark", car.getCarRemark());
            values.put("category_id", car.getCarCategoryId());
            values.put("category_pic", car.getCarCategoryPic());
            values.put("category_brand", car.getCarCategoryBrand());
            values.put("category_mode", car.getCarCategoryMode());
            // Gson writes a null map as "null", which reads back as null, and queryCars then skips
            // it.
            values.put("needs", gson.toJson(car.getNeedsVal()));
            long id = car.getId();
            if (id == 0) {
                // Using the current time as sort places a new car after any order set by
                // updateCarOrder. For example, after a reorder the sorts are 0, 1 and 2, and the
                // new car's sort is a millisecond count far above them.
                values.put("sort", System.currentTimeMillis());
                id = db.insert(CARS, null, values);
                // The new row id is written back into the caller's car.
                car.setId(id);
            } else {
                db.update(CARS, values, "_id = ?", new String[]{String.valueOf(id)});
            }
            // Picked cities are replaced, not merged: old rows go and the current list is written
            // again.
            db.delete(CAR_CITIES, "car_id = ?", new String[]{String.valueOf(id)});
            for (BisCity city : car.getSelectedCityList()) {
                ContentValues row = new ContentValues();
                row.put("car_id", id);
                row.put("city", gson.toJson(city));
                db.insert(CAR_CITIES, null, row);
            }
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the car row and its city rows. An unknown id simply deletes nothing.
     */
    public void deleteCar(long id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(CARS, "_id = ?", new String[]{String.valueOf(id)});
        db.delete(CAR_CITIES, "car_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteCarInfo(long id) {
        deleteCar(id);
    }

    /** Stores the cars' order: ids in the order they are to be shown. */
    public void updateCarOrder(long[] ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < ids.length; i++) {
            ContentValues values = new ContentValues();
            // The array position becomes the sort. For example, {7, 3} gives car 7 sort 0 and car
            // 3 sort 1. Cars missing from the array keep their old sort.
            values.put("sort", i);
            db.update(CARS, values, "_id = ?", new String[]{String.valueOf(ids[i])});
        }
    }

    /**
     * Replaces the cars by the account's cars on the server, with their values and cities (looked
     * up among the stored query cities). An empty or missing list keeps the phone's cars: false.
     */
    public boolean replaceCars(List<JsonCarInfoModel.ServerCarInfo> serverCars) {
        // This returns before touching the database, so the phone's cars are left as they are.
        if (serverCars == null || serverCars.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Everything is wiped first. Because this runs inside the transaction, a failure later
            // restores the old cars.
            db.delete(CARS, null, null);
            db.delete(CAR_CITIES, null, null);
            for (JsonCarInfoModel.ServerCarInfo server : serverCars) {
                String carno = server.getCarno() == null ? "" : server.getCarno();
                BisCarInfo car = new BisCarInfo();
                // The plate is split into its first character and the rest, so "X1234" becomes "X"
                // and "1234". A null plate gives two empty strings.
                car.setCarBelongKey(carno.length() > 0 ? carno.substring(0, 1) : "");
                car.setCarNum(carno.length() > 0 ? carno.substring(1) : "");
                car.setCarType(server.getCartype());
                car.setCarCategoryId(server.getModel());
                car.setCarRemark(server.getDescription());
                putIfSet(car.getNeedsVal(), "ecode", server.getEcode());
                putIfSet(car.getNeedsVal(), "vcode", server.getVcode());
                putIfSet(car.getNeedsVal(), "regcertcode", server.getRegcertcode());
                if (!TextUtils.isEmpty(server.getCity_api_key())) {
                    // Keys are comma-separated. A key with no stored city is dropped silently.
                    for (String key : server.getCity_api_key().split(",")) {
                        BisCity city = findCity(key, true);
                        if (city != null) {
                            car.getSelectedCityList().add(city);
                        }
                    }
                }
                // The car's id is 0, so it is inserted. Cars added in the same millisecond share a
                // sort value, and _id then keeps the server's order.
                saveCarInfo(car);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Null or empty values are left out of the map.
     */
    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /** The cars as JSON for the push service: each plate with its values and cities' keys. */
    public String getCarsInfo() {
        List<Map<String, String>> cars = new ArrayList<>();
        for (BisCarInfo car : getAllCars()) {
            // LinkedHashMap keeps carno first, then the needs values, then city_api_key.
            Map<String, String> item = new LinkedHashMap<>();
            item.put("carno", car.getCarBelongKey() + car.getCarNum());
            item.putAll(car.getNeedsVal());
            StringBuilder keys = new StringBuilder();
            for (BisCity city : getCitiesByCar(car.getId())) {
                // Keys are joined with commas, for example "a,b". A car with no cities gets an
                // empty string.
                keys.append(keys.length() == 0 ? "" : ",").append(city.getApiKey());
            }
            item.put("city_api_key", keys.toString());
            cars.add(item);
        }
        return gson.toJson(cars);
    }

    /** Replaces the query cities by the server's list, each province's cities under it. */
    public void saveCities(List<BisCity> cities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(CITIES, null, null);
            // Top-level entries are stored with parent 0.
            insertCities(db, cities, 0);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insertCities(SQLiteDatabase db, List<BisCity> cities, long parent) {
        if (cities == null) {
            return;
        }
        for (BisCity city : cities) {
            // Sub-cities are detached before the city is serialized, so each row's JSON holds only
            // that city. The caller's objects lose their sub-city lists.
            List<BisCity> subs = city.getSubCity();
            city.setSubCity(null);
            ContentValues values = new ContentValues();
            values.put("parent", parent);
            values.put("name", city.getName());
            values.put("api_key", city.getApiKey());
            // The row is inserted first to get its id. That id is then set on the city and saved
            // into the JSON by the update below.
            long id = db.insert(CITIES, null, values);
            city.setId((int) id);
            ContentValues json = new ContentValues();
            json.put("city", gson.toJson(city));
            db.update(CITIES, json, "_id = ?", new String[]{String.valueOf(id)});
            // Children are stored under this row's id, with one level of recursion per level of
            // nesting.
            insertCities(db, subs, id);
        }
    }

    /** The cities under a province (0: the provinces and the cities without one). */
    public List<BisCity> getCities(int parentId) {
        return queryCities("parent = ?", String.valueOf(parentId));
    }

    /** The city with this key (byApiKey) or this name, or null. */
    public BisCity findCity(String value, boolean byApiKey) {
        // When several cities match, the one with the lowest _id is returned.
        List<BisCity> cities = queryCities(byApiKey ? "api_key = ?" : "name = ?", value);
        return cities.isEmpty() ? null : cities.get(0);
    }

    private List<BisCity> queryCities(String where, String arg) {
        List<BisCity> cities = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(CITIES, new String[]{"city"}, where,
                new String[]{arg}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                cities.add(gson.fromJson(cursor.getString(0), BisCity.class));
            }
        }
        return cities;
    }

    private List<BisCarInfo> queryCars(String where, String[] args) {
        List<BisCarInfo> cars = new ArrayList<>();
        // Ties in sort are broken by _id, which is insertion order.
        try (Cursor cursor = helper.getReadableDatabase().query(CARS, null, where, args, null, null, "sort, _id")) {
            while (cursor.moveToNext()) {
                BisCarInfo car = new BisCarInfo();
                car.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                car.setCarTypeName(cursor.getString(cursor.getColumnIndexOrThrow("type_name")));
                car.setCarType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                car.setCarBelongKey(cursor.getString(cursor.getColumnIndexOrThrow("belong_key")));
                car.setCarNum(cursor.getString(cursor.getColumnIndexOrThrow("num")));
                car.setCarRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
                car.setCarCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("category_id")));
                car.setCarCategoryPic(cursor.getString(cursor.getColumnIndexOrThrow("category_pic")));
                car.setCarCategoryBrand(cursor.getString(cursor.getColumnIndexOrThrow("category_brand")));
                car.setCarCategoryMode(cursor.getString(cursor.getColumnIndexOrThrow("category_mode")));
                // The needs column comes back as null when it was stored as a null map; the car's
                // own map is kept in that case.
                Map<String, String> needs = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("needs")),
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                if (needs != null) {
                    car.setNeedsVal(needs);
                }
                // Loads each car's cities with one extra query per car.
                car.setSelectedCityList(getCitiesByCar(car.getId()));
                cars.add(car);
            }
        }
        return cars;
    }
}
