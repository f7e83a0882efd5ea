package com.jinpin_tech;

/**
 * Stands for the plate-recognition SDK's result (obfuscated name): a() is the plate text.
 */
public class a {

    private final String plate;

    public a(String plate) {
        this.plate = plate;
    }

    public String a() {
        return plate;
    }
}
