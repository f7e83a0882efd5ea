package com.dratetia.support.scan;

import java.util.Map;

/**
 * Receives results for the active scan type. onTypeChanged fires only when the type actually
 * changes.
 */
public interface ScanResultListener {

    /**
     * Call back for handle barcode scan result.
     */
    void onBarcodeResult(String barcode);

    /**
     * Call back for handler ocr result.
     */
    void onTextResult(String text);

    /**
     * Call back for car plate.
     */
    void onCarplateConfirmed(String carplate);

    /**
     * Called when typer changed
     */
    void onTypeChanged(int type);

    /**
     * Call back for basic info.
     */
    void onMapResult(Map<String, String> decodeResult);

    /**
     * Determine whether confirmation for car plate result is necessary.
     */
    boolean isEditable();

    /**
     * Called if some errors happen
     */
    void onFailure(String errMsg);

    /**
     * Error counterpart of onMapResult. The tips dialog is closed before either one.
     */
    void onFailureMap(Map<String, String> decodeResult);
}
