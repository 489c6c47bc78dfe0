/*
 * Receives the toolbar's delayed callback, one method per column.
 */
package com.sollevo.hawidget;

public interface HACToolBarOnClickListener {

    public void onClickCustom();

    public void onClickAdvanced();

    public void onClickGo();
}
