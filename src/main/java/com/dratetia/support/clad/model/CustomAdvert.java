package com.dratetia.support.clad.model;

/**
 * A rotation position that shows a view of the page itself (the slot's extra view at
 * adapterPosition) instead of an ad.
 */
public class CustomAdvert extends Advert {
    public int adapterPosition;
}
