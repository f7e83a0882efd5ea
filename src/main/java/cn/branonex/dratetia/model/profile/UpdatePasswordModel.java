package cn.branonex.dratetia.model.profile;

import java.io.Serializable;

/**
 * The reply data of a password change. Nothing reads its fields yet; Gson keeps it as the data type.
 */
public class UpdatePasswordModel implements Serializable {
}
