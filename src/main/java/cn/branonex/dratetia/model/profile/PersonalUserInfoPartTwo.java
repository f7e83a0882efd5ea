package cn.branonex.dratetia.model.profile;

import java.io.Serializable;

/**
 * The second part of a user's profile. Nothing reads its fields yet; Gson keeps it as the data type.
 */
public class PersonalUserInfoPartTwo implements Serializable {
}
