package com.drabevik.max.security.pro;

/**
 * A section header item: the adapter shows it ahead of the first item that names it as header.
 */
public abstract class BaseItem extends BaseRecyclerItem implements ChildItemHost {
}
