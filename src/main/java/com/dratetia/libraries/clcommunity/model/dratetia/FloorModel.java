package com.dratetia.libraries.clcommunity.model.dratetia;

public class FloorModel {
}
