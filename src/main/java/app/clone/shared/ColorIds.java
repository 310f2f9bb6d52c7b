package app.clone.shared;

import tool.clone.each.R;

/**
 * Colours of the module's receive screen.
 */
public final class ColorIds {
    /**
     * The QR code's colour, taken from colorPrimary in the tool.clone.each resources.
     */
    public static final int qrCodeColor = R.color.colorPrimary;

    private ColorIds() {
    }
}
