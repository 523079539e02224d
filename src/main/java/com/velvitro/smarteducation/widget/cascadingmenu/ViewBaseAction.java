/*
 * Declares the show and hide hooks that a cascading-menu panel implements; ViewLeft leaves both
 * empty.
 */
package com.velvitro.smarteducation.widget.cascadingmenu;

public interface ViewBaseAction {

    public void show();

    public void hide();

}
