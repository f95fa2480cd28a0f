package com.miterix.milo.milo.home.data;

import java.io.Serializable;

/**
 * One home tab of the page style the server answers; only the number of tabs is used.
 */
public class TabBean implements Serializable {
}
