/*
 * Callbacks the tool bar fires one second after its left or right half is tapped.
 */
package com.sollevo.hawidget;

public interface ALToolBarOnClickListener {
    void onClickCustom();
    void onClickGo();
}
