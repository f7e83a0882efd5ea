/*
 * Orders identity tags so honor tags (if_honor 1) come first, then authenticated ones (auth_status
 * 1); it is used to sort the user's identities once they arrive from the server.
 */
package cn.branonex.dratetia.ui.identity;

import cn.branonex.dratetia.model.identity.IdentityModel;

import java.util.Comparator;

class IdentityComparator implements Comparator<IdentityModel> {
    @Override
    public int compare(IdentityModel lhs, IdentityModel rhs) {
        if (lhs.getIf_honor() == 1 && rhs.getIf_honor() != 1) {
            return -1;
        }
        if (lhs.getIf_honor() != 1 && rhs.getIf_honor() == 1) {
            return 1;
        }

        if (lhs.getAuth_status() == 1 && rhs.getAuth_status() != 1) {
            return -1;
        }
        if (lhs.getAuth_status() != 1 && rhs.getAuth_status() == 1) {
            return 1;
        }
        return -1;
    }
}
