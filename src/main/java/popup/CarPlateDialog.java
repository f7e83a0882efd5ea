/*
 * Builds the dialog that answers a plate scan. The constructor reads the card, owner and scan
 * count from the query result and makes the dialog, and show() displays it.
 */
package popup;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.carcard.JsonCarcardInfoModel;
import cn.branonex.dratetia.model.profile.CarCardModel;

/** The answer to a scanned plate: its car card's car and owner, and how often the plate was scanned. */
public final class CarPlateDialog {

    private final AlertDialog dialog;

    public CarPlateDialog(Context context, String carNo, JsonCarcardInfoModel.BisCarcardInfoModel info) {
        // info itself must not be null; the card and user inside it may be.
        CarCardModel card = info.getCard();
        UserInfo owner = info.getUser();
        // Lines for a missing card, car name, owner or nickname are skipped. With no card,
        // nickname N and 5 scans, the message is "车主：N" then "有5人扫描过此车牌".
        StringBuilder message = new StringBuilder();
        if (card != null && card.getCar_name() != null) {
            message.append(card.getCar_name()).append('\n');
        }
        if (owner != null && owner.getNick() != null) {
            message.append("车主：").append(owner.getNick()).append('\n');
        }
        message.append("有").append(info.getScan_num()).append("人扫描过此车牌");
        // The single button has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(context).setTitle(carNo).setMessage(message)
                .setPositiveButton("知道了", null).create();
    }

    public void show() {
        dialog.show();
    }
}
