/*
 * Adapts a growing list of albums, each a name paired with its photo paths, to AlbumItemView rows;
 * addAlbums appends and refreshes, and getView binds each row from its pair.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private List<Pair<String, List<String>>> albums;

    public AlbumListAdapter(Context context) {
        this.context = context;
        initList();
    }

    private void initList() {
        albums = new ArrayList<>();
    }

    @Override
    public int getCount() {

        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when the list hands back an old view, and bindAlbum then rewrites both
        // cover and title. The first path is the cover, so each album needs at least one path or
        // get(0) throws.
        if (convertView == null) {
            convertView = new AlbumItemView(context);
        }
        ((AlbumItemView) convertView).bindAlbum(albums.get(position).second.get(0), albums.get(position).second.size(), albums.get(position).first);
        return convertView;
    }

    public void addAlbums(List<Pair<String, List<String>>> albums) {
        if (albums != null) {
            this.albums.addAll(albums);
            notifyDataSetChanged();
        }
    }
}
