/*
 * Declares an empty class; PlayedActivity binds its grid through its own nested ProductAdapter.
 */
package com.neusoft.neuapps.appsCenter;

public class ProductAdapter {
}
