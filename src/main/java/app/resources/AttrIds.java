/*
 * Three named int constants with consecutive values, 2130968576 through 2130968578, inlined
 * wherever read.
 */
package app.resources;

public final class AttrIds {

    public static final int abc_action_bar_embed_tabs = 2130968576;
    public static final int abc_allow_stacked_button_bar = 2130968577;
    public static final int abc_config_actionMenuItemAllCaps = 2130968578;
}
