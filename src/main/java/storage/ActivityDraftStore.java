package storage;

import android.content.Context;

import cn.branonex.dratetia.ui.activity.ActivityCreateStep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the one draft of the create-activity form ({@link ActivityCreateStep.ActivityDraft}) in a
 * file of the app's own folder, so an unfinished form comes back the next time it opens.
 */
public final class ActivityDraftStore {

    private static final String FILE_NAME = "activity_create_draft";

    private ActivityDraftStore() {
    }

    /** The stored draft, or null when there is none or it can no longer be read. */
    public static ActivityCreateStep.ActivityDraft load(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ActivityCreateStep.ActivityDraft) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** Replaces the stored draft; null removes it. */
    public static void save(Context context, ActivityCreateStep.ActivityDraft draft) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (draft == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(draft);
        } catch (IOException e) {
            file.delete();
        }
    }
}
