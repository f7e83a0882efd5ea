package cn.branonex.dratetia.model.profile;

import java.io.Serializable;

/**
 * An invitation code of the user. Nothing reads its fields yet; Gson keeps it as the list's item type.
 */
public class InvitationCodeModel implements Serializable {
}
