/*
 * Reports a folder's item count, which is always zero here.
 */
package com.pelrevel;

public class Utils {
    public Utils() {
    }

    public int getItemsCount(String Folder) {
        return 0;
    }

}
