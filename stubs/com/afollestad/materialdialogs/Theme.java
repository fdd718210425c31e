// Stand-in for material-dialogs' Theme: the colour scheme of a MaterialDialog.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
