package org.obvivex.lib.item;

/**
 * Base of the library's item types.
 */
public class BaseItem {
}
