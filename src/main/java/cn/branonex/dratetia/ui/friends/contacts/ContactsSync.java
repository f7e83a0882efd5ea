package cn.branonex.dratetia.ui.friends.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.clutils.utils.DeviceIdFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.chatdb.ContactsDao;
import cn.branonex.dratetia.model.friends.ContactsModel;

/**
 * Uploads the phone book so the server can find friends in it: on a worker thread the contacts
 * are read, compared with the copy kept by ContactsDao (by phone and version), the new and
 * changed ones sent (address/update_address) and the removed ones deleted on the server
 * (address/delete_address); the callback, when given, hears the end on the main thread.
 */
public final class ContactsSync {

    public interface SyncCallback {
        void onComplete();
    }

    private ContactsSync() {
    }

    public static void sync(final Context context, final SyncCallback callback) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(app);
                } catch (RuntimeException ignored) {
                    // no permission or no phone book: nothing to send
                }
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }
        }, "contacts-sync").start();
    }

    private static void upload(Context context) {
        List<ContactsModel> contacts = readContacts(context);
        ContactsDao dao = new ContactsDao(context);
        List<Map<String, String>> changed = new ArrayList<>();
        for (ContactsModel contact : contacts) {
            if (dao.getContactVersion(contact) != contact.getVersion()) {
                Map<String, String> item = new HashMap<>();
                item.put("name", contact.getName());
                item.put("phone", contact.getPhone());
                changed.add(item);
                dao.saveContact(contact);
            }
        }
        String device = DeviceIdFactory.getInstance(context).getDeviceUuid().toString();
        String deleted = dao.deleteMissingContacts(contacts);
        UserApi api = DataFactory.create(UserApi.class);
        try {
            if (!TextUtils.isEmpty(deleted)) {
                api.deleteAddress(device, deleted).execute();
            }
            if (!changed.isEmpty()) {
                api.updateAddress(device, GsonHolder.getGson().toJson(changed)).execute();
            }
        } catch (Exception ignored) {
            // the next sync sends them again: the kept copy only holds what was read
        }
    }

    private static List<ContactsModel> readContacts(Context context) {
        Map<String, ContactsModel> byPhone = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DATA_VERSION},
                null, null, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                phone = phone.replaceAll("[^0-9+]", "");
                ContactsModel contact = new ContactsModel();
                contact.setName(cursor.getString(0));
                contact.setPhone(phone);
                contact.setVersion(cursor.getInt(2));
                byPhone.put(phone, contact);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(byPhone.values());
    }
}
