/*
 * Stand-in for material-dialogs (com.afollestad.material-dialogs:core, built on the old support
 * library, which is not served): the dialog's buttons.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
