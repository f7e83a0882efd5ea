/*
 * Reads the asset text file of provinces and cities into a list of entries, one per line, in file
 * order. Each line holds comma-separated id, name and code, optionally followed by a parent id.
 * Reading stops at the end of the file or at the first empty line. Any exception ends reading
 * silently, and the list parsed so far is returned.
 */
package cn.branonex.dratetia.ui.discovery.wzconfig;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CityConfigLoader {

    private static String fileName = "QCPProvinceCityConfig.txt";

    public static ArrayList<CityEntry> loadProvinceCities(Context context) {
        ArrayList<CityEntry> items = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            // readLine returns null at end of file, which TextUtils.isEmpty treats like an empty
            // line, so both end the loop.
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                String[] args = line.split(",");
                CityEntry item = new CityEntry();
                if (args.length == 3) {
                    // Each field is trimmed, so spaces around the commas are dropped.
                    item.setId(args[0].trim());
                    item.setName(args[1].trim());
                    item.setCode(args[2].trim());
                } else if (args.length == 4) {
                    item.setId(args[0].trim());
                    item.setName(args[1].trim());
                    item.setCode(args[2].trim());
                    item.setParentId(args[3].trim());
                }
                // A line with any other number of fields is still added, as an entry whose fields
                // are all null.
                items.add(item);
            }
            reader.close();
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Holds one parsed line; code and parentId can be set but have no getters here.
     */
    public static class CityEntry {
        private String id;
        private String name;
        private String code;
        private String parentId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

}
