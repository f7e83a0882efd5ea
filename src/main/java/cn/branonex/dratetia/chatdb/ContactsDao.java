/*
 * Keeps the dratetia_contacts table of the friends database in step with a list of contacts, and
 * reads or removes rows of recommend_friends. Contacts are matched by phone number: saveContact
 * updates or inserts by phone, getContactVersion reads the stored version, and
 * deleteMissingContacts removes stored phones absent from a given list, passing the batched delete
 * to deleteContactsByPhones. Each call gets the FriendsDbHelper singleton from the stored context.
 */
package cn.branonex.dratetia.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.dratetia.model.friends.ContactsModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsDao {
    private Context context;

    public ContactsDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the removed phones joined with "##", or "" when the given collection is empty,
     * nothing is stored, or any Throwable occurs during the query or delete.
     */
    public String deleteMissingContacts(Collection<ContactsModel> contacts) {
        List<ContactsModel> phoneList = new ArrayList<>(contacts);
        FriendsDbHelper instance = FriendsDbHelper.getInstance(context);
        SQLiteDatabase database = instance.getWritableDatabase();

        // An empty collection returns before any delete, so it never clears the table.
        if (phoneList.size() == 0) {
            return "";
        }

        Cursor cursor = null;
        try {

            cursor = database.rawQuery("select name, phone, version from dratetia_contacts", null);
            if (cursor != null && cursor.getCount() > 0) {

                int count = cursor.getCount();
                String[] phoneNums = new String[count];

                int index = 0;
                while (cursor.moveToNext()) {
                    phoneNums[index] = cursor.getString(1);
                    index++;
                }

                List<String> deleteNums = new ArrayList<>();
                for (int i = 0; i < count; i++) {

                    boolean isContain = false;
                    for (int j = 0; j < phoneList.size(); j++) {
                        // Linear search of the given list for each stored phone, so the work grows
                        // with stored count times list size.
                        if (phoneNums[i].equals(phoneList.get(j).getPhone())) {
                            isContain = true;
                            break;
                        }
                    }

                    if (!isContain) {
                        deleteNums.add(phoneNums[i]);
                    }
                }

                return deleteContactsByPhones(database, deleteNums);


            } else {
                return "";
            }

        } catch (Throwable t) {

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Looks for rows with the same phone first; if any exist they get the new name and version,
     * otherwise a new row is inserted. A lookup that throws leaves count at zero and leads to an
     * insert.
     */
    public void saveContact(ContactsModel contact) {

        FriendsDbHelper instance = FriendsDbHelper.getInstance(context);
        SQLiteDatabase database = instance.getWritableDatabase();

        int count = 0;
        Cursor cursor = null;
        try {

            cursor = database.rawQuery("select * from dratetia_contacts where phone=?",
                    new String[]{contact.getPhone()});

            count = cursor.getCount();
        } catch (Throwable t) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (count > 0) {
            ContentValues values = new ContentValues();
            values.put("name", contact.getName());
            values.put("phone", contact.getPhone());
            values.put("version", contact.getVersion());

            database.update("dratetia_contacts", values, "phone=?",
                    new String[]{contact.getPhone()});
        } else {
            ContentValues values = new ContentValues();
            values.put("name", contact.getName());
            values.put("phone", contact.getPhone());
            values.put("version", contact.getVersion());

            database.insert("dratetia_contacts", null, values);

        }

    }

    public Map<String, String> getRecommendFriends() {
        FriendsDbHelper instance = FriendsDbHelper.getInstance(context);
        SQLiteDatabase database = instance.getReadableDatabase();
        Cursor cursor = null;
        // LinkedHashMap keeps the uid-to-name pairs in create_time order; a repeated uid keeps its
        // first position but takes the later name.
        Map<String, String> uids = new LinkedHashMap<>();
        try {

            cursor = database.rawQuery("select uid,name from recommend_friends order by create_time", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    uids.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Throwable t) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uids;
    }

    /**
     * Deletes the phones in batches of up to 900 bound arguments per statement and returns them
     * joined with "##". For 1000 phones maxCount is 1000/900+1 = 2: batch 0 binds indexes 0–899,
     * and batch 1 binds 1000%900 = 100 phones, indexes 900–999.
     */
    private String deleteContactsByPhones(SQLiteDatabase database, List<String> list) {

        if (list.size() == 0) {
            return "";
        }
        int i, j;

        // 每批最多删除900个号码
        int maxCount = (list.size() / 900) + 1;
        String allData = "";
        String hashiStr = "##";
        for (i = 0; i < maxCount; i++) {

            int count = 900;
            if (i == (maxCount - 1)) {
                count = (list.size() % 900);
            }

            String placeHolder = "";
            String phones = "";
            // Builds one "?" per phone for the IN clause, plus the phone and "##" for the return
            // value; both trailing separators are cut off below.
            for (j = 0; j < count; j++) {
                placeHolder += "?,";
                phones += list.get((i * 900) + j) + hashiStr;
            }
            if (placeHolder.length() > 0) {
                placeHolder = placeHolder.substring(0, placeHolder.length() - 1);
            }

            if (!TextUtils.isEmpty(phones)) {
                phones = phones.substring(0, phones.length() - 2);
                // The first batch starts the result directly and later batches are prefixed with
                // "##", so "a##b" then "c" gives "a##b##c".
                if ("".equals(allData)) {
                    allData += phones;
                } else {
                    allData += hashiStr + phones;
                }
            }

            List<String> subArray = list.subList(i * 900, i * 900 + count);
            String[] values = new String[subArray.size()];

            subArray.toArray(values);

            database.delete("dratetia_contacts", "phone in (" + placeHolder + ")", values);
        }
        return allData;
    }

    /**
     * Returns the stored version for the contact's phone, or -1 when no row matches or the query
     * throws; if several rows match, the first is used.
     */
    public int getContactVersion(ContactsModel contact) {

        FriendsDbHelper instance = FriendsDbHelper.getInstance(context);
        SQLiteDatabase database = instance.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select version from dratetia_contacts where phone=?",
                    new String[]{contact.getPhone()});
            if (cursor == null || cursor.getCount() == 0) {
                return -1;
            }
            cursor.moveToFirst();
            int version = cursor.getInt(0);
            cursor.close();
            return version;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public void deleteRecommendFriend(String uid) {
        FriendsDbHelper instance = FriendsDbHelper.getInstance(context);
        SQLiteDatabase database = instance.getWritableDatabase();
        database.delete("recommend_friends", "uid=?", new String[]{uid});

    }

    /**
     * Does nothing without a context; otherwise both tables are emptied.
     */
    public void clearAll() {
        if (context == null) {
            return;
        }
        FriendsDbHelper instance = FriendsDbHelper.getInstance(context);
        SQLiteDatabase database = instance.getWritableDatabase();
        database.delete("dratetia_contacts", null, null);
        database.delete("recommend_friends", null, null);
    }
}
