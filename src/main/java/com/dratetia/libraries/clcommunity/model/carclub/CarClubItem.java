package com.dratetia.libraries.clcommunity.model.carclub;

/**
 * 车友会列表中的一项
 */
public class CarClubItem extends CarClub {
}
