package com.dratetia.libraries.clcommunity.model.information;

public class InformationModel {
}
