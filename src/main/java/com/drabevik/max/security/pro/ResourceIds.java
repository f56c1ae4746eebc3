package com.drabevik.max.security.pro;

/**
 * Ids of layouts and views from an included library, referenced through the R class.
 */
public final class ResourceIds {

    /**
     * Aliases for the library's layout ids.
     */
    public static final class LayoutIds {
	public static final int mediation_debugger_activity = R.layout.mediation_debugger_activity;
	public static final int mediation_debugger_list_section = R.layout.mediation_debugger_list_section;
    }

    /**
     * Aliases for view ids from the included library, read from R when this class is initialized.
     */
    public static final class ViewIds {
	public static final int listView = R.id.listView;
    }
}
